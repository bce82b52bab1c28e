package com.honeywell.panelbus;

import com.honeywell.panelbus.analyzer.BPanelbusFrameRecord;
import com.honeywell.panelbus.analyzer.PanelbusAnalyzer;
import com.honeywell.panelbus.comm.BPanelbusDebugRequest;
import com.honeywell.panelbus.comm.BPanelbusHelper;
import com.honeywell.panelbus.comm.BPanelbusUnsolicitedReceive;
import com.honeywell.panelbus.comm.PanelbusComm;
import com.honeywell.panelbus.comm.PanelbusCommReceiver;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BPanelbusMessageType;
import com.honeywell.panelbus.firmware.BPanelbusFwUpdateDeviceJob;
import com.honeywell.panelbus.firmware.BPanelbusFwUpdateJob;
import com.honeywell.panelbus.firmware.PanelbusFwDeviceType;
import com.honeywell.panelbus.firmware.PanelbusFwImage;
import com.honeywell.panelbus.firmware.PanelbusFwMessage;
import com.honeywell.panelbus.firmware.PanelbusFwModuleProps;
import com.honeywell.panelbus.learn.BPanelbusDeviceDiscoveryJob;
import com.honeywell.panelbus.messages.PanelbusDebugRequest;
import com.honeywell.panelbus.messages.PanelbusMessage;
import com.honeywell.panelbus.messages.PanelbusResponse;
import com.honeywell.panelbus.util.BPanelbusBasicWorker;
import com.honeywell.panelbus.util.BPanelbusSyncWorker;
import com.honeywell.panelbus.util.PanelbusToolkit;
import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.comm.CommTransmitter;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.util.BBasicPollScheduler;
import com.tridium.basicdriver.util.BasicException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.baja.driver.BDevice;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LocalizableException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * BPanelbusNetwork is the panelbus driver's network: it owns one panelbus port of the controller
 * (through its port helper and the platform service), sends each request on it and waits for the
 * response with the same device type, address and command. It holds the devices, their poll
 * schedulers, the ping monitor and the workers, and fires each frame it sends or receives on its
 * newFrame topic while an analyzer is registered.
 */
@NiagaraType
@NiagaraProperties(
        {
                @NiagaraProperty(name = "panelbusPortConfig", type = "BPanelbusHelper", defaultValue = "new BPanelbusHelper()"),
                @NiagaraProperty(name = "pollScheduler", type = "BBasicPollScheduler", defaultValue = "new BBasicPollScheduler()"),
                @NiagaraProperty(name = "alarmPollScheduler", type = "BBasicPollScheduler", defaultValue = "new BBasicPollScheduler()"),
                @NiagaraProperty(name = "pingMonitor", type = "BPanelbusPingMonitor", defaultValue = "new BPanelbusPingMonitor()"),
                @NiagaraProperty(name = "unsolicitedReceive", type = "BPanelbusUnsolicitedReceive", defaultValue = "new BPanelbusUnsolicitedReceive()", flags = Flags.HIDDEN),
                @NiagaraProperty(name = "worker", type = "BPanelbusBasicWorker", defaultValue = "new BPanelbusBasicWorker()"),
                @NiagaraProperty(name = "writeWorker", type = "BPanelbusSyncWorker", defaultValue = "new BPanelbusSyncWorker()"),
                @NiagaraProperty(name = "responseTimeout", type = "BRelTime", defaultValue = "BRelTime.make(500)",
                        facets = @Facet("BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE, BFacets.MIN, BRelTime.make(10), BFacets.MAX, BRelTime.makeSeconds(10))")),
                @NiagaraProperty(name = "retryCount", type = "int", defaultValue = "2", facets = @Facet("BFacets.makeInt(0, 10)")),
                @NiagaraProperty(name = "discoveryTimeout", type = "BRelTime", defaultValue = "BRelTime.make(50)",
                        facets = @Facet("BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE, BFacets.MIN, BRelTime.make(10), BFacets.MAX, BRelTime.makeSeconds(10))")),
                @NiagaraProperty(name = "maxFailsUntilDeviceDown", type = "int", defaultValue = "3", facets = @Facet("BFacets.makeInt(0, 100)")),
                @NiagaraProperty(name = "pollingAsPing", type = "boolean", defaultValue = "true"),
                @NiagaraProperty(name = "viewLogLimit", type = "int", defaultValue = "500", facets = @Facet("BFacets.makeInt(0, 10000)")),
                @NiagaraProperty(name = "firmwareImage", type = "BOrd", defaultValue = "BOrd.NULL"),
                @NiagaraProperty(name = "allowFwDowngrade", type = "boolean", defaultValue = "false")
        })
