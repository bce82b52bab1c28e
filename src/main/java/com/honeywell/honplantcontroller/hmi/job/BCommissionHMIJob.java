/*
 * Runs HMI commissioning as a station job. run first checks that the HMI service and its parent
 * service are enabled, that at least one user exists and that no user has a default PIN. It then
 * prepares the local BACnet network and HMI port, adds an alarm recipient and alarm classes, and
 * exports alarm classes, points, fast access lists, schedules and calendars in that order,
 * checking for cancellation between steps. The export warnings are kept in static fields that
 * success reads afterwards to write job log items and raise one summary notification. Failures go
 * through commissioningFailed or failed, which both end the job in the failed state.
 */
package com.honeywell.honplantcontroller.hmi.job;

import com.honeywell.honbacnethelper.export.BHonDeviceExtDescriptor;
import com.honeywell.honbacnethelper.export.BHonFastAccessList;
import com.honeywell.honbacnethelper.export.BHonFastAccessLists;
import com.honeywell.honbacnethelper.export.datatypes.BHonBacnetAlarmPriority;
import com.honeywell.honplantcontroller.hmi.alarm.BHMIAlarmConsoleRecipient;
import com.honeywell.honplantcontroller.hmi.comm.BHonPlantControllerBacnetProperties;
import com.honeywell.honplantcontroller.hmi.helper.BHMINotification;
import com.honeywell.honplantcontroller.hmi.limitations.HonHMILimitations;
import com.honeywell.honplantcontroller.hmi.limitations.HonLimitationResult;
import com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI;
import com.honeywell.honplantcontroller.hmi.user.authenticator.BHonPlantControllerHMIAuthenticator;
import com.honeywell.honplantcontroller.hmi.util.HonPlantControllerFastAccessListExporter;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerBacnetPointExportUtils;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerBacnetScheduleExportUtils;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerBacnetUtils;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerHMILexicon;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerHMILogger;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerUserUtils;
import com.honeywell.honplantcontroller.hmi.view.BFastAccessList;
import com.honeywell.honplantcontroller.hmi.view.BHonPlantControllerFALHome;
import com.honeywell.honplantcontroller.hmi.view.BHonPlantControllerHome;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.network.BBacnetNetworkLayer;
import com.tridium.bacnet.stack.network.BNetworkPort;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CancellationException;
import java.util.logging.Level;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmPriorities;
import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmService;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.io.BBacnetComm;
import javax.baja.driver.BDriverContainer;
import javax.baja.job.BJobState;
import javax.baja.job.JobCancelException;
import javax.baja.job.JobLogItem;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.BFormat;
import javax.baja.util.BServiceContainer;

/**
 * Commissioning job for one HMI service; the service passed to the constructor is read by every
 * step, and success must follow run because it reads the flags and results that run leaves behind.
 */
@NiagaraType
public class BCommissionHMIJob extends BBaseHMIJob
{

  @Override public Type getType()
  {
    return TYPE;
  }

  /**
   * Type registration used by getType and also as the source of the module name for every
   * LocalizableRuntimeException this job builds.
   */
  public static final Type TYPE = Sys.loadType(BCommissionHMIJob.class);

  public BCommissionHMIJob()
  {
    super();
  }

  /**
   * The service passed here is stored by the base job and later reached through the service field;
   * the no-argument constructor leaves it to the base class, and run then fails with the
   * invalid-service message if it is null.
   */
  public BCommissionHMIJob(BHonPlantControllerHMI service)
  {
    super(service);
  }

