/*
 * Answers BACnet private-transfer requests from an HMI on behalf of a controller.
 * handleConfirmedPrivateTransfer accepts only vendor 17 and switches on the service id. It either
 * passes the request to the BHMICommHandler given at construction, whose returned bytes become the
 * reply, or echoes the service id back as a single byte. The alarm-point queries also store entry
 * and completion messages in two instance fields, then log them together with timing strings read
 * from the comm handler, its alarm handler and its alarm resolver. Unconfirmed transfers are only
 * logged.
 */
package com.honeywell.honplantcontroller.hmi.comm;

import com.honeywell.honbacnethelper.listener.IPrivateTransferClient;
import com.honeywell.honplantcontroller.hmi.messages.QueryAlarmPointsMessage;
import com.honeywell.honplantcontroller.hmi.messages.QueryAlarmPointsResultMessage;
import com.honeywell.honplantcontroller.hmi.messages.QueryUnackAlarmPointsResultMessage;
import com.honeywell.honplantcontroller.hmi.messages.QueryUserLoginMessage;
import com.honeywell.honplantcontroller.hmi.messages.QueryUserLogoutMessage;
import com.honeywell.honplantcontroller.hmi.messages.QueryUserMessage;
import com.honeywell.honplantcontroller.hmi.messages.RequestAlarmAckMessage;
import com.honeywell.honplantcontroller.hmi.messages.RequestCertMessage;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerHMILogger;
import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.NErrorType;
import com.tridium.bacnet.services.error.ConfirmedPrivateTransferError;

import java.security.cert.CertificateEncodingException;
import java.text.MessageFormat;
import java.util.logging.Level;

import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetOctetString;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.ByteBuffer;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BAbsTime;

public class HMIPrivateTransferListener implements IPrivateTransferClient {

	private final static int SELF_VENDOR_ID = 36;

	/**
	 * The handler must be set before the first confirmed request, because every delegating case
	 * dereferences it directly.
	 */
	public HMIPrivateTransferListener(BHMICommHandler commHandler) {
		this.commHandler = commHandler;
	}

	private BHMICommHandler commHandler = null;
	public static final int VENDOR_ID_HON = 17; // Honeywell

	/**
	 * Service ids 60 to 68 cover login, logout, password and user management, and the salt and
	 * random-value requests. The switch matches them after casting the long service id to int.
	 */
	private static final int SERVICE_ID_USER_LOGIN = 60;
	private static final int SERVICE_ID_USER_LOGOUT = 61;
	private static final int SERVICE_ID_MODIFY_PASSWORD = 62;
	private static final int SERVICE_ID_CREATE_USER = 63;
	private static final int SERVICE_ID_DELETE_USER = 64;
	public static final int SERVICE_ID_READ_USERS = 65;
	private static final int SERVICE_ID_REQ_SALT = 66;
	private static final int SERVICE_ID_REQ_RAND = 67;
	private static final int SERVICE_ID_USE_INIT = 68;

	/**
	 * Both alarm-point queries parse the same request message type and log the same timing
	 * sequence.
	 */
	private static final int SERVICE_ID_QUERY_ALARM_POINTS = 70;
	private static final int SERVICE_ID_QUERY_UNACK_ALARM_POINTS = 71;

	private static final int SERVICE_ID_WRITE_POINT_MODE = 76;
	private static final int SERVICE_ID_REQUEST_LANGUAGE_FILE = 77;
	private static final int SERVICE_ID_DATA_SYNC = 78;
	private static final int SERVICE_ID_VERIFY_INTER_CERT = 79;

	/**
	 * Certificate and key-exchange services. Each of them except 88 is answered by echoing its id
	 * byte, while 88 reaches the comm handler.
	 */
	private static final int SERVICE_ID_REQUEST_CERT_EXCHANGE = 80;
	private static final int SERVICE_ID_VERIFY_DEVICE_CERT = 81;
	private static final int SERVICE_ID_START_ECDH = 82;
	private static final int SERVICE_ID_VERIFY_MST_SECRET = 83;
	private static final int SERVICE_ID_CHANGE_CIPHER_MST_SECRET = 84;
	private static final int SERVICE_ID_DERIVE_SHARED_KEY = 85;
	private static final int SERVICE_ID_VERIFY_SHARED_KEY = 86;
	private static final int SERVICE_ID_CHANGE_CIPHER_SHARED_KEY = 87;
	private static final int SERVICE_ID_CERT_REQUEST_FROM_HMI = 88;

