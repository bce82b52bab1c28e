/*
 * Keeps a user's PIN settings in step when a new PIN is committed. When the configuration sits
 * under the HMI authenticator of a user held in the user service, an expiration date that is
 * already set is moved forward by the global password expiration interval. The PIN is then
 * recorded in that user's password history. The class extends the standard password configuration
 * and redeclares its forceResetAtNextLogin property with a default of false.
 */
package com.honeywell.honplantcontroller.hmi.user.authenticator;

import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerHMILogger;
import com.tridium.user.BGlobalPasswordConfiguration;
import com.tridium.user.BUserPasswordConfiguration;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.authn.BPasswordAuthenticationScheme;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

@NiagaraType
@NiagaraProperty(
        flags = 5,
        name = "forceResetAtNextLogin",
        type = "boolean",
        defaultValue = "false",
        override = true
)
public class BUserPinConfiguration extends BUserPasswordConfiguration {

    /**
     * Overrides the inherited forceResetAtNextLogin slot with a default of false and the same
     * flags as the annotation above.
     */
    public static final Property forceResetAtNextLogin = newProperty(5, false, null);

    ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
    @Override
    public Type getType() {
        return TYPE;
    }

    /**
     * Get the singleton instance.
     */
    public static final Type TYPE = Sys.loadType(BUserPinConfiguration.class);

    /**
     * Callback after the password is edited and committed.
     */
    public void passwordModified(BPassword newPin) {
        try {
            // An unmounted configuration has no parent chain to walk, so nothing is updated.
            if (!isMounted()) {
                return;
            }
    
            BComplex parent = getParent();
            // Each of these checks returns quietly when the expected parent (first the
            // authenticator, then the user) is absent.
            if (!(parent instanceof BHonPlantControllerHMIAuthenticator)) {
                return;
            }
            BHonPlantControllerHMIAuthenticator auth = (BHonPlantControllerHMIAuthenticator) parent;
            if (!(auth.getParent() instanceof BUser)) {
                return;
            }
            BUser user = (BUser) auth.getParent();
            if (user.getParent() instanceof BUserService) {
                BAuthenticationScheme scheme = user.getAuthenticationScheme();
                if (scheme instanceof BPasswordAuthenticationScheme) {
                    BPasswordAuthenticationScheme passScheme = (BPasswordAuthenticationScheme)scheme;
                    BGlobalPasswordConfiguration passConfig = passScheme.getGlobalPasswordConfiguration();
    
                    // A null expiration stays null. Otherwise it restarts at now plus the global
                    // interval; for example, a 90-day interval gives now + 90 days.
                    if (!getExpiration().isNull()) {
                        setExpiration(BAbsTime.now().add(passConfig.getExpirationInterval()));
                    }
                }
            }
    
            BPassword pin = newPin;
            // The PIN is added only when it is not already in the history for this username, so a
            // repeated PIN is not stored twice. This step also runs when the user is outside the
            // user service.
            if (!getPasswordHistory().contains(user.getUsername(), pin)) {
                setPasswordHistory(getPasswordHistory().add(user.getUsername(), pin));
            }
        } catch (Exception e) {
            // Any failure is logged with its message only and is not rethrown, so no exception
            // leaves this callback.
            HonPlantControllerHMILogger.warning(e.getMessage());
        }
    }
}