  @Override
  public void run(Context context) throws Exception
  {
    // Both flags are reset on every run so that a later run does not inherit the notification or
    // success state of an earlier one.
    notifyHMI = false;
    isCommissionSuccess = false;
    progress(0);

    // Each precheck logs a specific lexicon message and fails the job with the generic failure
    // key, then returns before any station change is made.
    if (null == service)
    {
      commissioningFailed("hmi.service.invalid");
      return;
    }
    if (!service.getEnabled())
    {
      commissioningFailed("hmi.service.disabled");
      return;
    }
    // The service must sit under an enabled service component that itself sits in a service
    // container; setupAlarmService later relies on this grandparent to find the alarm service.
    if (!(BAbstractService.class.isInstance(service.getParent())))
    {
      commissioningFailed("hmi.service.invalid");
      return;
    }

    if (!BAbstractService.class.cast(service.getParent()).getEnabled())
    {
      commissioningFailed("hmi.service.disabled");
      return;
    }
    if (!(BServiceContainer.class.isInstance(service.getParent().getParent())))
    {
      commissioningFailed("hmi.service.invalid");
      return;
    }

    // Checks if any HMI role user exists.
    // Run Commission only when HMI role user exist in Niagara
    Optional<BUser> userOptional = HonPlantControllerUserUtils.getAllNiagaraUsers()
      .findAny();
    // Commissioning needs at least one user from getAllNiagaraUsers; an empty stream fails the job
    // before any export starts.
    if (!userOptional.isPresent())
    {
      commissioningFailed("hmi.commission.user.no.hmi.user");
      return;
    }

    // The stream is collected into a list first because a stream can be consumed only once.
    Stream<BUser> usersStream = HonPlantControllerUserUtils.getAllNiagaraUsersWithInvalidPin();
    List<BUser> usersList = usersStream.collect(Collectors.toList());
    StringBuilder invalidUsers = new StringBuilder();
    for (BUser user : usersList)
    {
      BHonPlantControllerHMIAuthenticator[] authenticator = user.getChildren(
        BHonPlantControllerHMIAuthenticator.class);
      // Only the first authenticator child of each user is checked, and a user is collected when
      // its PIN equals the default password.
      if (authenticator[0].getPin().equals(BPassword.DEFAULT))
      {
        invalidUsers.append(user.getName());
        invalidUsers.append(", ");
      }
    }
    //Check if PIN value is non-empty for any user
    if (!invalidUsers.toString().isEmpty())
    {
      // Drops the trailing separator, so names a and b collected as "a, b, " are reported as "a,
      // b" in the failure message.
      invalidUsers.delete(invalidUsers.length()-2, invalidUsers.length());
      commissioningFailed("hmi.commission.pin.empty",invalidUsers.toString());
      return;
    }


    // Check is cancel is requested before beginning the job
    isOperationCancelled();

    // From here on, a cancellation, a localizable error or any other exception is turned into a
    // canceled or failed job by the handlers below, and the finally block always clears the active
    // flag.
    try
    {
      // Set before the first station change so the service can tell that a commissioning job is in
      // progress; it is cleared again in finally.
      service.setIsHmiJobActive(true);
      log("hmi.commission.start.message");
      // Runs before initializeNetwork, so on a first commissioning with no network yet it returns
      // without doing anything.
      cleanUpSetup();

      //Bacnet network initialization
      log("hmi.commission.bacnet.network.initialization.start");
      initializeNetwork();
      log("hmi.commission.bacnet.network.initialization.completed");

      // The check has already logged its own reason and failed the job; calling
      // commissioningFailed again adds the generic failure message to the log.
      if (!checkHMINeededStatusInBacnetNetwork())
      {
        commissioningFailed(HMI_COMMISSION_FAILED);
        return;
      }

      //Alarm service Initialization
      log("hmi.commission.alarm.service.initialization.start");
      // The recipient and alarm classes are set up first, and the priority ranges are then written
      // to the device ext descriptor left in place by cleanUpSetup.
      setupAlarmService();
      setUpHMIAlarmPriorities();
      log("hmi.commission.alarm.service.initialization.completed");
      // Check is cancel is requested before exporting the objects to bacnet
      isOperationCancelled();
      // Progress values are 0, 40, 60, 80, 90 and 100, set at the end of each major phase.
      progress(40);
      // Check is cancel is requested before exporting the objects to bacnet
      isOperationCancelled();

      //Alarm class export
      log("hmi.commission.alarm.class.start");
      exportAlarmClasses();
      log("hmi.commission.alarm.class.completed");

      //Point Export
      log("hmi.commission.bacnet.export.points.start");
      // A failure in the point export is reported with a points-specific message rather than
      // through the generic handlers below.
      try
      {
        // exportPoints logs a LocalizableRuntimeException and rethrows it. Any exception that
        // reaches this handler stops the job.
        exportPointsResult = exportPoints();
      }
      catch (Exception e)
      {
        // Returning here still runs the finally block, so the active flag is cleared.
        commissioningFailed("hmi.commission.bacnet.export.points.failed");
        return;
      }
      log("hmi.commission.bacnet.export.points.completed");
      // Check is cancel is requested before exporting the FALs to bacnet
      isOperationCancelled();
      progress(60);

      //FAL Export
      log("hmi.commission.bacnet.export.fal.start");
      // exportFAL throws when any fast access list has no objects; that exception is not caught
      // locally, so it reaches the localizable handler and the job fails.
      exportFalsResult = exportFAL();
      log("hmi.commission.bacnet.export.fal.completed");
      progress(80);

      //Schedule Export
      log("hmi.commission.bacnet.export.schedules.start");
      // Schedules and calendars are exported last because going over the limits throws, and that
      // ends the job after the points and lists are already exported.
      exportSchedulesAndCalendars();
      log("hmi.commission.bacnet.export.schedules.completed");
      progress(90);

      Optional<Integer> result;
      //HMI sync notification
      result = service.shouldUpdateHMI();
      // A sync request is sent when initializeNetwork saw a change in BACnet properties or created
      // the network, or when the service reports that an update is due; otherwise only a no-change
      // message is logged.
      if (!notifyHMI && !result.isPresent())
      {
        log("hmi.commission.syncstatus.notify.nothing.changed");
      }
      else
      {
        log("hmi.commission.syncstatus.notify.data.changed");
        service.getHMICommhandler().sendDynamicDataSyncRequest(1);
      }
      // The fast access list and alarm priority sync states are reset and the subscriber restarted
      // only after a full run; an exception on an earlier step skips these calls.
      service.resetFALSyncStatus();
      service.restAlarmPrioritySyncStatus();
      service.initializeSubscriber();
      progress(100);

      log("hmi.commission.completed.message");
      // success reads this flag to decide between completing normally and completing as failed.
      isCommissionSuccess = true;
    }
    catch (CancellationException e)
    {
      // The cancellation text comes from isOperationCancelled, which builds it from the cancelled
      // lexicon entry.
      log().message(e.getMessage());

      HonPlantControllerHMILogger.log(Level.SEVERE, e.getMessage(), e);
      super.canceled();
    }
    catch (LocalizableRuntimeException e)
    {
      log().failed(e.getMessage());
      // The detailed message goes to the job log, while the job failure itself always carries the
      // generic commissioning-failed key.
      failed(new LocalizableRuntimeException(TYPE.getModule().getModuleName(), HMI_COMMISSION_FAILED));
    }
    catch (Exception e)
    {
      HonPlantControllerHMILogger.log(Level.SEVERE, "run: something went wrong", e);
      log().failed(e.getMessage());
      failed(new LocalizableRuntimeException(TYPE.getModule().getModuleName(), HMI_COMMISSION_FAILED));
    }
    finally
    {
      // Runs on every exit path, including the early returns inside the try block.
      service.setIsHmiJobActive(false);
    }
  }

