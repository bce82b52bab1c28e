package com.honeywell.honplantcontroller.hmi.user.authenticator;

import com.honeywell.honplantcontroller.hmi.limitations.HonHMILimitations;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerHMILogger;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerUserUtils;
import com.tridium.nre.security.SecretChars;
import com.tridium.user.BUserPasswordConfiguration;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

import javax.baja.authn.BPasswordAuthenticationScheme;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordHistory;
import javax.baja.security.BPbkdf2HmacSha256PasswordEncoder;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIMixIn;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.IPropertyValidator;
import javax.baja.sys.Localizable;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.CannotValidateException;
import javax.baja.util.Lexicon;

/**
 * The {@link BHonPlantControllerHMIAuthenticator} component is used as mixin component by the
 * {@link BUser} to provide the {@link BUser} with the HMI PIN authentication capabilities.
 * <p>
 * PIN handling:
 * <ul>
 *   <li>PIN field width of 6</li>
 *   <li>Lockout after 10 consecutive wrong attempts (the user is locked out)</li>
 * </ul>
 */
@NiagaraType(agent = @AgentOn(types = "baja:User"))
@NiagaraProperties({
    @NiagaraProperty(
        name = "enabled",
        type = "boolean",
        defaultValue = "false",
        flags = 64
    ),
    @NiagaraProperty(
        name = "lockOut",
        type = "boolean",
        defaultValue = "false",
        flags = 65
    ),
    @NiagaraProperty(
        name = "status",
        type = "baja:Status",
        defaultValue = "BStatus.ok",
        flags = 65
    ),
    @NiagaraProperty(
        name = "faultCause",
        type = "String",
        defaultValue = "",
        flags = 65
    ),
    @NiagaraProperty(
        name = "pin",
        type = "baja:Password",
        defaultValue = "BPassword.DEFAULT",
        facets = @Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(6)"),
        flags = 64
    ),
    @NiagaraProperty(
        name = "pinConfiguration",
        type = "baja:UserPinConfiguration",
        defaultValue = "new BUserPinConfiguration()"
    ),
    @NiagaraProperty(
        // Salt, iteration count and derived key of the PIN, stored as "salt:iterations:key".
        name = "dk",
        type = "baja:String",
        defaultValue = "BString.DEFAULT",
        flags = 5
    ),
    @NiagaraProperty(
        // Consecutive number of failed PIN validations: the user is locked out after the specified
        // number of failed attempts.
        name = "pwdFailCnt",
        type = "int",
        defaultValue = "0",
        flags = 69
    )
})
@NiagaraActions({
    @NiagaraAction(
      name = "clearLockout"
    ),
    @NiagaraAction(
        name = "removePin"
    )
})
public class BHonPlantControllerHMIAuthenticator extends BComponent implements BIMixIn {

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * True to enable the HMI PIN authentication.
   */
  public static final Property enabled = newProperty(64, false, null);

  /**
   * Get the {@code enabled} property.
   * True to enable the HMI PIN authentication.
   */
  public boolean getEnabled() {
    return getBoolean(enabled);
  }

  /**
   * Set the {@code enabled} property.
   * True to enable the HMI PIN authentication.
   */
  public void setEnabled(boolean v) {
    setBoolean(enabled, v, null);
  }

  //endregion Property "enabled"

  //region Property "lockOut"

  /**
   * Slot for the {@code lockOut} property.
   * True to indicate that the user is locked out (set by the authenticator).
   */
  public static final Property lockOut = newProperty(65, false, null);

  /**
   * Get the {@code lockOut} property.
   * True to indicate that the user is locked out (set by the authenticator).
   */
  public boolean getLockOut() {
    return getBoolean(lockOut);
  }

  /**
   * Set the {@code lockOut} property.
   * True to indicate that the user is locked out (set by the authenticator).
   */
  public void setLockOut(boolean v) {
    setBoolean(lockOut, v, null);
  }

  //endregion Property "lockOut"

  //region Property "status"

  /**
   * Slot for the {@code status} property.
   * Status of the component.
   */
  public static final Property status = newProperty(65, BStatus.ok, null);