@NiagaraActions(
        {
                @NiagaraAction(name = "register", parameterType = "BRelTime", defaultValue = "BRelTime.makeSeconds(31)", flags = Flags.HIDDEN),
                @NiagaraAction(name = "registerExpired", flags = Flags.HIDDEN),
                @NiagaraAction(name = "sendDebugRequest", parameterType = "BPanelbusDebugRequest", defaultValue = "new BPanelbusDebugRequest()", returnType = "BString"),
                @NiagaraAction(name = "submitDeviceDiscoveryJob", returnType = "BOrd"),
                @NiagaraAction(name = "submitFirmwareUpdateJob", returnType = "BOrd")
        })
@NiagaraTopic(name = "newFrame", eventType = "BPanelbusFrameRecord")
public class BPanelbusNetwork extends BBasicNetwork implements BIPanelbusHelperParent, PanelbusAnalyzer
{
    // These slot definitions mirror the annotations above. A change to one must be made in the
    // other.
    public static final Property panelbusPortConfig = newProperty(0, new BPanelbusHelper(), null);

    public BPanelbusHelper getPanelbusPortConfig() { return (BPanelbusHelper)get(panelbusPortConfig); }

    public void setPanelbusPortConfig(BPanelbusHelper v) { set(panelbusPortConfig, v, null); }

    public static final Property pollScheduler = newProperty(0, new BBasicPollScheduler(), null);

    public BBasicPollScheduler getPollScheduler() { return (BBasicPollScheduler)get(pollScheduler); }

    public void setPollScheduler(BBasicPollScheduler v) { set(pollScheduler, v, null); }

    public static final Property alarmPollScheduler = newProperty(0, new BBasicPollScheduler(), null);

    public BBasicPollScheduler getAlarmPollScheduler() { return (BBasicPollScheduler)get(alarmPollScheduler); }

    public void setAlarmPollScheduler(BBasicPollScheduler v) { set(alarmPollScheduler, v, null); }

    public static final Property pingMonitor = newProperty(0, new BPanelbusPingMonitor(), null);

    public BPanelbusPingMonitor getPingMonitor() { return (BPanelbusPingMonitor)get(pingMonitor); }

    public void setPingMonitor(BPanelbusPingMonitor v) { set(pingMonitor, v, null); }

    public static final Property unsolicitedReceive = newProperty(Flags.HIDDEN, new BPanelbusUnsolicitedReceive(), null);

    public BPanelbusUnsolicitedReceive getUnsolicitedReceive() { return (BPanelbusUnsolicitedReceive)get(unsolicitedReceive); }

    public void setUnsolicitedReceive(BPanelbusUnsolicitedReceive v) { set(unsolicitedReceive, v, null); }

    public static final Property worker = newProperty(0, new BPanelbusBasicWorker(), null);

    public BPanelbusBasicWorker getWorker() { return (BPanelbusBasicWorker)get(worker); }

    public void setWorker(BPanelbusBasicWorker v) { set(worker, v, null); }

    public static final Property writeWorker = newProperty(0, new BPanelbusSyncWorker(), null);

    public BPanelbusSyncWorker getWriteWorker() { return (BPanelbusSyncWorker)get(writeWorker); }

    public void setWriteWorker(BPanelbusSyncWorker v) { set(writeWorker, v, null); }

    // Range 10 ms to 10 s, default 500 ms.
    public static final Property responseTimeout = newProperty(0, BRelTime.make(500L), BFacets.make("showMilliseconds", BBoolean.TRUE, "min", BRelTime.make(10L), "max", BRelTime.makeSeconds(10)));

    public BRelTime getResponseTimeout() { return (BRelTime)get(responseTimeout); }

