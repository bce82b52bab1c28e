/*
 * Lists the station users the plant controller HMI can offer, by querying the user service for HMI
 * authenticator components and taking each one's parent BUser. The two queries differ only in
 * whether the HMI pin still equals the default password. The other helpers cap the valid-pin
 * stream at the HMI user limit and turn it into names, users or a packed status bitmask.
 */
package com.honeywell.honplantcontroller.hmi.utils;

import com.honeywell.honplantcontroller.hmi.limitations.HonHMILimitations;
import com.honeywell.honplantcontroller.hmi.user.authenticator.BHonPlantControllerHMIAuthenticator;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.query.BQueryResult;
import javax.baja.security.BAbstractAuthenticator;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.tag.Entity;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

public class HonPlantControllerUserUtils {

    private HonPlantControllerUserUtils() {

    }

    public static Stream<BUser> getAllNiagaraUsers() {
        BOrd query = BOrd.make("neql: n:type like 'honPlantControllerHMI:HonPlantControllerHMIAuthenticator'");
        BQueryResult queryResult = (BQueryResult) query.resolve(Sys.getService(BUserService.TYPE)).get();
        // A user passes only if it is enabled and not locked out, is not named defaultPrototype or
        // BACnet, is accepted by both authenticators, and its first HMI authenticator child has a
        // non-default pin. distinct() drops a user reached through two authenticator children.
        return queryResult.stream().filter(obj -> ((BHonPlantControllerHMIAuthenticator) obj).canLogin()).map(item -> toUser(item)).filter(user -> user.getEnabled()).filter(user -> !user.getChildren(BHonPlantControllerHMIAuthenticator.class)[0].getPin().equals(BPassword.DEFAULT)).filter(user -> !user.getName().equals("defaultPrototype")).filter(user -> !user.getName().equals("BACnet")).filter(user -> !user.getLockOut()).filter(user -> ((BPasswordAuthenticator) user.getAuthenticator()).canLogin(user)).distinct();
    }

    public static Stream<BUser> getAllNiagaraUsersWithInvalidPin() {
        BOrd query = BOrd.make("neql: n:type like 'honPlantControllerHMI:HonPlantControllerHMIAuthenticator'");
        BQueryResult queryResult = (BQueryResult) query.resolve(Sys.getService(BUserService.TYPE)).get();
        // Same chain with the pin test inverted.
        return queryResult.stream().filter(obj -> ((BHonPlantControllerHMIAuthenticator) obj).canLogin()).map(item -> toUser(item)).filter(user -> user.getEnabled()).filter(user -> user.getChildren(BHonPlantControllerHMIAuthenticator.class)[0].getPin().equals(BPassword.DEFAULT)).filter(user -> !user.getName().equals("defaultPrototype")).filter(user -> !user.getName().equals("BACnet")).filter(user -> !user.getLockOut()).filter(user -> ((BPasswordAuthenticator) user.getAuthenticator()).canLogin(user)).distinct();
    }

    private static Stream<BUser> getLimitedNiagaraUsers() {
        // Truncates in the order the query returns users.
        return HonPlantControllerUserUtils.getAllNiagaraUsers()
                .limit(HonHMILimitations.getMaxNumberOfUsers());
    }

    public static long getNiagaraUserCount() {
        return getLimitedNiagaraUsers().count();
    }

    public static List<String> getNiagaraUserList() {
        // Names stay escaped slot names; getUnescapedNiagaraUserList unescapes them.
        return getLimitedNiagaraUsers().map(BComplex::getName).filter(Objects::nonNull).collect(Collectors.toList());
    }

    public static List<String> getUnescapedNiagaraUserList() {
        List<String> users = new ArrayList<>();
        HonPlantControllerUserUtils.getNiagaraUserList().forEach(e -> users.add(SlotPath.unescape(e)));
        users.forEach(e -> HonPlantControllerHMILogger.finest("[getEscapedNiagaraUserList] user: " + e));
        return users;
    }

    public static Optional<BUser> getNiagaraUserbyName(String name) {
        // Searches the uncapped stream and compares against the escaped slot name.
        return getAllNiagaraUsers().filter(Objects::nonNull).filter(user -> user.getName().equals(name)).findFirst();
    }

    public static List<BUser> getUsers() {
        return getLimitedNiagaraUsers().filter(Objects::nonNull).collect(Collectors.toList());
    }

    public static List<Boolean> getNiagaraUserStatus() {
        // Same order and cap as getNiagaraUserList, so index i refers to the same user in both
        // lists.
        return getLimitedNiagaraUsers().map(HonPlantControllerUserUtils::toUserStatus).filter(Objects::nonNull).collect(Collectors.toList());
    }
    
    /**
     * Sets bit i when element i is true, so [true, false, true] gives 5. An empty or all-false
     * list gives 0. The int cast keeps only the first 32 flags.
     */
    public static int getUserStatusAsInt(List<Boolean> userStatus) {
        BitSet bitSet = new BitSet(userStatus.size());
        for (int i = 0; i < userStatus.size(); i++) {
            bitSet.set(i, userStatus.get(i));
        }
        int userStatusInteger = 0;
        if (bitSet.length() > 0) {
            userStatusInteger = (int) bitSet.toLongArray()[0];
        }
        return userStatusInteger;
    }

    /**
     * True means the user cannot log in. Any exception, such as a user with no HMI authenticator
     * child, also gives true.
     */
    private final static Boolean toUserStatus(final BUser user) {
        try {
            BHonPlantControllerHMIAuthenticator hmiAuthenticator = user.getChildren(BHonPlantControllerHMIAuthenticator.class)[0];
            BAbstractAuthenticator pwAuthenticator = user.getAuthenticator();
            return !user.getEnabled() || !hmiAuthenticator.canLogin(user) || !pwAuthenticator.canLogin(user);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Non-component entities give null.
     */
    private final static BUser toUser(final Entity entity) {
        if (entity instanceof BComponent) {
            final BComponent comp = (BComponent) entity;
            final BComplex parent = comp.getParent();
            return (BUser) parent;
        }
        return null;
    }
}
