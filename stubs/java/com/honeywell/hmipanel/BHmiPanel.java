// Stand-in for the HMI panel (model HMI-DN), a device on the controller's HMI MS/TP port. It sits on
// the serial line of its port name at its MS/TP address and does what the controller's code asks of
// the panel:
// - sends I-Am (vendor 17) when it starts and on the iAm action;
// - answers the controller's reads of its device object: model name (70), system status (112),
//   firmware revision (44), largest APDU accepted (62); other properties or objects are errors;
// - takes part in the key exchange the controller starts on its I-Am: gives its certificate in
//   parts of 200 bytes (80); fetches the controller's (88) and checks that the certificate
//   authority issued it; acknowledges the check (81, refused for a certificate it could not
//   check); on ECDH (82) derives
//   the master secret from its own key and the controller's certificate; gives back the random of
//   the master secret check (83) encrypted with it; takes the random of the shared key (85,
//   shared key = SHA-256 of master secret and random); answers the shared key check (86) with the
//   random encrypted with the shared key, then the master secret; notes the end of it (87);
// - takes the device instance the controller sets (92), a data sync request (90), and the point
//   modes it sends (unconfirmed 76, shown in pointModes);
// - sends the requests a person makes on it, an action each, and gives back what the controller
//   answered: login "user pin" (salt, random, then the derived key of the PIN, encrypted with the
//   shared key), logout, changePin "user pin", readUsers page, salt, random, queryAlarms and
//   queryUnackAlarms "level start stop", ackAlarm (the index of an alarm of the last query),
//   deviceInfo, requestLanguageFile;
// - takes file downloads: its firmware (file object 0) and language file (1), their type read (43)
//   and size written (42: 0 discards the old content), the content in atomic write file chunks
//   (stream access) between a reinitialize that starts (126 firmware, 128 language) and one that
//   ends the download (127, 129; 6 aborts it, discarding what came); it keeps what it received
//   (files) and, at the end, runs it: its firmware revision (or language) is then the ident of the
//   file (40 bytes at 0x100), and after a firmware it starts again (I-Am a second later). It says
//   which services it supports (97: I-Am, read/write property, atomic write file, private
//   transfers, reinitialize) and its language file object (154).
// Its key pair and certificate are made at run time by the stand-in certificate authority (TestCa).
// The derived key of a PIN is SHA-256 applied twice: of the PIN and the salt, then of the PIN and
// that digest.
package com.honeywell.hmipanel;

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
import com.honeywell.honplantcontroller.hmi.messages.VerifyCertAckMessage;
import com.honeywell.honplantcontroller.hmi.messages.VerifyMstSecretMessage;
import com.honeywell.honplantcontroller.hmi.messages.WritePointModeMessage;
import com.honeywell.honplantcontroller.hmi.utils.BHonPlantControllerHMIInitializationHandler;
import com.honeywell.honplantcontroller.hmi.utils.HMIReinitializeDeviceDownloadRequest;
import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.asn.NErrorType;
import com.tridium.bacnet.services.BacnetComplexAck;
import com.tridium.bacnet.services.BacnetError;
import com.tridium.bacnet.services.BacnetSimpleAck;
import com.tridium.bacnet.services.confirmed.ConfirmedPrivateTransferAck;
import com.tridium.bacnet.services.confirmed.ConfirmedPrivateTransferRequest;
import com.tridium.bacnet.services.confirmed.ReinitializeDeviceRequest;
import com.tridium.bacnet.services.error.ConfirmedPrivateTransferError;
import com.tridium.bacnet.services.unconfirmed.IAmRequest;
import com.tridium.bacnet.stack.link.mstp.MstpLine;
import com.tridium.bacnet.stack.network.BBacnetNetworkLayer;
import com.tridium.bacnet.stack.network.BNetworkPriority;
import com.tridium.bacnet.stack.transport.TransportLayer;
import com.tridium.platcrypto.core.TestCa;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BErrorType;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.io.ErrorException;
import javax.baja.bacnet.io.RejectException;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.crypto.KeyAgreement;

public class BHmiPanel extends BComponent
{
  public static final Property portName = newProperty(0, "HMI", null);
  public String getPortName() { return getString(portName); }

  public static final Property mstpAddress = newProperty(0, 1, null);
  public int getMstpAddress() { return getInt(mstpAddress); }

