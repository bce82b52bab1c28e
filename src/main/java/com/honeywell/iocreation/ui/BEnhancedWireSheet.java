/*
 * Turns wire sheet drops and pastes of IO template components, control points and reference points
 * into real Onboard IO or Panel Bus points on a device, each shown on the sheet as a reference
 * point linked to it. Component events enter through handleComponentEvent and
 * dispatchComponentEvent. Dropped templates start a new-point command on the UI queue, while
 * pasted points and reference points are queued on one of four Launcher objects that, after a
 * quiet period, start one batch add or edit command. Each command finds or creates a network and
 * device, picks free addresses, lets a point manager add or edit the points, and then calls
 * createReferencePointIfNeeded, which builds the reference point and restores saved links. Every
 * command raises _skipNextAdd while it runs, so add events caused by its own work go to the pane's
 * controller instead of starting new commands. Only a command that is not nested inside another
 * one refreshes the shell at its end.
 */
package com.honeywell.iocreation.ui;

import com.honeywell.iocreation.point.BRefBooleanPoint;
import com.honeywell.iocreation.point.BRefBooleanWritable;
import com.honeywell.iocreation.point.BRefNumericPoint;
import com.honeywell.iocreation.point.BRefNumericWritable;
import com.honeywell.iocreation.point.BReferencePoint;
import com.honeywell.iocreation.point.onboardio.BOnboardIORefBooleanPoint;
import com.honeywell.iocreation.point.onboardio.BOnboardIORefBooleanWritable;
import com.honeywell.iocreation.point.onboardio.BOnboardIORefNumericPoint;
import com.honeywell.iocreation.point.onboardio.BOnboardIORefNumericWritable;
import com.honeywell.iocreation.point.panelbus.BPanelbusRefBooleanPoint;
import com.honeywell.iocreation.point.panelbus.BPanelbusRefBooleanWritable;
import com.honeywell.iocreation.point.panelbus.BPanelbusRefNumericPoint;
import com.honeywell.iocreation.point.panelbus.BPanelbusRefNumericWritable;
import com.honeywell.iocreation.util.BIOCreationHelper;
import com.honeywell.iocreation.util.Helper;
import com.honeywell.iocreation.util.ModuleLex;
import com.honeywell.iocreation.util.ModuleLog;
import com.honeywell.iocreation.util.OnboardIOHelper;
import com.honeywell.iocreation.util.PanelbusHelper;
import com.honeywell.onboardio.BOnboardIODevice;
import com.honeywell.onboardio.BOnboardIONetwork;
import com.honeywell.onboardio.enums.BOnboardIOHwIOType;
import com.honeywell.onboardio.iocreation.BAnalogOutput;
import com.honeywell.onboardio.iocreation.BBinaryInput;
import com.honeywell.onboardio.iocreation.BBinaryOutput;
import com.honeywell.onboardio.iocreation.BUniversalInput;
import com.honeywell.onboardio.point.BOnboardIOPointDeviceExt;
import com.honeywell.onboardio.point.BOnboardIOPointFolder;
import com.honeywell.onboardio.point.BOnboardIOProxyExt;
import com.honeywell.panelbus.BPanelbusDevice;
import com.honeywell.panelbus.BPanelbusNetwork;
import com.honeywell.panelbus.enums.BPanelbusDeviceAddress;
import com.honeywell.panelbus.enums.BPanelbusDeviceModel;
import com.honeywell.panelbus.enums.BPanelbusPointAddress;
import com.honeywell.panelbus.enums.BPanelbusPointType;
import com.honeywell.panelbus.enums.BSnapOnIODeviceAddress;
import com.honeywell.panelbus.iocreation.BAnalogInput;
import com.honeywell.panelbus.iocreation.BDigitalInput;
import com.honeywell.panelbus.iocreation.BFloatingOutput;
import com.honeywell.panelbus.iocreation.BRelayOutput;
import com.honeywell.panelbus.iocreation.BSnaponIODigitalInput;
import com.honeywell.panelbus.iocreation.BSnaponIORelayOutput;
import com.honeywell.panelbus.iocreation.BUniversalInputOutput;
import com.honeywell.panelbus.point.BPanelbusPointDeviceExt;
import com.honeywell.panelbus.point.BPanelbusPointFolder;
import com.honeywell.panelbus.point.BPanelbusProxyExt;
import com.honeywell.platPanelbus.BPanelbusPlatformServiceNpsdk;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.wiresheet.WixelGrid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.gx.Point;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.space.BISpaceNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.BFormat;
import javax.baja.util.BWsAnnotation;
import javax.baja.wiresheet.BWireSheet;
import javax.baja.workbench.BWbShell;

/**
 * Wire sheet view which creates Onboard IO and Panel Bus points together with their reference points.
 **************************************************************************************************/
public class BEnhancedWireSheet extends BWireSheet
{  
  /*-----------------------------------------------------------------------------------------------
   * FREEZE
   *-----------------------------------------------------------------------------------------------
   */
	
	public Type getType() { return TYPE; }
	/**
	 * Loaded once per class, so getType returns the same Type instance for every view of this
	 * kind.
	 */
	public static final Type TYPE = Sys.loadType(BEnhancedWireSheet.class);
		
	/*-----------------------------------------------------------------------------------------------
   * CONSTRUCTOR
   *-----------------------------------------------------------------------------------------------
   */
	
	/**
	 * Create a new WireSheet view
	 */
	
	public BEnhancedWireSheet()
	{
		super();
    // Clears the inherited flag so the base wire sheet does not register for component events
    // itself; which events reach the pane's controller is decided by handleComponentEvent below.
    autoRegisterForComponentEvents = false;
		// The enhanced canvas, which is given this view, becomes the scrolled content of the
		// enhanced pane before the pane is installed.
		_enhWireSheetPane.getScrollPane().setContent(_enhWsCanvas);
		
		// The enhanced pane replaces the inherited content, and its canvas becomes the widget used
		// for drag and drop transfers.
		this.setContent(_enhWireSheetPane);
		this.setTransferWidget(_enhWireSheetPane.getCanvas());		
	}
	
	/**
	 * Menus and toolbar come from the enhanced pane's command set, so the view shows the same
	 * commands as the pane it hosts.
	 */
	@Override
  public BMenu[] getViewMenus() 
  {
    return _enhWireSheetPane.commands.getViewMenus();
  }
  
  @Override
  public BToolBar getViewToolBar() 
  {
    return _enhWireSheetPane.commands.getViewToolBar();
  }
	
	/** 
	 * @return array of selected {@link BComponent}s  
  */
	
  public BComponent[] getSelectedComponents() 
  {
  	// Selection lives in the enhanced pane, so reads and writes here go straight to it.
  	return _enhWireSheetPane.selection.getComponents();
  } 
  
  /**
   * Set a list of selected {@link BComponent}s of this WireSheet. 
   * @param c array of {@link BComponent}s to set selected
   */
  
  public void setSelectedComponents(BComponent[] c)        
  {
  	_enhWireSheetPane.selection.setComponents(c);
  }

  /**
   * Deactivation is forwarded to the enhanced pane, which owns the canvas and its state.
   */
  public void deactivated()
  {
  	_enhWireSheetPane.deactivated();
  }
  
  /**
   * Returns the station root for the session of a component, or null for anything else. The ord is
   * built from the session's absolute ord plus "|station:|slot:/" and resolved over the fox
   * session; a component that is not a space node fails the cast, and that failure, like any
   * resolve error, yields null.
   */
  private BStation resolveStation(BObject obj)
  {
  	if (obj instanceof BComponent)
  	{
			try
			{
				BStation station = (BStation)BOrd.make(((BISpaceNode)obj).getSession().getAbsoluteOrd() + "|station:|slot:/").resolve((BFoxSession)((BISpaceNode)obj).getSession()).get();
				// Leasing the station keeps its slots loaded on the client so the helper lookup in
				// doLoadValue can read them.
				station.lease();
				return station;
			}
			catch (Exception ex) 
			{
				return null;
			}
  	}
  	return null;
  }
  
  /**
   * Tries three sources in turn: the given value, the view's current value, then the station
   * cached from an earlier call. The result, even null, replaces the cache, so once no source
   * works the cache is lost.
   */
  private BStation findStation(BValue value)
  {
  	BStation station = resolveStation(value);
  	if (station == null)
  		station = resolveStation(getCurrentValue());
  	if (station == null)
  		station = _station;
  	if (station != null)
  		station.lease();
    _station = station;      
		return station;  			
  }
    
	/**
	 * Loads the pane first, then makes sure the station root holds a helper component under the
	 * slot name kept in _propIOCreationHelper and lets it fix the display names of reference
	 * points. Any exception is logged; when its message reports a missing module, the user is told
	 * and sent to the standard wire sheet.
	 */
	public void doLoadValue(BObject value, Context cx) 
  {
		try
		{
			_enhWireSheetPane.doLoadValue(value, cx);
      
      BStation station = findStation((BValue)getCurrentValue());
      if (station != null)
      {
        BIOCreationHelper ioCreationHelper = null;
        // The slot name is escaped in the same way for the lookup, the add and the re-read, so all
        // three refer to the same slot.
        BValue bv = station.get(SlotPath.escape(_propIOCreationHelper));
        if (bv == null)
        {
          // Created only on the first load for a station; the slot is read back afterwards so the
          // cast below works on the instance the station holds.
          station.add(SlotPath.escape(_propIOCreationHelper), new BIOCreationHelper(), 4);
          bv = station.get(SlotPath.escape(_propIOCreationHelper));
        }
        ioCreationHelper = (BIOCreationHelper)bv;
        
        ioCreationHelper.fixupRefPointsDisplayName();
      }
      PanelbusHelper.getNetworks((BComponent)getCurrentValue());
		}
    catch (Exception ex) 
    {
      String error = ex.getMessage();
      ModuleLog.error(error);
      
      // A null message skips the dialog; only the three module texts checked here lead to the
      // redirect.
      if (error != null &&
          (error.contains("ModuleNotFoundException") || 
  				error.contains("ModuleNotFoundRemoteException") || 
  				error.contains("Missing module")))
      {
      	// Deferred to the UI queue. After the dialog closes, the shell opens the plain wire sheet
      	// view of the same component by appending "|view:wiresheet:WireSheet" to its absolute ord.
      	BWidget.invokeLater(() ->
      	{
      		BDialog.error(_enhWireSheetPane, ModuleLex.get("msgYouHaveToInstallIoCreation", "To use the Enhanced Wire Sheet you have to install clIOcreation.jar Module on the Controller first!\nYou will be redirected to the Standard Wire Sheet."));
      		BWbShell shell = this.getWbShell();
		    	if (shell != null)
		    		shell.hyperlink(BOrd.make(((BComponent)getCurrentValue()).getAbsoluteOrd().toString() + "|view:wiresheet:WireSheet"));
      	});
      }
    }
  }
	
	/**
	 * Events are handed to the pane's controller on the UI queue, so the controller sees them in
	 * arrival order and on the UI thread even when they were raised elsewhere.
	 */
	private void handleComponentEventOthers(BComponentEvent event)
	{
		final BComponentEvent ev = event;
		BWidget.invokeLater(() ->
		{
			// pass the event on to the pane's controller
			_enhWireSheetPane.controller.handleComponentEvent(ev);
		});	
	}

	/**
	 * Each call lets exactly one later add event skip command dispatch; handleComponentEvent uses
	 * up one count per add event it passes to the pane.
	 */
	public void incrementSkipNextAddAndDecrement()
	{
		_skipNextAddAndDecrement++;
	}
	
	@Override
	public void updateTransferWidgetStates()
	{
		super.updateTransferWidgetStates();
	}
	
	@Override
	public CommandArtifact invokeCommand(int cmdId) throws Exception
	{
		return super.invokeCommand(cmdId);
	}
	