    public void setResponseTimeout(BRelTime v) { set(responseTimeout, v, null); }

    // Range 0 to 10, default 2.
    public static final Property retryCount = newProperty(0, 2, BFacets.makeInt(0, 10));

    public int getRetryCount() { return getInt(retryCount); }

    public void setRetryCount(int v) { setInt(retryCount, v, null); }

    // Range 10 ms to 10 s, default 50 ms.
    public static final Property discoveryTimeout = newProperty(0, BRelTime.make(50L), BFacets.make("showMilliseconds", BBoolean.TRUE, "min", BRelTime.make(10L), "max", BRelTime.makeSeconds(10)));

    public BRelTime getDiscoveryTimeout() { return (BRelTime)get(discoveryTimeout); }

    public void setDiscoveryTimeout(BRelTime v) { set(discoveryTimeout, v, null); }

    // Range 0 to 100, default 3.
    public static final Property maxFailsUntilDeviceDown = newProperty(0, 3, BFacets.makeInt(0, 100));

    public int getMaxFailsUntilDeviceDown() { return getInt(maxFailsUntilDeviceDown); }

    public void setMaxFailsUntilDeviceDown(int v) { setInt(maxFailsUntilDeviceDown, v, null); }

    public static final Property pollingAsPing = newProperty(0, true, null);

    public boolean getPollingAsPing() { return getBoolean(pollingAsPing); }

    public void setPollingAsPing(boolean v) { setBoolean(pollingAsPing, v, null); }

    // Range 0 to 10000, default 500.
    public static final Property viewLogLimit = newProperty(0, 500, BFacets.makeInt(0, 10000));

    public int getViewLogLimit() { return getInt(viewLogLimit); }

    public void setViewLogLimit(int v) { setInt(viewLogLimit, v, null); }

    public static final Property firmwareImage = newProperty(0, BOrd.NULL, null);

    public BOrd getFirmwareImage() { return (BOrd)get(firmwareImage); }

    public void setFirmwareImage(BOrd v) { set(firmwareImage, v, null); }

    public static final Property allowFwDowngrade = newProperty(0, false, null);

    public boolean getAllowFwDowngrade() { return getBoolean(allowFwDowngrade); }

    public void setAllowFwDowngrade(boolean v) { setBoolean(allowFwDowngrade, v, null); }

    // By default an analyzer registers for 31 seconds.
    public static final Action register = newAction(Flags.HIDDEN, BRelTime.makeSeconds(31), null);

    public void register(BRelTime parameter) { invoke(register, parameter, null); }

    public static final Action registerExpired = newAction(Flags.HIDDEN, null);

    public void registerExpired() { invoke(registerExpired, null, null); }

    public static final Action sendDebugRequest = newAction(0, new BPanelbusDebugRequest(), null);

    public BString sendDebugRequest(BPanelbusDebugRequest parameter) { return (BString)invoke(sendDebugRequest, parameter, null); }

    public static final Action submitDeviceDiscoveryJob = newAction(0, null);

    public BOrd submitDeviceDiscoveryJob() { return (BOrd)invoke(submitDeviceDiscoveryJob, null, null); }

    public static final Action submitFirmwareUpdateJob = newAction(0, null);

    public BOrd submitFirmwareUpdateJob() { return (BOrd)invoke(submitFirmwareUpdateJob, null, null); }

    public static final Topic newFrame = newTopic(0, null);

    public void fireNewFrame(BPanelbusFrameRecord event) { fire(newFrame, event, null); }

////////////////////////////////////////////////////////////////
//  Property methods not generated by builder
////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BPanelbusNetwork.class);

    public Type getDeviceType() { return BPanelbusDevice.TYPE; }

    public Type getDeviceFolderType() { return BPanelbusDeviceFolder.TYPE; }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

    public void started() throws Exception
    {
        // The toolkit log is set before the port opens, so that messages from opening go to this
        // network's log.
        super.started();
        PanelbusToolkit.setLog(getLog());
        openPort();
    }

    public void stopped() throws Exception
    {
        // The port is closed before the base class stops, so no request reaches a port that is
        // still open after stopping.
        closePort();
        super.stopped();
    }