  /** The panel's device object: its instance is the one the controller sets. */
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.make(BBacnetObjectType.DEVICE, 99), null);
  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }

  public static final Property modelName = newProperty(0, "HMI-DN", null);
  public static final Property firmwareRevision = newProperty(0, "HMI-DN_FW_v1.0.0", null);
  public static final Property serialNumber = newProperty(0, "HMI-DN-000001", null);
  /** The system status: 0 operational. */
  public static final Property systemStatus = newProperty(0, 0, null);
  public static final Property maxApduLengthAccepted = newProperty(0, 480, null);

  /** The language the panel shows: the ident of the last language file it took. */
  public static final Property language = newProperty(0, "", null);
  /**
   * What the panel holds of each file, shown at each start, end or abort of a download and each
   * size write: "firmware: <bytes> bytes crc32 <hex>, <state>; language: ...".
   */
  public static final Property files = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

  /** How far the key exchange has come. */
  public static final Property keyExchange = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  /** The point modes the controller sent last: "object=mode ...". */
  public static final Property pointModes = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

  public static final Action iAm = newAction(0, null);
  /** "user pin" */
  public static final Action login = newAction(0, BString.DEFAULT, null);
  public static final Action logout = newAction(0, BString.DEFAULT, null);
  /** "user newPin" */
  public static final Action changePin = newAction(0, BString.DEFAULT, null);
  /** The page of five users. */
  public static final Action readUsers = newAction(0, BInteger.DEFAULT, null);
  public static final Action salt = newAction(0, BString.DEFAULT, null);
  public static final Action random = newAction(0, null);
  /** "level start stop", the level one of allAlarm, urgentAlarm, highAlarm, lowAlarm. */
  public static final Action queryAlarms = newAction(0, BString.make("allAlarm 0 10"), null);
  public static final Action queryUnackAlarms = newAction(0, BString.make("allAlarm 0 10"), null);
  /** The index of the alarm in the list of the last query. */
  public static final Action ackAlarm = newAction(0, BInteger.DEFAULT, null);
  public static final Action deviceInfo = newAction(0, null);
  /** The language: chn or kor. */
  public static final Action requestLanguageFile = newAction(0, BString.make("chn"), null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHmiPanel.class);