	/**
	 * Builds the submenu for the Panel Bus network at the given zero-based index. When no network
	 * exists at that index, the label is "Panel Bus" plus the index plus one and the commands get
	 * a null network; for example index 2 with one network gives "Panel Bus 3", and the command
	 * later adds networks until index 2 exists.
	 */
	private BMenu makePanelbusMenuEntry(int networkIndex)
	{		
		BPanelbusNetwork[] networks = PanelbusHelper.getNetworks((BComponent)getCurrentValue());
		BPanelbusNetwork network = null;
		
		String menuText = ModuleLex.get("menuPanelBus", "Panel Bus") + " " + (networkIndex+1);
		if (networks.length > networkIndex)
		{   		
			network = networks[networkIndex];
			// An existing network gives the submenu its display name, and the commands get the
			// network itself, which makes them ignore the index.
			menuText = network.getDisplayName(null);
		}
		
		BMenu menuPanelBus = new BMenu(menuText);
		
		menuPanelBus.add(null, new CommandPanelbusNewPoint(this, ModuleLex.get("menuItemPanelbusUniversalInputOutput", "Universal Input Output"),   BPanelbusPointType.universalInputOutput, network, networkIndex));
		menuPanelBus.add(null, new CommandPanelbusNewPoint(this, ModuleLex.get("menuItemPanelbusUniversalInput", "Universal Input"),                BPanelbusPointType.universalInput,       network, networkIndex));
		menuPanelBus.add(null, new CommandPanelbusNewPoint(this, ModuleLex.get("menuItemPanelbusSnaponIODigitalInput", "SnaponIO Digital Input"),    BPanelbusPointType.snapOnIODigitalInput, network, networkIndex));
		menuPanelBus.add(null, new CommandPanelbusNewPoint(this, ModuleLex.get("menuItemPanelbusSnaponIORelayOutput", "SnaponIO Relay Output"),      BPanelbusPointType.snapOnIORelayOutput,  network, networkIndex));
		menuPanelBus.add(null, new CommandPanelbusNewPoint(this, ModuleLex.get("menuItemPanelbusRelayOutput", "Relay Output"),                       BPanelbusPointType.relayOutput,          network, networkIndex));
		menuPanelBus.add(null, new CommandPanelbusNewPoint(this, ModuleLex.get("menuItemPanelbusAnalogOutput", "Analog Output"),                     BPanelbusPointType.analogOutput,         network, networkIndex));
		menuPanelBus.add(null, new CommandPanelbusNewPoint(this, ModuleLex.get("menuItemPanelbusDigitalInput", "Digital Input"),                     BPanelbusPointType.digitalInput,         network, networkIndex));
		menuPanelBus.add(null, new CommandPanelbusNewPoint(this, ModuleLex.get("menuItemPanelbusAnalogInput", "Analog Input"),                       BPanelbusPointType.analogInput,          network, networkIndex));
		menuPanelBus.add(null, new CommandPanelbusNewPoint(this, ModuleLex.get("menuItemPanelbusFloatingOutput", "Floating Output"),                 BPanelbusPointType.floatingOutput,       network, networkIndex));
		
		return menuPanelBus;
	}

  /**
   * Adds a separator, an Onboard IO submenu and six Panel Bus submenus to the "new" submenu of the
   * background popup. The Panel Bus platform service decides whether Onboard IO is offered: with
   * no service the station counts as an offline device and both families are shown. Any exception
   * while building is logged and makes the method return null instead of the menu.
   */
  public BMenu makeBackgroundPopup(BMenu menu) 
	{
  	String error;
  	String message;
  	boolean isBeats     = false; 
  	boolean isOfflineDev = false;

    // Get Panel Bus Service
    BComponent comp = (BComponent)getCurrentValue();
    BPanelbusPlatformServiceNpsdk serviceNpsdk = null;
  	try
		{
  		serviceNpsdk = PanelbusHelper.getPanelbusPlatformServiceNpsdk(comp);
		}
		catch (Exception e)
		{
			// A failed lookup is only logged; serviceNpsdk stays null and the station is treated
			// as offline below.
			error = e.getMessage();
			message = ModuleLex.get("noNPSDKServicefound", "No Panelbus NPSDK service found.");
			ModuleLog.error(message + " " + error);
		}
  	// Check whether current station has no PanelBus service => then assume it's
  	// an offline device and don't filter PanelBus IOs
  	if (serviceNpsdk == null) isOfflineDev = true;
  	else isBeats = serviceNpsdk.getIsBEATS();
  	
  	try
    {
  		// Access to the "new" menu
  		BMenu menuNew = menu.getSubMenu("new");
  		menuNew.add(null, new BSeparator());

  		// Add new OnboardIO entries to the "new" menu except in the case of BEATS
  		if (isOfflineDev || !isBeats)
			{
        BMenu menuOnboardIO = new BMenu(ModuleLex.get("menuOnboardIO", "Onboard IO"));
        menuNew.add(null, new BSubMenuItem(menuOnboardIO));

        menuOnboardIO.add(null, new CommandOnboardIONewPoint(this, ModuleLex.get("menuItemOnboardIOBinaryOutput", "Binary Output"), BOnboardIOHwIOType.binaryOutput));
        menuOnboardIO.add(null, new CommandOnboardIONewPoint(this, ModuleLex.get("menuItemOnboardIOAnalogOutput", "Analog Output"), BOnboardIOHwIOType.analogOutput));
        menuOnboardIO.add(null, new CommandOnboardIONewPoint(this, ModuleLex.get("menuItemOnboardIOBinaryInput",  "Binary Input"),  BOnboardIOHwIOType.binaryInput));
        menuOnboardIO.add(null, new CommandOnboardIONewPoint(this, ModuleLex.get("menuItemOnboardIOUniversalInput", "Universal Input"),BOnboardIOHwIOType.universalInput));      
			}

      // Add new PanelBus entry to the "new" menu
      for (int i = 0; i < 6; i++)
      {
    		menuNew.add(null, new BSubMenuItem(makePanelbusMenuEntry(i)));
      }

    	return menu;
    }
    catch (Exception ex)
    {
      error = ex.getMessage();
      ModuleLog.error(error);
      
      if (error != null &&
          (error.contains("ModuleNotFoundException") || 
      		error.contains("ModuleNotFoundRemoteException") || 
      		error.contains("Missing module")))
      {
      	BWidget.invokeLater(() ->
      	{
      		BDialog.error(_enhWireSheetPane, ModuleLex.get("msgYouHaveToInstallIoCreation", "You have to install clIOcreation.jar Module on Controller first!"));
      	});
      }
    } 
    return null;   
  }
  
  /**
   * Finds the Onboard IO device to create points on. A device point extension or point folder
   * being viewed gives its own device. Otherwise the network is looked up or added; the first
   * device of the network is used, or a new device is added to it. A newly added network that is
   * not in fault is polled once a second, up to fifteen times, reloading its slots until a device
   * appears; if none does after about 15 seconds the method returns null.
   */
  private BOnboardIODevice getOnboardIODevice()
  {
  	BOnboardIODevice device = null;
    
    if (getCurrentValue() instanceof BOnboardIOPointDeviceExt)
    	device = (BOnboardIODevice)((BOnboardIOPointDeviceExt)getCurrentValue()).getDevice();
    else if (getCurrentValue() instanceof BOnboardIOPointFolder)
    	device = (BOnboardIODevice)((BOnboardIOPointFolder)getCurrentValue()).getDevice();
    
    if (device != null)
      return device;
    
    BOnboardIONetwork network = OnboardIOHelper.findNetwork((BComponent)getCurrentValue());    
    if (network == null)
    {
    	network = OnboardIOHelper.addNewNetwork((BComponent)getCurrentValue());
    	// The new network is leased before polling so its status and devices are read from the
    	// station.
    	network.lease();
    	try
    	{
        if (!network.getStatus().isFault())
        {
        	// 15 seconds
        	for (int loop=0; loop<15; loop++)
        	{
        		// This sleep blocks the calling thread; commands run on the UI queue, so the view
        		// waits for the whole polling time.
        		Thread.sleep(1000);
        		network.loadSlots();
        		BDevice[] devices = network.getDevices();
        		if (devices != null && devices.length > 0)
        		{
        			return (BOnboardIODevice)devices[0];
        		}
        	}
        	// Only a new, healthy network can end in null here; a network in fault, or an
        	// interrupted wait, falls through to the device check below.
        	return null;
        }
      }
      catch (InterruptedException ex)
    	{
    	}
    }
    else
      network.lease(10);    
    BDevice[] devices = network.getDevices();
    // A first device of another type does not count; in that case a new Onboard IO device is added
    // to the network.
    if (devices.length > 0 && devices[0] instanceof BOnboardIODevice)
    	return (BOnboardIODevice)devices[0];
    return OnboardIOHelper.addNewDevice(network);
  }  
  
  /**
   * Yields the device only when the view shows a Panel Bus device's point extension or one of its
   * point folders; null in every other case.
   */
  private BPanelbusDevice getPanelbusDeviceFromCurrentValue()
  {
  	if (getCurrentValue() instanceof BPanelbusPointDeviceExt)
    	return (BPanelbusDevice)((BPanelbusPointDeviceExt)getCurrentValue()).getDevice();
    else if (getCurrentValue() instanceof BPanelbusPointFolder)
    	return (BPanelbusDevice)((BPanelbusPointFolder)getCurrentValue()).getDevice();
  	return null;
  }
  
  /**
   * Picks a Panel Bus device that can take a point of the given type, in this order: the device
   * being viewed, if it has the type's default model and a free address; then, across the given
   * network or all networks, a device with that model and a free address; then an assignable
   * device with a free address; then a new device at the first network with a free device address.
   * Failing these, a new network with a device at the first address is added only while fewer than
   * two networks exist and no network was given; otherwise the result is null.
   */
  private BPanelbusDevice getPanelbusDevice(BPanelbusPointType pointType, BPanelbusNetwork net)
  {
  	BPanelbusDeviceModel desiredDeviceModel = PanelbusHelper.pointTypeToDefaultDeviceModel(pointType);
  	
  	BPanelbusDevice device = getPanelbusDeviceFromCurrentValue();
    if (device != null && device.getModel().equals(desiredDeviceModel) &&
    		PanelbusHelper.findNextFreeAddress(device, pointType) != -1)
      return device;
    
    BPanelbusNetwork[] networks;
    // A given network limits every search below to that single network.
    if (net != null)
    {
    	networks = new BPanelbusNetwork[1];
    	networks[0] = net;
    }
    else
    	networks = PanelbusHelper.getNetworks((BComponent)getCurrentValue());
    
    // This can only happen when no network was given; a new network is created with a device of
    // the default model at the first address.
    if (networks.length == 0)
    {
    	BPanelbusNetwork network = PanelbusHelper.addNewNetwork((BComponent)getCurrentValue());
    	device = PanelbusHelper.addNewDevice(network, PanelbusHelper.pointTypeToDefaultDeviceModel(pointType));
    	// Snap-on IO models use their own address enum, so the first address has to come from the
    	// enum that matches the model.
    	if (device.getModel().isSnaponIOModel())
    		device.setAddress(BSnapOnIODeviceAddress.s_address_01);
    	else
    		device.setAddress(BPanelbusDeviceAddress.address_01);
    	return device;
    }

    // devices with matching models
    for (int n=0; n<networks.length; n++)
    {
    	BPanelbusDevice[] devices = PanelbusHelper.getDevices(networks[n]);
    	for (int d=0; d<devices.length; d++)
    	{
    		if (devices[d].getModel().equals(desiredDeviceModel) && 
    				PanelbusHelper.findNextFreeAddress(devices[d], pointType) != -1)
    			return devices[d];
    	}
    }
    
    // devices with assignable models
    for (int n=0; n<networks.length; n++)
    {
    	BPanelbusDevice[] devices = PanelbusHelper.getDevices(networks[n]);
    	for (int d=0; d<devices.length; d++)
    	{
    		if (PanelbusHelper.isAssignable(devices[d], pointType) && 
            PanelbusHelper.findNextFreeAddress(devices[d], pointType) != -1)
    			return devices[d];
    	}
    }

    // try to add new device
    for (int n=0; n<networks.length; n++)
    {
			BPanelbusDevice[] devices = PanelbusHelper.getDevices(networks[n]);
    	// Works on the whole device list of the network, so the address found does not clash with
    	// any existing device there.
    	BEnum addr = PanelbusHelper.getNextAvailableDeviceAddress(devices, desiredDeviceModel);
    	if (!addr.equals(BPanelbusDeviceAddress.undefined))
    	{
    		device = PanelbusHelper.addNewDevice(networks[n], PanelbusHelper.pointTypeToDefaultDeviceModel(pointType));
    		device.setAddress(addr);
    		return device;
    	}
    }
    
    // With two networks or more, or with a network chosen by the caller, no further network is
    // added and null tells the command to stop.
    if (networks.length < 2 && net == null)
    {
    	BPanelbusNetwork network = PanelbusHelper.addNewNetwork((BComponent)getCurrentValue());
    	device = PanelbusHelper.addNewDevice(network, PanelbusHelper.pointTypeToDefaultDeviceModel(pointType));
    	if (device.getModel().isSnaponIOModel())
    		device.setAddress(BSnapOnIODeviceAddress.s_address_01);
    	else
    		device.setAddress(BPanelbusDeviceAddress.address_01);
    	return device;
    }
    return null;
  }
    
