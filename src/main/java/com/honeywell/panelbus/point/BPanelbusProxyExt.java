package com.honeywell.panelbus.point;

import com.honeywell.iobase.point.IIOProxyExt;
import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.BPanelbusNetwork;
import com.honeywell.panelbus.config.BPBSnaponIOAnalogInputConfig;
import com.honeywell.panelbus.config.BPanelbusAnalogInputConfig;
import com.honeywell.panelbus.config.BPanelbusNullPointConfig;
import com.honeywell.panelbus.config.BPanelbusPointConfig;
import com.honeywell.panelbus.enums.BPanelbusPointAddress;
import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.honeywell.panelbus.structs.PanelbusPointValue;
import com.honeywell.panelbus.util.PanelbusToolkit;
import com.tridium.basicdriver.point.BBasicProxyExt;
import com.tridium.basicdriver.util.BBasicPollGroup;
import com.tridium.kitIo.conv.BTabularConversion;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.control.BControlPoint;
import javax.baja.control.BIWritablePoint;
import javax.baja.control.BPointExtension;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base of the panelbus proxy extensions. It holds the point info (bus, module and terminal address)
 * and the point config that is downloaded to the module, and reads and writes its point through the
 * poll groups of its type: a poll group polls all points of one device with one request and hands
 * each proxy its value through pollData.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(
      name = "pointInfo",
      type = "BPanelbusPointInfo",
      defaultValue = "new BPanelbusPointInfo()"
    ),
    @NiagaraProperty(
      name = "config",
      type = "BPanelbusPointConfig",
      defaultValue = "new BPanelbusNullPointConfig()"
    ),
    @NiagaraProperty(
      name = "pollFrequency",
      type = "BPollFrequency",
      defaultValue = "BPollFrequency.normal"
    ),
    @NiagaraProperty(
      name = "description",
      type = "String",
      defaultValue = "",
      facets = @Facet("BFacets.make(\"fieldWidth\", BInteger.make(80))")
    )
  }
)
public abstract class BPanelbusProxyExt
  extends BBasicProxyExt
  implements IIOProxyExt
{

////////////////////////////////////////////////////////////////
// Property "pointInfo"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code pointInfo} property.
   * @see #getPointInfo
   * @see #setPointInfo
   */
  public static final Property pointInfo = newProperty(0, new BPanelbusPointInfo(), null);

  /**
   * Get the {@code pointInfo} property.
   * @see #pointInfo
   */
  public BPanelbusPointInfo getPointInfo() { return (BPanelbusPointInfo)get(pointInfo); }

  /**
   * Set the {@code pointInfo} property.
   * @see #pointInfo
   */
  public void setPointInfo(BPanelbusPointInfo v) { set(pointInfo, v, null); }

////////////////////////////////////////////////////////////////
// Property "config"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code config} property.
   * @see #getConfig
   * @see #setConfig
   */
  public static final Property config = newProperty(0, new BPanelbusNullPointConfig(), null);

  /**
   * Get the {@code config} property.
   * @see #config
   */
  public BPanelbusPointConfig getConfig() { return (BPanelbusPointConfig)get(config); }

  /**
   * Set the {@code config} property.
   * @see #config
   */
  public void setConfig(BPanelbusPointConfig v) { set(config, v, null); }

////////////////////////////////////////////////////////////////
// Property "pollFrequency"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code pollFrequency} property.
   * @see #getPollFrequency
   * @see #setPollFrequency
   */
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);

  /**
   * Get the {@code pollFrequency} property.
   * @see #pollFrequency
   */
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }

  /**
   * Set the {@code pollFrequency} property.
   * @see #pollFrequency
   */
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