    /**
     * The network is alive while its port is open.
     */
    public void doPing()
    {
        // A port that failed to open is still assigned but not started, so it counts as a ping
        // failure.
        if (comm != null && comm.isCommStarted()) pingOk();
        else pingFail(PanelbusToolkit.getText("PanelbusDevice.invalidCommPortStatus", "Communication port not open"));
    }

    /**
     * Opens the port of the port helper; a port that cannot be opened puts the network in fault.
     */
    private synchronized void openPort()
    {
        // The new comm is assigned before startComm. If starting fails, it stays assigned but not
        // started, and sendSync then returns null.
        PanelbusComm c = new PanelbusComm(this, new PanelbusCommReceiver(), new CommTransmitter(new FrameOutput()));
        comm = c;
        try
        {
            c.startComm();
            configOk();
        }
        catch (Exception e)
        {
            configFail(e.getMessage());
        }
    }

    private synchronized void closePort()
    {
        // The field is cleared before stopping, so a concurrent sendSync sees null and does not
        // use a port that is closing.
        PanelbusComm c = comm;
        comm = null;
        if (c == null) return;
        try
        {
            c.stopComm();
        }
        catch (Exception e)
        {
            // A port that fails to close is only logged. The network still counts it as closed.
            getLog().warning("Cannot close the panelbus port: " + e.getMessage());
        }
    }

    /**
     * The port helper's port changed: the port is closed and opened again.
     */
    public void reopenPort()
    {
        // While the network is stopped, nothing is opened. The port is opened again when the
        // network starts.
        if (!isRunning()) return;
        closePort();
        openPort();
    }

    /**
     * The port helper's settings changed: the points take the new bus into their point info.
     */
    public void updateInfos()
    {
        for (BDevice d : getDevices())
            if (d instanceof BPanelbusDevice) ((BPanelbusDevice)d).updatePointsInfo();
    }

////////////////////////////////////////////////////////////////
// Messages
////////////////////////////////////////////////////////////////

    /**
     * Sends the message and waits for its response, with the network's response timeout and
     * retries. Returns the typed response, or null when none came.
     */
    public Message sendSync(Message msg)
    {
        return sendSync(msg, getResponseTimeout(), getRetryCount());
    }

    /**
     * Sends the message and waits for its response up to the timeout, retrying the number of
     * times. One request is on the bus at a time. Returns the typed response, or null when none
     * came or the port is closed.
     */
    public Message sendSync(Message msg, BRelTime timeout, int retries)
    {
        // The field can change at any time, so the comm is read once and used throughout.
        PanelbusComm c = comm;
        if (c == null || !c.isCommStarted()) return null;
        // Locking on the comm lets only one request at a time wait on this port. A reopened port
        // gets a new lock.
        synchronized (c)
        {
            // The request frame is fired before transmitting, so it appears even when no response
            // comes.
            if (isDispatcherEnable() && msg instanceof PanelbusMessage)
                fireDispatchFrame(BPanelbusFrameRecord.makeRequest((PanelbusMessage)msg));
            Message rsp;
            try
            {
                rsp = c.transmit(msg, timeout, retries);
            }
            catch (BasicException e)
            {
                getLog().trace("Cannot send " + msg + ": " + e.getMessage());
                return null;
            }
            // Responses that are not panelbus responses are returned but not fired.
            if (isDispatcherEnable() && rsp instanceof PanelbusResponse)
                fireDispatchFrame(BPanelbusFrameRecord.makeResponse((PanelbusResponse)rsp));
            return rsp;
        }
    }

    /**
     * The device of the model at the address, or null.
     */
    public BPanelbusDevice getDevice(BPanelbusDeviceModel model, BEnum address)
    {
        // The first device with an equal model and address wins.
        for (BDevice d : getDevices())
        {
            if (!(d instanceof BPanelbusDevice)) continue;
            BPanelbusDevice pd = (BPanelbusDevice)d;
            if (pd.getModel().equals(model) && pd.getAddress().equals(address)) return pd;
        }
        return null;
    }