  /**
   * Checks whether pasting the given point into the current value
   * needs a reference point.
   */
  
  public boolean isReferencePointNeeded(BControlPoint point)
  {
  	// Copy/paste within same device needs no ref point
  	if (OnboardIOHelper.isOnboardIOPoint(point) && 
  			(getCurrentValue() instanceof BOnboardIOPointDeviceExt ||
        getCurrentValue() instanceof BOnboardIOPointFolder))
    {
      return false;
    }
  	
  	// Copy/paste within same device needs no ref point
  	if (PanelbusHelper.isPanelbusPoint(point) && 
  			(getCurrentValue() instanceof BPanelbusPointDeviceExt ||
        getCurrentValue() instanceof BPanelbusPointFolder))
    {
  		BPanelbusDevice device = getPanelbusDeviceFromCurrentValue();
  		if (device == null)
  			return true;
  		
  		// Source and destination devices are not the same
  		BComponent devicePoint = Helper.findParent(point, BPanelbusDevice.class);
  		// A point under a different device is never pasted as a native point here; it gets a
  		// reference point instead.
  		if (devicePoint != null && devicePoint != device)
  			return true;
  		
			// Paste the point in device will be possible
  		if (PanelbusHelper.isAssignable(device, ((BPanelbusProxyExt)point.getProxyExt()).getPointInfo().getPointType()))
      	return false;
    }
    return true;
  }

  
  /**
   * Same as the two-argument form with no existing reference point to reuse.
   */
  public BReferencePoint createReferencePointIfNeeded(BControlPoint point)
  {
  	return createReferencePointIfNeeded(point, null);
  }
  
  /**
   * Creates, or reuses, the reference point on the sheet for a native point and links it to the
   * point. The kind is chosen by testing numeric point, numeric writable, boolean point and
   * boolean writable in that order; a point that is none of these yields null. When no reference
   * point is needed, the old one is removed from the sheet and null is returned.
   */
  public BReferencePoint createReferencePointIfNeeded(BControlPoint point, BReferencePoint oldRefPoint)
  {
  	// savety first
  	if (oldRefPoint != null)
  	{
  		// The old reference point is leased and its input links repaired before any decision, so
  		// the links copied during a paste point at valid slots even if it is removed afterwards.
  		oldRefPoint.lease();
  		oldRefPoint.repairInputLinksAfterCopyPaste();
  	}
  	
  	if (!isReferencePointNeeded(point))
  	{
  		if (oldRefPoint != null)
  			((BComponent)getCurrentValue()).remove(oldRefPoint);
  		return null;
  	}
  	
    // The old reference point is reused only when it has the matching kind; otherwise a new
    // instance is picked by point family, Onboard IO first, then Panel Bus, then the generic kind.
    if (Helper.isNumericPoint(point))
    {
			// If there's already a RefPoint we will use it right now!
      BRefNumericPoint refPoint = null;
      if (oldRefPoint instanceof BRefNumericPoint)
      	refPoint = (BRefNumericPoint)oldRefPoint;
      else if (OnboardIOHelper.isOnboardIOPoint(point))
      {
        refPoint = new BOnboardIORefNumericPoint();
      }
      else if (PanelbusHelper.isPanelbusPoint(point))
      {
        refPoint = new BPanelbusRefNumericPoint();
      }
      else
      {
        refPoint = new BRefNumericPoint();
      }

      // The handle ord makes the reference follow the native point even if it is renamed or moved.
      refPoint.setPointOrd(point.getHandleOrd());
      
      // A free name on the sheet based on the point's name. Example: point "Temp", old reference
      // point already named "Temp": the unique name is "Temp_1", but since the names match, "Temp"
      // is kept and nothing is renamed; an old reference point named otherwise is renamed to the
      // free name.
      String name = getUniqueRefName((BComponent)getCurrentValue(), point.getName());
      if (oldRefPoint instanceof BRefNumericPoint)
      {
      	if (refPoint.getName() != null && refPoint.getName().equals(point.getName()))
      		name = refPoint.getName();
      	else
      		((BComponent)getCurrentValue()).rename(refPoint.getPropertyInParent(), name);
      }
      else
        ((BComponent)getCurrentValue()).add(name, refPoint);
      // The child is read back by name, so the returned object is the one held by the sheet rather
      // than the instance passed to add.
      refPoint = (BRefNumericPoint)((BComponent)getCurrentValue()).get(name);
      
      ((BComponent)getCurrentValue()).setDisplayName(refPoint.getPropertyInParent(), BFormat.make(point.getDisplayName(null)), null);

      // default is input
      BLink link = new BLink(point.getHandleOrd(), "out", "in", true);
      refPoint.add(null, link);
      
      return refPoint;
    }
    
    // Same steps as the numeric point branch, but with writable reference types and a link that
    // ends at the reference point's "out" slot.
    if (Helper.isNumericWritable(point))
    {
			// If there's already a RefPoint we will use it right now!
      BRefNumericWritable refPoint = null;
      if (oldRefPoint instanceof BRefNumericWritable)
      	refPoint = (BRefNumericWritable)oldRefPoint;
      else if (OnboardIOHelper.isOnboardIOPoint(point))
      	refPoint = new BOnboardIORefNumericWritable();
      else if (PanelbusHelper.isPanelbusPoint(point))
      	refPoint = new BPanelbusRefNumericWritable();
      else 
      	refPoint = new BRefNumericWritable();

      refPoint.setPointOrd(point.getHandleOrd());
      
      // Same naming rule as the numeric point branch: the old reference point keeps its name only
      // if it equals the point's name.
      String name = getUniqueRefName((BComponent)getCurrentValue(), point.getName());
      if (oldRefPoint != null && oldRefPoint instanceof BRefNumericWritable)
      {
      	if (refPoint.getName() != null && refPoint.getName().equals(point.getName()))
      		name = refPoint.getName();
      	else
      		((BComponent)getCurrentValue()).rename(refPoint.getPropertyInParent(), name);
      }
      else
        ((BComponent)getCurrentValue()).add(name, refPoint);
      refPoint = (BRefNumericWritable)((BComponent)getCurrentValue()).get(name);
      
      ((BComponent)getCurrentValue()).setDisplayName(refPoint.getPropertyInParent(), BFormat.make(point.getDisplayName(null)), null);
      
      // default is output
      BLink link = new BLink(point.getHandleOrd(), "out", "out", true);
      refPoint.add(null, link);
      
      return refPoint;
    }
    
    // Boolean read-only points follow the numeric point steps: reuse or new instance, unique name,
    // display name, and a link from "out" to "in".
    if (Helper.isBooleanPoint(point))
    {
			// If there's already a RefPoint we will use it right now!
      BRefBooleanPoint refPoint = null;
      if (oldRefPoint != null && oldRefPoint instanceof BRefBooleanPoint)
      	refPoint = (BRefBooleanPoint)oldRefPoint;
      else if (OnboardIOHelper.isOnboardIOPoint(point))
      	refPoint = new BOnboardIORefBooleanPoint();
      else if (PanelbusHelper.isPanelbusPoint(point))
      	refPoint = new BPanelbusRefBooleanPoint();
      else 
      	refPoint = new BRefBooleanPoint();

      refPoint.setPointOrd(point.getHandleOrd());
      
      String name = getUniqueRefName((BComponent)getCurrentValue(), point.getName());
      if (oldRefPoint instanceof BRefBooleanPoint)
      {
      	if (refPoint.getName() != null && refPoint.getName().equals(point.getName()))
      		name = refPoint.getName();
      	else
      		((BComponent)getCurrentValue()).rename(refPoint.getPropertyInParent(), name);
      }
      else
        ((BComponent)getCurrentValue()).add(name, refPoint);
      refPoint = (BRefBooleanPoint)((BComponent)getCurrentValue()).get(name);
      
      ((BComponent)getCurrentValue()).setDisplayName(refPoint.getPropertyInParent(), BFormat.make(point.getDisplayName(null)), null);
      
      // default is input
      BLink link = new BLink(point.getHandleOrd(), "out", "in", true);
      refPoint.add(null, link);
      
      return refPoint;
    }
    
    // Boolean writable points follow the numeric writable steps, ending with a link from "out" to
    // "out".
    if (Helper.isBooleanWritable(point))
    {
			// If there's already a RefPoint we will use it right now!
      BRefBooleanWritable refPoint = null;
      if (oldRefPoint instanceof BRefBooleanWritable)
      	refPoint = (BRefBooleanWritable)oldRefPoint;
      else if (OnboardIOHelper.isOnboardIOPoint(point))
      	refPoint = new BOnboardIORefBooleanWritable();
      else if (PanelbusHelper.isPanelbusPoint(point))
      	refPoint = new BPanelbusRefBooleanWritable();
      else 
      	refPoint = new BRefBooleanWritable();

      refPoint.setPointOrd(point.getHandleOrd());
      
      String name = getUniqueRefName((BComponent)getCurrentValue(), point.getName());
      if (oldRefPoint instanceof BRefBooleanWritable)
      {
      	if (refPoint.getName() != null && refPoint.getName().equals(point.getName()))
      		name = refPoint.getName();
      	else
      		((BComponent)getCurrentValue()).rename(refPoint.getPropertyInParent(), name);
      }
      else
        ((BComponent)getCurrentValue()).add(name, refPoint);
      refPoint = (BRefBooleanWritable)((BComponent)getCurrentValue()).get(name);
      
      ((BComponent)getCurrentValue()).setDisplayName(refPoint.getPropertyInParent(), BFormat.make(point.getDisplayName(null)), null);
      
      // default is output
      BLink link = new BLink(point.getHandleOrd(), "out", "out", true);
      refPoint.add(null, link);
      
      return refPoint;
    }
    
    return null;
  }
  
  /**
   * Returns childName if no child has that name, else childName with "_1", "_2" and so on,
   * counting up from 1 on the plain name. Example: "AI" and "AI_1" taken gives "AI_2", not
   * "AI_1_1".
   */
  public String getUniqueRefName(BComponent parent, String childName)
  {
  	String uniqueRefName = childName;
  	// contruct a name in the scheme name_1, name_2 ...
  	int ix=1;
    while (parent.get(uniqueRefName) != null)
    {
    	uniqueRefName = childName + "_" + ix;
    	ix++;
    }
    return uniqueRefName;
  }

  /*-----------------------------------------------------------------------------------------------
   * COMMAND: Create new OnboardIO point and a reference point
   *-----------------------------------------------------------------------------------------------
   */