////////////////////////////////////////////////////////////////
// On the line
////////////////////////////////////////////////////////////////

  public void started() throws Exception
  {
    MstpLine.get(getPortName()).attach(getMstpAddress(), onLine);
    doIAm();
  }

  public void stopped() throws Exception { MstpLine.get(getPortName()).detach(getMstpAddress(), onLine); }

  public void doIAm()
  {
    byte[] data = new IAmRequest(getObjectId(), VENDOR_ID).toEncodedBytes(getInt(maxApduLengthAccepted));
    send(MstpLine.BROADCAST, concat(new byte[] { UNCONFIRMED_REQUEST, IAmRequest.SERVICE_CHOICE }, data));
  }

  private void send(int address, byte[] apdu)
  {
    MstpLine.get(getPortName()).send(getMstpAddress(), new byte[] { (byte)address }, apdu);
  }

  /** A confirmed private transfer to the controller: the result block it answers with. */
  private byte[] transfer(int serviceNumber, byte[] parameters) throws BacnetException
  {
    ConfirmedPrivateTransferRequest request = new ConfirmedPrivateTransferRequest(VENDOR_ID, serviceNumber, parameters);
    BBacnetAddress to = new BBacnetAddress(0, new byte[] { (byte)controller });
    return ((ConfirmedPrivateTransferAck)transport.sendConfirmedRequestComplex(request, to, BNetworkPriority.normal)).getResultBlock();
  }

  /** Serves a request of the controller and answers it. */
  private void serve(int source, byte[] apdu)
  {
    controller = source;
    if ((apdu[0] & 0xF0) == UNCONFIRMED_REQUEST)
    {
      if (apdu[1] == UNCONFIRMED_PRIVATE_TRANSFER) receivePointModes(Arrays.copyOfRange(apdu, 2, apdu.length));
      return;
    }
    int invokeId = apdu[2] & 0xFF, service = apdu[3];
    byte[] data = Arrays.copyOfRange(apdu, 4, apdu.length), answer;
    long serviceNumber = 0;
    try
    {
      if (service == READ_PROPERTY) answer = readProperty(data);
      else if (service == ATOMIC_WRITE_FILE) answer = atomicWriteFile(data);
      else if (service == WRITE_PROPERTY || service == ReinitializeDeviceRequest.SERVICE_CHOICE)
      {
        if (service == WRITE_PROPERTY) writeFileSize(data);
        else reinitialize(data);
        send(source, new byte[] { BacnetSimpleAck.PDU_TYPE, (byte)invokeId, (byte)service });
        return;
      }
      else if (service == ConfirmedPrivateTransferRequest.SERVICE_CHOICE)
      {
        ConfirmedPrivateTransferRequest r = privateTransferRequest(data);
        serviceNumber = r.getServiceNumber();
        answer = new ConfirmedPrivateTransferRequest(VENDOR_ID, serviceNumber, privateTransfer((int)serviceNumber, r.getServiceParameters())).toEncodedBytes();
      }
      else throw new RejectException(REJECT_UNRECOGNIZED_SERVICE);
      answer = concat(new byte[] { BacnetComplexAck.PDU_TYPE, (byte)invokeId, (byte)service }, answer);
    }
    catch (RejectException e)
    {
      answer = new byte[] { TransportLayer.REJECT, (byte)invokeId, (byte)e.getRejectReason() };
    }
    catch (Exception e)
    {
      BErrorType t = e instanceof ErrorException ? ((ErrorException)e).getErrorType() : new BErrorType(ERROR_CLASS_SERVICES, 0);
      NErrorType type = new NErrorType(t.getErrorClass(), t.getErrorCode());
      answer = (service == ConfirmedPrivateTransferRequest.SERVICE_CHOICE ? new ConfirmedPrivateTransferError(type, VENDOR_ID, serviceNumber) : new BacnetError(service, type)).toEncodedBytes();
      answer[1] = (byte)invokeId;
    }
    send(source, answer);
  }

  /**
   * A private transfer's vendor, service number and parameters: those between the opening and
   * closing tag 2, or all that follows the service number where the controller sends them without
   * the tags (its certificate requests).
   */
  private static ConfirmedPrivateTransferRequest privateTransferRequest(byte[] data) throws BacnetException
  {
    AsnInputStream in = AsnInputStream.make(data);
    long vendor = in.readUnsigned(0), service = in.readUnsigned(1);
    byte[] rest = Arrays.copyOfRange(data, data.length - in.available(), data.length);
    boolean tagged = rest.length >= 2 && rest[0] == OPENING_TAG_2 && rest[rest.length - 1] == CLOSING_TAG_2;
    return new ConfirmedPrivateTransferRequest(vendor, service, tagged ? Arrays.copyOfRange(rest, 1, rest.length - 1) : rest);
  }

  private byte[] readProperty(byte[] data) throws Exception
  {
    AsnInputStream in = AsnInputStream.make(data);
    BBacnetObjectIdentifier id = in.readObjectIdentifier(0);
    int property = in.readEnumerated(1);
    if (id.getObjectType() == FILE && id.getInstanceNumber() < 2 && (property == 42 || property == 43)) return readFileProperty(id, property);
    if (!id.equals(getObjectId())) throw new ErrorException(new BErrorType(1, 31)); // object: unknown object
    AsnOutputStream out = new AsnOutputStream();
    out.writeObjectIdentifier(0, id);
    out.writeEnumerated(1, property);
    out.writeOpeningTag(3);
    switch (property)
    {
      case 70: out.writeCharacterString(getString(modelName)); break;
      case 112: out.writeEnumerated(getInt(systemStatus)); break;
      case 44: out.writeCharacterString(getString(firmwareRevision)); break;
      case 62: out.writeUnsigned(getInt(maxApduLengthAccepted)); break;
      case 97: out.writeBitString(SERVICES_SUPPORTED); break;
      case 154: out.writeObjectIdentifier(BBacnetObjectIdentifier.make(FILE, 1)); break;
      default: throw new ErrorException(new BErrorType(2, 32)); // property: unknown property
    }
    out.writeClosingTag(3);
    return out.toByteArray();
  }