    /**
     * A device that was added or came back to normal mode is pinged on the worker, which reads its
     * firmware version; when the firmware image holds a newer firmware for it (or another one, with
     * downgrades allowed) a firmware update device job is submitted for it.
     */
    public void addDeviceForFwCheck(BPanelbusDevice device, Context cx)
    {
        // The ping and the firmware check are posted in this order, so the check comes after the
        // ping.
        getWorker().postWork(device::doPing);
        getWorker().postWork(() -> checkFirmware(device, cx));
    }

    private void checkFirmware(BPanelbusDevice device, Context cx)
    {
        // Without a firmware image, nothing is checked.
        if (getFirmwareImage().isNull()) return;
        String imageName = getFirmwareImage().toString();
        PanelbusFwImage image = new PanelbusFwImage(imageName);
        // All snap-on devices use the common snap-on type, not their own model.
        byte type = (byte)(device.isSnaponIODevice() ? BPanelbusDeviceModel.GEN_SNAPON : device.getModel().getOrdinal());
        int index = image.getFirmwareIndex(type);
        // An image with no firmware for the type leaves the device as it is.
        if (index < 0) return;
        byte address = (byte)device.getDeviceAddress();
        PanelbusFwDeviceType fwDeviceType = new PanelbusFwDeviceType(type, new PanelbusFwMessage(this));
        // Only the module at this device's address is discovered and compared, not every module of
        // the type.
        fwDeviceType.discover(address, null);
        if (fwDeviceType.needFwUpdate(image, index, address, getAllowFwDowngrade()))
            new BPanelbusFwUpdateDeviceJob(this, List.of(fwDeviceType), imageName, index).submit(cx);
    }

    /**
     * The device of the model at the wire address (0 to 15) that a firmware update of the device
     * type reaches: manual override variants answer as their base type. Null if there is none.
     */
    public BPanelbusDevice getDeviceForFirmware(int devType, byte wireAddr)
    {
        for (BDevice d : getDevices())
        {
            if (!(d instanceof BPanelbusDevice)) continue;
            BPanelbusDevice pd = (BPanelbusDevice)d;
            int model = pd.getModel().getOrdinal();
            // A manual override variant has its base type's ordinal plus OVERRIDE_OFFSET, so a
            // model of devType plus OVERRIDE_OFFSET also matches devType. The common snap-on model
            // is left out of this.
            if ((model == devType || (model >= BPanelbusDeviceModel.OVERRIDE_OFFSET && model != BPanelbusDeviceModel.GEN_SNAPON
                && model - BPanelbusDeviceModel.OVERRIDE_OFFSET == devType)) && pd.getDeviceAddress() == wireAddr) return pd;
        }
        return null;
    }

    /**
     * True on a controller running Linux.
     */
    public boolean isOnBeatsAdvController()
    {
        // Compares os.name with linux, ignoring case and surrounding spaces.
        return System.getProperty("os.name").trim().equalsIgnoreCase("linux");
    }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

    public BOrd doSubmitDeviceDiscoveryJob(Context cx)
    {
        return new BPanelbusDeviceDiscoveryJob(this).submit(cx);
    }

    public BOrd doSubmitFirmwareUpdateJob(Context cx)
    {
        return new BPanelbusFwUpdateJob(this).submit(cx);
    }

    /**
     * Sends the request's bytes (command, status, payload) to the module of the model at the
     * address (1 to 16). Returns the response frame in hex, or "no response".
     */
    public BString doSendDebugRequest(BPanelbusDebugRequest request)
    {
        byte[] raw = request.getData().copyBytes();
        // At least the command and status bytes must be present. A shorter request is refused
        // before anything is sent.
        if (raw.length < 2) throw new IllegalArgumentException("data holds the command and status bytes and the payload");
        int msgType = request.getMessageType().getOrdinal();
        // The device address is given as 1 to 16 and sent as 0 to 15.
        PanelbusDebugRequest msg = new PanelbusDebugRequest(msgType, request.getDeviceModel().getOrdinal(), request.getDeviceAddress() - 1, raw);
        // Only MSG_CMD_WITH_RESP waits for an answer.
        msg.setResponseExpected(msgType == BPanelbusMessageType.MSG_CMD_WITH_RESP);
        Message rsp = sendSync(msg);
        // Any result that is not a panelbus response counts as none. The reply is "sent" when no
        // answer was expected and "no response" when one was.
        if (!(rsp instanceof PanelbusResponse)) return BString.make(msg.getResponseExpected() ? "no response" : "sent");
        return BString.make(ByteArrayUtil.toHexString(((PanelbusResponse)rsp).getRawData()));
    }

////////////////////////////////////////////////////////////////
// Firmware update
////////////////////////////////////////////////////////////////