  class CommandOnboardIONewPoint extends Command  
  {
    /**
     * One command per point type; it carries the type and, for drops, the dropped template's name
     * and placement.
     */
    private BOnboardIOHwIOType _ioType;
    private String _desiredPointName;
    private BWsAnnotation _annotation;
    
    /**
     * Used for templates dropped on the sheet: the template's name becomes the desired point name,
     * and its wsAnnotation, if any, places the reference point.
     */
    CommandOnboardIONewPoint(BWidget owner, String menuLabel, BOnboardIOHwIOType ioType, String desiredPointName, BValue annotation)
    {
      super(owner, menuLabel);
      _ioType = ioType;
      _desiredPointName = desiredPointName;
      _annotation = null;
      if (annotation != null)
      	_annotation = (BWsAnnotation)annotation;
    }
    
    /**
     * Used for popup menu entries: an empty name makes point creation pick the name and leaves
     * removeEnhWireSheetPoint with nothing to remove.
     */
    CommandOnboardIONewPoint(BWidget owner, String menuLabel, BOnboardIOHwIOType ioType)
    {
      super(owner, menuLabel);
      _ioType = ioType;
      _desiredPointName = "";
      _annotation = null;
    }
    
    /**
     * Raises _skipNextAdd before removing the template and creating points, so the add events
     * those steps raise go to the pane's controller instead of starting further commands. The
     * finally block lowers the counter again on every path, including the license failure and
     * exceptions, which are logged and give null.
     */
    public CommandArtifact doInvoke()
    {
    	try
    	{
    		_skipNextAdd++;
    		
      	// Without a template annotation the placement comes from the controller's last drop point,
      	// divided by grid.wixel for both axes and given the default annotation size. The value is
      	// stored in the field, so later invocations of the same command object reuse it.
      	if (_annotation == null)
      	{
          BEnhancedWireSheetPane wsPane = (BEnhancedWireSheetPane)getContent();
          Point dropPoint = wsPane.controller.dropPoint;
          WixelGrid grid = wsPane.grid;
          _annotation = BWsAnnotation.make((int)dropPoint.x / grid.wixel, (int)dropPoint.y / grid.wixel, BWsAnnotation.DEFAULT.wixelWidth, BWsAnnotation.DEFAULT.wixelHeight);
      	}

      	// Important to remove older IO, when a new output point is on the same place
        removeEnhWireSheetPoint(_desiredPointName);

        if (!isLicenseValid()) return null;
        return createPoint();
    	}
    	catch (Exception e)
    	{
    		ModuleLog.error("Error adding new point! " + e.getMessage());
    		return null;
    	}
    	finally
    	{
    		_skipNextAdd--;
    	}
    }

    /** What the command does behind its licence check: the point, its reference point, a refresh. */
    CommandArtifact createPoint() throws Exception
    {
        BOnboardIODevice device = getOnboardIODevice();   
        if (device == null) return null;
        
      	int address = OnboardIOHelper.findNextFreeAddress(device, _ioType);
      	if (address == -1)
      	{
      		BDialog.message(getOwner(), ModuleLex.get("msgAllIOsOfThisTypeAreOccupied", "All IOs of this type are occupied!"));
        	return null;
      	}

      	// Points go into the folder being viewed when there is one, else into the device's points
      	// container.
      	BObject points = device.getPoints();
      	if (getCurrentValue() instanceof BOnboardIOPointFolder)
          points = (BObject)getCurrentValue();
            
        // Create Onboard IO
        BOnboardIOPointManager manager = new BOnboardIOPointManager(device, getOwner(), points);
        // The point is configured with the Onboard IO section of the saved IO creation
        // configuration.
        BControlPoint point = manager.addPoint(_ioType, address, _desiredPointName, BIOCreationConfigurationTool.loadConfig().getOnboardIOConfig());
        if (point == null) return null;
        
        // Create Reference Point in Enhanced WireSheet
        BReferencePoint refPoint = createReferencePointIfNeeded(point);
        // The annotation slot places the reference point on the sheet; it is added on a new
        // reference point and overwritten on a reused one.
        if (refPoint != null && _annotation != null) 
        {
          if (refPoint.get("wsAnnotation") == null)  // Needed for EnhancedWireSheet
          	refPoint.add("wsAnnotation", _annotation);
          else
          	refPoint.set("wsAnnotation", _annotation);
        }
        // A value of 1 means no outer command is running, so this command refreshes the shell;
        // nested commands leave the refresh to the outermost one.
        if (_skipNextAdd == 1)
        {
		   		BWbShell wbShell = getWbShell();
		    	if (wbShell != null)
		    		wbShell.getRefreshCommand().invoke();
        }
  		return null;
    }
  }
  
  /*-----------------------------------------------------------------------------------------------
   * COMMAND: Create new PanelBus point and a reference point
   *-----------------------------------------------------------------------------------------------
   */

  class CommandPanelbusNewPoint extends Command  
  {
    /**
     * Panel Bus variant of the new-point command; it also carries the target network, or the index
     * of a network that may not exist yet, and whether to ask the user for a network.
     */
    private BPanelbusPointType _ioType;
    private String _desiredPointName;
    private BWsAnnotation _annotation;
    private BPanelbusNetwork _network;
    private int _networkIndex;
    private boolean _askWhichNetwork;
    
    /**
     * Used for templates dropped on the sheet: no network is preset, so createPoint asks the user
     * whenever two or more networks exist.
     */
    CommandPanelbusNewPoint(BWidget owner, String menuLabel, BPanelbusPointType ioType, String desiredPointName, BValue annotation)
    {
      super(owner, menuLabel);
      _ioType = ioType;
      _desiredPointName = desiredPointName;
      _annotation = null;
      if (annotation != null)
      	_annotation = (BWsAnnotation)annotation;

      _network = null;
      _networkIndex = -1;
      _askWhichNetwork = true;
    }
    
    /**
     * Used for popup entries: a given network wins and sets the index to -1; with a null network
     * the index says which network to create up to. The user is never asked.
     */
    CommandPanelbusNewPoint(BWidget owner, String menuLabel, BPanelbusPointType ioType, BPanelbusNetwork network, int networkIndex)
    {
      super(owner, menuLabel);
      _ioType = ioType;
      _desiredPointName = "";
      _annotation = null;
      _network = network;
      _networkIndex = networkIndex;
      if (_network != null)
      	_networkIndex = -1;
      _askWhichNetwork = false;
    }
    
    /**
     * Same flow as the Onboard IO command: the counter is raised for the whole run, the template
     * is removed by name, the license is checked, and the counter is lowered again in finally on
     * every path.
     */
    public CommandArtifact doInvoke()
    {
    	try
    	{
    		_skipNextAdd++;
    		
      	// Placement from the last drop point in grid.wixel units, computed only when the template
      	// carried no annotation, then kept for later invocations of this command object.
      	if (_annotation == null)
      	{
          BEnhancedWireSheetPane wsPane = (BEnhancedWireSheetPane)getContent();
          Point dropPoint = wsPane.controller.dropPoint;
          WixelGrid grid = wsPane.grid;
          _annotation = BWsAnnotation.make((int)dropPoint.x / grid.wixel, (int)dropPoint.y / grid.wixel, BWsAnnotation.DEFAULT.wixelWidth, BWsAnnotation.DEFAULT.wixelHeight);
      	}

      	// Important to remove older IO, when a new output point is on the same place
        removeEnhWireSheetPoint(_desiredPointName);

        if (!isLicenseValid()) return null;
        return createPoint();
    	}
    	catch (Exception e)
    	{
    		ModuleLog.error("Error adding new point! " + e.getMessage());
    		return null;
    	}
    	finally
    	{
    		_skipNextAdd--;
    	}
    }

    /** What the command does behind its licence check: the network, the point, its reference point, a refresh. */
    CommandArtifact createPoint() throws Exception
    {
        if (_askWhichNetwork)
        {
        	BPanelbusNetwork[] networks = PanelbusHelper.getNetworks((BComponent)getCurrentValue());
        	// With fewer than two networks nothing is asked and _network stays null, so
        	// getPanelbusDevice searches every network.
        	if (networks.length >= 2)
        	{
        		_networkIndex = -1;
        		
        		String[] networkNames = new String[networks.length];
        		for (int i=0; i<networks.length; i++)
        			networkNames[i] = networks[i].getDisplayName(null);
        		
        		BChooseNetworkDialog dlg = new BChooseNetworkDialog(getWbShell());
        		dlg.show(networkNames);
        		
        		// A null name means the dialog was cancelled, and no point is created.
        		String selectedNetworkName = dlg.getChoosenNetworkName();
        		if (selectedNetworkName == null)
        			return null;
        		_network = null;
        		for (int i=0; i<networks.length; i++)
        		{
	        		// Networks are matched by display name; the first match wins. If none matches,
	        		// _network stays null and every network is searched.
	        		if (selectedNetworkName.equals(networks[i].getDisplayName(null)))
	        		{
	        			_network = networks[i];
	        			break;
	        		}
        		}        		
        	}
        }
        
        // Only menu commands for a missing network reach this loop. It adds networks until index
        // plus one exist, keeping the last one added; for example index 2 with one network adds
        // two networks and uses the second. If enough networks already exist, nothing is added and
        // _network stays null.
        if (_network == null && _networkIndex > -1)
        {
        	BPanelbusNetwork[] networks = PanelbusHelper.getNetworks((BComponent)getCurrentValue());
        	for (int i=0; i<((_networkIndex+1)-networks.length); i++)
        		_network = PanelbusHelper.addNewNetwork((BComponent)getCurrentValue());
        }
        
        BPanelbusDevice device = getPanelbusDevice(_ioType, _network);   
        if (device == null) return null;
        
      	int address = PanelbusHelper.findNextFreeAddress(device, _ioType);
      	if (address == -1)
      	{
      		BDialog.message(getOwner(), ModuleLex.get("msgAllIOsOfThisTypeAreOccupied", "All IOs of this type are occupied!"));
        	return null;
      	}

      	// Points go into the folder being viewed when there is one, else into the device's points
      	// container.
      	BObject points = device.getPoints();
      	if (getCurrentValue() instanceof BPanelbusPointFolder)
          points = (BObject)getCurrentValue();
            
        // Create Panelbus IO
        BPanelbusPointManager manager = new BPanelbusPointManager(device, getOwner(), points);
        // The point is configured with the Panel Bus section of the saved IO creation
        // configuration.
        BControlPoint point = manager.addPoint(_ioType, address, _desiredPointName, BIOCreationConfigurationTool.loadConfig().getPanelbusConfig());
        if (point == null) return null;
        
        // Create Reference Point in Enhanced WireSheet
        BReferencePoint refPoint = createReferencePointIfNeeded(point);
        // Same placement rule as the Onboard IO command: add the annotation slot on a new
        // reference point, overwrite it on a reused one.
        if (refPoint != null && _annotation != null) 
        {
          if (refPoint.get("wsAnnotation") == null)  // Needed for EnhancedWireSheet
          	refPoint.add("wsAnnotation", _annotation);
          else
          	refPoint.set("wsAnnotation", _annotation);
        }
        // Only the outermost running command refreshes the shell.
        if (_skipNextAdd == 1)
        {
		   		BWbShell wbShell = getWbShell();
		    	if (wbShell != null)
		    		wbShell.getRefreshCommand().invoke();
        }
  		return null;
    }
  }
  
  /*-----------------------------------------------------------------------------------------------
   * REFPOINTCONTAINER
   *-----------------------------------------------------------------------------------------------
   */

  class RefPointContainer
  {
  	/**
  	 * Panel Bus batches store the planned address here; the clone is created later and set into
  	 * _nativePoint.
  	 */
  	public RefPointContainer(BReferencePoint refPoint, int address)
  	{
  		_refPoint = refPoint;
  		_address = address;
  		_links = new ArrayList<BLink>();
  	}
  	