  /**
   * Creates a new BacNet Network on the HMI (or updates configuration of an existing one).
   *
   * @throws LocalizableRuntimeException if a BacnetNetwork exists on the station but none has an ok status,
   *                                     or the local device ObjectID does not have a positive or 0 instance number
   */
  public void initializeNetwork()
  {
    // The first branch reuses an existing network and the second creates one; both end with the
    // brand, device ext, event log and HMI instance steps at the bottom.
    BBacnetNetwork bacnetNetwork = null;
    if (HonPlantControllerBacnetUtils.findBacnetNetwork(Sys.getStation()) != null)
    {
      // A network may be present while no network has an ok status; in that case nothing is
      // changed and the job fails.
      if (findBacnetNetworkWithOkStatus(Sys.getStation()) == null)
      {
        throw new LocalizableRuntimeException(TYPE.getModule().getModuleName(), "hmi.commission.bacnet.network.status.not.ok");
      }

      bacnetNetwork = findBacnetNetworkWithOkStatus(Sys.getStation());
      // A negative device instance number stops commissioning before any port is created or
      // changed.
      if (bacnetNetwork.getLocalDevice().getObjectId().getInstanceNumber() < 0)
      {
        throw new LocalizableRuntimeException(TYPE.getModule().getModuleName(), "hmi.commission.bacnet.device.invalid.id");
      }

      BHonPlantControllerBacnetProperties bacnetProperties = new BHonPlantControllerBacnetProperties();

      // Removing duplicated Instances of HMI Network Ports
      HonPlantControllerBacnetUtils.removeDuplicatedNetworkPort(bacnetNetwork, bacnetProperties);

      // Creates the HMI network port if it does not exist
      if (!(HonPlantControllerBacnetUtils.containsHMIPort(bacnetNetwork, bacnetProperties)))
      {
        //Creates a HMI Port and sets its Bacnet Network Number
        bacnetProperties.createHMIPort(bacnetNetwork);
        bacnetProperties.setBacnetSettings(bacnetNetwork);
      }

      // The port is looked up again after the duplicate removal and optional creation, so it
      // refers to the single HMI port that remains.
      BNetworkPort hmiPort = HonPlantControllerBacnetUtils.getHMIPort(bacnetNetwork, bacnetProperties);
      // A negative network number counts as unset and is replaced by the default from a fresh
      // properties object.
      if (hmiPort.getNetworkNumber() < 0)
      {
        hmiPort.setNetworkNumber(bacnetProperties.getNetworkNumber());
      }

      // A disabled port is enabled only when running on a controller; elsewhere it stays disabled,
      // and checkHMINeededStatusInBacnetNetwork then fails the job.
      if (!hmiPort.getEnabled() && HonPlantControllerBacnetUtils.isRunningOnController())
      {
        hmiPort.setEnabled(true);
      }

      // Reading the Bacnet Properties for application driver use
      bacnetProperties = BHonPlantControllerBacnetProperties.exportBacnetProperties(bacnetNetwork, hmiPort);

      //setting display name
      BBacnetNetworkLayer bacnetNetworkLayer = ((BBacnetStack) bacnetNetwork.getBacnetComm()).getNetwork();
      // Gives the port's property on the network layer the HMI port display name from the module
      // lexicon.
      bacnetNetworkLayer.setDisplayName(bacnetNetworkLayer.getProperty(hmiPort.getName()),
        BFormat.make("%lexicon(honPlantControllerHMI:HMIMstpPort)%"), Context.NULL);

      // Properties read back from the network are compared with those stored on the service; any
      // difference marks that the HMI needs a data sync.
      if (!BHonPlantControllerBacnetProperties.compareBacnetProperties(bacnetProperties,
        service.getBacnetProperties()))
      {
        notifyHMI = true;
      }
      // The HMI instance id is copied from the stored properties before they are replaced, so it
      // survives this refresh.
      bacnetProperties.setHMIInstanceId(service.getBacnetProperties().getHMIInstanceId());
      service.setBacnetProperties(bacnetProperties);
      HonPlantControllerHMILogger.finest("Registering HMI Device");
      service.registerHMIDevice();
      HonPlantControllerHMILogger.finest("Registered HMI Device");
    }
    else
    {
      // On a station with no BACnet network, one is created together with its HMI port from
      // default properties.
      BHonPlantControllerBacnetProperties bacnetProperties = new BHonPlantControllerBacnetProperties();
      //Creates the HMI Bacnet Network
      bacnetNetwork = HonPlantControllerBacnetUtils.createHMIBacnetNetwork(Sys.getStation(), bacnetProperties);
      BNetworkPort hmiPort = HonPlantControllerBacnetUtils.getHMIPort(bacnetNetwork, bacnetProperties);

      bacnetProperties = BHonPlantControllerBacnetProperties.exportBacnetProperties(bacnetNetwork, hmiPort);
      bacnetProperties.setHMIInstanceId(service.getBacnetProperties().getHMIInstanceId());
      service.setBacnetProperties(bacnetProperties);

      HonPlantControllerHMILogger.finest("Registering HMI Device");
      service.registerHMIDevice();
      HonPlantControllerHMILogger.finest("Registered HMI Device");
      // A newly created network always counts as a change that the HMI must be told about.
      notifyHMI = true;
    }
    //sets the brand information of the bacnet device
    HonPlantControllerBacnetUtils.setBrandInformation(bacnetNetwork);
    //exports the device Ext descriptor
    HonPlantControllerBacnetUtils.exportDeviceExtObject(bacnetNetwork);
    //Exports the eventLog descriptor
    HonPlantControllerBacnetUtils.exportEventLogObject(bacnetNetwork);
    //Validates the HMI InstanceId
    service.validateAndSetHMIInst();
  }

  /**
   * Looks only at the first driver container under the station and returns the first BACnet
   * network whose status equals ok, or null if there is none.
   */
  private BBacnetNetwork findBacnetNetworkWithOkStatus(BStation station)
  {
    if (station == null)
    {
      return null;
    }
    BDriverContainer[] driverContainer = station.getChildren(BDriverContainer.class);
    if (null != driverContainer && driverContainer.length > 0)
    {
      // With two BACnet networks where only the second is ok, the second is returned, even if the
      // first was the one findBacnetNetwork found.
      return Arrays.stream(driverContainer[0].getChildComponents())
        .filter(BBacnetNetwork.class::isInstance)
        .map(BBacnetNetwork.class::cast)
        .filter(network -> network.getStatus()
          .equals(BStatus.ok))
        .findFirst()
        .orElse(null);
    }
    return null;
  }

