package com.honeywell.honplantcontroller.hmi.user.authenticator;

import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerHMILogger;
import com.tridium.nre.auth.NiagaraStationAlgorithmBundle;
import com.tridium.nre.auth.Pbkdf2;
import com.tridium.nre.security.KeyDerivationAlgorithmBundle;
import com.tridium.nre.security.SecretChars;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.baja.agent.BIAgent;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.SecurityUtil;
import javax.baja.nre.util.TextUtil;
import javax.baja.security.BAbstractPasswordEncoder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * <b>Introduction:<b>
 *
 * The class {@link BHonPasswordEncoder} provides a simple implementation for the encoding of
 * passwords, based on the {@link javax.baja.security.BAbstractPasswordEncoder} that is provided by
 * the baja framework.
 */
@NiagaraType(agent = @AgentOn(types = "baja:Password"))
public final class BHonPasswordEncoder extends BAbstractPasswordEncoder implements BIAgent {

  //region Public methods

  // ****************************************************************
  // Type
  // ****************************************************************

  @Override
  public Type getType() {
    return TYPE;
  }

  // ****************************************************************
  // Abstract methods
  // ****************************************************************

  /**
   * {@inheritDoc}
   */
  @Override
  public void encode(final SecretChars password) throws Exception {
    // Only the last 31 of the 32 salt bytes are random, because the first is always set to zero. A
    // new salt is drawn on every call, so encoding the same password twice gives a different salt
    // and key.
    final var salt = new byte[SALT_LENGTH];
    final var random = new SecureRandom();
    random.nextBytes(salt);
    salt[0] = 0;
    this.salt = ByteArrayUtil.toHexString(salt);
    this.iterationCount = ITERATION_COUNT;

    final var dk = new byte[DK_LENGTH];
    // String.getBytes() uses the platform default charset, so the bytes for a non-ASCII password
    // depend on the host configuration.
    final var pwd = new String(password.get()).getBytes();

    // First round: SHA-256 over the password bytes followed by the salt. For example, a
    // 6-character ASCII PIN gives 6 + 32 = 38 bytes.
    var saltedPwd = new byte[pwd.length + salt.length];
    System.arraycopy(pwd, 0, saltedPwd, 0, pwd.length);
    System.arraycopy(salt, 0, saltedPwd, pwd.length, salt.length);

    var digest = MessageDigest.getInstance("SHA-256");
    var hash = digest.digest(saltedPwd);

    // Second round: SHA-256 over the password bytes followed by the first hash. The buffer is
    // sized with salt.length, so it only fits the 32-byte hash while SALT_LENGTH stays 32. A
    // shorter salt makes the copy throw IndexOutOfBoundsException.
    saltedPwd = new byte[pwd.length + salt.length];
    System.arraycopy(pwd, 0, saltedPwd, 0, pwd.length);
    System.arraycopy(hash, 0, saltedPwd, pwd.length, hash.length);

    digest = MessageDigest.getInstance("SHA-256");
    hash = digest.digest(saltedPwd);
    // The stored key is 64 hex characters, because a SHA-256 hash is 32 bytes.
    this.key = TextUtil.bytesToHexString(hash);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void parse(final String key) throws IllegalArgumentException {
    // Expects the bundle's encoded form with the salt, iteration count and key in elements 0 to 2.
    // A non-numeric count throws NumberFormatException, which is an IllegalArgumentException.
    final var data = ALGORITHM_BUNDLE.decode(key);
    this.salt = data[0];
    this.iterationCount = Integer.parseInt(data[1]);
    this.key = data[2];
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getValue() {
    // Only the first three elements are filled, so the bundle must report at least three.
    final var data = new String[ALGORITHM_BUNDLE.getDataElementCount()];
    data[0] = this.salt;
    data[1] = String.valueOf(this.iterationCount);
    data[2] = this.key;
    return ALGORITHM_BUNDLE.encode(data);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getEncodingType() {
    return ENCODING_TYPE;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isReversible() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean validate(final SecretChars password) {
    try {
      // Any failure, such as a salt that is not hex or a null salt on a fresh instance, ends up in
      // the catch block and counts as a mismatch.
      final byte[] key = Pbkdf2.deriveKey(ByteArrayUtil.hexStringToBytes(this.salt), this.iterationCount, password.get(), ALGORITHM_BUNDLE);
      final var tkey = TextUtil.bytesToHexString(key);
      return SecurityUtil.equals(tkey, this.key);
    } catch (Exception e) {
      // do not forward any exception: the password just does not match
      HonPlantControllerHMILogger.finest(e.getMessage(), e);
      return false;
    }
  }

  @Override
  public String getEncodedValue() {
    return getValue();
  }

  //endregion

  //region Specific public methods

  // ****************************************************************
  // Public methods to allow the access to a few internal data
  // ****************************************************************

  /**
   * Encode the password using PBKDF2 algorithm and the user provided salt and iteration
   * count.
   *
   * @param password       password to encode
   * @param salt           user provided salt
   * @param iterationCount user provided iteration count
   * @throws Exception when the encoding of the password fails
   */
  public void encode(final String password, String salt, int iterationCount) throws Exception {
    // The salt and count are stored before the key is derived. If the derivation throws, they are
    // already replaced while the key keeps its previous value.
    this.salt = salt;
    this.iterationCount = iterationCount;
    byte[] hexSalt = ByteArrayUtil.hexStringToBytes(salt);
    byte[] key = Pbkdf2.deriveKey(hexSalt, iterationCount, password, ALGORITHM_BUNDLE);
    this.key = TextUtil.bytesToHexString(key);
  }

  /**
   * Get the salt used by the password encoder.
   *
   * @return salt as a {@link String}.
   */
  public String getSalt() {
    return this.salt;
  }

  /**
   * Get the iteration count used by the password encoder.
   *
   * @return iteration count as an {@code int}.
   */
  public int getIterationCount() {
    return this.iterationCount;
  }

  /**
   * Get the key used by the password encoder.
   *
   * @return the key as a {@code byte[]}.
   */
  public byte[] getKey() {
    return ByteArrayUtil.hexStringToBytes(this.key);
  }

  // ****************************************************************
  // Static methods
  // ****************************************************************

  /**
   * Create a fake {@link BHonPasswordEncoder} with a random key and a salt built from the
   * SHA-256 digest of the user name (login name).
   *
   * @param userName user name (login) to use for building the salt
   * @return {@link BHonPasswordEncoder} representing the fake entry, not a proper password in
   * general.
   */
  public static BHonPasswordEncoder makeFake(final String userName) {
    // The key is random on every call, while the salt depends only on the user name. Repeated
    // calls for the same name therefore report the same salt.
    final var key = new byte[ALGORITHM_BUNDLE.getKeyLength()];
    new SecureRandom().nextBytes(key);

    final var fake = new BHonPasswordEncoder();
    fake.key = TextUtil.bytesToHexString(key);
    try {
      // MessageDigest looks up algorithm names case-insensitively, so "Sha-256" selects SHA-256.
      final MessageDigest md = MessageDigest.getInstance("Sha-256");
      final var salt = md.digest(userName.getBytes());
      fake.salt = TextUtil.bytesToHexString(salt);
    } catch (NoSuchAlgorithmException e) {
      throw new UnsupportedOperationException(e.getLocalizedMessage());
    }
    fake.iterationCount = ITERATION_COUNT;
    return fake;
  }

  //endregion

  //region Private constants

  private static final Pbkdf2.EncodingCalculationCache CALC_CACHE = new Pbkdf2.EncodingCalculationCache(100);
  private static final KeyDerivationAlgorithmBundle ALGORITHM_BUNDLE = NiagaraStationAlgorithmBundle.getInstance();
  public static final String ENCODING_TYPE = ALGORITHM_BUNDLE.getAlgorithmName();
  private static final int ITERATION_COUNT = 2;
  private static final int SALT_LENGTH = 32;
  private static final int DK_LENGTH = 32;

  //endregion

  //region Private, internal fields

  private String salt;
  private String key;
  private int iterationCount;

  public static final Type TYPE = Sys.loadType(BHonPasswordEncoder.class);

  //endregion

}