////////////////////////////////////////////////////////////////
// Key exchange, device instance, sync, point modes
////////////////////////////////////////////////////////////////

  private byte[] privateTransfer(int serviceNumber, byte[] data) throws Exception
  {
    switch (serviceNumber)
    {
      case 80:
      {
        byte[] own = certificate.getEncoded();
        int index = new RequestCertMessage(data).getIndex(), from = index * CERT_PART;
        if (index < 0 || from >= own.length) throw new ErrorException(new BErrorType(ERROR_CLASS_SERVICES, 0));
        boolean last = from + CERT_PART >= own.length;
        if (last)
        {
          setKeyExchange("certificate given");
          new Thread(this::fetchControllerCertificate, "HMI panel certificate fetch").start();
        }
        return new RequestCertAckMessage(index, last, Arrays.copyOfRange(own, from, Math.min(own.length, from + CERT_PART))).getBytes();
      }
      case 81:
        if (controllerCertificate == null) throw new ErrorException(new BErrorType(ERROR_CLASS_SECURITY, 0));
        return new byte[0];
      case 82:
      {
        KeyAgreement ka = KeyAgreement.getInstance("ECDH", "BC");
        ka.init(keys.getPrivate());
        ka.doPhase(controllerCertificate.getPublicKey(), true);
        masterSecret = ka.generateSecret();
        setKeyExchange("master secret derived");
        return new byte[0];
      }
      case 83:
        return new VerifyMstSecretMessage(encrypt(VerifyCertAckMessage.getPayload(data), masterSecret)).getBytes();
      case 85:
        sharedKey = sha256(masterSecret, decrypt(VerifyCertAckMessage.getPayload(data), masterSecret));
        setKeyExchange("shared key derived");
        return new byte[0];
      case 86:
        return new VerifyMstSecretMessage(encrypt(encrypt(VerifyCertAckMessage.getPayload(data), sharedKey), masterSecret)).getBytes();
      case 87:
        setKeyExchange("done");
        return new byte[0];
      case 92:
        set(objectId, BBacnetObjectIdentifier.make(BBacnetObjectType.DEVICE, AsnInputStream.make(data).readObjectIdentifier().getInstanceNumber()), null);
        return new byte[0];
      case 84: case 90:
        return new byte[0];
      default:
        throw new RejectException(REJECT_UNRECOGNIZED_SERVICE);
    }
  }

  /** Asks the controller for its certificate part by part and checks that the authority issued it. */
  private void fetchControllerCertificate()
  {
    try
    {
      ByteArrayOutputStream cert = new ByteArrayOutputStream();
      RequestCertAckMessage part;
      int index = 0;
      do
      {
        part = new RequestCertAckMessage(transfer(88, new RequestCertMessage(index++).getBytes()));
        cert.write(part.getCertBytes());
      }
      while (!part.getIsLastFrame());
      X509Certificate c = (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert.toByteArray()));
      c.verify(TestCa.getCertificate().getPublicKey());
      controllerCertificate = c;
      setKeyExchange("controller certificate checked");
    }
    catch (Exception e)
    {
      setKeyExchange("failed: controller certificate: " + e);
    }
  }

  private void receivePointModes(byte[] data)
  {
    try
    {
      ConfirmedPrivateTransferRequest r = privateTransferRequest(data);
      if (r.getServiceNumber() != 76) return;
      StringBuilder sb = new StringBuilder();
      new WritePointModeMessage(r.getServiceParameters()).getPointModes().forEach((id, mode) -> sb.append(id).append('=').append(mode.getTag()).append(' '));
      setString(pointModes, sb.toString().trim(), null);
    }
    catch (BacnetException e)
    {
      setString(pointModes, "undecodable: " + e.getMessage(), null);
    }
  }

  private void setKeyExchange(String state) { setString(keyExchange, state, null); }