////////////////////////////////////////////////////////////////
// Property "description"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code description} property.
   * @see #getDescription
   * @see #setDescription
   */
  public static final Property description = newProperty(0, "", BFacets.make("fieldWidth", BInteger.make(80)));

  /**
   * Get the {@code description} property.
   * @see #description
   */
  public String getDescription() { return getString(description); }

  /**
   * Set the {@code description} property.
   * @see #description
   */
  public void setDescription(String v) { setString(description, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Get the {@code Type} for this instance.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPanelbusProxyExt.class);

  /**
   * Context of the fault changes made by the configuration checks, so that they can be told from
   * the fault changes made by reads.
   */
  public static final Context CONFIG_UPDATE = new BasicContext()
  {
    // This name identifies the context in logs and when a context is compared against it.
    public String toString() { return "PanelbusProxyExt.configUpdate"; }
  };

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public final BPanelbusNetwork getPanelbusNetwork() { return (BPanelbusNetwork)getNetwork(); }
  public final BPanelbusDevice getPanelbusDevice() { return (BPanelbusDevice)getDevice(); }

  @Override
  public Type getDeviceExtType() { return BPanelbusPointDeviceExt.TYPE; }

  /**
   * The type of the poll group that watches the alarm status of this point, or null.
   */
  public abstract Type getAlarmPollGroupType();

  public BPanelbusPointType getPointType() { return getPointInfo().getPointType(); }

  /**
   * The terminal index as it goes on the wire: the address ordinal less one, -1 when undefined.
   */
  public int getPointAddress() { return getPointInfo().getAddress().getPointAddress(); }

  /**
   * The address ordinal the point had before its last address change.
   */
  public int getPreviousAddress() { return previousAddress; }

  /**
   * Writable points read back and write; the others only read.
   */
  @Override
  public BReadWriteMode getMode()
  {
    // The mode is decided on each call from the current parent point, not stored.
    return getParentPoint() instanceof BIWritablePoint ? BReadWriteMode.readWrite : BReadWriteMode.readonly;
  }

  public boolean isBoolean() { return getParentPoint().getOutStatusValue() instanceof BStatusBoolean; }
  public boolean isNumeric() { return getParentPoint().getOutStatusValue() instanceof BStatusNumeric; }

  public boolean getConfigFault() { return configFault; }
  public void setConfigFault(boolean v) { configFault = v; }
  public String getPrevConfigFaultcause() { return prevConfigFaultCause; }
  // The cause is never null, because a null is stored as an empty string.
  public void setPrevConfigFaultcause(String v) { prevConfigFaultCause = v == null ? "" : v; }

  public BPanelbusPointAddress getPrevCloseTerm() { return prevCloseTerm; }
  public void setPrevCloseTerm(BPanelbusPointAddress v) { prevCloseTerm = v; }

  public boolean isCustomSensorOpenCiruit() { return customSensorOpen; }
  public boolean isCustomSensorShortCiruit() { return customSensorShort; }

  /**
   * The first alarm extension of the parent point, or null.
   */
  public BAlarmSourceExt getAlarmExtension()
  {
    BControlPoint point = getParentPoint();
    if (point == null) return null;
    // If the point has several alarm extensions, the first in extension order wins.
    for (BPointExtension e : point.getExtensions())
      if (e instanceof BAlarmSourceExt) return (BAlarmSourceExt)e;
    return null;
  }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  @Override
  public boolean isParentLegal(BComponent parent) { return parent instanceof BControlPoint; }

  @Override
  public void started() throws Exception
  {
    // The ordinal at start is recorded as the one later address changes are compared against.
    previousAddress = getPointInfo().getAddress().getOrdinal();
    super.started();
  }

  /**
   * A point with an alarm extension is watched by the alarm poll group as long as it runs.
   */
  @Override
  public void descendantsStarted() throws Exception
  {
    super.descendantsStarted();
    if (getDevice() instanceof BPanelbusDevice) updateTechnicalAddress(getPanelbusDevice());
    // Alarm polling is registered only if the alarm extension is there at start; adding one later
    // does not register the proxy here.
    if (getAlarmPollGroupType() != null && getAlarmExtension() != null)
    {
      BPanelbusAlarmPollGroup group = BPanelbusAlarmPollGroup.getPollGroup(this);
      group.registerProxy(this);
      group.readSubscribed(this);
    }
  }

  @Override
  public void stopped() throws Exception
  {
    // Without a network the poll groups are not looked up, so a proxy stopped outside a network
    // leaves them alone.
    if (getAlarmPollGroupType() != null && getNetwork() != null)
      BPanelbusAlarmPollGroup.getPollGroup(this).unregisterProxy(this);
    BBasicPollGroup group = BBasicPollGroup.getPollGroup(this);
    if (group != null && getNetwork() != null) group.unregisterProxy(this);
    super.stopped();
  }

  /**
   * An enabled or disabled proxy lets the device extension check its address again, and changes
   * the configuration the module gets.
   */
  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    // Changes are ignored before start and while the proxy has no parent point.
    if (!isRunning() || getParentPoint() == null) return;
    if (property.equals(enabled) && getDeviceExt() instanceof BPanelbusPointDeviceExt)
    {
      // The status is updated first, so the device extension sees the new enabled state when it
      // checks the point.
      updateStatus();
      ((BPanelbusPointDeviceExt)getDeviceExt()).handlePointChanged(getParentPoint());
      if (getDevice() instanceof BPanelbusDevice) getPanelbusDevice().configurationChanged();
    }
  }