  	/**
  	 * Onboard IO batches create the clone first and store it directly; the address is already set
  	 * on the clone.
  	 */
  	public RefPointContainer(BReferencePoint refPoint, BControlPoint nativePoint)
  	{
  		_refPoint = refPoint;
  		_nativePoint = nativePoint;
  		_links = new ArrayList<BLink>();
  	}
  	/**
  	 * The outer commands read and write these fields directly.
  	 */
  	private BReferencePoint _refPoint; // added reference point
  	private BControlPoint _nativePoint;  // added control point
  	private int _address;
  	/**
  	 * Holds detached copies of the reference point's link slots, taken before the reference point
  	 * is reused, so they can be added back afterwards.
  	 */
  	private ArrayList<BLink> _links; // contains the links from the reference point
  }

  /*-----------------------------------------------------------------------------------------------
   * COMMAND: Add multiple OnboardIO points
   *-----------------------------------------------------------------------------------------------
   */

  class CommandOnboardIOAddPoints extends Command  
  {    
    /**
     * Batch of pasted reference points whose native points are Onboard IO points; the list is
     * cleared when the command ends.
     */
    private ArrayList<BReferencePoint> _pointsToAdd = new ArrayList<BReferencePoint>();
    
    CommandOnboardIOAddPoints(BWidget owner, ArrayList<BReferencePoint> pointsToAdd)
    {
      super(owner, ModuleLex.get("menuItemOnboardIOAddPoints", "Add Points"));
      _pointsToAdd = pointsToAdd;
    }
    
    /**
     * The license is checked before the counter is raised, so a failed check returns without
     * touching it. For each reference point the native point is cloned with a free address next to
     * the original, the batch is handed to the point manager, and on success each reference point
     * is rebuilt around its clone with its saved links restored. Reference points with no free
     * address are removed from the sheet with one message.
     */
    public CommandArtifact doInvoke()
    {
      if (!isLicenseValid()) return null;
    	
    	try
    	{
    		_skipNextAdd++;
    		
        BOnboardIODevice device = getOnboardIODevice();   
        if (device == null) return null;
        
        // Remembers the last address handed out per IO type in this batch, so later points of the
        // same type get increasing addresses instead of asking the device again.
        HashMap<BOnboardIOHwIOType, Integer> lastValidAddr = new HashMap<BOnboardIOHwIOType, Integer>();
        
        // added reference points
        ArrayList<RefPointContainer> refPointsToAdd = new ArrayList<RefPointContainer>();
        // reference points to delete (doesn't fit on controller)
        ArrayList<BReferencePoint>   refPointsToDelete = new ArrayList<BReferencePoint>();
        // added control points
        ArrayList<BControlPoint>     pointsToEdit = new ArrayList<BControlPoint>();
        
        for (int p=0; p < _pointsToAdd.size(); p++)
        {
        	BReferencePoint refPoint = _pointsToAdd.get(p);
        	// The ord is resolved against the current value; leasing with depth 2 loads the
        	// point's proxy extension, whose IO type and address are read below.
        	BControlPoint nativePoint = (BControlPoint)refPoint.getPointOrd().get(getCurrentValue());
        	nativePoint.lease(2);
        	
        	int address = -1;
        	if (lastValidAddr.containsKey(((BOnboardIOProxyExt)nativePoint.getProxyExt()).getIoType()))
        	{
        		address = lastValidAddr.get(((BOnboardIOProxyExt)nativePoint.getProxyExt()).getIoType());
        		// Counts up from the last address given to this type until isAddressValid accepts
        		// one. The search stops at 11; for example a last address of 9 tries 10, then 11,
        		// and any result above 10 counts as no address.
        		while (address <= 10)
        		{
        			address++;
        			if (OnboardIOHelper.isAddressValid(device, ((BOnboardIOProxyExt)nativePoint.getProxyExt()).getIoType(), address))
        			{
        				lastValidAddr.put(((BOnboardIOProxyExt)nativePoint.getProxyExt()).getIoType(), address);
        				break;
        			}
        		}
        		if (address > 10)
        			address = -1;
        	}
        	else
        	{
            // The first point of a type asks the device for its next free address and, if there is
            // one, starts the record for that type.
            address = OnboardIOHelper.findNextFreeAddress(device, ((BOnboardIOProxyExt)nativePoint.getProxyExt()).getIoType());
            if (address != -1)
              lastValidAddr.put(((BOnboardIOProxyExt)nativePoint.getProxyExt()).getIoType(), address);
        	}
        	
        	if (address == -1)
        	{
        		refPointsToDelete.add(refPoint);
        	}
        	else
        	{
        		BControlPoint clone = OnboardIOHelper.createClone(nativePoint);

        		((BOnboardIOProxyExt)clone.getProxyExt()).setAddress(address);
        		// The clone gets the escaped name of the native point with "?" appended and is
        		// added to the native point's own parent; the returned child is the instance kept
        		// for editing.
        		clone = (BControlPoint)Helper.addToParent((BComponent)nativePoint.getParent(), clone, SlotPath.escape(nativePoint.getName()) + "?");
        		pointsToEdit.add(clone);
        		
        		// Create RefPoint
        		RefPointContainer refPointContainer = new RefPointContainer(refPoint, clone);
        		refPointsToAdd.add(refPointContainer);
        		        		
            // Save the links from the reference point
            Slot[] slots = refPoint.getSlotsArray();
            for (int s=0; s<slots.length; s++)
            {
              // Every property slot of link type is copied into a new link, so the saved copies do
              // not depend on the reference point's own slots.
              if (slots[s].isProperty() && slots[s].asProperty().getType().is(BLink.TYPE))
              {
                BLink link = new BLink();
                link.copyFrom((BLink)refPoint.get(slots[s].asProperty()));
                refPointContainer._links.add(link);
              }
            }
        	}
        }
        
        if (!refPointsToDelete.isEmpty())
        {
      		// Reference points that got no address are removed from the sheet, and a single
      		// message covers all of them.
      		for (int p=0; p < refPointsToDelete.size(); p++)
      			((BComponent)getCurrentValue()).remove(refPointsToDelete.get(p));
      		BDialog.message(getOwner(), ModuleLex.get("msgAllIOsOfThisTypeAreOccupiedNotAllPointsCouldBeAdded", "All IOs of this type are occupied! Not all points could be added!"));
        }
        
        if (!pointsToEdit.isEmpty())
        {
      		// Edited points go into the folder being viewed when there is one, else into the
      		// device's points container.
      		BObject points = device.getPoints();
      		if (getCurrentValue() instanceof BOnboardIOPointFolder)
            points = (BObject)getCurrentValue();
              
          // Edit Onboard IO
          BOnboardIOPointManager manager = new BOnboardIOPointManager(device, getOwner(), points);
          // If the manager reports failure, the batch is undone: every planned reference point is
          // removed from the sheet and every clone from its parent.
          if (!manager.editPoints(pointsToEdit))
          {
            for (int p=0; p < refPointsToAdd.size(); p++)
              ((BComponent)getCurrentValue()).remove(refPointsToAdd.get(p)._refPoint);

            for (int p=0; p < pointsToEdit.size(); p++)
              ((BComponent)pointsToEdit.get(p).getParent()).remove(pointsToEdit.get(p));
          }
          else
          {
            // Create Reference Points in Enhanced WireSheet
            for (int p=0; p < refPointsToAdd.size(); p++)
            {
              // The old reference point is passed in so it is reused and relinked to its clone
              // rather than replaced.
              BReferencePoint newRefPoint = createReferencePointIfNeeded(refPointsToAdd.get(p)._nativePoint, refPointsToAdd.get(p)._refPoint);
              if (newRefPoint != null)
              {
              	newRefPoint.lease();
                // Restore Links
                ArrayList<BLink> links = refPointsToAdd.get(p)._links;
                // Links already present after the rebuild are skipped, so the reference point does
                // not end up with the same link twice.
                for (int l=0; l < links.size(); l++)
                {
                  // save resources exclude Links when exists
                  if (!Helper.existsLink(links.get(l), newRefPoint))
                    newRefPoint.add(null, links.get(l));
                }
                // Writable reference points get their link to the native point repaired after the
                // saved links are back.
                if (newRefPoint instanceof BRefNumericWritable)
                	((BRefNumericWritable)newRefPoint).repairLinkToPoint();
            		else if (newRefPoint instanceof BRefBooleanWritable)
                  ((BRefBooleanWritable)newRefPoint).repairLinkToPoint();
              }
            }
          }
        }
        
        // Only the outermost running command refreshes the shell.
        if (_skipNextAdd == 1)
        {
		   		BWbShell wbShell = getWbShell();
		    	if (wbShell != null)
		    		wbShell.getRefreshCommand().invoke();
        }
			}
			catch (Exception e)
			{
				ModuleLog.error("Error editing point! " + e.getMessage());
				return null;
			}
			finally
			{
        // The list was handed over by a Launcher; clearing it in finally leaves the command object
        // empty whether the batch succeeded or failed.
        _pointsToAdd.clear();
				_skipNextAdd--;
			}
      return null;
    }
  }  

  /*-----------------------------------------------------------------------------------------------
   * COMMAND: Add multiple PanelBus points
   *-----------------------------------------------------------------------------------------------
   */

  class CommandPanelbusAddPoints extends Command  
  {    
    /**
     * Batch of pasted reference points whose native points are Panel Bus points; the list is
     * consumed from the front and cleared when the command ends.
     */
    private ArrayList<BReferencePoint> _pointsToAdd = new ArrayList<BReferencePoint>();
    
    CommandPanelbusAddPoints(BWidget owner, ArrayList<BReferencePoint> pointsToAdd)
    {
      super(owner, ModuleLex.get("menuItemOnboardIOAddPoints", "Add Points"));
      _pointsToAdd = pointsToAdd;
    }
    
    /**
     * The license is checked before addPoints raises the counter.
     */
    public CommandArtifact doInvoke()
    {
      if (!isLicenseValid()) return null;
      return addPoints();
    }