  /**
   * Keeps only the first device ext descriptor in the export table and resets its fast access lists.
   */
  private void cleanUpSetup()
  {
    BBacnetNetwork bacnetNetwork = service.getBacnetNetwork();
    if (null == bacnetNetwork)
    {
      return;
    }
    BComponent exportTable = bacnetNetwork.getLocalDevice().getExportTable();

    //if no BHonDeviceExtDescriptor, return
    BHonDeviceExtDescriptor<?, ?>[] deviceExtDescriptors =
      exportTable.getChildren(BHonDeviceExtDescriptor.class);
    if (null == deviceExtDescriptors || deviceExtDescriptors.length < 1)
    {
      return;
    }

    //if more than one BHonDeviceExtDescriptor, removes all the others and keep the first one
    if (deviceExtDescriptors.length > 1)
    {
      // The counter marks the first descriptor; with three descriptors, those at positions 1 and 2
      // are removed and position 0 is kept, then given an empty fast access list set.
      int i = -1;
      for (BHonDeviceExtDescriptor<?, ?> honDeviceExtDescriptor : deviceExtDescriptors)
      {
        i++;
        if (i != 0)
        {
          exportTable.remove(honDeviceExtDescriptor);
        }
      }
    }
    //Setting the Empty FAL list
    deviceExtDescriptors[0].setFastAccessLists(new BHonFastAccessLists(BHonFastAccessList.TYPE));
  }


  // Export Alarm Classes
  private void exportAlarmClasses()
  {
    HonPlantControllerBacnetPointExportUtils.exportAlarmClasses(
      service.getBacnetNetwork());
  }

  /**
   * Does nothing unless the service, its parent, a service container grandparent and an alarm
   * service are all present.
   */
  private void setupAlarmService() {

    if (null == service) {
      return;
    }

    BComplex parent = service.getParent();
    if (null == parent) {
      return;
    }

    // Uses the first alarm service in the container.
    BComplex serviceContainer = parent.getParent();
    if (!(serviceContainer instanceof BServiceContainer)) {
      return;
    }

    BAlarmService[] alarmServices =
        ((BServiceContainer) serviceContainer).getChildren(BAlarmService.class);
    if (null == alarmServices || alarmServices.length < 1) {
      return;
    }

    // if alarm service exists get reference to first element
    BAlarmService alarmService = alarmServices[0];
    BHMIAlarmConsoleRecipient[] alarmConsoleRecipients =
            alarmService.getChildren(BHMIAlarmConsoleRecipient.class);

    if (null == alarmConsoleRecipients) {
      return;
    }

    // If an HMI recipient already exists, the method returns here, so the alarm class creation and
    // linking below happen only when the recipient is first added.
    if (alarmConsoleRecipients.length > 0) {
      return;
    }

    // adds the HMIAlarmConsoleRecipient to the Alarm Service
    BHMIAlarmConsoleRecipient hmiAlarmConsoleRecipient = new BHMIAlarmConsoleRecipient();
    // The recipient is added under a fixed slot name, which is why at most one is expected on a
    // later run.
    alarmService.add("HMIAlarmConsoleRecipient", hmiAlarmConsoleRecipient);

    // Creates missing alarm classes with all priorities set to the priority low range
    int urgentPriorityLowRange = service.getAlarmPriorityConfiguration().getUrgentAlarmPriority().getLowRange();
    // Each missing Urgent, High or Low class gets all four priority values set to the low end of
    // its configured range; for example, a low range of 10 gives priorities 10, 10, 10, 10.
    // Existing classes are left unchanged.
    BValue urgentAlarm = alarmService.get("Urgent");
    if (null == urgentAlarm) {
      urgentAlarm = new BAlarmClass();
      alarmService.add("Urgent", urgentAlarm);
      ((BAlarmClass) urgentAlarm).setPriority(BAlarmPriorities.make(urgentPriorityLowRange,
          urgentPriorityLowRange,
          urgentPriorityLowRange, urgentPriorityLowRange));
    }

    int highPriorityLowRange = service.getAlarmPriorityConfiguration().getHighAlarmPriority().getLowRange();
    BValue highAlarm = alarmService.get("High");
    if (null == highAlarm) {
      highAlarm = new BAlarmClass();
      ((BAlarmClass) highAlarm).setPriority(BAlarmPriorities.make(highPriorityLowRange,
          highPriorityLowRange,
          highPriorityLowRange, highPriorityLowRange));
      alarmService.add("High", highAlarm);
    }

    int lowPriorityLowRange = service.getAlarmPriorityConfiguration().getLowAlarmPriority().getLowRange();
    BValue lowAlarm = alarmService.get("Low");
    if (null == lowAlarm) {
      lowAlarm = new BAlarmClass();
      ((BAlarmClass) lowAlarm).setPriority(BAlarmPriorities.make(lowPriorityLowRange,
          lowPriorityLowRange,
          lowPriorityLowRange, lowPriorityLowRange));
      alarmService.add("Low", lowAlarm);
    }

    // The instanceof checks skip linking when a slot with that name holds something other than an
    // alarm class.
    if (urgentAlarm instanceof BAlarmClass) {
      BLink link =  hmiAlarmConsoleRecipient.makeLink((BAlarmClass)urgentAlarm, BAlarmClass.alarm,
              BAlarmRecipient.routeAlarm,null);
      //  adds the link
      hmiAlarmConsoleRecipient.add(LINK, link);
    }
    if (highAlarm instanceof BAlarmClass) {
      BLink link = hmiAlarmConsoleRecipient.makeLink((BAlarmClass)highAlarm,
              BAlarmClass.alarm,BAlarmRecipient.routeAlarm,null);
      hmiAlarmConsoleRecipient.add(LINK, link);
    }
    if (lowAlarm instanceof BAlarmClass) {
      BLink link = hmiAlarmConsoleRecipient.makeLink((BAlarmClass)lowAlarm,
              BAlarmClass.alarm, BAlarmRecipient.routeAlarm, null);
      hmiAlarmConsoleRecipient.add(LINK, link);
    }
    // The default alarm class is linked as well when it exists, but it is never created here.
    BValue defaultAlarmClass = alarmService.get("defaultAlarmClass");
    if (defaultAlarmClass instanceof BAlarmClass) {
      BLink link = hmiAlarmConsoleRecipient.makeLink((BAlarmClass) defaultAlarmClass,
              BAlarmClass.alarm, BAlarmRecipient.routeAlarm, null);
      hmiAlarmConsoleRecipient.add(LINK, link);
    }
  }