////////////////////////////////////////////////////////////////
// Address
////////////////////////////////////////////////////////////////

  /**
   * Takes the bus, module address and model of the device into the point info.
   */
  public void updateTechnicalAddress(BPanelbusDevice device)
  {
    if (device == null) return;
    BPanelbusPointInfo info = getPointInfo();
    BPanelbusNetwork network = device.getPanelbusNetwork();
    // Only differing values are written, so an unchanged device produces no property change on the
    // point info.
    if (network != null && !info.getBusNumber().equals(network.getPanelbusPortConfig().getPanelbusPort()))
      info.setBusNumber(network.getPanelbusPortConfig().getPanelbusPort());
    if (!info.getModuleAddress().equals(device.getAddress())) info.setModuleAddress(device.getAddress());
    if (!info.getModuleModel().equals(device.getModel())) info.setModuleModel(device.getModel());
  }

  /**
   * The point info took a new address: the device extension checks it against the other points
   * (invalid and duplicate addresses fault), then the module gets a new configuration.
   */
  public void handleUpdateAddress(BPanelbusPointAddress address)
  {
    if (getDeviceExt() instanceof BPanelbusPointDeviceExt && getParentPoint() != null)
      ((BPanelbusPointDeviceExt)getDeviceExt()).handlePointChanged(getParentPoint());
    // previousAddress is updated only after the device extension's check, so during that check
    // getPreviousAddress still returns the old ordinal.
    previousAddress = address.getOrdinal();
    if (getDevice() instanceof BPanelbusDevice) getPanelbusDevice().configurationChanged();
  }

////////////////////////////////////////////////////////////////
// Faults
////////////////////////////////////////////////////////////////

  /**
   * A configuration fault (invalid or duplicate address): the proxy turns fault with the cause
   * until configOk.
   */
  public void configFail(String cause)
  {
    setConfigFault(true);
    setFaultCause(cause);
    updateStatus();
  }

  public void configOk()
  {
    setConfigFault(false);
    setFaultCause("");
    // This passes no fault at all, so a fault status left from an earlier read is cleared as well.
    updateStatus(false);
  }

  /**
   * The status from enabled, the device and the faults held: a configuration fault or a read
   * fault.
   */
  public void updateStatus()
  {
    // A fault already in the status keeps the proxy in fault; only configOk or a good read clears
    // it.
    updateStatus(getConfigFault() || getStatus().isFault());
  }

  /**
   * A failed read of an input point raises a fault alarm on the point, once, unless the point is
   * overridden; other points take a plain read failure.
   */
  public void readFault(String cause)
  {
    BControlPoint point = getParentPoint();
    // An overridden point does not raise a fault alarm and falls through to a plain read failure.
    if (point instanceof BIPanelbusControlPoint && !((BIPanelbusControlPoint)point).getOverrideValue().getStatus().isOverridden())
    {
      // The readFault flag ensures the alarm is raised once per fault, not on every failed poll.
      if (!readFault)
      {
        readFault = true;
        readFail(cause);
        ((BIPanelbusControlPoint)point).raiseFault((BStatusValue)getReadValue().newCopy(), cause);
      }
      return;
    }
    readFail(cause);
  }

  /**
   * A good read clears a raised fault; while the point is overridden its override value is what
   * the point reads.
   */
  @Override
  public void readOk(BStatusValue value)
  {
    // While in config fault, good reads are dropped, so the config fault status stays.
    if (getConfigFault()) return;
    BControlPoint point = getParentPoint();
    if (point instanceof BIPanelbusControlPoint)
    {
      BStatusValue override = ((BIPanelbusControlPoint)point).getOverrideValue();
      // A raised fault is reset by a value without fault, or as soon as the point is overridden.
      if (readFault && (!value.getStatus().isFault() || override.getStatus().isOverridden()))
      {
        readFault = false;
        ((BIPanelbusControlPoint)point).resetFault();
      }
      // The override replaces the read value only when both are the same status class, for example
      // numeric with numeric.
      if (override.getStatus().isOverridden() && override.getClass() == value.getClass())
        value = (BStatusValue)override.newCopy();
    }
    super.readOk(value);
  }

