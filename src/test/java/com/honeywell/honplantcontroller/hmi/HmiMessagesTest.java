package com.honeywell.honplantcontroller.hmi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.honeywell.honbacnethelper.export.enums.BHonPointMode;
import com.honeywell.honplantcontroller.hmi.alarm.BacnetAlarmSummary;
import com.honeywell.honplantcontroller.hmi.enums.BHMIAlarmLevelEnum;
import com.honeywell.honplantcontroller.hmi.messages.QueryAlarmPointsMessage;
import com.honeywell.honplantcontroller.hmi.messages.QueryAlarmPointsResultMessage;
import com.honeywell.honplantcontroller.hmi.messages.QueryUnackAlarmPointsResultMessage;
import com.honeywell.honplantcontroller.hmi.messages.QueryUserLoginMessage;
import com.honeywell.honplantcontroller.hmi.messages.QueryUserLogoutMessage;
import com.honeywell.honplantcontroller.hmi.messages.QueryUserMessage;
import com.honeywell.honplantcontroller.hmi.messages.RequestAlarmAckMessage;
import com.honeywell.honplantcontroller.hmi.messages.RequestCertAckMessage;
import com.honeywell.honplantcontroller.hmi.messages.RequestCertMessage;
import com.honeywell.honplantcontroller.hmi.messages.WritePointModeMessage;

import java.util.List;

import javax.baja.alarm.BSourceState;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.io.AsnException;
import javax.baja.sys.BAbsTime;

import org.junit.jupiter.api.Test;

/** The HMI's messages read back what they wrote, on both sides of the MS/TP line. */
class HmiMessagesTest
{
  static final BBacnetObjectIdentifier AV1 = BBacnetObjectIdentifier.make(2, 1);

  @Test
  void alarmMessagesReadBackWhatTheyWrote() throws Exception
  {
    QueryAlarmPointsMessage q = new QueryAlarmPointsMessage(new QueryAlarmPointsMessage(BHMIAlarmLevelEnum.highAlarm, 3, 7).getBytes());
    assertEquals("highAlarm 3 7", q.getHmiAlarmLevel().getTag() + " " + q.getStartIndex() + " " + q.getStopIndex());

    BAbsTime t = BAbsTime.make(1767225600123L);
    List<BacnetAlarmSummary> alarms = List.of(new BacnetAlarmSummary(AV1, BSourceState.offnormal, false, t, 81, "highLimit"),
      new BacnetAlarmSummary(BBacnetObjectIdentifier.make(3, 400000), BSourceState.fault, true, t, 200, "Störung"));
    QueryAlarmPointsResultMessage r = QueryAlarmPointsResultMessage.make(QueryAlarmPointsResultMessage.make(5, 0, 4, 1), alarms);
    assertEquals(r.toString(), QueryAlarmPointsResultMessage.make(r.getBytes()).toString());
    QueryUnackAlarmPointsResultMessage u = QueryUnackAlarmPointsResultMessage.make(QueryUnackAlarmPointsResultMessage.make(2, 1, 1, 0), alarms);
    assertEquals(u.toString(), QueryUnackAlarmPointsResultMessage.make(u.getBytes()).toString());

    RequestAlarmAckMessage ack = RequestAlarmAckMessage.make(new RequestAlarmAckMessage(AV1, t, BAbsTime.make(1767225700000L), "HMI 1").getBytes());
    assertEquals("eventObjectId=analogValue:1 timeStamp=" + t + " timeOfAcknowledgement=" + BAbsTime.make(1767225700000L) + " acknowledgementSource=HMI 1", ack.toDebugString());
    assertEquals(t.getMillis(), ack.getTimeStamp().getMillis());
  }

  @Test
  void userCertificateAndPointModeMessagesReadBackWhatTheyWrote() throws Exception
  {
    QueryUserLoginMessage login = QueryUserLoginMessage.make(new QueryUserLoginMessage("alice", new byte[] { 1, 2, 3 }).getBytes());
    assertEquals("alice", login.getUserName());
    assertArrayEquals(new byte[] { 1, 2, 3 }, login.getUserDk());
    // a salt request holds the name only
    assertArrayEquals(new byte[0], QueryUserLoginMessage.make(new QueryUserLoginMessage("bob", new byte[0]).getBytes()).getUserDk());
    QueryUserMessage change = QueryUserMessage.make(new QueryUserMessage("bob", new byte[96]).getBytes());
    assertEquals("bob 96", change.getUserName() + " " + change.getData().length);
    assertEquals("carol", QueryUserLogoutMessage.make(new QueryUserLogoutMessage("carol").getBytes()).getUserName());

    RequestCertAckMessage part = new RequestCertAckMessage(new RequestCertAckMessage(2, true, new byte[] { 9, 8 }).getBytes());
    assertEquals("2 true", part.getIndex() + " " + part.getIsLastFrame());
    assertArrayEquals(new byte[] { 9, 8 }, part.getCertBytes());
    // the flag of a new initialization is no part of the index
    assertEquals(5, new RequestCertMessage(new byte[] { (byte)0x85 }).getIndex());
    assertEquals(-1, new RequestCertMessage(new byte[0]).getIndex());

    WritePointModeMessage modes = new WritePointModeMessage();
    modes.addPointMode(AV1, BHonPointMode.manual);
    modes.addPointMode(BBacnetObjectIdentifier.make(5, 0), BHonPointMode.outOfService);
    assertEquals("{analogValue:1=manual, binaryValue:0=outOfService}", new WritePointModeMessage(modes.getBytes()).getPointModes().toString());
  }

  @Test
  void truncatedMessagesAreNotRead()
  {
    byte[] login = new QueryUserLoginMessage("alice", new byte[32]).getBytes();
    assertThrows(AsnException.class, () -> QueryUserLoginMessage.make(java.util.Arrays.copyOf(login, 10)));
    assertThrows(AsnException.class, () -> new QueryAlarmPointsMessage(new byte[] { (byte)0x91, 0 }));
    assertNull(QueryUserLogoutMessage.make(new byte[0]));
  }
}