  /**
   * Get the {@code status} property.
   * Status of the component.
   */
  public BStatus getStatus() {
    return (BStatus) get(status);
  }

  /**
   * Set the {@code status} property.
   * Status of the component.
   */
  public void setStatus(BStatus v) {
    set(status, v, null);
  }

  //endregion Property "status"

  //region Property "faultCause"

  /**
   * Slot for the {@code faultCause} property.
   * Cause of the fault status.
   */
  public static final Property faultCause = newProperty(65, "", null);

  /**
   * Get the {@code faultCause} property.
   * Cause of the fault status.
   */
  public String getFaultCause() {
    return getString(faultCause);
  }

  /**
   * Set the {@code faultCause} property.
   * Cause of the fault status.
   */
  public void setFaultCause(String v) {
    setString(faultCause, v, null);
  }

  //endregion Property "faultCause"

  //region Property "pin"

  /**
   * Slot for the {@code pin} property.
   * Password with limited length
   */
  public static final Property pin = newProperty(64, BPassword.DEFAULT, BFacets.make("fieldWidth", BInteger.make(6)));

  /**
   * Get the {@code pin} property.
   * Password with limited length
   */
  public BPassword getPin() {
    return (BPassword) get(pin);
  }

  /**
   * Set the {@code pin} property.
   * Password with limited length
   */
  public void setPin(BPassword v) {
    set(pin, v, null);
  }

  //endregion Property "pin"

  //region Property "pinConfiguration"

  /**
   * Slot for the {@code pinConfiguration} property.
   * Fields to hold PIN configuration information
   */
  public static final Property pinConfiguration = newProperty(0, new BUserPinConfiguration(), null);

  /**
   * Get the {@code pinConfiguration} property.
   * Fields to hold PIN configuration information
   */
  public BUserPinConfiguration getPinConfiguration() {
    return (BUserPinConfiguration) get(pinConfiguration);
  }

  /**
   * Set the {@code pinConfiguration} property.
   * Fields to hold PIN configuration information
   */
  public void setPinConfiguration(BUserPinConfiguration v) {
    set(pinConfiguration, v, null);
  }

  //endregion Property "pinConfiguration"

  //region Property "dk"

  /**
   * Slot for the {@code dk} property.
   * Stores the derived key data of the PIN.
   */
  public static final Property dk = newProperty(5, BString.DEFAULT, null);

  /**
   * Get the {@code dk} property.
   * Stores the derived key data of the PIN.
   */
  public String getDk() {
    return getString(dk);
  }

  /**
   * Set the {@code dk} property.
   * Stores the derived key data of the PIN.
   */
  public void setDk(String v) {
    setString(dk, v, null);
  }

  //endregion Property "dk"

  //region Property "pwdFailCnt"

  /**
   * Slot for the {@code pwdFailCnt} property.
   * Counts the consecutive number of wrong passwords typed.
   */
  public static final Property pwdFailCnt = newProperty(69, 0, null);

  /**
   * Get the {@code pwdFailCnt} property.
   * Counts the consecutive number of wrong passwords typed.
   */
  public int getPwdFailCnt() {
    return getInt(pwdFailCnt);
  }

  /**
   * Set the {@code pwdFailCnt} property.
   * Counts the consecutive number of wrong passwords typed.
   */
  public void setPwdFailCnt(int v) {
    setInt(pwdFailCnt, v, null);
  }

  //endregion Property "pwdFailCnt"

  //region Action "clearLockout"

  /**
   * Slot for the {@code clearLockout} action.
   */
  public static final Action clearLockout = newAction(0, null);

  /**
   * Invoke the {@code clearLockout} action.
   */
  public void clearLockout() {
    invoke(clearLockout, null, null);
  }

  //endregion Action "clearLockout"

  //region Action "removePin"

  /**
   * Slot for the {@code removePin} action.
   */
  public static final Action removePin = newAction(0, null);

  /**
   * Invoke the {@code removePin} action.
   */
  public void removePin() {
    invoke(removePin, null, null);
  }

  //endregion Action "removePin"