    /** What the command does behind its licence check: the points of the batch added, device by device. */
    CommandArtifact addPoints()
    {
    	try
    	{
    		_skipNextAdd++;
    		
    		// When the batch holds exactly one point, the clone is named after the reference point
    		// instead of the native point, so a single pasted point keeps the name shown on the
    		// sheet.
    		boolean onlyOne = false;
    		if (_pointsToAdd.size() == 1)
    			onlyOne = true;
    		
    		while (!_pointsToAdd.isEmpty())
    		{
    			HashMap<BPanelbusPointType, Integer> lastValidAddr = new HashMap<BPanelbusPointType, Integer>();
          
          // added reference points
          ArrayList<RefPointContainer> refPointsToAdd = new ArrayList<RefPointContainer>();
          // reference points to delete (doesn't fit on controller)
          ArrayList<BReferencePoint>   refPointsToDelete = new ArrayList<BReferencePoint>();
          
          while (!_pointsToAdd.isEmpty())
          {
          	BReferencePoint refPoint = _pointsToAdd.get(0);
          	BControlPoint nativePoint = (BControlPoint)refPoint.getPointOrd().get(getCurrentValue());
          	nativePoint.lease(2);

          	// The device is searched within the network that holds the native point; a native
          	// point with no network parent lets the search cover every network.
          	BPanelbusDevice device = getPanelbusDevice(((BPanelbusProxyExt)nativePoint.getProxyExt()).getPointInfo().getPointType(), (BPanelbusNetwork)Helper.findParent(nativePoint, BPanelbusNetwork.class));
          	
          	int address = -1;
          	if (device != null)
	          	if (lastValidAddr.containsKey(((BPanelbusProxyExt)nativePoint.getProxyExt()).getPointInfo().getPointType()))
	          	{
	          		address = lastValidAddr.get(((BPanelbusProxyExt)nativePoint.getProxyExt()).getPointInfo().getPointType());
	          		// Counts up from the last address given to this type until one is both valid
	          		// and still available on the device; for example a last address of 4 tries 5,
	          		// 6 and so on, and any result above 10 counts as no address.
	          		while (address <= 10)
	          		{
	          			address++;
	          			if (PanelbusHelper.isAddressValid(device, ((BPanelbusProxyExt)nativePoint.getProxyExt()).getPointInfo().getPointType(), address) && 
	          					PanelbusHelper.isAddressAvailable(device, ((BPanelbusProxyExt)nativePoint.getProxyExt()).getPointInfo().getPointType(), address))
	          			{
	          				lastValidAddr.put(((BPanelbusProxyExt)nativePoint.getProxyExt()).getPointInfo().getPointType(), address);
	          				break;
	          			}
	          		}
	          		if (address > 10)
	          			address = -1;
	          	}
	          	else
	          	{
	              address = PanelbusHelper.findNextFreeAddress(device, ((BPanelbusProxyExt)nativePoint.getProxyExt()).getPointInfo().getPointType());
	              if (address != -1)
	                lastValidAddr.put(((BPanelbusProxyExt)nativePoint.getProxyExt()).getPointInfo().getPointType(), address);
	          	}
          	
          	// With no device the point cannot be placed at all, so it leaves the list and its
          	// reference point is marked for removal.
          	if (device == null)
          	{
          		_pointsToAdd.remove(0);
          		refPointsToDelete.add(refPoint);
          	}
          	else if (address == -1)
          	{
          		// process the collected points first, the remaining ones follow in the next pass
          		break;
          	}
          	else
          	{
          		_pointsToAdd.remove(0);

          		// Create RefPoint
          		RefPointContainer refPointContainer = new RefPointContainer(refPoint, address);
          		refPointsToAdd.add(refPointContainer);
          		        		
              // Save the links from the reference point
              Slot[] slots = refPoint.getSlotsArray();
              for (int s=0; s<slots.length; s++)
              {
                // Every link slot of the reference point is copied into a detached link, so it can
                // be added back once the reference point has been relinked to its clone.
                if (slots[s].isProperty() && slots[s].asProperty().getType().is(BLink.TYPE))
                {
                  BLink link = new BLink();
                  link.copyFrom((BLink)refPoint.get(slots[s].asProperty()));
                  refPointContainer._links.add(link);
                }
              }
          	}
          }
          
          if (!refPointsToDelete.isEmpty())
          {
        		// Reference points without a device are removed from the sheet, and a single
        		// message covers all of them.
        		for (int p=0; p < refPointsToDelete.size(); p++)
        			((BComponent)getCurrentValue()).remove(refPointsToDelete.get(p));
        		BDialog.message(getOwner(), ModuleLex.get("msgAllIOsOfThisTypeAreOccupiedNotAllPointsCouldBeAdded", "All IOs of this type are occupied! Not all points could be added!"));
          }
          
          if (!refPointsToAdd.isEmpty())
          {
          	String desiredPointName = "";
        		// onlyOne alone is not enough: the single point must also have been placed in this
        		// pass.
        		if (onlyOne && refPointsToAdd.size() == 1)
        			desiredPointName = refPointsToAdd.get(0)._refPoint.getName();

          	// Clones and their containers are grouped by device, because each device's points are
          	// edited by a point manager of their own.
          	HashMap<BPanelbusDevice, ArrayList<RefPointContainer>> refPointsToAddByDevice = new HashMap<BPanelbusDevice, ArrayList<RefPointContainer>>();
          	HashMap<BPanelbusDevice, ArrayList<BControlPoint>> pointsToEditdByDevice = new HashMap<BPanelbusDevice, ArrayList<BControlPoint>>();

          	for (int p=0; p < refPointsToAdd.size(); p++)
          	{
          		RefPointContainer refPointContainer = refPointsToAdd.get(p);
          		BReferencePoint refPoint = refPointContainer._refPoint;
            	BControlPoint nativePoint = (BControlPoint)refPoint.getPointOrd().get(getCurrentValue());
            	nativePoint.lease(2);
            	BPanelbusPointType pointType = ((BPanelbusProxyExt)nativePoint.getProxyExt()).getPointInfo().getPointType();
            	// The device is looked up a second time for each point; the clone is added to that
            	// device's points container.
            	BPanelbusDevice device = getPanelbusDevice(pointType, (BPanelbusNetwork)Helper.findParent(nativePoint, BPanelbusNetwork.class));

            	BControlPoint clone = PanelbusHelper.createClone(nativePoint);
            	((BPanelbusProxyExt)clone.getProxyExt()).getPointInfo().setAddress(BPanelbusPointAddress.make(pointType, refPointContainer._address));
            	String name = nativePoint.getName();
          		
            	if (desiredPointName.length() > 0)
            		name = desiredPointName;
            	// The clone is added under the escaped name with "?" appended, and the returned
            	// child is the instance kept for editing.
            	clone = (BControlPoint)Helper.addToParent(device.getPoints(), clone, SlotPath.escape(name) + "?");
            	refPointContainer._nativePoint = clone;
              
            	ArrayList<BControlPoint> clones;
            	if (pointsToEditdByDevice.containsKey(device))
            	{
            		clones = pointsToEditdByDevice.get(device);
            	}
            	else
            	{
            		clones = new ArrayList<BControlPoint>();
            		pointsToEditdByDevice.put(device, clones);
            	}
        		  clones.add(clone);
          		
            	ArrayList<RefPointContainer> refContainers;
            	if (refPointsToAddByDevice.containsKey(device))
            	{
            		refContainers = refPointsToAddByDevice.get(device);
            	}
            	else
            	{
            		refContainers = new ArrayList<RefPointContainer>();
            		refPointsToAddByDevice.put(device, refContainers);
            	}
            	refContainers.add(refPointContainer);
          	}
          	
            // Devices come from a HashMap, so their processing order is not fixed.
            Iterator<BPanelbusDevice> it = refPointsToAddByDevice.keySet().iterator();
            while (it.hasNext())
            {
            	BPanelbusDevice device = it.next();          	
            	ArrayList<RefPointContainer> refContainers = refPointsToAddByDevice.get(device);
            	ArrayList<BControlPoint> pointsToEdit = pointsToEditdByDevice.get(device);

          		BObject points = device.getPoints();
          		// The folder being viewed is used only if it belongs to this very device; other
          		// devices get their points container.
          		if (getCurrentValue() instanceof BPanelbusPointFolder && ((BPanelbusPointFolder)getCurrentValue()).getDevice() == device)
              		points = (BObject)getCurrentValue();
      				
              // Edit Panelbus IO
              BPanelbusPointManager manager = new BPanelbusPointManager(device, getOwner(), points);
              // On failure only this device's batch is undone: its reference points are removed
              // from the sheet and its clones from their parents.
              if (!manager.editPoints(pointsToEdit))
              {
                for (int p=0; p < refContainers.size(); p++)
                  ((BComponent)getCurrentValue()).remove(refContainers.get(p)._refPoint);

                for (int p=0; p < pointsToEdit.size(); p++)
                  ((BComponent)pointsToEdit.get(p).getParent()).remove(pointsToEdit.get(p));
              }
              else
              {
                // Create Reference Points in Enhanced WireSheet
                for (int p=0; p < refContainers.size(); p++)
                {
                	// Passing the old reference point makes it follow its clone; links it already
                	// has are not added again, and writable ones get their point link repaired.
                	BReferencePoint newRefPoint = createReferencePointIfNeeded(refContainers.get(p)._nativePoint, refContainers.get(p)._refPoint);
                	if (newRefPoint != null)
                	{
                		newRefPoint.lease();
                		// Restore Links
                		ArrayList<BLink> links = refContainers.get(p)._links;
                		for (int l=0; l < links.size(); l++)
                		{
                			// exclude Links when exists
                			if (!Helper.existsLink(links.get(l), newRefPoint))
                				newRefPoint.add(null, links.get(l));
                		}
                    if (newRefPoint instanceof BRefNumericWritable)
                    	((BRefNumericWritable)newRefPoint).repairLinkToPoint();
                		else if (newRefPoint instanceof BRefBooleanWritable)
                      ((BRefBooleanWritable)newRefPoint).repairLinkToPoint();
                	}
                }
                // force the Panelbus to save the configuration after each device
                device.forceSyncConfiguration();
              }
            }          	
          }
    		}
        
        // Only the outermost running command refreshes the shell.
        if (_skipNextAdd == 1)
        {
		   		BWbShell wbShell = getWbShell();
		    	if (wbShell != null)
		    		wbShell.getRefreshCommand().invoke();
        }
			}
			catch (Exception e)
			{
				ModuleLog.error("Error editing point! " + e.getMessage());
				return null;
			}
			finally
			{
        _pointsToAdd.clear();
				_skipNextAdd--;
			}
      return null;
    }
  }  
  
  /*-----------------------------------------------------------------------------------------------
   * COMMAND: Edit multiple OnboardIO points
   *-----------------------------------------------------------------------------------------------
   */

  class CommandOnboardIOEditPoints extends Command  
  {    
    /**
     * Batch of Onboard IO control points pasted straight onto the sheet; the list is cleared when
     * the command ends.
     */
    private ArrayList<BControlPoint> _pointsToEdit = new ArrayList<BControlPoint>();
    
    CommandOnboardIOEditPoints(BWidget owner, ArrayList<BControlPoint> pointsToEdit)
    {
      super(owner, ModuleLex.get("menuItemOnboardIOEditPoints", "Edit Points"));
      _pointsToEdit = pointsToEdit;
    }
    
    /**
     * The license is checked before the counter is raised. Each point gets the device's next free
     * address for its IO type, or is removed from the sheet if none is left. The rest go to the
     * point manager, and on success each gets a new reference point.
     */
    public CommandArtifact doInvoke()
    {
      if (!isLicenseValid()) return null;
    	
    	try
    	{
    		_skipNextAdd++;
    		
        BOnboardIODevice device = getOnboardIODevice();   
        if (device == null) return null;
  	    
        ArrayList<BControlPoint> pointsToEdit = new ArrayList<BControlPoint>();
        // points to delete (doesn't fit on controller)
        ArrayList<BControlPoint>   pointsToDelete = new ArrayList<BControlPoint>();

        for (int p=0; p < _pointsToEdit.size(); p++)
        {
        	BControlPoint point = _pointsToEdit.get(p);
        	// Each point asks the device again; no per-batch record of given addresses is kept
        	// here, unlike the add commands.
        	int address = OnboardIOHelper.findNextFreeAddress(device, ((BOnboardIOProxyExt)point.getProxyExt()).getIoType());
        	
        	if (address == -1)            
        	{
        		pointsToDelete.add(point);
        	}
        	else
        	{
        		((BOnboardIOProxyExt)point.getProxyExt()).setAddress(address);
        		pointsToEdit.add(point);
        	}
        }
        
        // Points without an address are removed from the sheet, and a single message covers all of
        // them.
        if (!pointsToDelete.isEmpty())
        {
      	  // Delete from WireSheet
      		for (int p=0; p < pointsToDelete.size(); p++)
      			((BComponent)getCurrentValue()).remove(pointsToDelete.get(p));
      		BDialog.message(getOwner(), ModuleLex.get("msgAllIOsOfThisTypeAreOccupiedNotAllPointsCouldBeAdded", "All IOs of this type are occupied! Not all points could be added!"));
        }
        

        if (!pointsToEdit.isEmpty())
        {                
      		BObject points = device.getPoints();
      		if (getCurrentValue() instanceof BOnboardIOPointFolder)
            points = (BObject)getCurrentValue();
            
          // Edit Onboard IO
          BOnboardIOPointManager manager = new BOnboardIOPointManager(device, getOwner(), points);
          // If the manager reports failure, every point in this batch is removed from the sheet.
          if (!manager.editPoints(pointsToEdit))
          {
            for (int p=0; p < pointsToEdit.size(); p++)
              ((BComponent)getCurrentValue()).remove(pointsToEdit.get(p));
          }
          else
          {
            // Create Reference Points in Enhanced WireSheet
            for (int p=0; p < pointsToEdit.size(); p++)
            {
              // No old reference point exists for these points, so each reference point is new and
              // gets only the default link.
              createReferencePointIfNeeded(pointsToEdit.get(p));
            }
          }
        }

        
        // Only the outermost running command refreshes the shell.
        if (_skipNextAdd == 1)
        {
		   		BWbShell wbShell = getWbShell();
		    	if (wbShell != null)
		    		wbShell.getRefreshCommand().invoke();
        }
			}
			catch (Exception e)
			{
				ModuleLog.error("Error editing point! " + e.getMessage());
				return null;
			}
			finally
			{
				_pointsToEdit.clear();
				_skipNextAdd--;
			}
        
      return null;
    }
  }  

