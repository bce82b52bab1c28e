/*
 * Runs the controller side of a key exchange with an HMI over BACnet ConfirmedPrivateTransfer:
 * each send method posts one service number and payload through the injected sender, and the ack
 * handlers check the HMI's replies. ECDH between privKeyController and pubKeyHMI yields mstSecret,
 * and SHA-256 over mstSecret followed by random2 yields sharedKeyBytes. The challenges random1 and
 * random3 are compared with what the HMI returns encrypted. All AES work uses CBC without padding
 * and the one static IV, so every input must be a multiple of 16 bytes. The sender, private key
 * and HMI public key must be set before startECDH, and sendDeriveSharedKey must run before
 * anything that uses sharedKeyBytes.
 */
package com.honeywell.honplantcontroller.hmi.utils;

import com.honeywell.honplantcontroller.hmi.comm.IConfirmedPrivateTransferSender;
import com.honeywell.honplantcontroller.hmi.enums.KeyExchangeState;
import com.honeywell.honplantcontroller.hmi.messages.VerifyCertAckMessage;
import com.honeywell.honplantcontroller.hmi.messages.VerifyMstSecretMessage;

import java.security.DigestException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.util.Arrays;

import javax.baja.bacnet.BacnetException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@NiagaraType
public class BHonPlantControllerHMIInitializationHandler extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonPlantControllerHMIInitializationHandler.class);

  static SecureRandom rnd = new SecureRandom();
  /**
   * Built once at class load, and reused by every encrypt and decrypt call, so both ends must use
   * the same 16 bytes.
   */
  static IvParameterSpec iv = new IvParameterSpec(createIV());

  private boolean certVerified = false;

  ECPublicKey pubKeyHMI;

  Key sharedKey;
  Key mstSecretKey;
  byte[] mstSecret;
  /**
   * Static, so one derived key is held for every instance in the JVM. It is set by
   * sendDeriveSharedKey and read by the one-argument encryptByteArray and the user-login helpers.
   */
  static byte[] sharedKeyBytes;
      
  /**
   * random1 is the challenge for the master-secret check, random2 is the input to shared-key
   * derivation, and random3 is the challenge for the shared-key check.
   */
  byte[] random1;
  byte[] random2;
  byte[] random3;

  byte[] userSalt = null;
  byte[] userRand = null;

  private IConfirmedPrivateTransferSender confirmedPrivateTransferSender;
  private KeyExchangeState keyExchangeState;
  
  public void keyExchange() throws BacnetException 
  {
     // Only the certificate request is sent here; each later step is started by a separate call.
     requestHMICertificate();
  }

  public void requestHMICertificate() throws BacnetException 
  {
    confirmedPrivateTransferSender.sendConfirmedPrivateTransferMessage(SERVICE_ID_REQUEST_CERT_EXCHANGE, new byte[] {(byte) 0x80});
  }

  public void setConfirmedPrivateTransferSender(IConfirmedPrivateTransferSender confirmedPrivateTransferSender)
  {
    this.confirmedPrivateTransferSender = confirmedPrivateTransferSender;
  }
  
  ECPrivateKey privKeyController;
  ECPublicKey pubKeyController;
  /**
   * The secret is computed locally before the START_ECDH message goes out, so mstSecret is ready
   * when the next step runs. If the agreement fails, mstSecret becomes null and later AES calls
   * that use it throw.
   */
  public void startECDH() throws BacnetException, NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException
  {
    String MSG_PREFIX = BHonPlantControllerHMIInitializationHandler.class.getSimpleName() + ".startECDH()";
    HonPlantControllerHMILogger.finest(MSG_PREFIX + " starting ECDH");
    
    mstSecret = calculateMstSecret(pubKeyHMI);
      
    confirmedPrivateTransferSender.sendConfirmedPrivateTransferMessage(SERVICE_ID_START_ECDH, new byte[] {});
  }

  /**
   * Service numbers for the handshake steps, passed to the sender as the first argument.
   */
  public static final int SERVICE_ID_REQUEST_CERT_EXCHANGE = 0x50;
  public static final int SERVICE_ID_VERIFY_DEVICE_CERT = 0x51;
  public static final int SERVICE_ID_START_ECDH = 0x52;
  public static final int SERVICE_ID_VERIFY_MST_SECRET = 0x53;
  public static final int SERVICE_ID_CHANGE_CIPHER_MST_SECRET = 0x54;
  public static final int SERVICE_ID_DERIVE_SHARED_KEY = 0x55;
  public static final int SERVICE_ID_VERIFY_SHARED_KEY  = 0x56;
  public static final int SERVICE_ID_CHANGE_CIPHER_SHARED_KEY  = 0x57;
  public static final int SERVICE_ID_SET_DEVICE_INSTANCE = 0x5C;
  public static final int SERVICE_ID_DEVICE_INFO_NOTIFICATION = 0x5D;

  
  /**
   * KEY_SIZE is both the number of mstSecret bytes hashed and the required length of every ack
   * payload. KEY_SIZE + SHARED_KEY_SIZE = 64 is the length of the hash input.
   */
  private static final int KEY_SIZE = 32;
  private static final int SHARED_KEY_SIZE = 32;
  private static final int USER_SALT_SIZE = 32;
  private static final int USER_RAND_SIZE = 32;

  /**
   * Sends a fresh 32-byte random1 in clear form. handleVerifyMstSecretAck later accepts the reply
   * only if it decrypts under mstSecret back to these bytes.
   */
  public void sendVerifyMstSecret() throws Exception 
  {
    String MSG_PREFIX = BHonPlantControllerHMIInitializationHandler.class.getSimpleName() + ".sendVerifyMstSecret()";
    random1 = new byte[32]; // 256 bits
    new SecureRandom().nextBytes(random1);
    
    VerifyMstSecretMessage response = new VerifyMstSecretMessage(random1);
    
    confirmedPrivateTransferSender.sendConfirmedPrivateTransferMessage(SERVICE_ID_VERIFY_MST_SECRET, response.getBytes());
  }

  public void sendChangeCipherMstSecret() throws BacnetException 
  {
    confirmedPrivateTransferSender.sendConfirmedPrivateTransferMessage(SERVICE_ID_CHANGE_CIPHER_MST_SECRET, new byte[] {0});
  }
  
  /**
   * Derives the shared key from mstSecret and a new random2, then sends random2 encrypted under
   * mstSecret so the other side can derive the same key. 32 bytes are two AES blocks, so NoPadding
   * accepts them. mstSecret must have a valid AES key length.
   */
  public void sendDeriveSharedKey() throws Exception 
  {
    random2 = new byte[32]; // 256 bits
    new SecureRandom().nextBytes(random2);
    
    // The key is stored before the message is sent, so it is already in place when the verify
    // step's ack arrives.
    sharedKeyBytes = generateSharedKey(random2);
    
    VerifyMstSecretMessage response = new VerifyMstSecretMessage(encryptByteArray(random2, mstSecret));
        
    confirmedPrivateTransferSender.sendConfirmedPrivateTransferMessage(SERVICE_ID_DERIVE_SHARED_KEY, response.getBytes());
  }
  
  /**
   * The new random3 goes out encrypted under mstSecret. handleVerifySharedKeyAck expects it back
   * wrapped in three layers: mst, shared and mst.
   */
  public void sendVerifySharedKey() throws Exception 
  {
    random3 = new byte[32]; // 256 bits
    new SecureRandom().nextBytes(random3);
    
    VerifyMstSecretMessage response = new VerifyMstSecretMessage(encryptByteArray(random3, mstSecret));
    confirmedPrivateTransferSender.sendConfirmedPrivateTransferMessage(SERVICE_ID_VERIFY_SHARED_KEY, response.getBytes());
  }
  
  public void sendChangeCipherSharedKey() throws BacnetException 
  {
    String MSG_PREFIX = BHonPlantControllerHMIInitializationHandler.class.getSimpleName() + ".sendChangeCipherSharedKey";

    confirmedPrivateTransferSender.sendConfirmedPrivateTransferMessage(SERVICE_ID_CHANGE_CIPHER_SHARED_KEY, new byte[] {0});
  }
  
  /**
   * Uses ECDH through the provider registered as "BC". Any exception, including an unset private
   * key, is logged only at finest and turned into a null return.
   */
  protected byte[] calculateMstSecret( ECPublicKey pub_hmi)
  {
    String MSG_PREFIX = BHonPlantControllerHMIInitializationHandler.class.getSimpleName() + ".calculateMstSecret ";

    try 
    {
      KeyAgreement ka  = KeyAgreement.getInstance("ECDH", "BC");
      ka.init(privKeyController);

      ka.doPhase(pub_hmi, true);
      byte[] mstSecret = ka.generateSecret();
      
      return mstSecret;
    } catch (Exception e)
    {  
      HonPlantControllerHMILogger.finest(MSG_PREFIX + e.getLocalizedMessage());
      return null;
    }
  }

  /**
   * The loop fills TempRandSalt with mstSecret[0..31] at indices 0..31 and keyBytes[0..31] at
   * 32..63. Both arrays therefore need at least 32 bytes, or the copy throws
   * ArrayIndexOutOfBoundsException. The 32-byte SHA-256 digest is usable directly as an AES-256
   * key.
   */
  private final byte[] generateSharedKey(byte[] keyBytes) throws NoSuchAlgorithmException, DigestException
  {
    MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
    final byte[] TempRandSalt = new byte[64];
    int i = 0, j = 0, k = 0;
    
    for(i = 0, j = 0, k = 0; i < KEY_SIZE + SHARED_KEY_SIZE; i++)
    {
      if(j < KEY_SIZE) 
        TempRandSalt[i] = mstSecret[j++];
      else
        TempRandSalt[i] = keyBytes[k++];
    }
    
    sha256.update(TempRandSalt, 0, KEY_SIZE + SHARED_KEY_SIZE);
    byte[] hash = sha256.digest();
    
    return hash;
  }

  /**
   * Extracts the payload, which must be exactly 32 bytes or the method logs a warning and returns
   * false. It then decrypts the payload with mstSecret and compares the result byte for byte with
   * random1 from sendVerifyMstSecret.
   */
  public boolean handleVerifyMstSecretAck(byte[] randToVerify, byte[] rawDataRespose) throws Exception 
  {
    String MSG_PREFIX = BHonPlantControllerHMIInitializationHandler.class.getSimpleName() + ".handleVerifyMstSecretAck()";
    
    byte[] payload = VerifyCertAckMessage.getPayload(rawDataRespose);
    randToVerify = VerifyCertAckMessage.getPayload(randToVerify);
    if (payload.length != KEY_SIZE )
    {
      HonPlantControllerHMILogger.warning(MSG_PREFIX + " incorrect size of payload: expected " + KEY_SIZE +  ", received: " + payload.length);
      return false;
    }

    
    byte[] decryptedMessageBytes = decryptByteArray(payload, mstSecret);

    return Arrays.equals(random1, decryptedMessageBytes);
  }

  /**
   * Unlike the master-secret check, a wrong payload size returns false without logging. A 32-byte
   * payload is unwrapped in reverse order of the layers and must end equal to random3.
   */
  public boolean handleVerifySharedKeyAck(byte[] rawDataRespose) throws Exception 
  {
    String MSG_PREFIX = BHonPlantControllerHMIInitializationHandler.class.getSimpleName() + ".handleVerifySharedKeyAck()";
    
    byte[] payload = VerifyCertAckMessage.getPayload(rawDataRespose);
    if (payload.length != KEY_SIZE )
      return false;

    // Layers are removed outermost first: mstSecret, then sharedKeyBytes, then mstSecret again.
    // Changing the order gives different bytes and a false result.
    byte[] mstDecryptedData = decryptByteArray(payload, mstSecret);
    byte[] sharedDecrypted = decryptByteArray(mstDecryptedData, sharedKeyBytes);
    byte[] decryptData = decryptByteArray(sharedDecrypted, mstSecret);

    return Arrays.equals(random3, decryptData);
  }

  /**
   * Encrypts under the static shared key, so it only works after sendDeriveSharedKey has set
   * sharedKeyBytes.
   */
  public static byte[] encryptByteArray(byte[] arrayToEncrypt) throws Exception 
  {
    return encryptByteArray(arrayToEncrypt, sharedKeyBytes);
  }

  /**
   * A new Cipher is created per call. With NoPadding, doFinal throws IllegalBlockSizeException
   * unless the input length is a multiple of 16. The key length (16, 24 or 32 bytes) selects
   * AES-128, AES-192 or AES-256.
   */
  public static byte[] encryptByteArray(byte[] arrayToEncrypt, byte[] key) throws Exception 
  {
    SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
    Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
    return cipher.doFinal(arrayToEncrypt);
  }

  public static byte[] decryptByteArray(byte[] arrayToDecrypt, byte[] key) throws Exception 
  {
    SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
    Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
    cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
    return cipher.doFinal(arrayToDecrypt);
  }
  
  /**
   * Returns one AES block (16 bytes) with every byte set to 0x55.
   */
  public static byte[] createIV() 
  {
    byte[] rand = new byte[16]; // 128bits    
    for(int i=0; i < rand.length; i++)
    {
      rand[i] = 0x55;
    }
    
    return rand;
  }
  
  /**
   * Packs salt[0..31] then rand[0..31] into 64 bytes and encrypts them under the shared key,
   * giving 64 bytes of ciphertext. Both inputs need at least 32 bytes.
   */
  public byte[] GenerateEncryptedSalt(byte[] salt, byte[] rand) throws Exception
  {
    final byte[] tempRandSalt = new byte[64];
    
    System.arraycopy(salt, 0, tempRandSalt, 0, 32);
    System.arraycopy(rand, 0, tempRandSalt, 32, 32);
     
    final byte[] encryptedSalt = encryptByteArray(tempRandSalt, sharedKeyBytes);
    return encryptedSalt;
  }
  
  /**
   * Decrypts under the shared key into caller-supplied arrays: bytes 0..31 go to decryptedDk and
   * 32..63 to decryptedRand. The input must be a multiple of 16 and at least 64 bytes long, and
   * each output array needs at least 32 bytes.
   */
  public void UserLoginDecryptDkRand(byte[] encryptedSaltDkRand, byte[] decryptedDk, byte[] decryptedRand) throws Exception
  {
    final byte[] decryptedDKSaltRand = decryptByteArray(encryptedSaltDkRand, sharedKeyBytes);
    System.arraycopy(decryptedDKSaltRand, 0, decryptedDk, 0, 32);
    System.arraycopy(decryptedDKSaltRand, 32, decryptedRand, 0, 32);
  }

  /**
   * Same as above with three 32-byte slices at offsets 0, 32 and 64, so the decrypted input must
   * hold at least 96 bytes.
   */
  public void UserLoginDecryptSaltDkRand(byte[] encryptedSaltDkRand, byte[] decryptedSalt, byte[] decryptedDk, byte[] decryptedRand) throws Exception
  {
    final byte[] decryptedDKSaltRand = decryptByteArray(encryptedSaltDkRand, sharedKeyBytes);
    System.arraycopy(decryptedDKSaltRand, 0, decryptedSalt, 0, 32);
    System.arraycopy(decryptedDKSaltRand, 32, decryptedDk, 0, 32);
    System.arraycopy(decryptedDKSaltRand, 64, decryptedRand, 0, 32);
  }

  public boolean isCertVerified()
  {
    return certVerified;
  }

  public void setCertVerified(boolean certVerified)
  {
    this.certVerified = certVerified;
  }

  public ECPublicKey getPubKeyHMI()
  {
    return pubKeyHMI;
  }

  public void setPubKeyHMI(ECPublicKey pubKeyHMI)
  {
    this.pubKeyHMI = pubKeyHMI;
  }

  public IConfirmedPrivateTransferSender getConfirmedPrivateTransferSender()
  {
    return confirmedPrivateTransferSender;
  }

  /**
   * Only stored and returned here; no method shown reads it to steer the handshake.
   */
  public void setKeyExchangeState(KeyExchangeState keyExchangeState)
  {
    this.keyExchangeState = keyExchangeState;
  }

  public KeyExchangeState getKeyExchangeState()
  {
    return keyExchangeState;
  }

  public void setPrivKeyController(ECPrivateKey privKeyController)
  {
    this.privKeyController = privKeyController;
  }

  public ECPrivateKey getPrivKeyController()
  {
    return privKeyController;
  }

  public void setPubKeyController(ECPublicKey pubKeyController)
  {
    this.pubKeyController = pubKeyController;
  }

  public ECPublicKey getPubKeyController()
  {
    return pubKeyController;
  }
}