  //region Type

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHonPlantControllerHMIAuthenticator.class);

  //endregion Type

  //region Constructors

  /**
   * Constructor.
   */
  public BHonPlantControllerHMIAuthenticator() {
  }

  /**
   * Constructor.
   */
  public BHonPlantControllerHMIAuthenticator(final BPassword value) {
    // The component is not running yet at construction, so changed() returns early and no
    // conversion happens here. started() converts the PIN later.
    setPin(value);
  }

  //endregion Constructors

  //region Life cycle

  @Override
  public void started() {
    // The PIN is only converted when the parent user lives in the user service.
    if (isInUserService()) {
      // convert the stored pin even if no new password was set.
      setConvertedPin(getPin());
    }
  }

  @Override
  public void changed(Property property, Context context) {
    super.changed(property, context);
    // Changes made before start are ignored, because started() converts the stored PIN anyway.
    if (!isRunning()) {
      return;
    }
    // The lock is static, so changes are serialized across all authenticator instances. The
    // encoder used by convertToPbkdf2Password is also one static instance shared by all of them.
    synchronized (syncObject) {
      // The PIN is only converted when the parent user lives in the user service; changes made
      // with the "pwConverted" context come from the conversion itself and are skipped.
      if (isInUserService()) {
        if (enabled.equals(property)) {
          // The invalidEnable context marks the write that validateNumberOfUsers makes itself when
          // it forces enabled off. Skipping it keeps that write from starting another check.
          if (context == null || (context != null && !context.equals(invalidEnable))) {
            validateNumberOfUsers();
          }
        } else if (pin.equals(property) && context != pwConverted) {
          // The converted PIN is written with pwConverted, which this branch and the pin validator
          // skip, so the write does not re-enter conversion.
          setConvertedPin(getPin());
          validateNumberOfUsers();
        }
      }
    }
  }

  @Override
  public boolean isParentLegal(BComponent parent) {
    return parent instanceof BUser;
  }

  // Only acts while enabled. When disabled, status and faultCause keep their last values.
  private void validateNumberOfUsers() {
    HonPlantControllerHMILogger.finest("[validateNumberOfUsers] NiagaraUserCount: " + HonPlantControllerUserUtils.getNiagaraUserCount());
    if (getEnabled()) {
      // The comparison is strict: a count equal to the maximum is accepted. For example, with a
      // maximum of 5, the sixth user forces enabled off and sets status to fault.
      if (HonPlantControllerUserUtils.getAllNiagaraUsers().count() > HonHMILimitations.getMaxNumberOfUsers()) {
        set(enabled, BBoolean.FALSE, invalidEnable);
        setStatus(BStatus.fault);
        setFaultCause(MessageFormat.format(LEXICON.get("hmi.limitations.exceeded.user.max.number"), HonHMILimitations.getMaxNumberOfUsers()));
        LOG.severe(() -> MessageFormat.format(LEXICON.get("hmi.limitations.exceeded.user.max.number"), HonHMILimitations.getMaxNumberOfUsers()));
      } else {
        setStatus(BStatus.ok);
        setFaultCause("");
      }
    }
  }

  @Override
  public IPropertyValidator getPropertyValidator(Property property, Context context) {
    if (property == pin) {
      return (validatable, context1) -> {
        // The converted value written by the conversion skips validation. It is no longer
        // reversible, so checkPassword would return early anyway.
        if (context1 != pwConverted) {
          checkPassword((BPassword) validatable.getProposedValue(pin), context1);
        }
      };
    }
    return null;
  }

  /**
   * Calls {@link #checkPassword(BUser, BPasswordAuthenticationScheme, BUserPasswordConfiguration,
   * BPassword, Context)} for the parent user and records the modification in the PIN
   * configuration.
   *
   * @param newPassword the newly set or changed password
   * @param context     the context from an attempt to set the password property
   */
  public void checkPassword(final BPassword newPassword, final Context context) {
    try {
      BUser user = (BUser) getParent();
      checkPassword(user, (BPasswordAuthenticationScheme) user.getAuthenticationScheme(), getPinConfiguration(), newPassword, context);
      // Only reached when every check passed, because any exception from checkPassword propagates
      // unchanged.
      getPinConfiguration().passwordModified(newPassword);
    } catch (Exception ex) {
      throw ex;
    }
  }

  /**
   * Checks the strength of the new password.
   * <p>
   * If there is a user to verify against, verify that the new password is not in the password
   * history and that the change interval has expired.
   */
  public void checkPassword(BUser user, BPasswordAuthenticationScheme scheme,
                            BUserPasswordConfiguration config, BPassword newPassword, Context context) {
    // Only reversibly encoded values are checked. A value that is already hashed skips the
    // strength, history and change-interval checks.
    if (!newPassword.getPasswordEncoder().isReversible()) {
      return;
    }

    try {
      BHonPlantControllerHMIPinStrength strength = new BHonPlantControllerHMIPinStrength();
      try (SecretChars passChars = AccessController.doPrivileged((PrivilegedAction<SecretChars>) newPassword::getSecretChars)) {
        AtomicReference<Localizable> localizable = new AtomicReference<>();
        // The specific strength message collected in localizable is not used.
        if (strength.isPasswordValid(passChars.get(), localizable::set) == false) {
          // any strength failure is reported as a single "malformed" error
          throw new LocalizableRuntimeException(TYPE.getModule().getModuleName(), "hmi.user.pin.error.malformed");
        }
      }

      if (user != null) {
        // Errors while reading the history are logged and treated as "not a duplicate".
        if (isDuplicatePin(newPassword, user, getPinConfiguration().getPasswordHistory())) {
          throw new LocalizableRuntimeException(TYPE.getModule().getModuleName(), "hmi.user.pin.error.alreadyInUse");
        }
      }

      if (config != null) {
        // A non-null config with a null scheme throws here, and that exception is wrapped in
        // CannotValidateException below.
        config.changeIntervalCheck(scheme.getGlobalPasswordConfiguration());
      }
    } catch (LocalizableRuntimeException e) {
      // Localized errors pass through unchanged so their message keeps its text. Every other
      // exception is wrapped.
      throw e;
    } catch (Exception e) {
      throw new CannotValidateException(e);
    }
  }

  //endregion Life cycle

  //region Specific public methods

  private boolean isInUserService() {
    // True only when this component sits under a user that itself sits directly under the user
    // service.
    if (getParent() != null) {
      BValue parent = getParent().getParent();
      return parent instanceof BUserService;
    }
    return false;
  }

  private boolean isDuplicatePin(final BPassword newPin, final BUser user, final BPasswordHistory passwordHistory) {
    try {
      if (passwordHistory.contains(user.getUsername(), newPin)) {
        return true;
      }
    } catch (Exception e) {
      HonPlantControllerHMILogger.warning("error while checking pin history ", e);
    }
    return false;
  }

  /**
   * Checks that the PIN authentication is enabled, the user is not locked out and the current
   * pin has not expired.
   */
  public boolean canLogin() {
    boolean enabled = getEnabled();
    boolean lockOut = getLockOut();
    BAbsTime expiration = getPinConfiguration().getExpiration();
    // A null expiration never expires. Here an expiration equal to now counts as expired, while
    // canLogin(BUser) still accepts it.
    boolean ok = enabled && !lockOut && (expiration.isNull() ||
        ((!expiration.isNull() && expiration.isAfter(BAbsTime.now()))));
    return ok;
  }

  /**
   * Can login checks if the pin of the given user has expired. If the pin is
   * expired, or the user has no authenticator, false is returned.
   */
  public boolean canLogin(BUser user) {
    // Uses only the first authenticator child of the given user and ignores its enabled and
    // lockOut values.
    BHonPlantControllerHMIAuthenticator[] authenticators = user.getChildren(BHonPlantControllerHMIAuthenticator.class);
    if (authenticators.length < 1) {
      return false;
    }
    BHonPlantControllerHMIAuthenticator authenticator = authenticators[0];
    BUserPinConfiguration userConfig = authenticator.getPinConfiguration();
    BAbsTime expiration = userConfig.getExpiration();
    return expiration.isNull() || !expiration.isBefore(BAbsTime.now());
  }

  /**
   * Converts a reversibly encoded PIN to a PBKDF2 encoded one and stores its derived key data in
   * the dk property. Other PINs are returned unchanged.
   */
  public BPassword convertToPbkdf2Password(final BPassword pin) throws Exception {
    // A PIN that is already PBKDF2-encoded or not reversible is returned untouched, so a second
    // call on a converted value does nothing.
    if (pin.getPasswordEncoder().isReversible() && !pin.getEncodingType().equals(BPbkdf2HmacSha256PasswordEncoder.ENCODING_TYPE)) {
      // Stores a new salt and key in the shared encoder. The following lines read them back, so
      // nothing else may encode in between.
      passwordEncoder.encode(SecretChars.fromString(pin.getValue()));
      // dk format is "saltHex:iterations:keyHex". For example, a 32-byte salt, a count of 2 and a
      // 32-byte key give 64 + 1 + 1 + 1 + 64 = 131 characters.
      StringBuilder sb = new StringBuilder(TextUtil.bytesToHexString(getSalt()))
          .append(":")
          .append(getIterationCount())
          .append(":")
          .append(TextUtil.bytesToHexString(getKey()));
      this.setDk(sb.toString());
      return BPassword.make(AccessController.doPrivileged((PrivilegedAction<String>) pin::getValue), BPbkdf2HmacSha256PasswordEncoder.ENCODING_TYPE);
    } else {
      return pin;
    }
  }

  /**
   * Validates the given PIN against the current PIN.
   */
  public boolean validate(final BPassword usersPin) {
    boolean valid = false;
    try {
      BPassword encodedPin = usersPin;
      // A reversible input is re-made with the PBKDF2 encoding type before its characters are
      // read.
      if (usersPin.getPasswordEncoder().isReversible() && !usersPin.getEncodingType().equals(BPbkdf2HmacSha256PasswordEncoder.ENCODING_TYPE)) {
        encodedPin = BPassword.make(AccessController.doPrivileged((PrivilegedAction<String>) usersPin::getValue), BPbkdf2HmacSha256PasswordEncoder.ENCODING_TYPE);
      }
      try (SecretChars passChars = AccessController.doPrivileged((PrivilegedAction<SecretChars>) encodedPin::getSecretChars)) {
        BPassword currentPint = getPin();
        // The check is done by the encoder of the stored PIN. Any exception in either block leaves
        // valid false.
        valid = currentPint.getPasswordEncoder().validate(passChars);
      } catch (Exception e) {
        HonPlantControllerHMILogger.warning("[BHonPlantControllerHMIAuthenticator.validate] error validating the pin: " + e.getMessage());
      }
    } catch (Exception e) {
      HonPlantControllerHMILogger.finest(e.getMessage(), e);
    }
    return valid;
  }

  /**
   * ValidateDk checks the given derived key against the one contained in the dk property. The
   * user is locked out after the specified number of consecutive failures.
   */
  public boolean validateDk(final byte[] data) {
    // Every call counts as an attempt. A match resets the counter to 0, while any miss or parse
    // error adds one. lockOut is recomputed each time, so a success also clears it. For example,
    // the tenth consecutive miss sets lockOut. This method does not itself refuse a locked-out
    // user.
    boolean valid = false;
    try {
      // Needs at least three ':'-separated tokens. An empty dk gives one token, so the lookup
      // throws and the call counts as a failure.
      String[] tokens = getDk().split(":");
      String key = tokens[2];
      byte[] dk = hexStringToBytes(key);
      // Arrays of different lengths never match.
      if (data.length == dk.length) {
        boolean ok = true;
        for (int i = 0; i < data.length; i++) {
          if (data[i] != dk[i]) {
            ok = false;
            break;
          }
        }
        valid = ok;
      }
    } catch (Exception e) {
      HonPlantControllerHMILogger.warning("[BHonPlantControllerHMIAuthenticator.validateDk] error validating the dk: " + e.getMessage());
    }
    // store the new counter of failed passwords
    setPwdFailCnt(valid ? 0 : getPwdFailCnt() + 1);
    // lock out the user after the specified number of wrong passwords
    setLockOut(getPwdFailCnt() >= MAX_FAIL_CNT);
    return valid;
  }

  /**
   * UpdateDk stores the given salt, iteration count and derived key in the dk property.
   *
   * @return true if the dk property changed.
   */
  public boolean updateDk(final byte[] decryptedSalt, final int iterationCount, final byte[] decryptedDk) {
    final StringBuilder sb = new StringBuilder(TextUtil.bytesToHexString(decryptedSalt))
        .append(":")
        .append(iterationCount)
        .append(":")
        .append(TextUtil.bytesToHexString(decryptedDk));
    boolean ok = false;
    // An identical value causes no write and returns false.
    if (!getDk().equals(sb.toString())) {
      this.setDk(sb.toString());
      ok = true;
    }
    return ok;
  }

  // On an encoding failure the error is only logged, and pin keeps the value it already had.
  private void setConvertedPin(BPassword pinToEncode) {
    try {
      BPassword encodedPin = convertToPbkdf2Password(pinToEncode);
      set("pin", encodedPin, pwConverted);
    } catch (Exception e) {
      HonPlantControllerHMILogger.warning("error during encoding the pin", e);
    }
  }

  private byte[] getKey() {
    return passwordEncoder.getKey();
  }

  private byte[] getSalt() {
    String salt = passwordEncoder.getSalt();
    return hexStringToBytes(salt);
  }

  private int getIterationCount() {
    return passwordEncoder.getIterationCount();
  }

  /**
   * Convenience method to convert a hex String to a byte[].
   */
  public byte[] hexStringToBytes(final String data) {
    // An odd trailing character is ignored, and non-hex pairs throw NumberFormatException. For
    // example, "0aff" gives {0x0a, (byte) 0xff}.
    byte[] val = new byte[data.length() / 2];
    for (int i = 0; i < val.length; i++) {
      int index = i * 2;
      int j = Integer.parseInt(data.substring(index, index + 2), 16);
      val[i] = (byte) j;
    }
    return val;
  }

  // Equality is identity, so only this exact instance matches the reference comparisons in
  // changed() and the pin validator.
  public static final Context pwConverted = new BasicContext() {
    @Override
    public boolean equals(Object obj) {
      return this == obj;
    }

    @Override
    public int hashCode() {
      return toString().hashCode();
    }

    @Override
    public String toString() {
      return "Context.pwConverted";
    }
  };

  private static final Context invalidEnable = new BasicContext() {
    @Override
    public boolean equals(Object obj) {
      return this == obj;
    }

    @Override
    public int hashCode() {
      return toString().hashCode();
    }

    @Override
    public String toString() {
      return "Context.invalidEnable";
    }
  };
  //endregion Specific public methods

  //region Action handlers

  public void doClearLockout() {
    setPwdFailCnt(0);
    setLockOut(false);
  }

  /**
   * Handles the removePin action.
   */
  public void doRemovePin() {
    // clear the pin and clear the password history
    setPin(BPassword.DEFAULT);
    // The history is replaced with an empty one, so earlier PINs are no longer reported as
    // duplicates.
    getPinConfiguration().setPasswordHistory(new BPasswordHistory());
  }

  //endregion Action handlers

  //region Miscellanea

  @Override
  public String getDisplayNameInParent(Context context) {
    return LEXICON.get("hmi.user.pin.authenticator.displayName", "HonPlantControllerHMIAuthenticator");
  }

  @Override
  public BIcon getIcon() {
    return icon;
  }

  //endregion Miscellanea

  //region Private fields

  private static final Object syncObject = new Object();

  // One instance shared by all authenticators, so its salt, iteration count and key hold the
  // result of the most recent encode.
  private static final BHonPasswordEncoder passwordEncoder = new BHonPasswordEncoder();

  /**
   * Default instance
   */
  public static final BHonPlantControllerHMIAuthenticator DEFAULT = new BHonPlantControllerHMIAuthenticator();

  private static final BIcon icon = BIcon.make("module://icons/x16/lock.png");

  private static final Lexicon LEXICON = Lexicon.make(BHonPlantControllerHMIAuthenticator.TYPE.getModule().getModuleName());

  private static final Logger LOG = Logger.getLogger(BHonPlantControllerHMIAuthenticator.class.getName());

  // Compared with >=, so lockout begins on the failure that brings the counter to this value.
  private static int MAX_FAIL_CNT = 10;
  // endregion Private fields

}