  /*-----------------------------------------------------------------------------------------------
   * COMMAND: Edit multiple PanelBus points
   *-----------------------------------------------------------------------------------------------
   */

  class CommandPanelbusEditPoints extends Command  
  {    
    /**
     * Batch of Panel Bus control points pasted straight onto the sheet; the list is cleared when
     * the command ends.
     */
    private ArrayList<BControlPoint> _pointsToEdit = new ArrayList<BControlPoint>();
    
    CommandPanelbusEditPoints(BWidget owner, ArrayList<BControlPoint> pointsToEdit)
    {
      super(owner, ModuleLex.get("menuItemOnboardIOEditPoints", "Edit Points"));
      _pointsToEdit = pointsToEdit;
    }
    
    /**
     * The license is checked before the counter is raised. Every point's address is reset, each
     * point is then given a device and a free address, moved to that device if it differs from the
     * one being viewed, grouped by device and edited device by device; reference points are
     * created with the point's saved links.
     */
    public CommandArtifact doInvoke()
    {
      if (!isLicenseValid()) return null;
    	
    	try
    	{
    		_skipNextAdd++;
    		
        // The reset to address 0 of each point's type runs as a separate pass, so every point in
        // the batch holds that value before the first free address is searched.
        for (int p=0; p < _pointsToEdit.size(); p++)
        {
        	BControlPoint point = _pointsToEdit.get(p);
        	point.lease(3);
          ((BPanelbusProxyExt)point.getProxyExt()).getPointInfo().setAddress(BPanelbusPointAddress.make(((BPanelbusProxyExt)point.getProxyExt()).getPointInfo().getPointType(), 0));
        }
        
  	    HashMap<BPanelbusDevice, ArrayList<BControlPoint>> pointsToEditByDevice = new HashMap<BPanelbusDevice, ArrayList<BControlPoint>>();
        // points to delete (doesn't fit on controller)
        ArrayList<BControlPoint> pointsToDelete = new ArrayList<BControlPoint>();
        HashMap<BControlPoint, ArrayList<BLink>> pointLinks = new HashMap<BControlPoint, ArrayList<BLink>>();
        
        for (int p=0; p < _pointsToEdit.size(); p++)
        {
        	BControlPoint point = _pointsToEdit.get(p);
        	point.lease(3);
        	// The device is searched within the network that holds the point; a point with no
        	// network parent lets the search cover every network.
        	BPanelbusDevice device = getPanelbusDevice(((BPanelbusProxyExt)point.getProxyExt()).getPointInfo().getPointType(), (BPanelbusNetwork)Helper.findParent(point, BPanelbusNetwork.class));

        	if (device == null)
        		pointsToDelete.add(point);
        	else
        	{
        		device.lease(2);
        		BPanelbusDevice selectedDevice = getPanelbusDeviceFromCurrentValue();
        		// A point whose device differs from the device being viewed is moved: it is
        		// removed from its parent and added to the chosen device's points container.
        		if (selectedDevice != null && selectedDevice != device)
        		{
          		String name = point.getName();
          		// Remove from old parent
          		point.getParent().asComponent().remove(name);
          		// Generate unique name
          		while (device.getPoints().get(name) != null)
          			name = name + "_";
          		// PASTE!
          		device.getPoints().add(name, point);
          		// Get whole copy point
          		point = (BControlPoint)device.getPoints().get(name);
        		}        		
        	  
        	  int address = PanelbusHelper.findNextFreeAddress(device, ((BPanelbusProxyExt)point.getProxyExt()).getPointInfo().getPointType());
          	if (address == -1)
          	{
          		pointsToDelete.add(point);
          	}
          	else
          	{
            	((BPanelbusProxyExt)point.getProxyExt()).getPointInfo().setAddress(BPanelbusPointAddress.make(((BPanelbusProxyExt)point.getProxyExt()).getPointInfo().getPointType(), address));
            	
          		ArrayList<BControlPoint> pointsToEdit;
          		if (pointsToEditByDevice.containsKey(device))
          		{
          			pointsToEdit = pointsToEditByDevice.get(device);
          		}
          		else
          		{
          			pointsToEdit = new ArrayList<BControlPoint>();
          			pointsToEditByDevice.put(device, pointsToEdit);
          		}
          		pointsToEdit.add(point);
          		
          		ArrayList<BLink> links = new ArrayList<BLink>();
          		pointLinks.put(point, links);
              // Save the links of the point
              Slot[] slots = point.getSlotsArray();
              for (int s=0; s<slots.length; s++)
              {
                if (slots[s].isProperty() && slots[s].asProperty().getType().is(BLink.TYPE))
                {
                  BLink link = new BLink();
                  link.copyFrom((BLink)point.get(slots[s].asProperty()));
                  links.add(link);
                }
              }
          	}
        	}
        }
        
        // Points without a device or address are removed from the sheet, and a single message
        // covers all of them.
        if (!pointsToDelete.isEmpty())
        {
      	  // Delete from WireSheet
      		for (int p=0; p < pointsToDelete.size(); p++)
      			((BComponent)getCurrentValue()).remove(pointsToDelete.get(p));
      		BDialog.message(getOwner(), ModuleLex.get("msgAllIOsOfThisTypeAreOccupiedNotAllPointsCouldBeAdded", "All IOs of this type are occupied! Not all points could be added!"));
        }
        
        // Devices come from a HashMap, so their processing order is not fixed.
        Iterator<BPanelbusDevice> it = pointsToEditByDevice.keySet().iterator();
        while (it.hasNext())
        {
          BPanelbusDevice device = it.next();          
          ArrayList<BControlPoint> pointsToEdit = pointsToEditByDevice.get(device);

          if (!pointsToEdit.isEmpty())
          {                
        	  BObject points = device.getPoints();
        		// The folder being viewed is used only if it belongs to this very device.
        		if (getCurrentValue() instanceof BPanelbusPointFolder && ((BPanelbusPointFolder)getCurrentValue()).getDevice() == device)
            		points = (BObject)getCurrentValue();
        		
            BPanelbusPointManager manager = new BPanelbusPointManager(device, getOwner(), points);
            // On failure every point of this device's batch is removed from its parent.
            if (!manager.editPoints(pointsToEdit))
            {
              for (int p=0; p < pointsToEdit.size(); p++)
                pointsToEdit.get(p).getParent().asComponent().remove(pointsToEdit.get(p));
            }
            else
            {
              // Create Reference Points in Enhanced WireSheet
              for (int p=0; p < pointsToEdit.size(); p++)
              {
              	// The reference point is new for each point; links saved from the point are added
              	// to it unless an equal link already exists.
              	BReferencePoint newRefPoint = createReferencePointIfNeeded(pointsToEdit.get(p));
              	if (newRefPoint != null)
              	{
                	// Restore Links
                	ArrayList<BLink> links = pointLinks.get(pointsToEdit.get(p));
                	for (int l=0; l < links.size(); l++)
                	{
                		// exclude Links when exists
                		if (!Helper.existsLink(links.get(l), newRefPoint))
                			newRefPoint.add(null, links.get(l));
                	}
              	}
              }
              // The configuration is pushed once per device, after its reference points exist.
              device.forceSyncConfiguration();
            }
          }
        }
        
        // Only the outermost running command refreshes the shell.
        if (_skipNextAdd == 1)
        {
		   		BWbShell wbShell = getWbShell();
		    	if (wbShell != null)
		    		wbShell.getRefreshCommand().invoke();
        }
			}
			catch (Exception e)
			{
				ModuleLog.error("Error editing point! " + e.getMessage());
				return null;
			}
			finally
			{
				_pointsToEdit.clear();
				_skipNextAdd--;
			}
        
      return null;
    }
  }  
  
  /*-----------------------------------------------------------------------------------------------
   * others
   *-----------------------------------------------------------------------------------------------
   */

  private void removeEnhWireSheetPoint(String name)
  {
  	// A null or empty name, which menu commands pass, or a current value that is not a component
  	// means nothing to remove.
  	if (name == null || 
  			name.length() == 0 || 
  			!(getCurrentValue() instanceof BComponent))
    {
      return;
    }
  	
    BValue wsPoint = ((BComponent)getCurrentValue()).get(name);
    if (wsPoint == null) return;
    
    // Only the thirteen template types, Onboard IO and Panel Bus, are removed; any other child
    // with that name stays, and the new reference point will get a suffixed name.
    if (!(wsPoint instanceof BBinaryOutput)       && 
    		!(wsPoint instanceof BAnalogOutput)      && 
    		!(wsPoint instanceof BBinaryInput)       && 
    		!(wsPoint instanceof BUniversalInput)    &&
    		!(wsPoint instanceof BRelayOutput)       && 
    		!(wsPoint instanceof com.honeywell.panelbus.iocreation.BAnalogOutput) && 
    		!(wsPoint instanceof BDigitalInput)      && 
    		!(wsPoint instanceof BAnalogInput)       &&
    		!(wsPoint instanceof BFloatingOutput)    &&
    		!(wsPoint instanceof BUniversalInputOutput) &&
    		!(wsPoint instanceof com.honeywell.panelbus.iocreation.BUniversalInput) &&
    		!(wsPoint instanceof BSnaponIODigitalInput) &&
    		!(wsPoint instanceof BSnaponIORelayOutput))
    {
      return;
    }
    // Only a direct child of the component being viewed is removed.
    if (((BComponent)wsPoint).getParent() == getCurrentValue())
    	((BComponent)getCurrentValue()).remove((BComponent)wsPoint);
  }
  
	/**
	 * Station resolved by findStation; it is replaced on every lookup.
	 */
	private BStation _station = null;
	/**
	 * Slot name of the helper component on the station root; it is escaped before each use.
	 */
	private static final String _propIOCreationHelper = "iOCreationHelper";

	/**
	 * Add events, id 1 as noted below, go straight to the pane while a command is running, or
	 * while a skip count from incrementSkipNextAddAndDecrement is left, which uses up one count.
	 * Every other event passes the license check before dispatch, so with an invalid license no
	 * event reaches the pane and the error dialog is shown for each one.
	 */
	public void handleComponentEvent(BComponentEvent event)
	{

		// event id 1: a component was added
		int id = event.getId();
		BValue value = event.getValue();

		// This check comes first, so an add caused by a running command never uses up a skip
		// count.
		if (id == 1 && _skipNextAdd > 0)
		{
			handleComponentEventOthers(event);
			return;        	
		}
		
		if (id == 1 && _skipNextAddAndDecrement > 0)
		{
			_skipNextAddAndDecrement--;
			handleComponentEventOthers(event);
			return;        	
		}
		
		if (!isLicenseValid()) return;
		dispatchComponentEvent(event);
	}