  /**
   * Sets the urgent, high and low HMI alarm priority ranges on the device ext descriptor
   */
  private void setUpHMIAlarmPriorities() {
    // The priority objects are built even when there is no descriptor; they are applied only if
    // getDeviceExtDescriptor finds one.
    Optional<BHonDeviceExtDescriptor<?, ?>> deviceExtDescr = getDeviceExtDescriptor();

    BHonBacnetAlarmPriority urgentPriority = new BHonBacnetAlarmPriority(1,
                    service.getAlarmPriorityConfiguration().getUrgentAlarmPriority().getLowRange(),
                    service.getAlarmPriorityConfiguration().getUrgentAlarmPriority().getHighRange());

    BHonBacnetAlarmPriority highPriority = new BHonBacnetAlarmPriority(2,
                    service.getAlarmPriorityConfiguration().getHighAlarmPriority().getLowRange(),
                    service.getAlarmPriorityConfiguration().getHighAlarmPriority().getHighRange());

    BHonBacnetAlarmPriority lowPriority = new BHonBacnetAlarmPriority(3,
                    service.getAlarmPriorityConfiguration().getLowAlarmPriority().getLowRange(),
                    service.getAlarmPriorityConfiguration().getLowAlarmPriority().getHighRange());

    // The first argument, 1, 2 or 3, goes with urgent, high and low in that order, each paired
    // with its configured low and high range.
    deviceExtDescr.ifPresent(deviceExt -> deviceExt.setupHmiAlarmPriorities(urgentPriority,
                    highPriority, lowPriority));
  }

  /**
   * Returns an optional type of {@link BHonDeviceExtDescriptor}
   * @return {@link BHonDeviceExtDescriptor}
   */
  protected Optional<BHonDeviceExtDescriptor<?, ?>> getDeviceExtDescriptor() {
    // Returns empty when the service has no BACnet network or the export table has no device ext
    // descriptor; otherwise returns the first descriptor.
    Optional<BHonDeviceExtDescriptor<?, ?>> deviceExtDescriptor = Optional.empty();

    BBacnetNetwork bacnetNetwork = service.getBacnetNetwork();
    if (null == bacnetNetwork) {
      return deviceExtDescriptor;
    }
    BComponent exportTable = bacnetNetwork.getLocalDevice().getExportTable();

    //Gets the list of deviceExtDescriptor present
    BHonDeviceExtDescriptor<?, ?>[] deviceExtDescriptors =
        exportTable.getChildren(BHonDeviceExtDescriptor.class);
    if (null == deviceExtDescriptors || deviceExtDescriptors.length < 1) {
      return deviceExtDescriptor;
    }
    return Optional.of(deviceExtDescriptors[0]);
  }

  /**
   * Exports the Fast Access List to the local BACnet device.
   */
  protected Optional<Map<String, Map<String, List<String>>>> exportFAL()
  {
    // The result stays empty unless at least one list or list object could not be exported.
    Optional<Map<String, Map<String, List<String>>>> result = Optional.empty();
    BHonPlantControllerHome home = service.getHome();

    BHonPlantControllerFALHome fastAccessLists = home.getFastAccessLists();
    BFastAccessList[] children = fastAccessLists.getChildren(BFastAccessList.class);
    boolean isFALEmpty = false;
    //sync the FAL and its children
    for (BFastAccessList fastAccessList : children)
    {
      // Every list is synced before any list is checked, so the empty check sees the updated
      // object lists.
      fastAccessList.doSyncObjectList();
    }

    // All lists are checked before failing, so each empty list gets its own warning in the job
    // log.
    for (BFastAccessList fastAccessList : children)
    {
      BComponent[] childComponents = fastAccessList.getObjectsList().getChildComponents();
      //Checking whether the FAL object list is null or empty
      if(null == childComponents || childComponents.length<=0)
      {
        //Triggers error if length of FAl child is less than or equal to zero
        isFALEmpty = true;
        warn("hmi.fal.empty", fastAccessList.getDisplayName(null));
      }
    }

    if (isFALEmpty)
    {
      throw new LocalizableRuntimeException(TYPE.getModule().getModuleName(), "hmi.fal.empty.error");
    }

    // The static maps are replaced at this point in each run, so warnings from an earlier run are
    // not carried into this one.
    falsTypesAndErrors = new HashMap<>();
    dpFalNotExportable = new HashMap<>();
    dpFalObjectsNotExportable = new HashMap<>();
    for (BFastAccessList fastAccessList : children)
    {
      HonPlantControllerFastAccessListExporter falExporter = new HonPlantControllerFastAccessListExporter();

      // A new exporter is created for each list; entry 0 of the returned list holds lists that
      // could not be exported and entry 1 holds objects that could not be exported.
      ArrayList exp = falExporter.exportFalTolocalDevice(fastAccessList);

      // putAll merges the results of all lists, so a later list that returns the same key replaces
      // the earlier entry.
      dpFalNotExportable.putAll((Map<String, List<String>>) exp.get(0));
      dpFalObjectsNotExportable.putAll((Map<String, List<String>>) exp.get(1));

    }

    // Only non-empty categories are added, so success gets back only the error types that actually
    // occurred.
    if(!dpFalNotExportable.isEmpty())
    falsTypesAndErrors.put(FAL_NOT_EXPORTABLE_ERROR,dpFalNotExportable);
    if(!dpFalObjectsNotExportable.isEmpty())
    falsTypesAndErrors.put(FAL_OBJECT_NOT_EXPORTABLE_ERROR,dpFalObjectsNotExportable);
    if(!falsTypesAndErrors.isEmpty())
    result = Optional.of(falsTypesAndErrors);
    return result;
  }