    /**
     * Updates the modules of each legacy model that the firmware image holds a firmware for (the
     * models the device discovery pings: manual override variants answer as their base type).
     */
    public void runUpdateFirmwareLegacy(String logMsgPrefix, BSimpleJob job, String logUserMsgPrefix, boolean allowFwDowngrade)
        throws Exception
    {
        // An unreadable or empty image throws here, before any module is touched.
        PanelbusFwImage image = readFirmwareImage();
        PanelbusFwMessage msg = new PanelbusFwMessage(this);
        for (int type : BPanelbusDeviceModel.DEFAULT.getRange().getOrdinals())
        {
            int index = image.getFirmwareIndex((byte)type);
            // Types above OVERRIDE_OFFSET and snap-on models are skipped, as are types the image
            // holds no firmware for.
            if (type <= BPanelbusDeviceModel.OVERRIDE_OFFSET && !BPanelbusDeviceModel.make(type).isSnaponIOModel() && index >= 0)
                runUpdateFirmware(logMsgPrefix, job, logUserMsgPrefix, allowFwDowngrade, new PanelbusFwDeviceType((byte)type, msg), image, index);
        }
    }

    /**
     * Updates the snap-on modules of every model from the image's snap-on firmware, if it holds one.
     */
    public void runUpdateFirmwareSnapon(String logMsgPrefix, BSimpleJob job, String logUserMsgPrefix, boolean allowFwDowngrade)
        throws Exception
    {
        PanelbusFwImage image = readFirmwareImage();
        int index = image.getFirmwareIndex((byte)BPanelbusDeviceModel.GEN_SNAPON);
        if (index >= 0)
            runUpdateFirmware(logMsgPrefix, job, logUserMsgPrefix, allowFwDowngrade,
                new PanelbusFwDeviceType((byte)BPanelbusDeviceModel.GEN_SNAPON, new PanelbusFwMessage(this)), image, index);
    }

    /**
     * Finds the modules of the device type, updates those that need it and logs each module's
     * result; an update status other than 0 or 64 fails the job.
     */
    private void runUpdateFirmware(String logMsgPrefix, BSimpleJob job, String logUserMsgPrefix, boolean allowFwDowngrade,
                                   PanelbusFwDeviceType fwDeviceType, PanelbusFwImage image, int index)
        throws LocalizableException
    {
        fwDeviceType.discover(job);
        // A status of 0 is kept when no update is needed, so that case never fails the job.
        int errorStatus = 0;
        if (fwDeviceType.needFwUpdate(image, index, allowFwDowngrade))
        {
            errorStatus = fwDeviceType.fwUpdate(image, index, fwDeviceType.getDeviceType() == BPanelbusDeviceModel.GEN_SNAPON, job, true, logUserMsgPrefix);
            getLog().trace(MessageFormat.format("{0} device type {1}: errorStatus 0x{2}", logMsgPrefix, fwDeviceType.getDeviceType(), Integer.toHexString(errorStatus)));
        }
        String version = image.getFirmwareInfo(index).getFwVersion();
        fwDeviceType.getModuleProperties().forEach((type, props) ->
        {
            // Modules with address -1 are not logged.
            for (PanelbusFwModuleProps p : props)
                if (p.getAddress() != -1)
                    job.log().message(MessageFormat.format("{0} {1} at address {2}: firmware {3}, image {4}: {5}", logUserMsgPrefix,
                        BPanelbusDeviceModel.make(type).getTag(), p.getAddress(), p.getFwVersion(), version, p.modeString()));
        });
        // The modules' results are logged before this check, so they appear even when the job
        // fails. The status is shown in upper-case hex, so 0x1f becomes 1F.
        if (errorStatus != 0 && errorStatus != 64)
            throw new LocalizableException(getType().getModule().getModuleName(), "PanelbusFwUpdate.error.update",
                new Object[] { Integer.toString(errorStatus, 16).toUpperCase(), fwDeviceType.fwUpdateErrorToString(errorStatus) });
    }