////////////////////////////////////////////////////////////////
// Requests of the person at the panel
////////////////////////////////////////////////////////////////

  public BString doLogin(BString arg) throws Exception
  {
    String[] a = words(arg, 2);
    byte[] salt = userSalt(a[0]);
    if (salt == null) return BString.make("refused: no salt for " + a[0]);
    byte[] dk = derivedKey(a[1], salt);
    byte[] data = encrypt(concat(dk, controllerRandom()), sharedKey());
    return answer(() -> transfer(60, new QueryUserLoginMessage(a[0], data).getBytes()), r -> "accepted");
  }

  public BString doLogout(BString user) throws Exception
  {
    return answer(() -> transfer(61, new QueryUserLogoutMessage(user.getString()).getBytes()), r -> "logged out");
  }

  public BString doChangePin(BString arg) throws Exception
  {
    String[] a = words(arg, 2);
    byte[] salt = new byte[32];
    new SecureRandom().nextBytes(salt);
    byte[] data = encrypt(concat(concat(salt, derivedKey(a[1], salt)), controllerRandom()), sharedKey());
    return answer(() -> transfer(62, new QueryUserMessage(a[0], data).getBytes()), r -> "changed");
  }

  public BString doReadUsers(BInteger page) throws Exception
  {
    AsnOutputStream out = new AsnOutputStream();
    out.writeOctetString(new byte[] { (byte)page.getInt() });
    return answer(() -> transfer(65, out.toByteArray()), r ->
    {
      AsnInputStream in = AsnInputStream.make(r);
      List<String> users = new ArrayList<>();
      while (in.available() > 0) users.add(in.readCharacterString());
      return "users " + users;
    });
  }

  public BString doSalt(BString user) throws Exception
  {
    byte[] salt = userSalt(user.getString());
    return BString.make(salt == null ? "refused: no salt for " + user : "salt " + hex(salt));
  }

  public BString doRandom() throws Exception
  {
    return BString.make("random " + hex(controllerRandom()));
  }

  public BString doQueryAlarms(BString arg) throws Exception
  {
    return answer(() -> transfer(70, alarmQuery(arg)), r -> keep(QueryAlarmPointsResultMessage.make(r)));
  }

  public BString doQueryUnackAlarms(BString arg) throws Exception
  {
    return answer(() -> transfer(71, alarmQuery(arg)), r -> keep(QueryUnackAlarmPointsResultMessage.make(r)));
  }

  /** Acknowledges an alarm of the last query; the controller answers with a SimpleACK or an Error in the result block. */
  public BString doAckAlarm(BInteger index) throws Exception
  {
    BacnetAlarmSummary a = alarms.get(index.getInt());
    RequestAlarmAckMessage ack = new RequestAlarmAckMessage(a.getEventObjectId(), a.getTimeStamp(), BAbsTime.now(), "HMI " + getString(serialNumber));
    return answer(() -> transfer(91, ack.getBytes()), r -> r.length > 0 && (r[0] & 0xF0) == BacnetError.PDU_TYPE ? "refused " + hex(r) : "acknowledged " + a.getEventObjectId());
  }

  public BString doDeviceInfo() throws Exception
  {
    AsnOutputStream out = new AsnOutputStream();
    out.writeObjectIdentifier(getObjectId());
    out.writeOctetString(getString(serialNumber).getBytes(StandardCharsets.UTF_8));
    return answer(() -> transfer(93, out.toByteArray()), r -> "device info taken");
  }

  public BString doRequestLanguageFile(BString language) throws Exception
  {
    AsnOutputStream out = new AsnOutputStream();
    out.writeOctetString(language.getString().getBytes(StandardCharsets.UTF_8));
    return answer(() -> transfer(77, out.toByteArray()), r -> "language file " + language + " coming");
  }

  /** The salt of the user's PIN, which the controller sends with a random, encrypted with the shared key; null when it sends none. */
  private byte[] userSalt(String user) throws Exception
  {
    byte[] r = transfer(66, new QueryUserLoginMessage(user, new byte[0]).getBytes());
    if (r.length == 0) return null;
    return Arrays.copyOf(decrypt(AsnInputStream.make(r).readOctetString(), sharedKey()), 32);
  }

  private byte[] sharedKey()
  {
    if (sharedKey == null) throw new IllegalStateException("no key exchange with the controller yet");
    return sharedKey;
  }

  private byte[] controllerRandom() throws Exception { return AsnInputStream.make(transfer(67, new byte[0])).readOctetString(); }

  private byte[] alarmQuery(BString arg)
  {
    String[] a = words(arg, 3);
    return new QueryAlarmPointsMessage(BHMIAlarmLevelEnum.make(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2])).getBytes();
  }

  private String keep(QueryAlarmPointsResultMessage result)
  {
    alarms = result.getAlarms();
    return result.toString();
  }

  private interface Request { byte[] send() throws Exception; }
  private interface Reading { String read(byte[] result) throws Exception; }

  /** What the controller answered: the result read, or the error it gave. */
  private static BString answer(Request request, Reading reading) throws Exception
  {
    try
    {
      return BString.make(reading.read(request.send()));
    }
    catch (ErrorException | RejectException e)
    {
      return BString.make("refused: " + e.getMessage());
    }
  }