  /**
   * Needs initializeNetwork to have run first; it checks, in order, that the network is enabled,
   * that the comm control ordinal is not 1, and that the HMI port exists and is enabled, logging a
   * specific failure on the first check that fails.
   */
  protected boolean checkHMINeededStatusInBacnetNetwork()
  {
    BBacnetNetwork bacnetNetwork = service.getBacnetNetwork();
    if (bacnetNetwork.isDisabled())
    {
      commissioningFailed("hmi.commission.bacnet.network.disabled");
      return false;
    }

    BBacnetComm bacnetComm = bacnetNetwork.getBacnetComm();
    // The job fails when the comm control ordinal is 1; any other ordinal passes this check.
    if (bacnetComm.getCommControl().getOrdinal() == 1)
    {
      commissioningFailed("hmi.commission.bacnet.commcontrol.disabled");
      return false;
    }

    // The port is found using the properties that initializeNetwork stored on the service.
    BNetworkPort hmiPort = HonPlantControllerBacnetUtils.getHMIPort(bacnetNetwork, service.getBacnetProperties());
    if (hmiPort == null)
    {
      commissioningFailed("hmi.commission.bacnet.hmiport.not.found");
      return false;
    }
    if (!hmiPort.getEnabled())
    {
      commissioningFailed("hmi.commission.bacnet.hmiport.disabled");
      return false;
    }
    return true;
  }

  /**
   * Resolves a lexicon key from the module lexicon and fills in the given arguments.
   */
  private String getText(String lexiconMessage, Object... obj)
  {
    return HonPlantControllerHMILexicon.getLexicon().getText(lexiconMessage, obj);
  }

  /**
   * Point export errors of the localizable kind are logged and rethrown. An empty Optional
   * means that no export warnings were reported.
   */
  public Optional<Map<String, Map<String, List<String>>>> exportPoints() throws Exception
  {
    // The result comes from the point export utility using the service's point export option;
    // success later reads the map keys as error type names.
    Optional<Map<String, Map<String, List<String>>>> result = Optional.empty();
    {
      try
      {
          result = HonPlantControllerBacnetPointExportUtils.exportPoints(service.getBacnetNetwork(),
        service.getPointExportOption());
      }
      catch (LocalizableRuntimeException exc)
      {
        String message = exc.getLocalizedMessage();
        log().failed(message);
        HonPlantControllerHMILogger.log(Level.WARNING, message);
        // The exception is logged here and rethrown, so run still stops and reports its own points
        // failure message.
        throw exc;
      }
    }
    return result;
  }

  /**
   * For each slot path, every listed point type chooses a help text; the four handled type names
   * each have their own help key, and any other type adds nothing.
   */
  public void logTheAlarmError(Map<String,List<String>> errorMap)
  {
    errorMap.forEach((dpSlotPath,dpTypeList) -> dpTypeList
            .forEach(dpType -> {
                      switch (dpType){
                        case "BooleanWritable":
                          putLogItemFailed("hmi.commission.bacnet.export.points.nonCompatibleAlarmExt","hmi.commission.bacnet.export.points.alarmBOExtHelp",dpSlotPath);
                          break;
                        case "BooleanPoint":
                          putLogItemFailed("hmi.commission.bacnet.export.points.nonCompatibleAlarmExt","hmi.commission.bacnet.export.points.alarmBIExtHelp",dpSlotPath);
                          break;
                        case "EnumWritable":
                          putLogItemFailed("hmi.commission.bacnet.export.points.nonCompatibleAlarmExt","hmi.commission.bacnet.export.points.alarmMSOExtHelp",dpSlotPath);
                          break;
                        case "EnumPoint":
                          putLogItemFailed("hmi.commission.bacnet.export.points.nonCompatibleAlarmExt","hmi.commission.bacnet.export.points.alarmMSIExtHelp",dpSlotPath);
                          break;
                      }
                    }
            )

    );
  }

  /**
   * Adds one precision failure item with the default-precision help for each numeric point type
   * listed under a slot path; other types are skipped.
   */
  public void logThePrecisionError(Map<String,List<String>> errorMap)
  {
    errorMap.forEach((dpSlotPath, dpTypeList) -> dpTypeList
            .forEach(dpType -> {
                      switch (dpType)
                      {
                        case "NumericWritable":
                        case "NumericPoint":
                          putLogItemFailed("hmi.commission.bacnet.export.points.invalidPrecision","hmi.commission.bacnet.export.points.defaultPrecision", dpSlotPath);
                          break;
                        default:
                          break;
                      }
                    }
            )
    );
  }

  /**
   * Adds one enum range failure item for each enum point type listed under a slot path; other
   * types are skipped.
   */
  public void logEnumRangeError(Map<String,List<String>> errorMap)
  {
    errorMap.forEach((dpSlotPath, dpTypeList) -> dpTypeList
            .forEach(dpType -> {
                      switch (dpType)
                      {
                        case "EnumWritable":
                        case "EnumPoint":
                          putLogItemFailed("hmi.commission.bacnet.export.points.invalidEnumRange","hmi.commission.bacnet.export.points.enumRangeHelp", dpSlotPath);
                          break;
                        default:
                          break;
                      }
                    }
            )

    );
  }

  /**
   * Each map entry becomes one job log item whose details are formatted from the source component
   * key and its list of exported objects, and the same text goes to the warning log.
   */
  public void logTheObjectNameMismatch(Map<String, List<String>> errorMap)
  {
    errorMap.forEach((sourceExportComponent, exportedObject) -> {
              String message = getText("hmi.commission.finished.name.mismatch.msg");
              String details = String.format(getText("hmi.commission.finished.name.mismatch.details"),sourceExportComponent,exportedObject);
              // The log item uses the same first argument, 4, as the other warning items written
              // by this job.
              log().add(new JobLogItem(4,
                      message,
                      details));
              HonPlantControllerHMILogger.log(Level.WARNING, MessageFormat.format("{0}  {1}", message,details));
            }
    );
  }

