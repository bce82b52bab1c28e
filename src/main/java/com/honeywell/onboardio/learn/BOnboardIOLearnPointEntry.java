package com.honeywell.onboardio.learn;

import com.honeywell.onboardio.enums.BOnboardIOHwIOType;
import com.honeywell.onboardio.point.BOnboardIOProxyExt;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * One hardware IO channel found by point discovery, identified by its IO type and address. The
 * terminal info is only descriptive.
 */
public class BOnboardIOLearnPointEntry extends BComponent {

    public BOnboardIOLearnPointEntry() {}

    public BOnboardIOLearnPointEntry(BOnboardIOHwIOType ioType, int address, String terminalInfo) {
        setIoType(ioType);
        setAddress(address);
        setTerminalInfo(terminalInfo);
    }

    /**
     * Returns the unique identifier to separate this entry from other entries in learn worksheets.
     */
    public String getIdentifier() {
        // Tag plus address, for example a tag followed by 3. The job uses this as the slot name,
        // so two entries with the same type and address count as one point.
        return getIoType().getTag() + getAddress();
    }

    /**
     * True only for a control point whose proxy extension is a BOnboardIOProxyExt with the same IO
     * type and address. Terminal info takes no part in the match.
     */
    public boolean is(BComponent comp) {
        if (comp instanceof BControlPoint) {
            // The proxy extension is read without a cast, so any control point may be passed in.
            // The instanceof check that follows filters out proxies from other drivers, and a
            // null proxy also fails that check and returns false.
            BComponent proxyExt = ((BControlPoint) comp).getProxyExt();
            if (proxyExt instanceof BOnboardIOProxyExt) {
                if (((BOnboardIOProxyExt) proxyExt).getIoType().equals(getIoType()) && ((BOnboardIOProxyExt) proxyExt).getAddress() == getAddress()) {
                    return true;
                }
            }
        }
        return false;
    }


    /*+ ------------------------------------------------------------ BEGIN WBEANS ------------------------------------------------------------ +*/

  //region Property "ioType"

  /**
   * Slot for the {@code ioType} property.
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnPointEntry#getIoType
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnPointEntry#setIoType
   */
  public static final Property ioType = newProperty(1, BOnboardIOHwIOType.universalInput, null);

  /**
   * Get the {@code ioType} property.
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnPointEntry#ioType
   */
  public BOnboardIOHwIOType getIoType() { return (BOnboardIOHwIOType)get(ioType); }

  /**
   * Set the {@code ioType} property.
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnPointEntry#ioType
   */
  public void setIoType(BOnboardIOHwIOType v) { set(ioType, v, null); }

  //endregion Property "ioType"

  //region Property "address"

  /**
   * Slot for the {@code address} property.
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnPointEntry#getAddress
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnPointEntry#setAddress
   */
  public static final Property address = newProperty(1, 1, null);

  /**
   * Get the {@code address} property.
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnPointEntry#address
   */
  public int getAddress() { return getInt(address); }

  /**
   * Set the {@code address} property.
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnPointEntry#address
   */
  public void setAddress(int v) { setInt(address, v, null); }

  //endregion Property "address"

  //region Property "terminalInfo"

  /**
   * Slot for the {@code terminalInfo} property.
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnPointEntry#getTerminalInfo
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnPointEntry#setTerminalInfo
   */
  public static final Property terminalInfo = newProperty(1, "", null);

  /**
   * Get the {@code terminalInfo} property.
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnPointEntry#terminalInfo
   */
  public String getTerminalInfo() { return getString(terminalInfo); }

  /**
   * Set the {@code terminalInfo} property.
   * @see com.honeywell.onboardio.learn.BOnboardIOLearnPointEntry#terminalInfo
   */
  public void setTerminalInfo(String v) { setString(terminalInfo, v, null); }

  //endregion Property "terminalInfo"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOnboardIOLearnPointEntry.class);

  //endregion Type

/*+ ------------------------------------------------------------ END WBEANS ------------------------------------------------------------ +*/

}