////////////////////////////////////////////////////////////////
// File downloads
////////////////////////////////////////////////////////////////

  private byte[] readFileProperty(BBacnetObjectIdentifier id, int property)
  {
    AsnOutputStream out = new AsnOutputStream();
    out.writeObjectIdentifier(0, id);
    out.writeEnumerated(1, property);
    out.writeOpeningTag(3);
    if (property == 43) out.writeCharacterString(FILE_KINDS[id.getInstanceNumber()]);
    else out.writeUnsigned(fileContent[id.getInstanceNumber()].size());
    out.writeClosingTag(3);
    return out.toByteArray();
  }

  /** A write of a file's size (42): the content cut to it (0 discards it all). */
  private void writeFileSize(byte[] data) throws Exception
  {
    AsnInputStream in = AsnInputStream.make(data);
    BBacnetObjectIdentifier id = in.readObjectIdentifier(0);
    if (id.getObjectType() != FILE || id.getInstanceNumber() > 1 || in.readEnumerated(1) != 42) throw new ErrorException(new BErrorType(2, 40)); // property: write access denied
    in.readOpeningTag(3);
    byte[] kept = Arrays.copyOf(fileContent[id.getInstanceNumber()].toByteArray(), (int)in.readUnsigned());
    fileContent[id.getInstanceNumber()].reset();
    fileContent[id.getInstanceNumber()].write(kept);
    showFiles();
  }

  /** Atomic write file, stream access: the data written at its start; acknowledged with that start. */
  private byte[] atomicWriteFile(byte[] data) throws Exception
  {
    AsnInputStream in = AsnInputStream.make(data);
    BBacnetObjectIdentifier id = in.readObjectIdentifier();
    if (id.getObjectType() != FILE || id.getInstanceNumber() > 1) throw new ErrorException(new BErrorType(1, 31));
    in.readOpeningTag(0);
    int start = in.readSignedInteger();
    byte[] chunk = in.readOctetString();
    ByteArrayOutputStream file = fileContent[id.getInstanceNumber()];
    if (start < 0 || start > file.size()) throw new ErrorException(new BErrorType(2, 19)); // property: invalid file start position
    if (start < file.size())
    {
      byte[] kept = Arrays.copyOf(file.toByteArray(), start);
      file.reset();
      file.write(kept);
    }
    file.write(chunk);
    AsnOutputStream out = new AsnOutputStream();
    out.writeUnsignedInteger(0, start);
    return out.toByteArray();
  }

  /** Starts, ends or aborts a download; at its end the panel runs what it received. */
  private void reinitialize(byte[] data) throws Exception
  {
    HMIReinitializeDeviceDownloadRequest r = new HMIReinitializeDeviceDownloadRequest();
    r.readEncoded(AsnInputStream.make(data));
    int state = r.getStateDownload();
    if (state == HMIReinitializeDeviceDownloadRequest.START_FIRMWARE_DOWNLOAD || state == HMIReinitializeDeviceDownloadRequest.START_LANGUAGE_DOWNLOAD)
      downloading = state == HMIReinitializeDeviceDownloadRequest.START_FIRMWARE_DOWNLOAD ? 0 : 1;
    else if (state == HMIReinitializeDeviceDownloadRequest.ABORT_DOWNLOAD && downloading >= 0)
    {
      fileContent[downloading].reset();
      fileState[downloading] = "aborted";
      downloading = -1;
    }
    else if (state == HMIReinitializeDeviceDownloadRequest.END_FIRMWARE_DOWNLOAD && downloading == 0)
    {
      setString(firmwareRevision, fileIdent(0), null);
      fileState[0] = "running";
      downloading = -1;
      new Thread(() -> { try { Thread.sleep(1000); doIAm(); } catch (InterruptedException e) { } }, "HMI panel restart").start();
    }
    else if (state == HMIReinitializeDeviceDownloadRequest.END_LANGUAGE_DOWNLOAD && downloading == 1)
    {
      setString(language, fileIdent(1), null);
      fileState[1] = "shown";
      downloading = -1;
    }
    else throw new ErrorException(new BErrorType(ERROR_CLASS_SERVICES, 0)); // services: other
    if (downloading >= 0) fileState[downloading] = "downloading";
    showFiles();
  }

  /** The ident of a file: the 40 bytes at 0x100, without the padding. */
  private String fileIdent(int file)
  {
    byte[] b = fileContent[file].toByteArray();
    return b.length < IDENT_OFFSET ? "" : new String(Arrays.copyOfRange(b, IDENT_OFFSET, Math.min(b.length, IDENT_OFFSET + 40)), StandardCharsets.ISO_8859_1).trim();
  }

  private void showFiles()
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < 2; i++)
    {
      CRC32 crc = new CRC32();
      crc.update(fileContent[i].toByteArray());
      sb.append(i == 0 ? "firmware: " : "; language: ").append(fileContent[i].size()).append(" bytes crc32 ").append(Long.toHexString(crc.getValue())).append(", ").append(fileState[i]);
    }
    setString(files, sb.toString(), null);
  }

