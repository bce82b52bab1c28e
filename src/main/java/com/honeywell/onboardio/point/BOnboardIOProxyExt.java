/*
 * Links a control point to one onboard hardware I/O channel chosen by ioType and address, reading
 * raw values from the network's platform and writing converted outputs back to it. Polling comes
 * from two schedulers. The normal one is joined on read subscription. The alarm one is joined when
 * descendants start, and only numeric points whose config asks for an alarm check act on its
 * calls. Each poll runs these steps in order: config-fault checks, resetting a stale output, lazy
 * configuration, a raw-value change filter, conversion through the config, and reporting through
 * readOk, readFault or readFail. A write converts the writable point's value to raw, pushes it,
 * records where it was written, then polls to read the value back. The last raw value, the last
 * written channel and the config-fault flags are shared between poll, write and changed().
 */
package com.honeywell.onboardio.point;

import com.honeywell.onboardio.BOnboardIODevice;
import com.honeywell.onboardio.BOnboardIONetwork;
import com.honeywell.onboardio.config.BOnboardIOPointConfig;
import com.honeywell.onboardio.enums.BOnboardIOControlPointType;
import com.honeywell.onboardio.enums.BOnboardIOHwIOType;
import com.honeywell.onboardio.enums.BOnboardIOSensorFailEnum;
import com.honeywell.onboardio.util.BIClNPollable;
import com.honeywell.onboardio.util.DriverLog;
import com.tridium.driver.util.DrUtil;
import com.tridium.ndriver.poll.BINPollable;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.SlotPath;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Proxy point extension.
 *
 */
