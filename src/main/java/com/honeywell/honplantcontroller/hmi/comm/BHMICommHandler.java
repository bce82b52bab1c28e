/*
 * Handles the controller side of a private-transfer exchange with an HMI device over BACnet. It
 * answers requests from the HMI: alarm queries, PIN login and change, user paging, random and salt
 * requests, language files, certificate chunks, alarm acknowledgements and device info. It also
 * sends confirmed and unconfirmed private transfers back to the HMI. registerListeners must run
 * before any traffic, because it creates the I-Am listener whose MAC getHMIbacnetAddress uses for
 * every outgoing message. Outgoing confirmed transfers are dispatched by service ID, and several
 * IDs, after sending, pass the next step to the service's initialization listener. The fields
 * lastPackagageSent and verifyDeviceCertSend tie together the HMI's download of this device's
 * certificate, this device's fetch of the HMI certificate and the polling timer in
 * sendVerifyDeviceCert.
 */
package com.honeywell.honplantcontroller.hmi.comm;

import com.honeywell.honbacnethelper.listener.HonPrivateTransferListener;
import com.honeywell.honplantcontroller.hmi.alarm.IAlarmResolver;
import com.honeywell.honplantcontroller.hmi.messages.QueryAlarmPointsMessage;
import com.honeywell.honplantcontroller.hmi.messages.QueryAlarmPointsResultMessage;
import com.honeywell.honplantcontroller.hmi.messages.QueryUnackAlarmPointsResultMessage;
import com.honeywell.honplantcontroller.hmi.messages.QueryUserLoginMessage;
import com.honeywell.honplantcontroller.hmi.messages.QueryUserLogoutMessage;
import com.honeywell.honplantcontroller.hmi.messages.QueryUserMessage;
import com.honeywell.honplantcontroller.hmi.messages.RequestAlarmAckMessage;
import com.honeywell.honplantcontroller.hmi.messages.RequestCertAckMessage;
import com.honeywell.honplantcontroller.hmi.messages.RequestCertMessage;
import com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI;
import com.honeywell.honplantcontroller.hmi.user.authenticator.BHonPlantControllerHMIAuthenticator;
import com.honeywell.honplantcontroller.hmi.utils.BHonPlantControllerHMIInitializationHandler;
import com.honeywell.honplantcontroller.hmi.utils.HMIConfirmedPrivateTransferRequest;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerBacnetUtils;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerHMILogger;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerUserUtils;
import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.asn.NErrorType;
import com.tridium.bacnet.services.BacnetComplexAck;
import com.tridium.bacnet.services.BacnetSimpleAck;
import com.tridium.bacnet.services.confirmed.ConfirmedPrivateTransferAck;
import com.tridium.bacnet.services.error.ConfirmedPrivateTransferError;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.BacnetStackException;
import com.tridium.bacnet.stack.client.BBacnetClientLayer;
import com.tridium.bacnet.stack.network.BNetworkPort;
import com.tridium.bacnet.stack.network.BNetworkPriority;
import com.tridium.bacnet.stack.server.BBacnetExportTable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.text.MessageFormat;
import java.util.List;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.datatypes.BErrorType;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.bacnet.io.BBacnetComm;
import javax.baja.bacnet.io.ErrorException;
import javax.baja.bacnet.io.RejectException;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.ByteBuffer;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

/**
 * Handler for messages sent to and received from the HMI.
 *
 */