	/** What an event leads to behind the licence check: a new point command, a batch, or the pane. */
	void dispatchComponentEvent(BComponentEvent event)
	{
		int id = event.getId();
		BValue value = event.getValue();

		if (id == 1 && value instanceof BBinaryOutput)
		{
			// The template's name and wsAnnotation go into the command, which later removes the
			// template and places the reference point where it was dropped.
			Command cmd = new CommandOnboardIONewPoint(this, ModuleLex.get("menuItemOnboardIOBinaryOutput", "Binary Output"), BOnboardIOHwIOType.binaryOutput, ((BComponent)value).getName(), ((BComponent)value).get("wsAnnotation"));
			// The command runs on the UI queue after this event has been handled.
			invokeLater(cmd::invoke);            
		}
		else if (id == 1 && value instanceof BAnalogOutput)
		{
			Command cmd = new CommandOnboardIONewPoint(this, ModuleLex.get("menuItemOnboardIOAnalogOutput", "Analog Output"), BOnboardIOHwIOType.analogOutput, ((BComponent)value).getName(), ((BComponent)value).get("wsAnnotation"));
			invokeLater(cmd::invoke);
		}
		else if (id == 1 && value instanceof BBinaryInput)
		{
			Command cmd = new CommandOnboardIONewPoint(this, ModuleLex.get("menuItemOnboardIOBinaryInput", "Binary Input"), BOnboardIOHwIOType.binaryInput, ((BComponent)value).getName(), ((BComponent)value).get("wsAnnotation"));
			invokeLater(cmd::invoke);
		}
		else if (id == 1 && value instanceof BUniversalInput)
		{
			Command cmd = new CommandOnboardIONewPoint(this, ModuleLex.get("menuItemOnboardIOUniversalInput", "Universal Input"), BOnboardIOHwIOType.universalInput, ((BComponent)value).getName(), ((BComponent)value).get("wsAnnotation"));
			invokeLater(cmd::invoke);
		}
		else if (id == 1 && value instanceof BRelayOutput)
		{
			Command cmd = new CommandPanelbusNewPoint(this, ModuleLex.get("menuItemPanelbusRelayOutput", "Relay Output"), BPanelbusPointType.relayOutput, ((BComponent)value).getName(), ((BComponent)value).get("wsAnnotation"));
			invokeLater(cmd::invoke);            
		}
		else if (id == 1 && value instanceof com.honeywell.panelbus.iocreation.BAnalogOutput)
		{
			Command cmd = new CommandPanelbusNewPoint(this, ModuleLex.get("menuItemPanelbusAnalogOutput", "Analog Output"), BPanelbusPointType.analogOutput, ((BComponent)value).getName(), ((BComponent)value).get("wsAnnotation"));
			invokeLater(cmd::invoke);
		}
		else if (id == 1 && value instanceof BDigitalInput)
		{
			Command cmd = new CommandPanelbusNewPoint(this, ModuleLex.get("menuItemPanelbusDigitalInput", "Digital Input"), BPanelbusPointType.digitalInput, ((BComponent)value).getName(), ((BComponent)value).get("wsAnnotation"));
			invokeLater(cmd::invoke);
		}
		else if (id == 1 && value instanceof BAnalogInput)
		{
			Command cmd = new CommandPanelbusNewPoint(this, ModuleLex.get("menuItemPanelbusAnalogInput", "Analog Input"), BPanelbusPointType.analogInput, ((BComponent)value).getName(), ((BComponent)value).get("wsAnnotation"));
			invokeLater(cmd::invoke);
		}
		else if (id == 1 && value instanceof BFloatingOutput)
		{
			Command cmd = new CommandPanelbusNewPoint(this, ModuleLex.get("menuItemPanelbusFloatingOutput", "Floating Output"), BPanelbusPointType.floatingOutput, ((BComponent)value).getName(), ((BComponent)value).get("wsAnnotation"));
			invokeLater(cmd::invoke);
		}
		else if (id == 1 && value instanceof BUniversalInputOutput)
		{
			Command cmd = new CommandPanelbusNewPoint(this, ModuleLex.get("menuItemPanelbusUniversalInputOutput", "Universal Input Output"), BPanelbusPointType.universalInputOutput, ((BComponent)value).getName(), ((BComponent)value).get("wsAnnotation"));
			invokeLater(cmd::invoke);            
		}
		else if (id == 1 && value instanceof com.honeywell.panelbus.iocreation.BUniversalInput)
		{
			Command cmd = new CommandPanelbusNewPoint(this, ModuleLex.get("menuItemPanelbusUniversalInput", "Universal Input"), BPanelbusPointType.universalInput, ((BComponent)value).getName(), ((BComponent)value).get("wsAnnotation"));
			invokeLater(cmd::invoke);            
		}
		else if (id == 1 && value instanceof BSnaponIODigitalInput)
		{
			Command cmd = new CommandPanelbusNewPoint(this, ModuleLex.get("menuItemPanelbusSnaponIODigitalInput", "SnaponIO Digital Input"), BPanelbusPointType.snapOnIODigitalInput, ((BComponent)value).getName(), ((BComponent)value).get("wsAnnotation"));
			invokeLater(cmd::invoke);            
		}
		else if (id == 1 && value instanceof BSnaponIORelayOutput)
		{
			Command cmd = new CommandPanelbusNewPoint(this, ModuleLex.get("menuItemPanelbusSnaponIORelayOutput", "SnaponIO Relay Output"), BPanelbusPointType.snapOnIORelayOutput, ((BComponent)value).getName(), ((BComponent)value).get("wsAnnotation"));
			invokeLater(cmd::invoke);            
		}
		else if (id == 1 && value instanceof BControlPoint && OnboardIOHelper.isOnboardIOPoint((BControlPoint)value))
		{
			// Pasted control points are collected on a launcher, which starts one batch command
			// once the pasting has stopped.
			_editLauncherOnboardIO.addPoint((BControlPoint)value);
		}
		else if (id == 1 && value instanceof BControlPoint && PanelbusHelper.isPanelbusPoint((BControlPoint)value))
		{
			_editLauncherPanelbus.addPoint((BControlPoint)value);
		}
		else if (id == 1 && (value instanceof BRefBooleanWritable || value instanceof BRefBooleanPoint || value instanceof BRefNumericWritable || value instanceof BRefNumericPoint))
		{
			// A reference point whose ord cannot be resolved ends in the empty catch; one whose
			// native point is of neither family is dropped. In both cases the event does not reach
			// the pane.
			try
			{
				// The ord is resolved against the current value, as in the commands.
				BControlPoint nativePoint = (BControlPoint)((BReferencePoint)value).getPointOrd().get(getCurrentValue());
				if (nativePoint != null && OnboardIOHelper.isOnboardIOPoint(nativePoint))
				{
					_addLauncherOnboardIO.addPoint((BReferencePoint)value);
				}
				else if (nativePoint != null && PanelbusHelper.isPanelbusPoint(nativePoint))
				{
					_addLauncherPanelbus.addPoint((BReferencePoint)value);
				}
			}
			catch (Exception e)
			{
			}
		}
		else
			// Events not handled above are passed on to the pane
			handleComponentEventOthers(event);
	}
	
  /*---------------------------------------------------------------
   * private methods and classes
   *---------------------------------------------------------------  
   */
  
  private class Launcher implements Runnable
  {
  	public Launcher(BEnhancedWireSheet wireSheet)
  	{
  		_wireSheet = wireSheet;
  	}
  	
  	/**
  	 * Each added point resets the delay to 1000 ms, and the first one starts the waiting thread;
  	 * adds while the thread waits join the same batch.
  	 */
  	public void addPoint(BControlPoint point)
  	{
  		synchronized (this)
  		{
    		_points.add(point);
    		_delay = 1000;
    		if (_thread == null)
    		{
    			_thread = new Thread(this);
    			_thread.start();
    		}
  		}
  	}

  	/**
  	 * Same as the control point form, but fills the reference point list, which run treats first.
  	 */
  	public void addPoint(BReferencePoint point)
  	{
  		synchronized (this)
  		{
    		_refPoints.add(point);
    		_delay = 1000;
    		if (_thread == null)
    		{
    			_thread = new Thread(this);
    			_thread.start();
    		}
  		}
  	}
  	
  	/**
  	 * Reads and clears the delay under the lock and sleeps for it, until a read finds 0. Example:
  	 * points at 0 s and 0.5 s: sleep until 1 s, the second add has set 1000 again, sleep until 2
  	 * s, then 0 ends the wait, so the batch starts about 1.5 s after the last add.
  	 */
  	@Override
  	public void run()
  	{
  		// Wait until no further points were added during the delay
  		int delay = 0;
  		while (true)
  		{
      	synchronized (this)
      	{
      		delay = _delay;
      		_delay = 0;
      	}
      	if (delay == 0)
      		break;
        try
  			{
  				// Sleeping outside the lock lets addPoint keep adding while the thread waits.
  				Thread.sleep(delay);
  			}
  			catch (InterruptedException ex)
  			{
  			}        	
      }
  		
  		synchronized (this)
    	{
  			// Reference points win when both lists have entries; control points are used only when
  			// no reference point was queued.
  			if (_refPoints.size() > 0)
  			{
        	// The family of the first native point decides whether the Onboard IO or the Panel Bus
        	// add command gets the whole batch.
        	BControlPoint nativePoint = (BControlPoint)_refPoints.get(0).getPointOrd().get(getCurrentValue());
        	if (OnboardIOHelper.isOnboardIOPoint(nativePoint))
        	{
    				// The command gets a copy of the list, so clearing the launcher's list below
    				// does not empty the batch.
    				Command cmd = new CommandOnboardIOAddPoints(_wireSheet, (ArrayList<BReferencePoint>)_refPoints.clone());
    				invokeLater(cmd::invoke);
        	}
        	else if (PanelbusHelper.isPanelbusPoint(nativePoint))
        	{
    				Command cmd = new CommandPanelbusAddPoints(_wireSheet, (ArrayList<BReferencePoint>)_refPoints.clone());
    				invokeLater(cmd::invoke);
        	}
  			}
  			else  	
  			{
          if (_points.size() > 0)
          {
        		if (OnboardIOHelper.isOnboardIOPoint(_points.get(0)))
            {
      				Command cmd = new CommandOnboardIOEditPoints(_wireSheet, (ArrayList<BControlPoint>)_points.clone());
      				invokeLater(cmd::invoke);
            }
        		else if (PanelbusHelper.isPanelbusPoint(_points.get(0)))
            {
      				Command cmd = new CommandPanelbusEditPoints(_wireSheet, (ArrayList<BControlPoint>)_points.clone());
      				invokeLater(cmd::invoke);
            }
  				}
      	}
  			// Both lists are emptied under the lock, so the next add starts a new batch.
  			_refPoints.clear();
  			_points.clear();
    	}
    	// Cleared after leaving the lock, so the next addPoint starts a new thread.
    	_thread = null;
  	}
  	
  	private BEnhancedWireSheet _wireSheet;
  	private int                _delay = 1000;
    private Thread             _thread = null;
  	private ArrayList<BReferencePoint> _refPoints = new ArrayList<BReferencePoint>();
  	private ArrayList<BControlPoint> _points = new ArrayList<BControlPoint>();
  }
  
  /**
   * Shows an error dialog each time the license check fails and returns the result, so callers
   * only need to stop on false.
   */
  boolean isLicenseValid()
  {
  	boolean isValid = Helper.isLicenseValid();
  	if (!isValid)
  	{
  		BDialog.error(this, ModuleLex.get("msgNoValidLicense", "License expired or not valid!"));
    }
  	return isValid;
  }
  
  private BEnhancedWireSheetPane _enhWireSheetPane = new BEnhancedWireSheetPane();
  private BEnhancedWsCanvas _enhWsCanvas = new BEnhancedWsCanvas(this);
  /**
   * Four separate launchers keep pasted reference points and control points of the two families in
   * separate batches.
   */
  private Launcher _addLauncherOnboardIO = new Launcher(this);
  private Launcher _editLauncherOnboardIO = new Launcher(this);
  private Launcher _addLauncherPanelbus = new Launcher(this);
  private Launcher _editLauncherPanelbus = new Launcher(this);
  /**
   * Depth of commands currently running. While above zero, add events go to the pane instead of
   * starting commands, and only a command that sees 1 refreshes the shell.
   */
  private int _skipNextAdd = 0;
  /**
   * Number of upcoming add events that skip command dispatch; raised by
   * incrementSkipNextAddAndDecrement and lowered by handleComponentEvent.
   */
  private int _skipNextAddAndDecrement = 0;
}