    /**
     * The image named by firmwareImage; an image that cannot be read holds no firmware and is refused.
     */
    private PanelbusFwImage readFirmwareImage()
        throws IOException
    {
        PanelbusFwImage image = new PanelbusFwImage(getFirmwareImage().toString());
        // An image that holds no firmware is refused with its ord appended to the message.
        if (image.getNumberOfFirmwares() <= 0)
            throw new IOException(PanelbusToolkit.getText("PanelbusFwUpdate.error.image", "No firmware read from the image") + " " + getFirmwareImage());
        return image;
    }

    /**
     * The network's devices, whose enabled state a firmware update sets back when it ends.
     */
    public List<BOrd> getListOfDevices()
    {
        List<BOrd> ords = new ArrayList<>();
        for (BDevice d : getDevices())
            if (d instanceof BPanelbusDevice) ords.add(d.getHandleOrd());
        return ords;
    }

    /**
     * Enables the listed devices again after a firmware update disabled them.
     */
    public void reenableDevices(String logMsgPrefix, List<BOrd> devices)
    {
        for (BOrd ord : devices)
        {
            // Each ord must still resolve to a panelbus device. Otherwise the cast throws and the
            // rest of the list stays disabled.
            BPanelbusDevice device = (BPanelbusDevice)ord.get();
            getLog().trace(logMsgPrefix + " re-enable " + device.getName());
            device.setEnabled(true);
        }
    }

    /**
     * A firmware job's heartbeat: its progress moves on by one, short of done.
     */
    public void updateProgress(BSimpleJob job)
    {
        // The progress is capped at 99, so a heartbeat never marks the job done. 98 becomes 99,
        // and 99 stays 99.
        job.progress(Math.min(job.getProgress() + 1, 99));
    }

////////////////////////////////////////////////////////////////
// Analyzer
////////////////////////////////////////////////////////////////

    /**
     * An analyzer registers for the time; frames are fired until it expires.
     */
    public void doRegister(BRelTime time)
    {
        // Registering again moves the deadline. An earlier scheduled expiry then finds the
        // deadline not yet reached and leaves it. A time of 0 ends the registration at once.
        registeredUntil = Clock.ticks() + time.getMillis();
        Clock.schedule(this, time, registerExpired, null);
    }

    public void doRegisterExpired()
    {
        // Only an expiry that has really reached the deadline clears the registration.
        if (Clock.ticks() >= registeredUntil) registeredUntil = 0;
    }

    public boolean isDispatcherEnable()
    {
        // The deadline is checked too, so frames stop at the deadline even before the expiry
        // action runs.
        return registeredUntil != 0 && Clock.ticks() < registeredUntil;
    }

    public void fireDispatchFrame(BPanelbusFrameRecord record)
    {
        fireNewFrame(record);
    }

    public Topic getNewFrameTopic() { return newFrame; }

///////////////////////////////////////////////////////////////////////////
// icon
///////////////////////////////////////////////////////////////////////////

    public BIcon getIcon() { return icon; }

    private static final BIcon icon = BIcon.std("network.png");

////////////////////////////////////////////////////////////////
//  Attributes
////////////////////////////////////////////////////////////////

    /**
     * Hands each frame, as one message writes it, to the port helper.
     */
    private final class FrameOutput extends ByteArrayOutputStream
    {
        /**
         * Everything written since the last flush is one frame. The buffer is emptied before
         * sending, so frames never run together.
         */
        public synchronized void flush()
        {
            byte[] frame = toByteArray();
            reset();
            // Frames of two bytes or fewer are dropped. The second and third octets are also
            // passed on separately.
            if (frame.length > 2) getPanelbusPortConfig().sendRequest(frame[1], frame[2], frame);
        }
    }

    // This field is read without a lock in doPing and sendSync and written under the network's
    // lock.
    private volatile PanelbusComm comm;
    // 0 means no analyzer is registered.
    private volatile long registeredUntil;
}