	/**
	 * These ids are public so they can be used outside this class. Id 91 is also written into the
	 * encoded error reply that handleAlarmAck builds.
	 */
	public static final int SERVICE_ID_DYNAMIC_DATA_SYNC = 90;
	public static final int SERVICE_ID_ALARM_ACK = 91;

	/**
	 * These hold the last formatted entry and completion messages of an alarm-point query. They
	 * stay empty until the first such query and are overwritten by each one, so every query on one
	 * listener shares them.
	 */
	private String timeOfRequestEntry = "";
	private String timeOfRequestComplete = "";

	/**
	 * Returns the bytes sent back as the confirmed reply. Any vendor other than 17 gets an empty
	 * array before the service id is examined. For vendor 17 the matching case appends to
	 * dataBuffer, and the buffer contents are returned after the switch. A case that writes
	 * nothing (an unknown id, service 93, a null alarm result) returns the buffer with nothing
	 * written. Exceptions from handler calls reach the caller, except where a case catches them.
	 */
	@Override
	public byte[] handleConfirmedPrivateTransfer(long vendorID, long serviceID, byte[] serviceParameters,
			BBacnetAddress deviceAddress) throws BacnetException {
		// Built on every call, only to prefix log lines.
		final String LOG_MSG_PREFIX = BHMICommHandler.TYPE.getTypeName() + "."
				+ this.getClass().getSimpleName() + ".receiveConfirmedPrivateTransfer";
		if (vendorID == VENDOR_ID_HON) {
			// Collects the reply bytes that the chosen case appends.
			ByteBuffer dataBuffer = new ByteBuffer(1);
			java.nio.ByteBuffer.allocate(0);
			switch ((int) serviceID) {

			case SERVICE_ID_USER_LOGIN:
				HonPlantControllerHMILogger.finest(
						MessageFormat.format("{0} USER_LOGIN from HMI port, address[{1}]", LOG_MSG_PREFIX, deviceAddress));
				// Login and logout parse the parameters into message objects and return the
				// handler's bytes unchanged. Their exceptions are not caught here, unlike the salt
				// and random cases.
				dataBuffer.write(commHandler.handleUserLogin(QueryUserLoginMessage.make(serviceParameters)));
				break;
			case SERVICE_ID_USER_LOGOUT:
				HonPlantControllerHMILogger
						.finest(MessageFormat.format("{0} USER_LOGOUT from HMI port, address[{1}]", LOG_MSG_PREFIX, deviceAddress));
				dataBuffer.write(commHandler.handleUserLogout(QueryUserLogoutMessage.make(serviceParameters)));
				break;
			case SERVICE_ID_REQ_SALT:
				HonPlantControllerHMILogger.finest(
						MessageFormat.format("{0} {1} from HMI port, address[{2}]", LOG_MSG_PREFIX, SERVICE_ID_REQ_SALT,
								deviceAddress));
				// Any exception from parsing or from the salt handler is logged and answered at
				// once with an empty array, skipping the buffer.
				try {
					dataBuffer.write(commHandler.handleRequestSalt(QueryUserLoginMessage.make(serviceParameters)));
				} catch (Exception e) {
					HonPlantControllerHMILogger.finest(e.getMessage(), e);
					return new byte[] {};
				}
				break;
			case SERVICE_ID_REQ_RAND:
				HonPlantControllerHMILogger.finest(
						MessageFormat.format("{0} {1} from HMI port, address[{2}]", LOG_MSG_PREFIX, SERVICE_ID_REQ_RAND,
								deviceAddress));
				// As with the salt request, a failure returns an empty reply at once. The request
				// parameters are not read for this service.
				try {
					dataBuffer.write(commHandler.handleRequestRand());
				} catch (Exception e) {
					HonPlantControllerHMILogger.finest(e.getMessage(), e);
					return new byte[] {};
				}
				break;
			case SERVICE_ID_USE_INIT:
				HonPlantControllerHMILogger.finest(
						MessageFormat.format("{0} USE_INIT from HMI port, address[{1}]", LOG_MSG_PREFIX, deviceAddress));
				// Echo reply: the service id cast to a byte, so 68 becomes the single byte 0x44,
				// with no handler call. The create, delete, data-sync and most
				// certificate-exchange cases below use the same echo.
				dataBuffer.writeByte((byte) serviceID);
				break;
			case SERVICE_ID_CREATE_USER:
				HonPlantControllerHMILogger.finest(
						MessageFormat.format("{0} CREATE_USER from HMI port, address[{1}]", LOG_MSG_PREFIX, deviceAddress));
				dataBuffer.writeByte((byte) serviceID);
				break;
			case SERVICE_ID_DELETE_USER:
				HonPlantControllerHMILogger.finest(
						MessageFormat.format("{0} DELETE_USER from HMI port, address[{1}]", LOG_MSG_PREFIX, deviceAddress));
				dataBuffer.writeByte((byte) serviceID);
				break;
			case SERVICE_ID_MODIFY_PASSWORD:
				HonPlantControllerHMILogger.finest(
						MessageFormat.format("{0} MODIFY_PASSWORD from HMI port, address[{1}]", LOG_MSG_PREFIX, deviceAddress));
				// Password changes are parsed as a QueryUserMessage, a different message type from
				// the one login uses.
				dataBuffer.write(commHandler.handleChangePassword(QueryUserMessage.make(serviceParameters)));
				break;
			case SERVICE_ID_READ_USERS:
				// The parameters are read as one BACnet octet string whose bytes encode the
				// requested user index.
				final AsnInputStream serviceParameter = AsnInputStream.make(serviceParameters);
				BBacnetOctetString requestIndex = serviceParameter.readBacnetOctetString();
				HonPlantControllerHMILogger
						.finest(MessageFormat.format("{0} READ_USERS at index {1}", LOG_MSG_PREFIX,
								requestIndex));

				byte[] idxBytes = requestIndex.getBytes();
				int userRequestIndex = 0;
				// Each byte is shifted left by four bits per position and ORed in, so the bytes
				// {0x01, 0x02} give 1 | (2 << 4) = 33.
				for (int index = 0; index < idxBytes.length; index++) {
					userRequestIndex |= (idxBytes[index] << (index * 4));
				}

				HonPlantControllerHMILogger
						.finest(MessageFormat.format("{0} requested Index: {1}", LOG_MSG_PREFIX,
								userRequestIndex));

				// The handler's reply for that index is written unchanged.
				dataBuffer.write(commHandler.handleReadUserRequest(userRequestIndex));
				break;
			case SERVICE_ID_QUERY_ALARM_POINTS:
				// The entry message is taken before the handler call, so the entry and completion
				// messages bracket the whole query.
				this.setTimeOfRequestEntry(MessageFormat.format("Time of request entry is {0}", BAbsTime.now().getMillis()));
				QueryAlarmPointsResultMessage result = commHandler
						.handleQueryAlarmPointsMessage(new QueryAlarmPointsMessage(serviceParameters));
				// A null result leaves the reply empty instead of failing.
				if (result != null) {
					byte[] rawBytes = result.getBytes();
					dataBuffer.write(rawBytes);
				}
				this.setTimeOfRequestComplete(MessageFormat.format("Time of request complete is {0}", BAbsTime.now().getMillis()));
				// The null check on the HMI service guards the chained alarm-handler getters. The
				// timing strings are logged at FINEST in a fixed order, from request entry to
				// request completion.
				if (null != commHandler.getHmiService()) {
					HonPlantControllerHMILogger.timeLog(Level.FINEST, this.getTimeOfRequestEntry());
					HonPlantControllerHMILogger.timeLog(Level.FINEST, commHandler.getTimeBeforeQueryAlarms());
					HonPlantControllerHMILogger.timeLog(Level.FINEST,
							commHandler.getHmiService().getHmiAlarmHandler().getTimeOfQueryAlarm());
					HonPlantControllerHMILogger.timeLog(Level.FINEST, commHandler.getHmiService().getHmiAlarmHandler()
							.getTimeAfterCheckingIndicesValid());
					HonPlantControllerHMILogger.timeLog(Level.FINEST,
							commHandler.getAlarmResolver().getTimeBeforeGettingAlarmSources());
					HonPlantControllerHMILogger.timeLog(Level.FINEST,
							commHandler.getAlarmResolver().getTimeAfterGettingAlarmSources());
					HonPlantControllerHMILogger.timeLog(Level.FINEST, commHandler.getAlarmResolver()
							.getTimeBeforeStartingRecurssionOfAlarmRecords());
					HonPlantControllerHMILogger.timeLog(Level.FINEST, commHandler.getAlarmResolver()
							.getTimeAfterCompletingRecurssionOfAlarmRecords());
					HonPlantControllerHMILogger.timeLog(Level.FINEST,
							commHandler.getHmiService().getHmiAlarmHandler().getTimeAfterCollectingALarms());
					HonPlantControllerHMILogger.timeLog(Level.FINEST, commHandler.getTimeAfterQueryAlarms());
					HonPlantControllerHMILogger.timeLog(Level.FINEST, this.getTimeOfRequestComplete());
				}
				break;
			case SERVICE_ID_QUERY_UNACK_ALARM_POINTS:
				this.setTimeOfRequestEntry(MessageFormat.format("Time of request entry is {0}", BAbsTime.now().getMillis()));
				// Uses the same request message type as the full alarm query but a separate
				// handler method and result type. The timing sequence that follows matches the one
				// above.
				QueryUnackAlarmPointsResultMessage unAckResult = commHandler
						.handleQueryUnackAlarmPointsMessage(new QueryAlarmPointsMessage(serviceParameters));
				if (unAckResult != null) {
					byte[] rawBytes = unAckResult.getBytes();
					dataBuffer.write(rawBytes);
				}
				this.setTimeOfRequestComplete(MessageFormat.format("Time of request complete is {0}", BAbsTime.now().getMillis()));
				if (null != commHandler.getHmiService()) {
					HonPlantControllerHMILogger.timeLog(Level.FINEST, this.getTimeOfRequestEntry());
					HonPlantControllerHMILogger.timeLog(Level.FINEST, commHandler.getTimeBeforeQueryAlarms());
					HonPlantControllerHMILogger.timeLog(Level.FINEST,
							commHandler.getHmiService().getHmiAlarmHandler().getTimeOfQueryAlarm());
					HonPlantControllerHMILogger.timeLog(Level.FINEST, commHandler.getHmiService().getHmiAlarmHandler()
							.getTimeAfterCheckingIndicesValid());
					HonPlantControllerHMILogger.timeLog(Level.FINEST,
							commHandler.getAlarmResolver().getTimeBeforeGettingAlarmSources());
					HonPlantControllerHMILogger.timeLog(Level.FINEST,
							commHandler.getAlarmResolver().getTimeAfterGettingAlarmSources());
					HonPlantControllerHMILogger.timeLog(Level.FINEST, commHandler.getAlarmResolver()
							.getTimeBeforeStartingRecurssionOfAlarmRecords());
					HonPlantControllerHMILogger.timeLog(Level.FINEST, commHandler.getAlarmResolver()
							.getTimeAfterCompletingRecurssionOfAlarmRecords());
					HonPlantControllerHMILogger.timeLog(Level.FINEST,
							commHandler.getHmiService().getHmiAlarmHandler().getTimeAfterCollectingALarms());
					HonPlantControllerHMILogger.timeLog(Level.FINEST, commHandler.getTimeAfterQueryAlarms());
					HonPlantControllerHMILogger.timeLog(Level.FINEST, this.getTimeOfRequestComplete());
				}
				break;
			case SERVICE_ID_REQUEST_LANGUAGE_FILE:
				// Logs the raw parameters as a length and a hex string, then passes them unparsed
				// to the handler.
				HonPlantControllerHMILogger.finest(MessageFormat.format(
						"{0} REQUEST_LANGUAGE_FILE from MHMI port, address[{1}] bytes[{2}:{3}]", LOG_MSG_PREFIX, deviceAddress,
						Integer.valueOf(serviceParameters.length), TextUtil.bytesToHexString(serviceParameters)));
				dataBuffer.write(commHandler.handleRequestLanguageFile(serviceParameters));
				break;
			case SERVICE_ID_DATA_SYNC:
				HonPlantControllerHMILogger.finest(
						MessageFormat.format("{0} DATA_SYNC from HMI port, address[{1}]", LOG_MSG_PREFIX, deviceAddress));
				dataBuffer.writeByte((byte) serviceID);
				break;
			case SERVICE_ID_REQUEST_CERT_EXCHANGE:
				HonPlantControllerHMILogger.finest(MessageFormat.format("{0} {1} from hMI port, address[{2}]", LOG_MSG_PREFIX,
						SERVICE_ID_REQUEST_CERT_EXCHANGE, deviceAddress));
				dataBuffer.writeByte((byte) serviceID);
				break;
			case SERVICE_ID_VERIFY_DEVICE_CERT:
				HonPlantControllerHMILogger.finest(MessageFormat.format("{0} {1} from HMI port, address[{2}]", LOG_MSG_PREFIX,
						SERVICE_ID_VERIFY_DEVICE_CERT, deviceAddress));
				dataBuffer.writeByte((byte) serviceID);
				break;
			case SERVICE_ID_START_ECDH:
				HonPlantControllerHMILogger.finest(MessageFormat.format("{0} {1} from HMI port, address[{2}]", LOG_MSG_PREFIX,
						SERVICE_ID_START_ECDH, deviceAddress));
				dataBuffer.writeByte((byte) serviceID);
				break;
			case SERVICE_ID_VERIFY_MST_SECRET:
				HonPlantControllerHMILogger.finest(MessageFormat.format("{0} {1} from HMI port, address[{2}]", LOG_MSG_PREFIX,
						SERVICE_ID_VERIFY_MST_SECRET, deviceAddress));
				dataBuffer.writeByte((byte) serviceID);
				break;
			case SERVICE_ID_CHANGE_CIPHER_MST_SECRET:
				HonPlantControllerHMILogger.finest(MessageFormat.format("{0} {1} from HMI port, address[{2}]", LOG_MSG_PREFIX,
						SERVICE_ID_CHANGE_CIPHER_MST_SECRET, deviceAddress));
				dataBuffer.writeByte((byte) serviceID);
				break;
			case SERVICE_ID_DERIVE_SHARED_KEY:
				HonPlantControllerHMILogger.finest(MessageFormat.format("{0} {1} from HMI port, address[{2}]", LOG_MSG_PREFIX,
						SERVICE_ID_DERIVE_SHARED_KEY, deviceAddress));
				dataBuffer.writeByte((byte) serviceID);
				break;
			case SERVICE_ID_VERIFY_SHARED_KEY:
				HonPlantControllerHMILogger.finest(MessageFormat.format("{0} {1} from HMI port, address[{2}]", LOG_MSG_PREFIX,
						SERVICE_ID_VERIFY_SHARED_KEY, deviceAddress));
				dataBuffer.writeByte((byte) serviceID);
				break;
			case SERVICE_ID_CHANGE_CIPHER_SHARED_KEY:
				HonPlantControllerHMILogger.finest(MessageFormat.format("{0} {1} from HMI port, address[{2}]", LOG_MSG_PREFIX,
						SERVICE_ID_CHANGE_CIPHER_SHARED_KEY, deviceAddress));
				dataBuffer.writeByte((byte) serviceID);
				break;
			case SERVICE_ID_CERT_REQUEST_FROM_HMI:
				HonPlantControllerHMILogger.finest(MessageFormat.format("{0} {1} from HMI port, address[{2}]", LOG_MSG_PREFIX,
						SERVICE_ID_CERT_REQUEST_FROM_HMI, deviceAddress));
				// A CertificateEncodingException is logged and leaves no certificate bytes in the
				// reply.
				try {
					dataBuffer.write(commHandler.handleCertRequestFromHMI(new RequestCertMessage(serviceParameters)));
				} catch (CertificateEncodingException e) {
					HonPlantControllerHMILogger.finest(e.getMessage(), e);
				}
				// sendVerifyDeviceCert is called whether or not encoding succeeded, and before the
				// reply is returned.
				commHandler.sendVerifyDeviceCert();
				break;
			case SERVICE_ID_VERIFY_INTER_CERT:
				HonPlantControllerHMILogger.finest(MessageFormat.format("{0} {1} from HMI port, address[{2}]", LOG_MSG_PREFIX,
						SERVICE_ID_VERIFY_INTER_CERT, deviceAddress));
				dataBuffer.writeByte((byte) serviceID);
				break;
			case SERVICE_ID_ALARM_ACK:
				// handleAlarmAck catches exceptions itself and returns either the handler's reply
				// or an encoded error. Only a null handler reply leaves the buffer empty.
				byte[] res = handleAlarmAck(serviceParameters);
				if (res != null) {
					dataBuffer.write(res);
				}
				break;
			case 93: // service device info
				// The handler consumes the parameters and nothing is written, so the reply carries
				// no data.
				commHandler.handleServiceDeviceInfo(serviceParameters);
				break;
			default:
				// Unrecognised service ids are logged and answered with an empty buffer.
				HonPlantControllerHMILogger.finest(MessageFormat.format( "HMI instance ID is not same as controller configuration", LOG_MSG_PREFIX,
							deviceAddress));
				break;
			}
			// Everything appended by the case that ran becomes the reply.
			byte[] returnVal = dataBuffer.toByteArray();
			return returnVal;
		} else {
			return new byte[] {};
		}

	}