  /**
   * Shows the list of FAL resides in the HMI which are not exportable
   */
  public void logFalNotExportable(Map<String, List<String>> errorMap) {

      // Each list that could not be exported produces one job log item and a matching warning,
      // with its key in the message and its objects in the details.
      errorMap.forEach((sourceExportComponent, exportedObject) -> {
                String message = String.format(getText("hmi.commission.finished.fal.not.exportable.msg"), sourceExportComponent);
                String details = String.format(getText("hmi.commission.finished.fal.not.exportable.details"), sourceExportComponent, exportedObject);
                log().add(new JobLogItem(4,
                        message,
                        details));
                HonPlantControllerHMILogger.log(Level.WARNING, MessageFormat.format("{0}  {1}", message, details));
              }
      );
  }

  /**
   * Shows the FAL objects which are not exportable
   */
  public void logFalObjectNotExportable(Map<String, List<String>> errorMap) {

    // Same as the list-level report, but each entry names objects inside a list that could not be
    // exported.
    errorMap.forEach((sourceExportComponent, exportedObject) -> {
      String message = String.format(getText("hmi.commission.finished.fal.object.not.exportable.msg"), sourceExportComponent);
      String details = String.format(getText("hmi.commission.finished.fal.object.not.exportable.details"), sourceExportComponent, exportedObject);
      log().add(new JobLogItem(4,
              message,
              details));
      HonPlantControllerHMILogger.log(Level.WARNING, MessageFormat.format("{0}  {1}", message, details));
    }
    );
  }


  /**
   * Exports schedules and calendars to the BACnet network
   */
  public void exportSchedulesAndCalendars() throws Exception
  {
    // Only the two exceeded results stop commissioning; any other result lets the job continue.
    HonLimitationResult result = HonPlantControllerBacnetScheduleExportUtils.exportSchedulesAndCalenders(service.getBacnetNetwork());
    // Both limit cases log the matching maximum as a warning and then throw the same
    // commission-fail key, which run's localizable handler turns into a failed job.
    if (result == HonLimitationResult.EXCEEDED)
    {
      warn("hmi.limitations.exceeded.tp.max.numberOfSchedules", HonHMILimitations.getMaxNumberOfSchedules());
      throw new LocalizableRuntimeException(TYPE.getModule().getModuleName(), "hmi.limitations.exceeded.commission.fail");
    }
    else if (result == HonLimitationResult.EXCEEDED_CALENDARS)
    {
      warn("hmi.limitations.exceeded.tp.max.numberOfCalendars", HonHMILimitations.getMaxNumberOfCalendars());
      throw new LocalizableRuntimeException(TYPE.getModule().getModuleName(), "hmi.limitations.exceeded.commission.fail");
    }
  }

  /**
   * Marks the job as canceled.
   */
  @Override
  public void doCancel(Context cx)
  {
    // Only the state changes here; run notices it at its next isOperationCancelled checkpoint, so
    // a step already in progress runs to its end.
    setJobState(BJobState.canceled);
  }

  /**
   * Completes the job according to {@link #isCommissionSuccess} and notifies the user
   * about export warnings at the end of the commissioning
   */
  @Override
  public void success()
  {
    // A cancel requested at any point wins over success and failure, and no warnings are reported.
    if (getJobState() == BJobState.canceling ||
        getJobState() == BJobState.canceled)
    {
      complete(BJobState.canceled);
      return;
    }

    StringBuilder msg = new StringBuilder("");
    boolean warn = false;

    // A present result always sets the warning flag, even if none of its keys matches a case
    // below; unmatched keys add no log items and no line to the summary.
    if (exportPointsResult.isPresent()) {
      Map<String, Map<String, List<String>>> errorMessages = exportPointsResult.get();
      errorMessages.forEach((errorType, errorMap) -> {
                switch (errorType) {
                  case "Alarm Error":
                    logTheAlarmError(errorMap);
                    // Each line uses the number of affected entries; an alarm map with 3 slot
                    // paths gives the alarm-error text formatted with 3.
                    msg.append(String.format(getText("hmi.commission.finished.alarm.error"),errorMap.size())).append("\n");
                    break;
                  case "Precision Error":
                    logThePrecisionError(errorMap);
                    msg.append(String.format(getText("hmi.commission.finished.precision.error"),errorMap.size())).append("\n");
                    break;
                  case "Enum Range Error":
                    logEnumRangeError(errorMap);
                    msg.append(String.format(getText("hmi.commission.finished.enum.error"),errorMap.size())).append("\n");
                    break;
                  case "Object Name Mismatch":
                    logTheObjectNameMismatch(errorMap);
                    msg.append(String.format(getText("hmi.commission.finished.name.mismatch"),errorMap.size())).append("\n");
                    break;
                }
              }
      );
      // The warning flag is set once per present result, not once per error type.
      warn=true;
    }

    if(exportFalsResult.isPresent())
    {
      Map<String, Map<String, List<String>>> errorMessages = exportFalsResult.get();
      errorMessages.forEach((errorType, errorMap) -> {
                switch (errorType) {
                  case FAL_NOT_EXPORTABLE_ERROR:
                    logFalNotExportable(errorMap);
                    msg.append(String.format(getText("hmi.commission.finished.fal.not.exportable"),errorMap.size())).append("\n");
                    break;
                  case FAL_OBJECT_NOT_EXPORTABLE_ERROR:
                    logFalObjectNotExportable(errorMap);
                    msg.append(String.format(getText("hmi.commission.finished.fal.object.not.exportable"),errorMap.size())).append("\n");
                    break;
                }
              }
      );
      warn=true;
    }

    // The notification is raised only after a successful run that has warnings; its message is the
    // warn text, one summary line per error type, and then the review-the-job-log text.
    if (isCommissionSuccess && warn)
    {
      BHMINotification notify = new BHMINotification();
      String title =
              new LocalizableRuntimeException(TYPE.getModule().getModuleName(), HMI_COMMISSION_WARN)
                      .getLocalizedMessage();
      notify.add("title", BString.make(title));
      String message = getText("hmi.commission.finished.warn") + "\n";
      message = message + msg.toString();
      message = message+ getText("hmi.commission.joblog.review");
      notify.add("message", BString.make(message));
      notify.raise(true);
      HonPlantControllerHMILogger.warning(message);
    }


    // A failed run still gets its warning log items written above, but it completes as failed
    // instead of calling the base success.
    if (!isCommissionSuccess)
    {
      complete(BJobState.failed);
      return;
    }
    super.success();
  }

