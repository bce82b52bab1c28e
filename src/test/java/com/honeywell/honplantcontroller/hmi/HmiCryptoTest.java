package com.honeywell.honplantcontroller.hmi;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.honeywell.honplantcontroller.hmi.messages.VerifyCertAckMessage;
import com.honeywell.honplantcontroller.hmi.messages.VerifyMstSecretMessage;
import com.honeywell.honplantcontroller.hmi.user.authenticator.BHonPasswordEncoder;
import com.honeywell.honplantcontroller.hmi.utils.BHonPlantControllerHMIInitializationHandler;
import com.tridium.nre.security.SecretChars;
import com.tridium.platcrypto.core.TestCa;

import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyAgreement;

import org.junit.jupiter.api.Test;

/** The checks of the key exchange's master secret and shared key, and the PIN's password encoder. */
class HmiCryptoTest
{
  @Test
  void masterSecretAndSharedKeyChecksPassOnlyWhatTheHmiDerivedAlike() throws Exception
  {
    // Each message the handler sends is kept under the number it was sent with, so a later send
    // under the same number replaces the earlier one.
    Map<Integer, byte[]> sent = new HashMap<>();
    BHonPlantControllerHMIInitializationHandler h = new BHonPlantControllerHMIInitializationHandler();
    h.setConfirmedPrivateTransferSender(sent::put);
    KeyPair controller = TestCa.newKeyPair(), hmi = TestCa.newKeyPair();
    h.setPrivKeyController((ECPrivateKey)controller.getPrivate());
    h.setPubKeyHMI((ECPublicKey)hmi.getPublic());
    h.startECDH();
    // ECDH with the HMI's private key and the controller's public key gives the same secret the
    // handler derived from the opposite pair.
    KeyAgreement ka = KeyAgreement.getInstance("ECDH", "BC");
    ka.init(hmi.getPrivate());
    ka.doPhase(controller.getPublic(), true);
    byte[] mst = ka.generateSecret();

    h.sendVerifyMstSecret();
    byte[] request = sent.get(0x53), random1 = VerifyCertAckMessage.getPayload(request);
    assertTrue(h.handleVerifyMstSecretAck(request, answer(random1, mst)));
    // The right random under another key is refused.
    assertFalse(h.handleVerifyMstSecretAck(request, answer(random1, new byte[32])));
    // A message without the random encrypted under the master secret is refused.
    assertFalse(h.handleVerifyMstSecretAck(request, new VerifyMstSecretMessage(new byte[16]).getBytes()));

    h.sendDeriveSharedKey();
    // The second random comes encrypted under the master secret. The shared key is SHA-256 of the
    // master secret followed by that random, and the order of the two matters.
    byte[] random2 = BHonPlantControllerHMIInitializationHandler.decryptByteArray(VerifyCertAckMessage.getPayload(sent.get(0x55)), mst);
    byte[] shared = MessageDigest.getInstance("SHA-256").digest(concat(mst, random2));
    h.sendVerifySharedKey();
    byte[] random3 = VerifyCertAckMessage.getPayload(sent.get(0x56));
    assertTrue(h.handleVerifySharedKeyAck(answer(BHonPlantControllerHMIInitializationHandler.encryptByteArray(random3, shared), mst)));
    // The same two encryptions in the other order are refused, so the order of the layers is part
    // of the check.
    assertFalse(h.handleVerifySharedKeyAck(answer(BHonPlantControllerHMIInitializationHandler.encryptByteArray(random3, mst), shared)));
  }

  @Test
  void passwordEncoderValidatesOnlyThePinItEncoded() throws Exception
  {
    BHonPasswordEncoder e = new BHonPasswordEncoder();
    // The PIN is encoded with a salt given in hex and 1000 iterations.
    e.encode("2468", "00112233445566778899aabbccddeeff", 1000);
    assertTrue(e.validate(SecretChars.fromString("2468")));
    assertFalse(e.validate(SecretChars.fromString("2469")));

    BHonPasswordEncoder parsed = new BHonPasswordEncoder();
    // The stored value round-trips through parse to the same derived key, so the PIN validates
    // without encoding it again.
    parsed.parse(e.getValue());
    assertTrue(parsed.validate(SecretChars.fromString("2468")));
    assertTrue(Arrays.equals(e.getKey(), parsed.getKey()));
  }

  /**
   * Encrypts b under key and wraps it in the message both acks are read from.
   */
  static byte[] answer(byte[] b, byte[] key) throws Exception
  {
    return new VerifyMstSecretMessage(BHonPlantControllerHMIInitializationHandler.encryptByteArray(b, key)).getBytes();
  }

  /**
   * Returns a followed by b.
   */
  static byte[] concat(byte[] a, byte[] b)
  {
    byte[] c = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, c, a.length, b.length);
    return c;
  }
}