@NiagaraType
public class BHMICommHandler extends BComponent implements IUnconfirmedPrivateTransferSender,
                                                       IConfirmedPrivateTransferSender {

    public Type getType() { return TYPE; }

    /**
     * Defines the <code>Type</code> object for this class.
     */
    public static final Type TYPE = Sys.loadType(BHMICommHandler.class);

    /**
     * Constructor
     *
     * @param bacnetNetwork Network port element
     * @param hmiService    HMI service this handler belongs to
     */
    public BHMICommHandler(BBacnetNetwork bacnetNetwork, BHonPlantControllerHMI hmiService) {
        // The network is stored first because every handler reaches the local device, export table
        // and comm layer through getBacnetNetwork; constructing the handler registers no
        // listeners.
        setBacnetNetwork(bacnetNetwork);
        this.hmiService = hmiService;
    }

    /**
     * Queries the alarm points requested by the HMI in a {@link QueryAlarmPointsMessage}
     *
     * @param msg received query for alarm points request from HMI
     * @return the alarm points result for the HMI
     */
    public QueryAlarmPointsResultMessage handleQueryAlarmPointsMessage(QueryAlarmPointsMessage msg) throws BacnetException {
        // The export table is read fresh from the local device on each call and handed to the
        // alarm handler together with the lazily built alarm resolver.
        BBacnetExportTable exportTable = (BBacnetExportTable) getBacnetNetwork().getLocalDevice().getExportTable();
        // Timestamps are kept as preformatted strings readable through getTimeBeforeQueryAlarms;
        // MessageFormat groups digits by locale, so 1234567 ms reads as "1,234,567" in an English
        // locale.
        setTimeBeforeQueryAlarms(MessageFormat.format("Time before calling queryAlarms in handleQueryAlarmPointsMessage is {0}", BAbsTime.now().getMillis()));
        //Call queryAlarms method of BHMIAlarmHandler and retrieve final alarm list based
        BHMIAlarmHandler hmiAlarmHandler = this.hmiService.getHmiAlarmHandler();
        // Start and stop indexes from the message are passed through unchanged; any paging or
        // range handling is left to queryAlarms.
        QueryAlarmPointsResultMessage result =  hmiAlarmHandler.queryAlarms(msg.getHmiAlarmLevel(), msg.getStartIndex(), msg.getStopIndex(), getAlarmResolver(), exportTable);
        setTimeAfterQueryAlarms(MessageFormat.format("Time After calling queryAlarms in handleQueryAlarmPointsMessage is {0}", BAbsTime.now().getMillis()));
        return result;
    }

    /**
     * Method to handle unack alarms quick request from HMI received from {@link QueryAlarmPointsMessage}
     * @param msg Request from HMI
     * @return Unack alarm point message type/array
     * @throws BacnetException if raised exception whilst building the response
     */
    public QueryUnackAlarmPointsResultMessage handleQueryUnackAlarmPointsMessage(QueryAlarmPointsMessage msg) throws BacnetException {
        // Same flow as handleQueryAlarmPointsMessage, but the result comes from queryUnAckAlarms.
        // The timestamps overwrite the same two strings, so only the latest query of either kind
        // is kept.
        BBacnetExportTable exportTable = (BBacnetExportTable) getBacnetNetwork().getLocalDevice().getExportTable();
        setTimeBeforeQueryAlarms(MessageFormat.format("Time before calling queryUnackAlarms in handleQueryUnackAlarmPointsMessage is {0}", BAbsTime.now().getMillis()));
        //Call queryAlarms method of BHMIAlarmHandler and retrieve final alarm list based
        BHMIAlarmHandler hmiAlarmHandler = this.hmiService.getHmiAlarmHandler();

        //Retrieve Unack Alarms list from the hmiAlarmHandler
        QueryUnackAlarmPointsResultMessage result = hmiAlarmHandler.queryUnAckAlarms(msg.getHmiAlarmLevel(), msg.getStartIndex(), msg.getStopIndex(), getAlarmResolver(), exportTable);
        setTimeAfterQueryAlarms(MessageFormat.format("Time After calling queryUnackAlarms in handleQueryUnackAlarmPointsMessage is {0}", BAbsTime.now().getMillis()));
        return result;
    }

    /**
     * Send confirm message to HMI if HMI instance id provided is present in system database
     * Else if HMI instance id present system database is set on HMI.
     *
     * @param bytes message received from HMI
     * @throws BacnetException when object identifier and service parameters are not received.
     */

    public void handleServiceDeviceInfo(byte[] bytes) throws BacnetException {

        // The payload must hold an object identifier followed by an octet string in that order; a
        // missing or differently typed element makes these reads throw.
        AsnInputStream inputStream = AsnInputStream.make(bytes);
        BBacnetObjectIdentifier hmiInstance = inputStream.readObjectIdentifier();
        // The serial number bytes are turned into text with the platform default charset and kept
        // on the service, from where getServiceParamBytes reads it back when building the reply.
        hmiService.setSerialNumber(new String(inputStream.readOctetString()));
        HonPlantControllerHMILogger.finest(MessageFormat.format("{0}.HMI Instance from HMI is {1}; Serial Number of HMI is {2} ", LOG_CLS_PREFIX, hmiInstance, hmiService.getSerialNumber()));
        // Only instance numbers are compared below; the object type of the received identifier
        // plays no part in choosing the case.
        BHonPlantControllerBacnetProperties hmiBacnetProperties = hmiService.getBacnetProperties();

        // Case I: received HMI instance id is different from system database.
        if (hmiBacnetProperties.getHMIInstanceId().getInstanceNumber() != hmiInstance.getInstanceNumber()) {
            //Store received instance id in the system database.
            hmiService.setInstanceIdFromHMi(hmiInstance);
            //Check for duplicate instance id (received instance id might already be reserved for other point controller instance)
            hmiBacnetProperties.validateAndThrowExceptionIfinstanceIdIsDuplicate(hmiBacnetProperties.getHMIInstanceId().getInstanceNumber());
            //Send confirm message to HMI if duplicate instance is not present in the system database
            sendInstanceidToHMI(hmiBacnetProperties.getHMIInstanceId(), hmiService, true);
        }
        //Case II : received HMI instance id and instance id from system database are same.
        else {
            //Add HMI Entry in the network
            hmiService.addHMIEntryInBacnetNetwork();
            // The I-Am listener is null until registerListeners has created it, so the firmware
            // check is skipped rather than failing when no listener exists.
            if (null != getHmiIAmListener()) {
                //When Instances match, verify for any FW update.
                getHmiIAmListener().threadVerifyFirmware();
            }
        }
    }

    /**
     * Verifies a username and password
     *
     * @param msg the PrivateTransferMessage containing the username and password to be checked.
     *
     * Returns a byte array in case the login request succeeds.
     * Throws a flagged ErrorException if the given user does not exist.
     * Throws a flagged ErrorException if the given password does not match the user's password.
     */

    public byte[] handleUserLogin(QueryUserLoginMessage msg) throws BacnetException {
        // Lookup is done on the SlotPath-escaped form of the name, and the log records both the
        // raw and the escaped form.
        HonPlantControllerHMILogger.finest(MessageFormat.format("{0}.handleUserLogin() userName: {1}; escaped userName {2} ", LOG_CLS_PREFIX, msg.getUserName(), SlotPath.escape(msg.getUserName())));

        // See if there's a user in Niagara that equals the name we were given...
        Optional<BUser> foundUser = HonPlantControllerUserUtils.getNiagaraUserbyName(SlotPath.escape(msg.getUserName()));
        // If there is no matching user...
        BUser user = foundUser.orElseThrow(() -> new ErrorException(new BErrorType(5, 1)));

        // Fixed 32-byte buffers are filled in place by UserLoginDecryptDkRand; only the derived
        // key is checked afterwards, and the random part is not used further in this method.
        byte[] decryptedDk = new byte[32];
        byte[] decryptedRand = new byte[32];

        // Decryption errors, a user without an authenticator child and the mismatch thrown below
        // all end in error (5, 1), the same code as an unknown user, so the error code does not
        // tell these cases apart.
        try {
            HonPlantControllerHMILogger.finest(MessageFormat.format("{0}.handleUserLogin(): user: {1} ", LOG_CLS_PREFIX, user.getName()));
            hmiService.getHmiInitializationListener().UserLoginDecryptDkRand(msg.getUserDk(), decryptedDk, decryptedRand);
            // If the returned array is empty, indexing element 0 throws, and the catch turns that
            // into the login error.
            BValue authProp = user.getChildren(BHonPlantControllerHMIAuthenticator.class)[0];
            if (authProp instanceof BHonPlantControllerHMIAuthenticator) {
                BHonPlantControllerHMIAuthenticator hmiAuthenticator = (BHonPlantControllerHMIAuthenticator)  authProp;
                // If the password doesn't match...
                if (!hmiAuthenticator.validateDk(decryptedDk)) {
                    // Throw an exception that indicates a password mismatch.
                    HonPlantControllerHMILogger.info(MessageFormat.format("{0}.handleUserLogin(): Pin is invalid", LOG_CLS_PREFIX));
                    throw new ErrorException(new BErrorType(5, 1));
                }
                else {
                    HonPlantControllerHMILogger.info(MessageFormat.format("{0}.handleUserLogin(): Pin is valid", LOG_CLS_PREFIX));
                    // An empty byte array is the whole success reply; no session data is returned.
                    return new byte[0];
                }
            }
        } catch (Exception e) {
            HonPlantControllerHMILogger.info(MessageFormat.format("{0}.handleUserLogin(): Pin is invalid", LOG_CLS_PREFIX));
        }

        // Reached after any caught failure, or when the first child is not an authenticator.
        throw new ErrorException(new BErrorType(5, 1));
    }

    /**
     * Changes a user's PIN. It looks the user up by escaped name and decrypts salt, derived key
     * and random value from the message data into 32-byte buffers. It then asks the user's
     * authenticator to store the new key with that salt. Success returns an empty array; an
     * unknown user or a failure inside the try ends in error (5, 7).
     */
    public byte[] handleChangePassword(QueryUserMessage msg) throws BacnetException {
        HonPlantControllerHMILogger.finest(MessageFormat.format("{0}.handleChangePassword()", LOG_CLS_PREFIX));
        final int ERR_DUPLICATE_PWD = 4;

        Optional<BUser> foundUser = HonPlantControllerUserUtils.getNiagaraUserbyName(SlotPath.escape(msg.getUserName()));
        BUser user = foundUser.orElseThrow(() -> new ErrorException(new BErrorType(5, 7)));

        byte[] decryptedDk = new byte[32];
        byte[] decryptedRand = new byte[32];
        byte[] decryptedSalt = new byte[32];

        try {
            HonPlantControllerHMILogger.finest(MessageFormat.format("{0}.handleChangePassword(): user: {1} ", LOG_CLS_PREFIX, user.getName()));
            hmiService.getHmiInitializationListener().UserLoginDecryptSaltDkRand(msg.getData(), decryptedSalt, decryptedDk, decryptedRand);
            BValue authProp = user.getChildren(BHonPlantControllerHMIAuthenticator.class)[0];
            if (authProp instanceof BHonPlantControllerHMIAuthenticator) {
                BHonPlantControllerHMIAuthenticator hmiAuthenticator = (BHonPlantControllerHMIAuthenticator)  authProp;
                // The iteration count stored with the new key is fixed at 2 here rather than taken
                // from the message.
                int iterationCount = 2;
                if (!hmiAuthenticator.updateDk(decryptedSalt, iterationCount, decryptedDk)) {
                    throw new RejectException(ERR_DUPLICATE_PWD);
                }
                else {
                    return new byte[0];
                }
            }
        } catch (Exception e) {
            HonPlantControllerHMILogger.info(MessageFormat.format("{0}.handleChangePassword(): Pin is invalid", LOG_CLS_PREFIX));
        }

        throw new ErrorException(new BErrorType(5, 7));
    }

    /**
     * Logs out a user
     *
     * @param msg the PrivateTransferMessage containing the username to be logged out.
     *
     */
    public byte[] handleUserLogout(QueryUserLogoutMessage msg) throws BacnetException {
        HonPlantControllerHMILogger.finest(MessageFormat.format("{0}.handleUserLogout():", LOG_CLS_PREFIX));

        // Logout keeps no state in this class: a non-null message is simply answered with an empty
        // array, and only a null message yields error (5, 2).
        if (null == msg) {
            throw new ErrorException(new BErrorType(5, 2));
        }
        return new byte[0];
    }

    /**
     * Returns a ByteArray with the usernames of one page (five users) of the users configured in niagara.
     *
     * @param index page index of the requested users
     * @return a ByteArray with the usernames of the requested page
     */
    public byte[] handleReadUserRequest(int index) {
        HonPlantControllerHMILogger.finest(MessageFormat.format("{0}.handleReadUserRequest(): Handle read users", LOG_CLS_PREFIX));

        // A negative page index returns an empty array instead of an error, so the HMI just sees
        // an empty page.
        if (index < 0) {
            HonPlantControllerHMILogger.finest(MessageFormat.format("{0}.handleReadUserRequest(): could not select users because received index is < 0!", LOG_CLS_PREFIX));
            return new byte[0];
        }

        // Names are returned unescaped, unlike the SlotPath-escaped names the login handlers use
        // for lookup.
        List<String> users = HonPlantControllerUserUtils.getUnescapedNiagaraUserList();

        // Worked example with 12 users: index 2 gives start 10 and end 15, clamped to 12, so users
        // 10 and 11 are sent. Index 3 gives start 15 against end 12 and returns empty.
        final int stepSize = 5;
        final int startIndex = index * stepSize;
        int endIndex = startIndex + stepSize;

        if (endIndex > users.size()) {
            endIndex = users.size();
        }

        if (startIndex > endIndex) {
            return new byte[0];
        }

        // An exactly used-up list also yields an empty page: 10 users and index 2 give start 10
        // and end clamped to 10.
        if (startIndex == endIndex) {
            return new byte[0];
        }

        // Makes sure this does not crash if startIndex is out of range.
        if (startIndex >= users.size()) {
            return new byte[0];
        }

        // subList is a view over the list from the utility and is only read here to encode the
        // page.
        List<String> selectedUsers = users.subList(startIndex, endIndex);

        AsnOutputStream userList = new AsnOutputStream();
        for (String user : selectedUsers) {
            // Each name is written as its own UTF-8 character string, back to back with no count
            // in front, so a page is one to five consecutive strings.
            userList.writeCharacterString(BString.make(user), BCharacterSetEncoding.iso10646_UTF8);
        }

        return userList.toByteArray();
    }

    /**
     * Send re-generated Randon number
     * @return Encoded random number
     */
    public byte[] handleRequestRand() throws Exception {
        // A fresh 32-byte value from SecureRandom is sent as one octet string; it is not stored in
        // this class, so nothing here checks it later.
        byte[] rand = new byte[32];
        new SecureRandom().nextBytes(rand);
        AsnOutputStream asnOut = new AsnOutputStream();
        asnOut.writeOctetString(rand);

        return asnOut.toByteArray();
    }

    /**
     * Send re-generated salt
     * @return encoded Salt
     */
    public byte[] handleRequestSalt(QueryUserLoginMessage msg) throws Exception {
        // This 64-byte buffer is what gets encoded if anything in the try fails, so the reply
        // keeps its octet-string shape even when no usable authenticator or stored key exists.
        byte[] encryptedSalt = new byte[64];

        Optional<BUser> foundUser = HonPlantControllerUserUtils.getNiagaraUserbyName(SlotPath.escape(msg.getUserName()));
        BUser user = foundUser.orElseThrow(() -> new ErrorException(new BErrorType(5, 7)));

        try {
            BValue authProp = user.getChildren(BHonPlantControllerHMIAuthenticator.class)[0];
            if (authProp instanceof BHonPlantControllerHMIAuthenticator) {
                BHonPlantControllerHMIAuthenticator hmiAuthenticator = (BHonPlantControllerHMIAuthenticator)  authProp;
                // The stored value is split on ':' into salt, iteration count and key, and only
                // the hex salt is used below. A value with fewer than three parts throws, and the
                // catch handles it.
                String dk = hmiAuthenticator.getDk();
                String[] tokens = dk.split(":");
                String salt = tokens[0];
                Integer iterationCount = Integer.parseInt(tokens[1]);
                String key = tokens[2];

                byte[] rand = new byte[32];
                new SecureRandom().nextBytes(rand);
                // The decoded salt is encrypted by the initialization listener together with a new
                // 32-byte random value; that random value is not returned separately.
                encryptedSalt = hmiService.getHmiInitializationListener().GenerateEncryptedSalt(hmiAuthenticator.hexStringToBytes(salt), rand);
            }
        } catch (Exception e) {
            // Failures are only logged at finest level and are not reported to the HMI as an
            // error.
            HonPlantControllerHMILogger.finest(e.getMessage(), e);
        }

        AsnOutputStream asnOut = new AsnOutputStream();
        asnOut.writeOctetString(encryptedSalt);

        return asnOut.toByteArray();
    }


    /**
     * Handles the certificate
     * @param response containing the HMI certificate
     *
     */
    public void handleCertResponse(byte[] response) throws Exception {
        // generate the public key of the HMI
        final String LOG_MSG_PREFIX  = BHonPlantControllerHMIInitializationHandler.TYPE.getTypeName() + "." + getClass().getSimpleName() + ".handleCertResponse";
        // The certificate is parsed with the "BC" provider; a parse or provider failure here is
        // thrown to the caller before the verified flag is touched.
        CertificateFactory certFactory = CertificateFactory.getInstance("X.509", "BC");
        InputStream in = new ByteArrayInputStream(response);
        X509Certificate hmiCert = (X509Certificate) certFactory.generateCertificate(in);

        // get current Issuer CA cert name
        BDynamicEnum certificateValue = hmiService.getDeviceCertificate();
        // The trust-store alias is the range tag at ordinal 1 of the device certificate enum,
        // unescaped from its slot-name form.
        BFacets enumFacet = certificateValue.getEnumFacets();
        BEnumRange enumRange = (BEnumRange) enumFacet.get("range");
        String certAlias = SlotPath.unescape(enumRange.getTag(1));

        // read CA cert from trust store and verify signature
        X509Certificate caHoneywell = hmiService.getCertFromSystemTrustStore(certAlias);

        // setCertVerified(true) comes before the ECPublicKey cast, so a certificate whose key is
        // not EC lands in the catch and resets the flag to false; a failed signature check does
        // the same.
        try {
            hmiCert.verify(caHoneywell.getPublicKey());
            hmiService.getHmiInitializationListener().setCertVerified(true);
            hmiService.getHmiInitializationListener().setPubKeyHMI((ECPublicKey)hmiCert.getPublicKey());
            HonPlantControllerHMILogger.finest(MessageFormat.format("{0} Certificate received and issued by {1} is verified", LOG_MSG_PREFIX, hmiCert.getIssuerDN().getName()));
        } catch (Exception e ) {
            hmiService.getHmiInitializationListener().setCertVerified(false);
            HonPlantControllerHMILogger.finest(MessageFormat.format("{0} Certificate received and issued {1} cannot be verified", LOG_MSG_PREFIX, hmiCert.getIssuerDN().getName()));
        }
    }

    /**
     * Encodes the unsigned value 1 and sends it under service ID 90, whose branch logs send
     * failures instead of throwing them.
     */
    public void sendDynamicDataSyncRequest(Integer service) throws BacnetException {
        AsnOutputStream out = new AsnOutputStream();
        out.writeUnsigned(BBacnetUnsigned.make(1));

        sendConfirmedPrivateTransferMessage(90, out.toByteArray());
    }

    public byte[] handleRequestLanguageFile(byte[] request) throws BacnetException {
        final String LOG_MSG_PREFIX  = TYPE.getTypeName() + "." + "handleRequestLanguageFile";
        String reqLang;

        // The request holds one octet string with the language code as UTF-8 bytes; if it cannot
        // be read, null is passed on and sendLanguageFile decides the outcome.
        AsnInputStream asnInputStream = new AsnInputStream(request);
        try {
            byte[] lang = asnInputStream.readOctetString();
            reqLang = new String(lang, StandardCharsets.UTF_8);

            HonPlantControllerHMILogger.info(MessageFormat.format("{0} REQUEST_LANGUAGE_FILE "
                            + "lang[{1}]", LOG_MSG_PREFIX, reqLang));

        } catch (Exception exc) {
            HonPlantControllerHMILogger.warning(MessageFormat.format("{0} REQUEST_LANGUAGE_FILE "
                            + "lang exc:", LOG_MSG_PREFIX), exc);
            reqLang = null;
        }

        // The language file itself is sent by the service; this reply only reports success as an
        // empty array or failure as error (5, 7).
        if (hmiService.sendLanguageFile(reqLang)) {
            return new byte[0];
        }
        else {
            throw new ErrorException(new BErrorType(5, 7));
        }
    }

    /**
     * Set when the HMI has fetched the final chunk of this device's certificate.
     * isCertFullyVerified needs it, and a new certificate fetch through service 80 clears it.
     */
    private boolean lastPackagageSent = false;
    /**
     * Set by the sendVerifyDeviceCert timer once service 81 has gone out, so later calls schedule
     * no new timer; cleared when service 80 starts a new exchange.
     */
    private boolean verifyDeviceCertSend = false;
    /**
     * Chunk size in bytes used when serving this device's certificate to the HMI.
     */
    private static final int MAX_PACKAGE_SIZE = 400;
    /**
     * Number of index checks getRequestCertAckMessageWithRetry makes before giving up.
     */
    private static final int MAX_TRIES = 3;
    /**
     * OR-ed into the index byte of follow-up certificate requests, so expected index 2 is sent as
     * 0x82.
     */
    private static final int FLAG_NEW_INITIALIZATION = 0x80;
    /**
     * Serves this device's certificate to the HMI one chunk per request. The chunk index comes
     * from the request, and the returned ack says whether this chunk is the last one.
     */
    public byte[] handleCertRequestFromHMI(RequestCertMessage msg) throws CertificateEncodingException {
        int index = msg.getIndex();
        byte[] certFull = hmiService.getCertBytes();
        // Negative indexes and indexes above length / 400 get an empty array rather than an error.
        if (index < 0 || index > certFull.length / MAX_PACKAGE_SIZE) {
            HonPlantControllerHMILogger.finest(MessageFormat.format("{0}.handleCertRequestFromHMI(): received index {1} is out of range", LOG_CLS_PREFIX, index));
            return new byte[0];
        }
        // Worked example with a 1000-byte certificate: 1000 / 400 = 2 chunks plus 1 for the
        // 200-byte remainder, so packageAmount is 3.
        int packageAmount = certFull.length / MAX_PACKAGE_SIZE;
        if (certFull.length % MAX_PACKAGE_SIZE != 0) {
            packageAmount++;
        }

        //Sending not the last package of the cert
        if (packageAmount > 1 && index < packageAmount-1) {
            // Any non-final chunk clears the flag again, so a restarted download does not count as
            // complete until its last chunk is served.
            lastPackagageSent = false;

            // In the 1000-byte example, indexes 0 and 1 land here and copy 400 bytes from offsets
            // 0 and 400.
            byte[] chunk = new byte[MAX_PACKAGE_SIZE];

            System.arraycopy(certFull,MAX_PACKAGE_SIZE*index,chunk, 0, MAX_PACKAGE_SIZE);

            RequestCertAckMessage requestCertAckMessage = new RequestCertAckMessage(index, lastPackagageSent, chunk);
            return requestCertAckMessage.getBytes();
        }
        //Sending the last package of the cert
        else {
            // Serving the last chunk is what lets isCertFullyVerified become true, provided the
            // HMI certificate has also been verified.
            lastPackagageSent = true;

            // For 1000 bytes and index 2 this is 1000 - 800 = 200. A 300-byte certificate at index
            // 0 also takes this branch and sends all 300 bytes as the only, last chunk.
            int remainingSize = (int) certFull.length - index*MAX_PACKAGE_SIZE;

            byte[] chunk = new byte[remainingSize];

            System.arraycopy(certFull,MAX_PACKAGE_SIZE*index, chunk, 0, remainingSize);

            RequestCertAckMessage requestCertAckMessage = new RequestCertAckMessage(index, lastPackagageSent, chunk);
            return requestCertAckMessage.getBytes();
        }
    }

    /**
     * Processes an alarm acknowledge request from the HMI.
     *
     * @return encoded simple ack on success, otherwise an encoded private transfer error
     */

    public byte[] handleAlarmAck(RequestAlarmAckMessage alarmAck) {
        // The acknowledgement itself is done by the alarm handler against the current export table
        // and resolver; this method only maps its boolean result to a reply.
        BBacnetExportTable exportTable = (BBacnetExportTable) getBacnetNetwork().getLocalDevice().getExportTable();
        BHMIAlarmHandler hmiAlarmHandler = this.hmiService.getHmiAlarmHandler();
        boolean success = hmiAlarmHandler.proccessAlarmAckRequest(alarmAck, exportTable, getAlarmResolver());
        if(success) {
            // Success is encoded as a BacnetSimpleAck built with 0; failure is a private transfer
            // error carrying vendor 17 and service 91.
            return new BacnetSimpleAck(0).toEncodedBytes();
        }else{
            //An error occurred during the processing of the request
            //inform the HMI in an error message
            return new ConfirmedPrivateTransferError( new NErrorType(1, 31), 17, 91).toEncodedBytes();
        }
    }

    /**
     * Registers all Listeners needed.
     *
     * Only registers those Listeners if they haven't been registered already.
     */

    public void registerListeners() {
        HonPlantControllerHMILogger.finest(MessageFormat.format("{0}.registerListeners(): try register Listeners", LOG_CLS_PREFIX));

        // Idempotent: once all three registrations have succeeded, later calls return here.
        if (listenersAreRegistered) {
            return;
        }

        if (getBacnetNetwork() == null) {
            HonPlantControllerHMILogger.finest(MessageFormat.format("{0}.registerListeners(): BacnetNetwork is not available!", LOG_CLS_PREFIX));
            return;
        }

        // Listener objects are created once and reused, so a call that stops early below keeps
        // them for the next attempt.
        if (privateTransferListener == null) {
            HonPlantControllerHMILogger.finest(MessageFormat.format("{0}.registerListeners(): register Private Transfer Listener!", LOG_CLS_PREFIX));
            privateTransferListener = new HMIPrivateTransferListener(this);
        }

        if (iAmListener == null) {
            HonPlantControllerHMILogger.finest(MessageFormat.format("{0}.registerListeners(): register I Am Listener!", LOG_CLS_PREFIX));
            iAmListener = new HMIIAmListener(hmiService);
        }

        BBacnetComm bacnetComm = getBacnetNetwork().getBacnetComm();
        // Without a comm layer nothing is registered and the flag stays false, so a later call
        // retries with the listeners already created.
        if (null == bacnetComm) {
            return;
        }

        // One private-transfer listener is registered for both the confirmed and the unconfirmed
        // ID through the shared HonPrivateTransferListener instance, while the I-Am listener goes
        // directly on the comm layer.
        HonPrivateTransferListener
            .getInstance()
            .registerListener(bacnetNetwork, privateTransferListener, CONFIRMED_PRIVATE_TRANSFER_ID);
        HonPrivateTransferListener
            .getInstance()
                .registerListener(bacnetNetwork, privateTransferListener, UNCONFIRMED_PRIVATE_TRANSFER_ID);
        bacnetComm.registerBacnetListener(iAmListener, SERVICE_ID_IAM);

        // Set last, only after every registration call has returned; an exception above leaves it
        // false.
        listenersAreRegistered = true;
    }

    /**
     * Unregister all Listeners used by this instance.
     */

    public void unregisterListeners() {
        // Errors while unregistering are logged and swallowed; after the catch the fields are
        // cleared, so a later registerListeners builds fresh listeners.
        try {
            BBacnetComm bacnetComm = getBacnetNetwork().getBacnetComm();
            if (null == bacnetComm) {
                return;
            }
            // Unregistration is attempted only when the flag says registration completed;
            // listeners that were created but never registered are only dropped.
            if (privateTransferListener != null && listenersAreRegistered) {
                HonPrivateTransferListener
                    .getInstance()
                        .unregisterListener(privateTransferListener, CONFIRMED_PRIVATE_TRANSFER_ID);

                HonPrivateTransferListener
                    .getInstance()
                    .unregisterListener(privateTransferListener, UNCONFIRMED_PRIVATE_TRANSFER_ID);
                privateTransferListener = null;
            }

            if (iAmListener != null && listenersAreRegistered) {
                bacnetComm.unregisterBacnetListener(iAmListener, SERVICE_ID_IAM);
                iAmListener = null;
            }
        } catch (Exception e) {
            HonPlantControllerHMILogger.finest(e.getMessage());
        }

        privateTransferListener = null;
        iAmListener = null;
        listenersAreRegistered = false;
    }

    /**
     * Fire-and-forget: an empty payload sends nothing, and send failures are logged at FINEST and
     * never thrown to the caller.
     */
    @Override
    public void sendUnconfirmedPrivateTransferMessage(int serviceID, byte[] rawMsg)
    {
        try {
            if (rawMsg.length > 0) {
                // The destination comes from getHMIbacnetAddress, which needs the I-Am listener;
                // an exception from that lookup is also caught and logged below.
                getBacnetNetwork().getBacnetComm().unconfirmedPrivateTransfer(
                    getHMIbacnetAddress(), // destination
                    17,                                             // vendorID
                    serviceID,                                      // serviceNumber
                    rawMsg);                                        // serviceParameters as bytes
                HonPlantControllerHMILogger.checkAndLog(Level.FINE,"[BHonPlantControllerHMIPointModeHandler.notifyHMI] hmi notified");
            }
        }
        catch (Exception e) {
            HonPlantControllerHMILogger.checkAndLog(Level.FINEST,"[BHonPlantControllerHMIPointModeHandler.pointModeChanged] could not notify HMI of point mode change ", e);
        }
    }

    /**
     * Dispatches on service ID; IDs not listed send nothing. Branches 90, 80, 81 and 82 log every
     * failure. Branches 83 to 87 and 92 let a failed send throw BacnetException to the caller and
     * log only failures of their follow-up step.
     */
    @Override
    public void sendConfirmedPrivateTransferMessage(int serviceID, byte[] rawMsg) throws BacnetException
    {
        if (serviceID == 90) {
            try {
                // For service 90, an empty payload skips the send entirely.
                if (rawMsg.length > 0) {
                    getBacnetNetwork().getBacnetComm().confirmedPrivateTransfer(
                            getHMIbacnetAddress(), // destination
                            17,                                             // vendorID
                            serviceID,                                      // serviceNumber
                            rawMsg);                                        // serviceParameters as bytes
                    HonPlantControllerHMILogger.checkAndLog(Level.FINE, "[BHonPlantControllerHMIPointModeHandler.sendConfirmedPrivateTransferMessage] Confirmed Private Transfer with Service ID: " + serviceID);
                }
            } catch (Exception e) {
                HonPlantControllerHMILogger.checkAndLog(Level.FINEST, "[BHonPlantControllerHMIPointModeHandler.sendConfirmedPrivateTransferMessage] Error in Confirmed Private Transfer with Service ID: " + serviceID + ", reason: " + e.getMessage());
            }
        }
        else if (serviceID == 80) {
            try {
                // Clearing both flags makes isCertFullyVerified false and lets
                // sendVerifyDeviceCert schedule a new timer for this exchange.
                verifyDeviceCertSend = false;
                lastPackagageSent = false;
                HonPlantControllerHMILogger.finest("[BHonPlantControllerHMIPointModeHandler.sendConfirmedPrivateTransferMessage] Confirmed Private Transfer with Service ID: " + serviceID);

                ByteBuffer dataBuffer = new ByteBuffer();
                // Download loop: the first request carries rawMsg as given. Each reply must carry
                // the expected chunk index, and chunk bytes are appended in order until a reply
                // marks the last frame.
                int expectedIndex = 0;

                // Uses this class's confirmedPrivateTransfer, which returns the ack's result block
                // so the chunk can be parsed from the reply.
                byte[] response = this.confirmedPrivateTransfer((BBacnetStack)getBacnetNetwork().getBacnetComm(),
                    getHMIbacnetAddress(), // destination
                    17,                                             // vendorID
                    serviceID,                                      // serviceNumber
                    rawMsg);  // serviceParameters as bytes

                RequestCertAckMessage requestCertAckMessage = getRequestCertAckMessageWithRetry(serviceID, expectedIndex, new RequestCertAckMessage(response));

                // When no reply with the expected index arrives within the tries, the catch below
                // ends the download and nothing reaches handleCertResponse.
                if (null == requestCertAckMessage) {
                    throw new Exception();
                }
                dataBuffer.write(requestCertAckMessage.getCertBytes());

                while (!requestCertAckMessage.getIsLastFrame()) {
                    expectedIndex++;
                    // Byte 0 is rewritten with the next index plus FLAG_NEW_INITIALIZATION, so
                    // chunk 1 is requested as 0x81 and chunk 2 as 0x82. The rest of rawMsg is
                    // resent as is, and this writes into the caller's array.
                    rawMsg[0] = (byte) (expectedIndex | FLAG_NEW_INITIALIZATION);
                    response = this.confirmedPrivateTransfer((BBacnetStack)getBacnetNetwork().getBacnetComm(),
                        getHMIbacnetAddress(), // destination
                        17,                                             // vendorID
                        serviceID,                                      // serviceNumber
                        rawMsg);

                    requestCertAckMessage = getRequestCertAckMessageWithRetry(serviceID, expectedIndex, new RequestCertAckMessage(response));
                    dataBuffer.write(requestCertAckMessage.getCertBytes());
                }

                // Only the fully reassembled certificate is parsed and verified; partial data
                // never reaches handleCertResponse.
                handleCertResponse(dataBuffer.toByteArray());

                HonPlantControllerHMILogger.finest("[BHonPlantControllerHMIPointModeHandler.sendConfirmedPrivateTransferMessage] Confirmed Private Transfer: ");
            } catch (Exception e) {
                HonPlantControllerHMILogger.finest("[BHonPlantControllerHMIPointModeHandler.sendConfirmedPrivateTransferMessage] Error in Confirmed Private Transfer with Service ID: " + serviceID + ", reason: " + e.getMessage());
            }
        }
        else if (serviceID == 81) {
            try {
                HonPlantControllerHMILogger.finest("[BHonPlantControllerHMIPointModeHandler.sendConfirmedPrivateTransferMessage] Confirmed Private Transfer with Service ID: " + serviceID);

                getBacnetNetwork().getBacnetComm().confirmedPrivateTransfer(
                    getHMIbacnetAddress(), // destination
                    17,                                             // vendorID
                    serviceID,                                      // serviceNumber
                    rawMsg);

                // After service 81 has gone out, control passes to the initialization listener's
                // startECDH on the same thread.
                hmiService.getHmiInitializationListener().startECDH();
            } catch (Exception e) {
                HonPlantControllerHMILogger.finest("[BHonPlantControllerHMIPointModeHandler.sendConfirmedPrivateTransferMessage] Error in Confirmed Private Transfer with Service ID: " + serviceID + ", reason: " + e.getLocalizedMessage());
            }
        }
        else if (serviceID == 82) {
            try {
                HonPlantControllerHMILogger.finest("[BHonPlantControllerHMIPointModeHandler.sendConfirmedPrivateTransferMessage] Confirmed Private Transfer with Service ID: " + serviceID);
                getBacnetNetwork().getBacnetComm().confirmedPrivateTransfer(
                    getHMIbacnetAddress(), // destination
                    17,                                             // vendorID
                    serviceID,                                      // serviceNumber
                    rawMsg);

                // After service 82 has gone out, the initialization listener's sendVerifyMstSecret
                // is called.
                hmiService.getHmiInitializationListener().sendVerifyMstSecret();
            } catch (Exception e) {
                HonPlantControllerHMILogger.checkAndLog(Level.FINE, "[BHonPlantControllerHMIPointModeHandler.pointModeChanged] could not notify HMI of point mode change ", e);
            }
        }
        else if (serviceID == 83) {
            // The send is outside the try, so a failed send throws to the caller before the
            // response is checked.
            byte[] response = getBacnetNetwork().getBacnetComm().confirmedPrivateTransfer(
                getHMIbacnetAddress(), // destination
                17,                                             // vendorID
                serviceID,                                      // serviceNumber
                rawMsg);

            try {
                // Both the request that was sent and the response are passed on for checking; only
                // a true result leads to sendChangeCipherMstSecret.
                if ( hmiService.getHmiInitializationListener().handleVerifyMstSecretAck(rawMsg, response) ) {
                    hmiService.getHmiInitializationListener().sendChangeCipherMstSecret();
                }
                else {
                    HonPlantControllerHMILogger.finest("[BHonPlantControllerHMIPointModeHandler.sendConfirmedPrivateTransferMessage] Could not verify MstSecret");
                }
            }
            catch (Exception e) {
                HonPlantControllerHMILogger.finest(e.getMessage(), e);
            }
        }
        else if (serviceID == 84) {
            // The follow-up sendDeriveSharedKey runs only if this send did not throw; its own
            // failures are only logged.
            getBacnetNetwork().getBacnetComm().confirmedPrivateTransfer(
                getHMIbacnetAddress(), // destination
                17,                                             // vendorID
                serviceID,                                      // serviceNumber
                rawMsg);

            try {
                hmiService.getHmiInitializationListener().sendDeriveSharedKey();
            }
            catch (Exception e) {
                HonPlantControllerHMILogger.finest(e.getMessage(), e);
            }
        }
        else if (serviceID == 85) {
            // Same pattern for service 85: sendVerifySharedKey is called only after a send that
            // did not throw.
            getBacnetNetwork().getBacnetComm().confirmedPrivateTransfer(
                getHMIbacnetAddress(), // destination
                17,                                             // vendorID
                serviceID,                                      // serviceNumber
                rawMsg);

            try {
                hmiService.getHmiInitializationListener().sendVerifySharedKey();
            }
            catch (Exception e) {
                HonPlantControllerHMILogger.finest(e.getMessage(), e);
            }
        }
        else if (serviceID == 86) {
            byte[] response = getBacnetNetwork().getBacnetComm().confirmedPrivateTransfer(
                getHMIbacnetAddress(), // destination
                17,                                             // vendorID
                serviceID,                                      // serviceNumber
                rawMsg);

            try {
                // The HMI's response goes to handleVerifySharedKeyAck, and only a true result
                // leads to sendChangeCipherSharedKey.
                if (hmiService.getHmiInitializationListener().handleVerifySharedKeyAck(response)) {
                    HonPlantControllerHMILogger.finest("[BHonPlantControllerHMIPointModeHandler.sendConfirmedPrivateTransferMessage] Verify Shared Key successful");
                    hmiService.getHmiInitializationListener().sendChangeCipherSharedKey();
                }
                else {
                    HonPlantControllerHMILogger.finest("[BHonPlantControllerHMIPointModeHandler.sendConfirmedPrivateTransferMessage] Could not verify Shared Key");
                }
            }
            catch (Exception e) {
                HonPlantControllerHMILogger.finest(e.getMessage(), e);
            }
        }
        else if (serviceID == 87) {
            // Plain send with no follow-up step; a failure propagates to the caller.
            getBacnetNetwork().getBacnetComm().confirmedPrivateTransfer(
                getHMIbacnetAddress(), // destination
                17,                                             // vendorID
                serviceID,                                      // serviceNumber
                rawMsg);
        }
        else if (serviceID == 92) {
            // Plain send for service 92, the ID sendInstanceidToHMI asks for; a failure propagates
            // to the caller.
            getBacnetNetwork().getBacnetComm().confirmedPrivateTransfer(
                getHMIbacnetAddress(), // destination
                17,                                             // vendorID
                serviceID,                                      // serviceNumber
                rawMsg);
        }
    }

    /**
     * Returns the given ack when its index matches. Otherwise it re-requests with a one-byte
     * payload holding just the expected index, without FLAG_NEW_INITIALIZATION, and checks the new
     * reply. After MAX_TRIES checks without a match it returns null.
     */
    private RequestCertAckMessage getRequestCertAckMessageWithRetry(int serviceID, int expectedIndex, RequestCertAckMessage requestCertAckMessage) throws Exception {

        for (int retryCount = 0; retryCount < MAX_TRIES; retryCount++) {
            if (requestCertAckMessage.getIndex() != expectedIndex) {
                HonPlantControllerHMILogger.finest("BHMICommHadler.getRequestCertAckMessageWithRetry expected index " + expectedIndex + "does not match received index " + requestCertAckMessage.getIndex());

                byte[] response = this.confirmedPrivateTransfer((BBacnetStack)getBacnetNetwork().getBacnetComm(),
                    getHMIbacnetAddress(), // destination
                    17,                                             // vendorID
                    serviceID,                                      // serviceNumber
                    new byte[]{(byte) expectedIndex});

                requestCertAckMessage = new RequestCertAckMessage(response);
            }
            else {
                HonPlantControllerHMILogger.finest("BHMICommHadler.getRequestCertAckMessageWithRetry has valid index");

                return requestCertAckMessage;
            }
        }
        return null;
    }


    /**
     * Builds an HMIConfirmedPrivateTransferRequest and sends it directly through the stack
     * transport at normal priority, returning the ack's result block. Throws BacnetStackException
     * when the stack has communication initiation disabled.
     */
    public byte[] confirmedPrivateTransfer(BBacnetStack bacnetStack, BBacnetAddress deviceAddress, int vendorId, int serviceNumber, byte[] serviceParameters)
        throws BacnetException {
        if (!bacnetStack.isCommInitiationEnabled())
            throw new BacnetStackException("Stack Disabled");
        HonPlantControllerHMILogger.fine("BHMICommHadler.confirmedPrivateTransfer(" + vendorId + ";" + serviceNumber + ")");

        HMIConfirmedPrivateTransferRequest hmiRequest = new HMIConfirmedPrivateTransferRequest(vendorId, serviceNumber, serviceParameters);

        BacnetComplexAck ack = bacnetStack.getTransport().sendConfirmedRequestComplex(hmiRequest, deviceAddress, BNetworkPriority.normal);
        HonPlantControllerHMILogger.fine("BHMICommHadler.confirmedPrivateTransfer: Response = ");

        // The cast requires the complex ack to be a ConfirmedPrivateTransferAck; any other ack
        // type throws ClassCastException.
        return ((ConfirmedPrivateTransferAck)ack).getResultBlock();
    }

    /**
     * Delay before the first check and interval between checks in sendVerifyDeviceCert, in
     * milliseconds.
     */
    private long waitTime = 1000;
    /**
     * True only when both sides are done: the HMI certificate was verified in handleCertResponse,
     * and the last chunk of this device's certificate was served to the HMI.
     */
    public boolean isCertFullyVerified() {
        HonPlantControllerHMILogger.finest("[BHMICommHandler.isCertFullyVerified] hmiService.getHmiInitializationListener().isCertVerified() = " + hmiService.getHmiInitializationListener().isCertVerified());
        HonPlantControllerHMILogger.finest("[BHMICommHandler.isCertFullyVerified] lastPackagageSent = " + lastPackagageSent);
        return hmiService.getHmiInitializationListener().isCertVerified() && lastPackagageSent;
    }
    /**
     * Polls isCertFullyVerified on a java.util.Timer thread, first after waitTime and then every
     * waitTime. On the first true result it sends service 81 with payload {0} and stops. With 1000
     * ms and MAX_CNT 10, polling gives up after about 10 seconds.
     */
    public void sendVerifyDeviceCert() {
        HonPlantControllerHMILogger.finest("[BHMICommHandler.sendVerifyDeviceCert]");
        // The guard only skips scheduling once 81 has been sent; service 80 clears the flag again
        // for a new exchange.
        if (!verifyDeviceCertSend) {
            HonPlantControllerHMILogger.finest("[BHMICommHandler.sendVerifyDeviceCert] waitTime = " + waitTime);
            HonPlantControllerHMILogger.finest("[BHMICommHandler.sendVerifyDeviceCert] Before scheduling (second)= " + BAbsTime.now().getSecond());
            Timer t = new Timer();
            t.scheduleAtFixedRate(
                new TimerTask()
                {
                    // Counts ticks, including ticks where sending threw; after MAX_CNT ticks the
                    // timer is cancelled even if verification never completed.
                    int cnt = 0;
                    final int MAX_CNT = 10;

                    public void run() {
                        HonPlantControllerHMILogger.finest("[BHMICommHandler.sendVerifyDeviceCert] cnt= " + cnt);
                        try {
                            if (isCertFullyVerified()) {
                                HonPlantControllerHMILogger.finest("[BHMICommHandler.sendVerifyDeviceCert] timer start (second)= " + BAbsTime.now().getSecond() );
                                // This call runs on the timer thread, so startECDH, called after
                                // service 81 is sent, also begins on that thread.
                                sendConfirmedPrivateTransferMessage(81, new byte[]{0});
                                verifyDeviceCertSend = true;
                                t.cancel();
                            }
                        } catch (BacnetException e) {
                            HonPlantControllerHMILogger.finest(e.getMessage(), e);
                        }
                        cnt++;
                        if (cnt == MAX_CNT) {
                            t.cancel();
                        }
                    }
                }, waitTime, waitTime);
        }
    }



    /**
     * Method prepares the message for Instance Id number from system database present on HMI.
     *
     * @param proposedHMIInst HMI instance id from system database
     * @param hmiDevice       BHonPlantControllerHMI device.
     */
    public void sendInstanceidToHMI(BBacnetObjectIdentifier proposedHMIInst, BHonPlantControllerHMI hmiDevice, boolean isFwToBeVerified) {
        // The reply is sent on a new thread, so the caller returns without waiting for the
        // confirmed transfer to complete.
        new Thread(() -> {
            try {
                hmiDevice.getHmiInitializationListener()
                    .getConfirmedPrivateTransferSender()
                    .sendConfirmedPrivateTransferMessage(92, getServiceParamBytes(proposedHMIInst, hmiDevice));
                // The id is stored, the changed flag cleared and the firmware check started only
                // after the send succeeds; a BacnetException skips all three and is logged as
                // SEVERE.
                hmiDevice.setInstanceIdFromHMi(proposedHMIInst);
                hmiService.getBacnetProperties().setHmiInstanceChanged(false);
                if (isFwToBeVerified && null != getHmiIAmListener()) {
                    getHmiIAmListener().threadVerifyFirmware();
                }
            } catch (BacnetException e) {
                HonPlantControllerHMILogger.checkAndLog(Level.SEVERE,e.getMessage());
            }
        }).start();
    }

    /**
     * Prepares the message for the HMI.
     *
     * @param hmiInstanceId proposed hmi instance id.
     * @param hmiDevice     instance of hmi device
     * @return constructed array of bytes containing HMI instance number.
     */

    public static byte[] getServiceParamBytes(BBacnetObjectIdentifier hmiInstanceId, BHonPlantControllerHMI hmiDevice) {
        // device object type (8) in the upper bits, instance number in the lower bits
        int instanceNo = (8 << LEFT_SHIFT_BACNET_DEVICE_ID_INT) | hmiInstanceId.getInstanceNumber();
        // The serial number is the one kept on the service, which handleServiceDeviceInfo sets
        // from the HMI's message.
        String serialNumber = hmiDevice.getSerialNumber();
        AsnOutputStream out = new AsnOutputStream();
        // Worked example: instance 1234 becomes (8 << 22) | 1234 = 33554432 + 1234 = 33555666.
        // That value is written as the instance next to the identifier's own object type.
        out.writeObjectIdentifier(hmiInstanceId.getObjectType(), instanceNo);

        // The serial number is appended as an octet string in the platform default charset only
        // when the service has one; otherwise the payload is the identifier alone.
        if (null != serialNumber) {
            out.writeOctetString(serialNumber.getBytes());
        }

        return out.toByteArray();
    }

    /**
     * Gets GUI address
     *
     * @return array which contains the address
     */

    public BBacnetAddress getHMIbacnetAddress() {
        // Precondition: registerListeners must already have created the I-Am listener, because its
        // MAC is read here without a null check.
        byte[] hmiMacAddress = iAmListener.getHmiMacAddress();
        // The network number comes from the HMI port chosen through the service's BACnet
        // properties; without such a port the method returns null.
        BNetworkPort mstpPort = HonPlantControllerBacnetUtils.getHMIPort(getBacnetNetwork(), hmiService.getBacnetProperties());
        if (mstpPort != null) {
            if (null != hmiMacAddress && hmiMacAddress.length > 0) {
                return new BBacnetAddress(mstpPort.getNetworkNumber(), hmiMacAddress);
            }
            // When the I-Am listener holds no MAC yet, MAC 0x01 on that network is used.
            return new BBacnetAddress(mstpPort.getNetworkNumber(), new byte[]{0x01});
        }
        return null;
    }

    /**
     * Helper method used to read a property and do the ASN conversion in one step.
     *
     * @param clientLayer
     * @param objId        The ObjectIdentifier of the object.
     * @param propertyId   The propertyId of the property.
     * @param asnType      The ASN type that is expected.
     * @param obj Optional param to store results in for certain BDataTypes. See {@link AsnUtil#fromAsn(int, byte[], BValue)}
     * @return The requested value.
     * @throws BacnetException If an error occurs.
     */
    public static BValue readProperty(
        BBacnetClientLayer clientLayer,
        BBacnetObjectIdentifier objId,
        BBacnetAddress hmiAddress,
        int propertyId,
        int asnType,
        BValue obj
    ) throws BacnetException {
        // Reads raw encoded bytes from the HMI and decodes them as asnType; obj is passed to
        // AsnUtil.fromAsn for types that fill an existing value.
        byte[] encodedValue = clientLayer.readProperty(hmiAddress, objId, propertyId);
        return AsnUtil.fromAsn(asnType, encodedValue, obj);
    }

    /**
     * Helper method used to write a property.
     *
     * @param objId The ObjectIdentifier of the object.
     * @param propertyId The propertyId of the property.
     * @param asnType The asnType of the property.
     * @param value The value that will be written.
     * @throws BacnetException
     */
    public static void writeProperty(
        BBacnetClientLayer clientLayer,
        BBacnetObjectIdentifier objId,
        BBacnetAddress hmiAddress,
        int propertyId,
        int asnType,
        BValue value
    ) throws BacnetException {
        // The value is encoded first, so an encoding failure throws before anything is written to
        // the HMI.
        byte[] encodedValue = AsnUtil.toAsn(asnType, value);
        clientLayer.writeProperty(hmiAddress, objId, propertyId, encodedValue);
    }

    /**
     * Returns an instance of the registered listener.
     *
     * @return Instance of listener {@link HMIPrivateTransferListener}
     */

    public HMIPrivateTransferListener getPrivateTransferListener() {
        // Null until registerListeners creates it, and null again after unregisterListeners.
        return privateTransferListener;
    }

    /**
     * Returns an instance of the registered listener.
     *
     * @return Instance of listener {@link HMIIAmListener}
     */

    public HMIIAmListener getHmiIAmListener() {
        return iAmListener;
    }

    /**
     * Gets Parent Bacnet network
     *
     * @return Parent Bacnet Network
     */

    public BBacnetNetwork getBacnetNetwork() {
        return bacnetNetwork;
    }

    /**
     * Set Bacnet Network
     *
     * @param bacnetNetwork Bacnet Network
     */

    public void setBacnetNetwork(BBacnetNetwork bacnetNetwork) {
        this.bacnetNetwork = bacnetNetwork;
    }

    /**
     * @return IAlarmResolver to resolve BajaAlarmRecords to Alarms.
     */
    protected IAlarmResolver getAlarmResolver()
    {
        // The resolver is looked up from the station once and cached; a null lookup result is
        // retried on the next call.
        if (null == alarmResolver)
        {
            alarmResolver = HonPlantControllerBacnetUtils.getHMIAlarmConsoleRecipient(Sys.getStation());
        }
        return alarmResolver;
    }

    public BHonPlantControllerHMI getHmiService() {
        return hmiService;
    }

    /**
     * Set by the constructor and setBacnetNetwork; every request handler and every send depends on
     * it.
     */
    private BBacnetNetwork bacnetNetwork;
    private BHonPlantControllerHMI hmiService;

    /**
     * Both listeners are created lazily by registerListeners and cleared by unregisterListeners.
     */
    private HMIPrivateTransferListener privateTransferListener;
    private HMIIAmListener iAmListener;
    /**
     * True only after all three registrations have completed; it prevents double registration and
     * gates unregistration.
     */
    private boolean listenersAreRegistered = false;

    private IAlarmResolver alarmResolver;

    //this seems to be a service id / message type, not real vendor id
    private static final int UNCONFIRMED_PRIVATE_TRANSFER_ID = 30;
    /**
     * Service IDs under which the private-transfer listener is registered, one for confirmed and
     * one for unconfirmed transfers.
     */
    private static final int CONFIRMED_PRIVATE_TRANSFER_ID = 18;
    /**
     * Service ID under which the I-Am listener is registered on the comm layer.
     */
    private static final int SERVICE_ID_IAM = 26;

    /**
     * Type name used as the prefix of this class's log messages.
     */
    private static final String LOG_CLS_PREFIX = BHMICommHandler.TYPE.getTypeName();
    private static final int WAIT_TIME_FOR_INSTANCE_ID_TO_UPDATE_IN_HMI = 2000;
    /**
     * Shift used by getServiceParamBytes to place object type 8 above the instance number.
     */
    private static final int LEFT_SHIFT_BACNET_DEVICE_ID_INT = 22;
    private static final int HONEYWELL_CA_CERT_ORIDINAL = 1;


    public String getTimeBeforeQueryAlarms() {
        return timeBeforeQueryAlarms;
    }

    public void setTimeBeforeQueryAlarms(String timeBeforeQueryAlarms) {
        this.timeBeforeQueryAlarms = timeBeforeQueryAlarms;
    }

    public String getTimeAfterQueryAlarms() {
        return timeAfterQueryAlarms;
    }

    public void setTimeAfterQueryAlarms(String timeAfterQueryAlarms) {
        this.timeAfterQueryAlarms = timeAfterQueryAlarms;
    }

    /**
     * Empty until the first alarm query; each later query of either kind overwrites both strings.
     */
    private String timeBeforeQueryAlarms = "";
    private String timeAfterQueryAlarms = "";

}
