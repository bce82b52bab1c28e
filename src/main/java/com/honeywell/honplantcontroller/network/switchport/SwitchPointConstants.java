/*
 * Holds named integer constants, one float constant and a private constructor, so the class is
 * only a static holder and is never instantiated. Most names spell out their own value, so each
 * constant is read by its name and carries no further meaning here. The declarations are not in
 * numeric order, and nothing depends on their order.
 */
package com.honeywell.honplantcontroller.network.switchport;

public final class SwitchPointConstants {
    public static final int ZERO = 0;
    public static final int ONE = 1;
    public static final int THREE = 3;
    public static final int FOUR = 4;
    public static final int FIVE = 5;
    public static final int SEVEN = 7;
    public static final int EIGHT = 8;
    public static final int NINE = 9;
    public static final int SIX = 6;
    public static final int TWO = 2;
    public static final int TEN = 10;
    public static final int TWELVE = 12;
    public static final int FIFTEEN = 15;
    public static final int SIXTEEN = 16;
    public static final int TWENTY = 20;
    public static final int TWENTY_EIGHT = 28;
    public static final int FOURTY = 40;
    public static final int FOURTY_EIGHT = 48;
    public static final int FIFTY = 50;
    public static final int FIFTY_TWO = 52;
    public static final int SIXTY = 60;
    public static final int SIXTY_FIVE = 65;
    public static final int EIGHTY = 80;
    public static final int HUNDRED = 100;
    public static final int ONE_FOUR_NINE = 149;
    /**
     * Has the same value as SIX_HUNDRED, but the two are separate constants, so editing one leaves
     * the other at 600.
     */
    public static final int TEMP_SET_POINT_TIMEOUT = 600;
    public static final int SIX_HUNDRED = 600;
    public static final int TWENTY_FOUR = 24;
    public static final int ELEVEN = 11;
    public static final int THIRTEEN = 13;
    public static final int FOURTEEN = 14;
    public static final int SEVENTEEN = 17;
    public static final int TWENTY_ONE = 21;
    public static final int TWO_FIFTY_FIVE = 255;

    public static final int TWENTY_THOUAND = 20000;

    public static final float POINT_FIVE = 0.5f;
    public static final int TWENTY_FIVE = 25;

    /**
     * Private and empty so no instance can be created; every member is reached through the class
     * name.
     */
    private SwitchPointConstants() {
    }

}