////////////////////////////////////////////////////////////////
// Util
////////////////////////////////////////////////////////////////

  private static byte[] derivedKey(String pin, byte[] salt) throws Exception
  {
    byte[] d = salt;
    for (int i = 0; i < DK_ITERATIONS; i++) d = sha256(pin.getBytes(StandardCharsets.UTF_8), d);
    return d;
  }

  private static byte[] sha256(byte[] a, byte[] b) throws Exception { return MessageDigest.getInstance("SHA-256").digest(concat(a, b)); }
  private static byte[] encrypt(byte[] b, byte[] key) throws Exception { return BHonPlantControllerHMIInitializationHandler.encryptByteArray(b, key); }
  private static byte[] decrypt(byte[] b, byte[] key) throws Exception { return BHonPlantControllerHMIInitializationHandler.decryptByteArray(b, key); }

  private static byte[] concat(byte[] a, byte[] b)
  {
    byte[] c = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, c, a.length, b.length);
    return c;
  }

  private static String hex(byte[] b)
  {
    StringBuilder sb = new StringBuilder();
    for (byte x : b) sb.append(String.format("%02x", x));
    return sb.toString();
  }

  private static String[] words(BString arg, int n)
  {
    String[] a = arg.getString().trim().split("\\s+");
    if (a.length < n) throw new IllegalArgumentException("takes " + n + " words: " + arg);
    return a;
  }

  private static final int VENDOR_ID = 17, READ_PROPERTY = 12, CERT_PART = 200, DK_ITERATIONS = 2;
  private static final int ERROR_CLASS_SECURITY = 4, ERROR_CLASS_SERVICES = 5, REJECT_UNRECOGNIZED_SERVICE = 9;
  private static final int FILE = 10, ATOMIC_WRITE_FILE = 7, WRITE_PROPERTY = 15, IDENT_OFFSET = 0x100;
  private static final String[] FILE_KINDS = { "firmware", "language" };
  /** I-Am (26), read property (12), write property (15), atomic write file (7), private transfers (18, 28), reinitialize device (20). */
  private static final BBacnetBitString SERVICES_SUPPORTED = services(7, 12, 15, 18, 20, 26, 28);
  private static BBacnetBitString services(int... bits)
  {
    boolean[] b = new boolean[40];
    for (int i : bits) b[i] = true;
    return BBacnetBitString.make(b);
  }
  private final ByteArrayOutputStream[] fileContent = { new ByteArrayOutputStream(), new ByteArrayOutputStream() };
  private final String[] fileState = { "none", "none" };
  private volatile int downloading = -1;
  private static final byte UNCONFIRMED_REQUEST = 0x10, UNCONFIRMED_PRIVATE_TRANSFER = 4, OPENING_TAG_2 = 0x2E, CLOSING_TAG_2 = 0x2F;

  private final KeyPair keys = TestCa.newKeyPair();
  private final X509Certificate certificate = TestCa.issue("CN=HMI-DN", keys.getPublic());
  private volatile X509Certificate controllerCertificate;
  private volatile byte[] masterSecret, sharedKey;
  private volatile List<BacnetAlarmSummary> alarms = new ArrayList<>();
  private volatile int controller;

  private final ExecutorService worker = Executors.newSingleThreadExecutor(r ->
  {
    Thread t = new Thread(r, "HMI panel");
    t.setDaemon(true);
    return t;
  });

  /** Sends what the panel's transport gives it onto the line. */
  private final TransportLayer transport = new TransportLayer(new BBacnetNetworkLayer()
  {
    public void sendApdu(BBacnetAddress to, byte[] apdu) { send(to.getMacAddress().getBytes()[0] & 0xFF, apdu); }
  }, 3000);

  private final MstpLine.Station onLine = (source, apdu) ->
  {
    int pduType = apdu[0] & 0xF0;
    if (pduType == TransportLayer.CONFIRMED_REQUEST || pduType == UNCONFIRMED_REQUEST) worker.execute(() -> serve(source, apdu));
    else transport.receiveAnswer(apdu);
  };
}