////////////////////////////////////////////////////////////////
// Poll
////////////////////////////////////////////////////////////////

  /**
   * The value the module reported for this point. Open and short circuit are read faults; other
   * values go through the conversion of this proxy to the point, unless it is in config fault.
   */
  public void pollData(PanelbusPointValue pointValue)
  {
    // These flags are set on every poll, before any branch. They are true only for custom sensors,
    // whose open and short circuits are not read faults.
    customSensorOpen = pointValue.isOpenCircuit() && isCustomSensor();
    customSensorShort = pointValue.isShortCircuit() && isCustomSensor();
    if (isBoolean())
    {
      // Any value above 0 reads as true; 0 and negative values read as false.
      readOk(new BStatusBoolean(pointValue.getValue() > 0.0d));
      return;
    }
    if (!isNumeric())
    {
      readFault(PanelbusToolkit.getText("proxy.error.wrongpointtype"));
      return;
    }
    if (pointValue.isOpenCircuit() && !isCustomSensor())
    {
      readFault(PanelbusToolkit.getText("proxy.error.opencircuit"));
      return;
    }
    if (pointValue.isShortCircuit() && !isCustomSensor())
    {
      readFault(PanelbusToolkit.getText("proxy.error.shortcircuit"));
      return;
    }
    // In config fault a numeric value is dropped without any readOk.
    if (getConfigFault()) return;
    BStatusNumeric proxyValue = new BStatusNumeric();
    convertDeviceToProxy(new BStatusNumeric(pointValue.getValue()), proxyValue);
    readOk(proxyValue);
  }

  /**
   * The module's value in point units: the config's unit conversion (an english thermistor reads
   * in Fahrenheit), a custom sensor's linearization table and the offset of an analog input.
   */
  protected void convertDeviceToProxy(BStatusValue deviceValue, BStatusValue proxyValue)
  {
    // Status and value are copied first; for numerics, only the value is replaced afterwards.
    proxyValue.setValue(deviceValue);
    if (!(proxyValue instanceof BStatusNumeric)) return;
    double v = ((BStatusNumeric)deviceValue).getValue();
    if (getConfig() instanceof BPanelbusAnalogInputConfig)
      v = ((BPanelbusAnalogInputConfig)getConfig()).convertReadValue(v);
    if (isCustomSensor() && getConfig() instanceof BPBSnaponIOAnalogInputConfig)
      v = linearize(((BPBSnaponIOAnalogInputConfig)getConfig()).getLinearization().getPoints().sort(), v);
    if (this instanceof BPanelbusAnalogInputProxyExt)
      v += ((BPanelbusAnalogInputProxyExt)this).getOffset();
    ((BStatusNumeric)proxyValue).setValue(v);
  }

  /**
   * The point's value in module units, as the write poll groups send it.
   */
  public double convertWriteValue(double value)
  {
    // Only analog input configs convert; any other config writes the value unchanged.
    if (getConfig() instanceof BPanelbusAnalogInputConfig)
      return ((BPanelbusAnalogInputConfig)getConfig()).convertWriteValue(value);
    return value;
  }

  /**
   * Polls the poll group of this point now.
   */
  public void poll()
  {
    BBasicPollGroup group = BBasicPollGroup.getPollGroup(this);
    if (group != null) group.poll();
  }

  /**
   * True once after a new write value, so that a change-of-value write sends it.
   */
  public boolean changed()
  {
    // This reads and clears the flag in one call, so only the first caller after a write sees
    // true.
    boolean c = writeChanged;
    writeChanged = false;
    return c;
  }

  /**
   * A new write value goes out with the next poll of the write poll group, which keeps this point
   * from then on.
   */
  @Override
  public boolean write(Context cx) throws Exception
  {
    // The method returns false when the proxy is not running, is in config fault, or has no poll
    // group; the value is then not queued.
    if (!isRunning() || getConfigFault()) return false;
    BBasicPollGroup group = BBasicPollGroup.getPollGroup(this);
    if (group == null) return false;
    writeChanged = true;
    // Once registered, the point stays in the write poll group until stopped.
    group.registerProxy(this);
    group.readSubscribed(this);
    return true;
  }

  /**
   * The table's y for x, on the line between the table points (sorted by x) around it, or past
   * either end along the end segment; a table of one point gives its y.
   */
  private static double linearize(Array<BTabularConversion.XYPoint> points, double x)
  {
    int n = points.size();
    // An empty table leaves x unchanged.
    if (n < 2) return n == 0 ? x : points.get(0).y();
    int i = 1;
    while (i < n - 1 && x > points.get(i).x()) i++;
    BTabularConversion.XYPoint a = points.get(i - 1), b = points.get(i);
    // Two points with equal x give the y of the second point instead of dividing by zero.
    return b.x() == a.x() ? b.y() : a.y() + (x - a.x()) * (b.y() - a.y()) / (b.x() - a.x());
  }

  private boolean isCustomSensor()
  {
    // Only analog input configs can be custom sensors.
    return getConfig() instanceof BPanelbusAnalogInputConfig && ((BPanelbusAnalogInputConfig)getConfig()).isCustomSensorType();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private volatile boolean configFault;
  private volatile String prevConfigFaultCause = "";
  // This is the address ordinal, not the wire index, which is the ordinal less one.
  private volatile int previousAddress;
  private volatile boolean readFault;
  private volatile boolean writeChanged;
  // These are volatile so that threads other than the one writing them see the latest value.
  private volatile boolean customSensorOpen, customSensorShort;
  private BPanelbusPointAddress prevCloseTerm;
}