	/**
	 * Decodes the acknowledgement and passes it to the handler. If decoding or the handler throws,
	 * the raw parameters are logged as hex at warning level. The reply then becomes an encoded
	 * ConfirmedPrivateTransferError carrying vendor 17 and service id 91, instead of an exception
	 * reaching the caller.
	 */
	private byte[] handleAlarmAck(byte[] serviceParameters) {
		byte[] result;
		try {
			result = commHandler.handleAlarmAck(RequestAlarmAckMessage.make(serviceParameters));
		} catch (Exception e) {
			HonPlantControllerHMILogger.warning(MessageFormat.format("can not decode alarm ack message {0} because of {1}",
					ByteArrayUtil.toHexString(serviceParameters), e));
			result = new ConfirmedPrivateTransferError(new NErrorType(7, 101),
					VENDOR_ID_HON, SERVICE_ID_ALARM_ACK).toEncodedBytes();
		}
		return result;
	}

	/**
	 * Only logs. Every call logs the vendor and service ids, and vendor 17 with service 76 adds a
	 * second log line. No reply and no handler call follow.
	 */
	@Override
	public void handleUnconfirmedPrivateTransfer(long vendorID, long serviceID, byte[] serviceParameters,
			BBacnetAddress deviceAddress) throws BacnetException {
		final String LOG_MSG_PREFIX = BHMICommHandler.TYPE.getTypeName() + "."
				+ this.getClass().getSimpleName() + ".receiveUnconfirmedPrivateTransfer";
		HonPlantControllerHMILogger.finest(MessageFormat.format("{0} VendorId: {1}, ServiceId: {2}", LOG_MSG_PREFIX, vendorID,
				serviceID));
		if (vendorID == VENDOR_ID_HON && serviceID == SERVICE_ID_WRITE_POINT_MODE) {
			HonPlantControllerHMILogger.finest( MessageFormat.format("{0} SERVICE_ID_WRITE_POINT_MODE from HMI port, address[{1}]",
							LOG_MSG_PREFIX, deviceAddress));

		}
	}

	/**
	 * Returns the message set at the start of the last alarm-point query, or an empty string
	 * before any query.
	 */
	public String getTimeOfRequestEntry() {
		return timeOfRequestEntry;
	}

	public void setTimeOfRequestEntry(String timeOfRequestEntry) {
		this.timeOfRequestEntry = timeOfRequestEntry;
	}

	/**
	 * Returns the completion message, which is set after the handler returns.
	 */
	public String getTimeOfRequestComplete() {
		return timeOfRequestComplete;
	}

	public void setTimeOfRequestComplete(String timeOfRequestComplete) {
		this.timeOfRequestComplete = timeOfRequestComplete;
	}
}