public class BOnboardIOProxyExt
   extends BProxyExt
   implements BINPollable, BIClNPollable
{

   ////////////////////////////////////////////////////////////////
   // Properties HwIOType
   ////////////////////////////////////////////////////////////////

   /*
      ハードウェアI/O種別 (UI/BI/UO/BO)
   */
   public BOnboardIOHwIOType getIoType() { return (BOnboardIOHwIOType)get(ioType); }
   /**
    * Changing ioType while running goes through changed(), which zeroes any output written to the
    * old channel and forces the config to be set up again.
    */
   public void setIoType(BOnboardIOHwIOType v) { set(ioType, v, null); }
   /**
    * Slot for the {@code ioType} property.
    * @see #getIoType
    * @see #setIoType
    */
   public static final Property ioType = newProperty(1, BOnboardIOHwIOType.universalInput, null);


   /*
    * int型
    * Rawを取得するのに使うアドレス
    */
   public int getAddress() { return getInt(address); }
   /**
    * Like ioType, a runtime address change zeroes the previously written output and marks the
    * configuration as not done.
    */
   public void setAddress(int v) { setInt(address, v, null); }
   public static final Property address =newProperty(1, 0, null);




   /**
    *  poll freq スロットの get
    *  poll freq スロットのセット
    *  スロットpollFrequencyの定義
    */
   public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }
   public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }
   public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);


   /**
    * 文字列型のプロパティdescription
    */
   public String getDescription() { return getString(description); }
   public void setDescription(String v) { setString(description, v, null); }
   public static final Property description = newProperty(0, "",BFacets.make("fieldWidth", BInteger.make(80)));


   /*
    * BOnboardIOPointConfig型
    * 機器読み出し時のレンジ設定、機器出力時の出力レンジ設定
    */
   public BOnboardIOPointConfig getConfig() { return (BOnboardIOPointConfig)get(config); }
   public void setConfig(BOnboardIOPointConfig v) { set(config, v, null); }
   /**
    * Holds the conversion ranges and the configuration-done, ready and needsPoll state that poll()
    * and write() consult before touching hardware.
    */
   public static final Property config = newProperty(0, new BOnboardIOPointConfig(), null);


   /*
    * long型カウンタ値
    * 動的プロパティとして保持し、無ければ追加する
    */
   private Property getPropertyCounterValue() {
      // The lookup uses the plain name while add() uses the escaped one; "counterValue" escapes to
      // itself, so later lookups find the slot. A missing slot is created with initial value 0.
      Property propCounterValue = getProperty(prop_counterValue);
      if (propCounterValue == null) {
         propCounterValue = add(SlotPath.escape(prop_counterValue), BLong.make(0L), 5);
      }
      return propCounterValue;
   }

   /**
    * Reading the counter adds the dynamic slot if it is absent, so even a getter can change the
    * component's slots.
    */
   public long getCounterValue() {
      Property propCounterValue = getPropertyCounterValue();
      return getLong(propCounterValue);
   }

   /**
    * Like the getter, this creates the slot on first use before storing the value.
    */
   public void setCounterValue(long value) {
      Property propCounterValue = getPropertyCounterValue();
      setLong(propCounterValue, value);
   }



   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BOnboardIOProxyExt.class);

   /**
    * Gets the network of this point.
    */
   public final BOnboardIONetwork getOnboardIONetwork() { return (BOnboardIONetwork)( Object)getNetwork();}

   /**
    * Gets the parent device of this point.
    * 上位階位のデバイスを取得する
    */
   public final BOnboardIODevice getOnboardIODevice() { return (BOnboardIODevice)( Object)DrUtil.getParent(this, BOnboardIODevice.TYPE );}

   /**
    * Gets the device extension of this point.
    * BPointDeviceExtを継承しているBOnboardIOPointDeviceExtのインスタンスを返す
    */
   public final BOnboardIOPointDeviceExt getOnboardIOPointDeviceExt() { return (BOnboardIOPointDeviceExt)getDeviceExt(); }




   ////////////////////////////////////////////////////////////////
   // I/O Configuration
   ////////////////////////////////////////////////////////////////

   public synchronized void configureIO() throws Exception {
      // Skips work once the config reports done; changed() and configOk*() clear that state to
      // force a rerun. It is synchronized so poll() and other callers never configure at the same
      // time.
      if (getConfig().isConfigurationDone() == true)
         return;
      getConfig().configureIO(getIoType());
   }

   ////////////////////////////////////////////////////////////////
   // BINPollable
   ////////////////////////////////////////////////////////////////

   /**
    * Called before the first poll occurs.
    */
   public void readSubscribed(Context cx) throws Exception {
      // Only the normal scheduler is joined here; the alarm scheduler registration is tied to the
      // component lifecycle instead.
      getOnboardIONetwork().getPollScheduler().subscribe(this);
   }


   /**
    * Called after the poll should stop.
    */
   public void readUnsubscribed(Context cx) throws Exception {
      getOnboardIONetwork().getPollScheduler().unsubscribe(this);
   }

   // アラーム確認用の別ポーラスケジューラへの登録・解除
   public void descendantsStarted() throws Exception {
      // Registering on descendantsStarted keeps alarm checks running even when nothing subscribes
      // to the point; stopped() undoes it.
      getOnboardIONetwork().getAlarmPollScheduler().subscribe(this);
   }

   public void stopped() throws Exception {
      getOnboardIONetwork().getAlarmPollScheduler().unsubscribe(this);
   }

   public synchronized void doPoll() {
      // This is the normal-path entry point, also called by write() to read the output back.
      poll(false);
   }
   @Override
   public void doPoll(int pollSchedulerId) {
      // The scheduler id is ignored; every call through this overload is treated as coming from
      // the alarm scheduler.
      poll(true);
   }

   /**
    * 定期的に呼ばれる
    * I/Oから生値を読み出し，変換してポイントへ返す
    */
   public synchronized void poll(boolean isCalledByAlarmPollScheduler) {

      // drop requests if not running
      if (!isRunning())
      {
         // While not running, the request is dropped without changing status.
         return;
      }


      // Check Config Faults
      if( isConfigFaultInvalidAddr() == true )
      {
         // Both flags start true, so a point stays failed here until the device clears them
         // through configOkInvalidAddr/configOkDuplicate. Invalid address is checked first so its
         // message wins.
         configFailInvalidAddr();
         return;
      }
      if( isConfigFaultDuplicate() == true )
      {
         configFailDuplicate();
         return;
      }

      // If the platform is not initialized, the poll returns with the status left as it is.
      if (!getOnboardIONetwork().getPlatform().isInitialized())
      {
         // プラットフォームが未初期化
         return;
      }

      try {
         BControlPoint point = getParentPoint();
         boolean isAlarmCheckNeeded = false;
         // On the alarm path, non-numeric points and configs needing no alarm check return at
         // once, so the alarm scheduler does not repeat ordinary polling.
         if (isCalledByAlarmPollScheduler) {
            if (!(point instanceof BOnboardIONumericPoint)) {
               return;
            }
            isAlarmCheckNeeded = getConfig().isAlarmCheckNeeded();
            if (!isAlarmCheckNeeded) {
               return;
            }
         }

         // If an output was written to a different type or address, that old channel is driven to
         // 0 before the new one is read.
         if (((_ioTypeAtLastWrite != null) && (_ioTypeAtLastWrite.equals(getIoType()) == false)) ||
                    ((_addressAtLastWrite != -1) && (_addressAtLastWrite != getAddress()))) {
                // reset old output if ioType or address has been changed
                resetOutput(getOnboardIONetwork(),getParentPoint());
         }

         if (!getConfig().isConfigurationDone()) {
            configureIO();
         }
         // Configuration may still be pending after configureIO(); until it is ready, the poll
         // ends quietly.
         if (!getConfig().isConfigurationReady()){
            return;
         }


         // read raw value
         int rawValue = getOnboardIONetwork().getPlatform().readValue(getIoType(), getConfig().getControlPointType(), getAddress() );
         // Example: a UI raw value of 4660 (0x1234) becomes 291 (0x123) after dropping the low
         // four bits.
         if (getIoType().equals(BOnboardIOHwIOType.universalInput))
         {
            // UIの生値は下位4ビットを捨てて使う
            rawValue = rawValue >> 4;
         }

         // The change filter is bypassed when the config requests a poll or the point is a
         // counter, so every counter reading reaches the accumulation step below.
         boolean bNeedsPoll = getConfig().needsPoll() || getConfig().getControlPointType().equals(BOnboardIOControlPointType.counterInput);
         if (bNeedsPoll == false) {
            // A missing tuning policy counts as a stale time of 0, which selects the exact-match
            // branch further down.
            long staleTime = 0;
            BTuningPolicy tuningPolicy = getTuningPolicy();
            if (tuningPolicy != null)
               staleTime = tuningPolicy.getStaleTime().getMillis();

            if (staleTime > 0){
               // Binary channels are skipped only on an exactly equal raw value.
               if (getIoType().equals(BOnboardIOHwIOType.binaryInput) || getIoType().equals(BOnboardIOHwIOType.binaryOutput)){
                  if (rawValue == _lastRawValue){
                     return;
                  }
               }else {
                  //tolerance 
                  if (rawValue >= (_lastRawValue - 10) && rawValue <= (_lastRawValue + 10)) {
                     if (rawValue != _lastRawValue) {
                        DriverLog.trace(point.getName() +", last raw value = " + String.valueOf(_lastRawValue) + " , raw value = " + String.valueOf(rawValue) + " raw value change will be ignored");
                     }
                     return;
                  } else {
                     DriverLog.trace("StaleTime greater 0 for point " + point.getName() + ", last raw value = " + String.valueOf(_lastRawValue) + ", raw value = " + String.valueOf(rawValue) + "raw value out of tolerance");
                  }
               }
            } else if (!(getStatus().isStale()) && !isAlarmCheckNeeded) {
               // With no stale time, an unchanged value is skipped only while the status is not
               // stale and no alarm check is pending. A stale status forces a fresh readOk that
               // clears the stale bit.
               if (rawValue == _lastRawValue){
                  return;
               }
            }
         }
         // The reference is updated only for readings that pass the filter, so slow drift builds
         // up until it is more than 10 counts from the last accepted value.
         _lastRawValue = rawValue;

         if (point instanceof BOnboardIONumericPoint || point instanceof BOnboardIOBooleanPoint ) {
            if (point instanceof BOnboardIONumericPoint ) {
               // convert raw input value
               try {
                  // Sensor-fail detection runs on the raw value before any conversion; a non-null
                  // result skips conversion entirely.
                  BOnboardIOSensorFailEnum sensorFail = getConfig().checkSensorFail(rawValue);
                  if (sensorFail == null) {
                     // sensor is ok
                     double value = getConfig().convertInputToNumeric(rawValue);
                     // For counters, the converted reading is added to the stored total and
                     // written back. Example: stored 100 plus a converted reading of 3 reports and
                     // stores 103.
                     if (getConfig().getControlPointType().equals(BOnboardIOControlPointType.counterInput)) {
                        // counter uses a private property
                        Property propCounterValue = getPropertyCounterValue();
                        value = value + getLong(propCounterValue);
                        setLong(propCounterValue,(long)value);
                     }
                     if (DriverLog.isTraceOn() ) {
                        // The trace compares against the current read value, which is cast to
                        // numeric; it runs only with tracing on.
                        if(((BStatusNumeric)getReadValue()).getValue() != value)
                        {
                           DriverLog.trace("Reading point " + point.getName() + ", raw value = " + String.valueOf(rawValue));
                        }
                     }
                     // makeStale(..., false) keeps the current status bits but clears stale.
                     readOk( new BStatusNumeric(value, BStatus.makeStale(getStatus(), false)));
                  }else {
                     // report sensor fail
                     if (sensorFail.equals(BOnboardIOSensorFailEnum.openCircuit) ) {
                        readFault(lex.getText("sensorfail.opencircuit"));
                     } else {
                        readFault(lex.getText("sensorfail.shortcircuit"));
                     }
                  }
               }
               catch (Exception ex) {
                  DriverLog.error(ex.getMessage());
                  readFail(ex.getMessage());
               }
            }
            else if (point instanceof BOnboardIOBooleanPoint) {
               // convert raw input value
               try{
                  // A null conversion result produces no readOk, so the point keeps its previous
                  // value and status.
                  Boolean value = getConfig().convertInputToBoolean(rawValue);
                  if (value != null) {
                     readOk( new BStatusBoolean(value, BStatus.makeStale(getStatus(), false)));
                  }
               }
               catch (Exception ex){
                  DriverLog.error(ex.getMessage());
                  readFail(ex.getMessage());
               }

            }
         }
         else if (point instanceof BOnboardIONumericWritable || point instanceof BOnboardIOBooleanWritable ){
            // read back the output value
            if (point instanceof BOnboardIONumericWritable )
            {
               // Writable points report the hardware's output value converted back through the
               // output conversion, so the read value shows what the channel actually holds.
               readOk( new BStatusNumeric(getConfig().convertOutputHwToNumeric(rawValue), BStatus.makeStale(getStatus(), false)));
            }else if (point instanceof BOnboardIOBooleanWritable ){
               readOk( new BStatusBoolean(getConfig().convertOutputHwToBoolean(rawValue), BStatus.makeStale(getStatus(), false)));
            }
         }

         // needsPoll is a one-shot request: it is cleared after a full pass, so the change filter
         // applies again from the next poll.
         if (getConfig().needsPoll() )
            getConfig().resetNeedsPoll();

      }

      catch (Exception ex) {
         // Any exception outside the inner conversion blocks, including from readValue, fails the
         // read with the exception message.
         DriverLog.error("BOnboardIOProxyExt doPoll " + ex.getMessage());
         readFail(ex.getMessage());
      }

   }


   public void readFault(String cause)
   {
      // For a non-overridden input point, the first fault is raised on the point itself and
      // latched. Repeated faults, overridden points and other point types fall through to
      // readFail.
      BControlPoint point = getParentPoint();

      if (point != null && point instanceof BIOnboardIOInputPoint && !((BIOnboardIOInputPoint)point).getOverrideValue().getStatus().isOverridden() && !_readFault) {
         ((BIOnboardIOInputPoint)point).raiseFault(cause);
         _readFault = true;
         return;
      } 

      super.readFail(cause);
   }

   public void readOk(BStatusValue newValue)
   {
      // The fault latch is released once a value arrives that is not in fault, or the point is
      // overridden, and the value does not carry an unacked alarm.
      BControlPoint point = getParentPoint();
      if (point != null && point instanceof BIOnboardIOInputPoint ) {
         if ( _readFault && ((!newValue.getStatus().isFault()) ||
                              ((BIOnboardIOInputPoint)point).getOverrideValue().getStatus().isOverridden()) &&
              !newValue.getStatus().isUnackedAlarm() ) {
            ((BIOnboardIOInputPoint)point).resetFault();
            _readFault = false;
         }

         // While the input point is overridden, the conversion runs with the override value and
         // the new value. If it throws, the override value itself is reported.
         if (((BIOnboardIOInputPoint)point).getOverrideValue().getStatus().isOverridden()) {
            // read ok with override map
            try {
               getConversion().convertProxyToDevice(this,
                  ((BIOnboardIOInputPoint)point).getOverrideValue(),
                  newValue);
            } catch (Exception e) {
               newValue = ((BIOnboardIOInputPoint)point).getOverrideValue();
            }
         }
      }

      super.readOk(newValue);
   }

   /**
    * Performs the write request
    * @return {@code true} if the request has issued
    */
   public boolean write(Context cx) throws Exception
   {
      // These preconditions return false without calling writeFail, so the point's write status is
      // left untouched.
      if (!isRunning())
         return false;

      if (!getOnboardIONetwork().getPlatform().isInitialized())
         return false;

      if (isConfigFaultInvalidAddr() == true)
         return false;
      if (isConfigFaultDuplicate() == true)
         return false;

      try {
         // Same old-channel reset as in poll(), so a moved output does not leave the previous
         // channel driven.
         if (((_ioTypeAtLastWrite != null) && (_ioTypeAtLastWrite.equals(getIoType()) == false)) ||
             ((_addressAtLastWrite != -1) && (_addressAtLastWrite != getAddress()))) {
            // reset old output if ioType or address has been changed
            resetOutput(getOnboardIONetwork(),getParentPoint());
         }
         if (!getConfig().isConfigurationDone())
            configureIO();

         // The raw value stays 0 only for point types that return false below without writing.
         float rawValue = 0.0f;
         BControlPoint point = getParentPoint();
         if (point instanceof BOnboardIONumericWritable || point instanceof BOnboardIOBooleanWritable ) {
            BStatusValue writeValue = getWriteValue();
            if (point instanceof BOnboardIONumericWritable) {
               // convert for write to onboardIO
               rawValue = getConfig().convertOutputFromNumeric(((BStatusNumeric)writeValue).getValue());
            } else if (point instanceof BOnboardIOBooleanWritable) {
               rawValue = getConfig().convertOutputFromBoolean(((BStatusBoolean)writeValue).getValue());
            }
            if (DriverLog.isTraceOn()) {
               DriverLog.trace("Writing point " + point.getName() + " (" + getIoType().toString() + "/" + getAddress() + "), raw value = " + String.valueOf(rawValue));
            }
            // write value
            getOnboardIONetwork().getPlatform().writeValue(getIoType(),getAddress(), rawValue);
            // Recording the channel after a successful write lets a later ioType or address change
            // zero exactly this output.
            _ioTypeAtLastWrite = getIoType();
            _addressAtLastWrite = getAddress();
            // confirm write
            writeOk(writeValue);
            // The read-back goes through the synchronized poll(false), so it waits for any poll
            // already running.
            doPoll();        // refresh value read back from onboardIO
            return true;
         }
         return false;
      }

      catch (Exception ex) {
         DriverLog.error("BOnboardIOProxyExt write " + ex.getMessage());
         // A conversion or platform error marks the write failed and reports that no request was
         // issued.
         writeFail(ex.getMessage());
         return false;
      }

   }

   void resetOutput(BOnboardIONetwork network, BControlPoint point) {
      try {
         // With nothing recorded there is nothing to reset; the finally block still runs and
         // leaves the fields in their empty state.
         if ((_ioTypeAtLastWrite == null) || (_addressAtLastWrite == -1)) 
            return;
         if (point instanceof BOnboardIONumericWritable || point instanceof BOnboardIOBooleanWritable ) {
            // The reset always writes raw 0 to the last written channel, and only for writable
            // points.
            float rawValue = 0.0f;
            if (DriverLog.isTraceOn()) {
               DriverLog.trace("resetOutput, Writing point " + point.getName() + " (" + _ioTypeAtLastWrite.toString() + "/" + _addressAtLastWrite + "), raw value = " + String.valueOf(rawValue));
            }
            // write value
            network.getPlatform().writeValue(_ioTypeAtLastWrite,_addressAtLastWrite, rawValue);
         }
      } catch (Exception ex) {
         DriverLog.error("BOnboardIOProxyExt resetOutput " + ex.getMessage());
      } finally {
         // The record is cleared even if the platform write throws, so each recorded output is
         // reset at most once.
         _ioTypeAtLastWrite = null;
         _addressAtLastWrite = -1;
      }
   }

   /**
    * Returns a {@code javax.baja.sys.Type} that represents the device extension
    * type.
    */
   public Type getDeviceExtType()
   {
      return BOnboardIOPointDeviceExt.TYPE;
   }

   /**
    * Returns the allowable read/write modes for proxy point extensions of this
    * type.
    */
   public BReadWriteMode getMode()
   {
      // Only the two writable point classes get readWrite; every other parent, including a null
      // one, is readonly.
      BControlPoint point = getParentPoint();
      if (point instanceof BOnboardIONumericWritable || point instanceof BOnboardIOBooleanWritable ) {
         return BReadWriteMode.readWrite;
      }else {
         return BReadWriteMode.readonly;
      }
   }

   /**
    * Indicates whether the parent point has a Boolean value.
    */
   public boolean isBoolean()
   {
      // This check and the three below inspect the parent's current out status value, so they need
      // a parent point.
      return getParentPoint().getOutStatusValue() instanceof BStatusBoolean;
   }

   /**
    * Indicates whether the parent point has a numeric value.
    */
   public boolean isNumeric()
   {
      return getParentPoint().getOutStatusValue() instanceof BStatusNumeric;
   }

   /**
    * Indicates whether the parent point has a string value.
    */
   public boolean isString()
   {
      return getParentPoint().getOutStatusValue() instanceof BStatusString;
   }

   /**
    * Indicates whether the parent point has an enum value.
    */
   public boolean isEnum()
   {
      return getParentPoint().getOutStatusValue() instanceof BStatusEnum;
   }

   /**
    * This event is generated when the node has reached steady state.
    * Notifies the device extension about the parent point.
    */
   public void atSteadyState()
      throws Exception
   {
      // Once the station is steady, the device extension receives this parent point through
      // onPointChanged; points with no parent are skipped.
      super.atSteadyState();
      if (getParentPoint() != null)
         ((BOnboardIOPointDeviceExt)getDeviceExt()).onPointChanged(getParentPoint());
   }

   public void changed(Property property, Context context)
   {
      // Only ioType or address edits on a running extension with a parent matter here. They zero
      // the old output, force reconfiguration on the next poll or write, and notify the device
      // extension.
      super.changed(property, context);
      if (!isRunning())
          return;
      if (getParentPoint() == null)
          return;
      if ((property == ioType) || (property == address)) {
         if (((_ioTypeAtLastWrite != null) && (_ioTypeAtLastWrite.equals(getIoType()) == false)) ||
             ((_addressAtLastWrite != -1) && (_addressAtLastWrite != getAddress()))) {
            // reset old output if ioType or address has been changed
            resetOutput(getOnboardIONetwork(), getParentPoint());
         }

         getConfig().resetConfigurationDone();
         ((BOnboardIOPointDeviceExt)getDeviceExt()).onPointChanged(getParentPoint());
      }
   }


   /**
    *  Fails the point when the config has an invalid address parameter.
    */
   public void configFailInvalidAddr()
   {
      // Called from Device and Point classes.
      _configFaultInvalidAddr = true;
      // The flag is what makes poll() and write() stop; the lexicon text falls back to "Invalid
      // address".
      readFail(lex.get("point.invalid.address", "Invalid address")); 
   }

   /**
    * Fails the point when its address is a duplicate.
    */
   public void configFailDuplicate()
   {
      // Called from Device and Point classes.
      // An invalid address fault is not overwritten.
      _configFaultDuplicate = true;
      // An invalid-address failure already reported is not replaced by the duplicate message.
      if (_configFaultInvalidAddr == false) {
         readFail(lex.get("point.duplicate.address", "Duplicate address: addresses must be unique per type")); 
      }
   }

   public void configOkInvalidAddr()
   {
      // This is a no-op unless the flag was set. The read status is reset only when the duplicate
      // flag is also clear. If readReset leaves the cause unchanged, it is rebuilt from the device
      // cause alone.
      if (_configFaultInvalidAddr == false)
         return;
      _configFaultInvalidAddr = false;
      getConfig().resetConfigurationDone();
      if (_configFaultDuplicate == false) {
         String prevFaultCause = getFaultCause();
         readReset();
         if (getFaultCause().equals(prevFaultCause) )
               setFaultCause("");
      }
   }

   public void configOkDuplicate()
   {
      // Mirrors configOkInvalidAddr: the read status is reset only when no invalid-address fault
      // remains.
      if (_configFaultDuplicate == false)
         return;
      _configFaultDuplicate = false;
      getConfig().resetConfigurationDone();
      if (_configFaultInvalidAddr == false) {
         String prevFaultCause = getFaultCause();
         readReset();
         if (getFaultCause().equals(prevFaultCause)) {
            setFaultCause("");
         }
      }
   }

   public void setFaultCause(String v)
   {
      if (!isRunning())
         return;

      // The device's fault cause is put first. Example: device "Comm down" and v "X" give "Comm
      // down;X"; a blank device cause gives "X"; an empty v gives the device cause alone. Calls
      // while not running are ignored.
      String s = getOnboardIOPointDeviceExt().getDevice().getFaultCause();
      StringBuilder sb = new StringBuilder(!s.trim().isEmpty()?s:"");

      if (!v.isEmpty()) {
         if (!s.trim().isEmpty())
            sb.append( ";" );
         else
            sb.append( "" );

      }

      sb.append( v );

      super.setFaultCause( sb.toString() );
   }

   /**
    * Subclasses can move the filter reference; setting Integer.MIN_VALUE makes the next reading
    * pass the tolerance check.
    */
   protected void setLastRawValue( int lastRawValue ) {
      _lastRawValue = lastRawValue;
   }

   public boolean isConfigFaultInvalidAddr()
   {
      return ( _configFaultInvalidAddr );
   }
   public boolean isConfigFaultDuplicate()
   {
      return ( _configFaultDuplicate );
   }
   

   ////////////////////////////////////////////////////////////////
   // Attributes
   ////////////////////////////////////////////////////////////////
   protected int _lastRawValue = Integer.MIN_VALUE;
   /**
    * A null type and an address of -1 mean no output has been written since the last reset.
    */
   private BOnboardIOHwIOType _ioTypeAtLastWrite = null;
   private int _addressAtLastWrite = -1;
   /**
    * Both config-fault flags start true, so the point neither polls nor writes until the device
    * confirms its address.
    */
   private boolean _configFaultInvalidAddr = true;
   private boolean _configFaultDuplicate = true;

   /**
    * This latch is set by readFault and cleared by readOk, so a point fault is raised once per
    * fault episode.
    */
   private boolean _readFault = false;

   // name of the dynamic counter property
   private static final String prop_counterValue = "counterValue";

   // lexicon
   private static Lexicon lex = Lexicon.make(BOnboardIOProxyExt.class);

}