  /**
   * Called at checkpoints in run; it throws an unchecked cancellation that run's first handler
   * catches and passes to canceled.
   */
  protected void isOperationCancelled()
  {
    if (isCommissionCancelled())
    {
      throw new CancellationException(getText("hmi.commission.cancelled"));
    }
  }

  /**
   * Counts both the canceling and the canceled state as cancelled.
   */
  public boolean isCommissionCancelled()
  {
    return getJobState().equals(BJobState.canceled) || getJobState().equals(BJobState.canceling);
  }

  /**
   * Writes the resolved message to the station log and the job log, then fails the job with the
   * generic failure key so the job result always carries the same reason.
   */
  private void commissioningFailed(String lexiconMessage)
  {
    String message = getText(lexiconMessage);

    HonPlantControllerHMILogger.error("commissioningFailed: " + message);
    log().failed(message);
    failed(new LocalizableRuntimeException(TYPE.getModule().getModuleName(), HMI_COMMISSION_FAILED));

  }

  /**
   * Same as the single-argument form, but fills the lexicon message with the given arguments, for
   * example the joined user names for the empty PIN failure.
   */
  private void commissioningFailed(String lexiconMessage, Object... obj)
  {
    String message = getText(lexiconMessage, obj);
    HonPlantControllerHMILogger.error("commissioningFailed: " + message);
    log().failed(message);
    failed(new LocalizableRuntimeException(TYPE.getModule().getModuleName(), HMI_COMMISSION_FAILED));
  }

  /**
   * Progress message written to the job log and also to the log at INFO level.
   */
  private void log(String lexiconMessage)
  {
    String message = getText(lexiconMessage);
    log().message(message);
    HonPlantControllerHMILogger.log(Level.INFO, message);
  }

  /**
   * Marks the message as failed in the job log but does not stop the job; callers decide whether
   * to throw afterwards.
   */
  private void warn(String lexiconMessage, Object... obj)
  {
    String message = getText(lexiconMessage, obj);
    log().failed(message);
    HonPlantControllerHMILogger.log(Level.WARNING, message);
  }

  /**
   * Only the message gets the arguments; the details text is resolved with no arguments.
   */
  private void putLogItemFailed(String lexiconMessage, String detailsLexicon, Object... obj)
  {
    String message = getText(lexiconMessage, obj);
    String details = getText(detailsLexicon);
    log().add(new JobLogItem(4,
      message,
      details));
    // Both lexicon texts are resolved again so the station log gets the same message and details
    // that the job log item has.
    mirrorToConsoleLog(lexiconMessage, detailsLexicon, obj);
  }

  /**
   * The message and details are joined across a line break before being written at WARNING level.
   */
  private void mirrorToConsoleLog(String lexiconMessage, String detailsLexicon, Object... obj)
  {
    String message = getText(lexiconMessage, obj);
    String details = getText(detailsLexicon);
    HonPlantControllerHMILogger.log(
      Level.WARNING, MessageFormat.format("{0} \n {1}", message, details));
  }

  /**
   * Handles error and cancel appropriately
   */
  public void failed(Throwable cause)
  {
    // A job in the canceling state, or a failure caused by an interrupt or a job cancel, ends as
    // canceled instead of failed.
    if (getJobState() == BJobState.canceling ||
        cause instanceof InterruptedException || cause instanceof JobCancelException)
    {
      canceled();
    }
    else
    {
      // Any other cause, including the localizable exceptions built in this class, is logged and
      // completes the job as failed.
      log().failed("Job Failed", cause);
      complete(BJobState.failed);
    }
  }

  /**
   * Static, so these results are shared by every instance of this job; success reads whatever the
   * most recent run stored through its export steps.
   */
  private static Optional<Map<String, Map<String, List<String>>>> exportPointsResult = Optional.empty();
  private static Optional<Map<String, Map<String, List<String>>>> exportFalsResult = Optional.empty();


  /**
   * Lexicon key used for every failure that is reported on the job itself, whatever the specific
   * reason logged before it.
   */
  private static final String HMI_COMMISSION_FAILED = "hmi.commission.failed";
  private static final String HMI_COMMISSION_WARN = "hmi.commission.warn";
  /**
   * The same name is used for all four links added to the recipient; the trailing question mark
   * asks the component to make each slot name unique.
   */
  private static final String LINK = "link?";
  /**
   * Set true only at the end of a complete run and read by success.
   */
  protected boolean isCommissionSuccess = false;
  /**
   * Set by initializeNetwork when the BACnet properties change or a network is created, and read
   * by run when deciding whether to send a sync request.
   */
  private boolean notifyHMI = false;

  /**
   * Replaced at the start of each exportFAL run and returned inside its Optional when not empty.
   */
  private static Map<String,Map<String,List<String>>> falsTypesAndErrors = new HashMap<>();

  private static Map<String,List<String>> dpFalObjectsNotExportable = new HashMap<>();
  private static Map<String,List<String>> dpFalNotExportable = new HashMap<>();
  /**
   * These two keys group the fast access list warnings in exportFAL and choose the report branch
   * in success.
   */
  public static final String FAL_NOT_EXPORTABLE_ERROR = "FAL Not Exportable Error";

  public static final String FAL_OBJECT_NOT_EXPORTABLE_ERROR = "FAL Object Not Exportable Error";
}
