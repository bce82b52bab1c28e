/*
 * Mirrors BACnet fast access list exports into the service's fast access list home and watches the
 * HMI BACnet network components. The constructor stores the service, initializeSubscriber builds
 * the anonymous Subscriber, and subscribe() then runs BQL queries that register every existing
 * list container, list and subordinate array with it. Later component events are dispatched by id
 * to the added, changed and removed handlers, which resolve list names, create, rename or remove
 * mirrored lists and add or remove their points. initializeSubscriber must run before subscribe(),
 * because subscribeObject uses the subscriber field without a null check.
 */
package com.honeywell.honplantcontroller.hmi.service;

import com.honeywell.honbacnethelper.export.BHonFastAccessList;
import com.honeywell.honbacnethelper.export.BHonFastAccessLists;
import com.honeywell.honbacnethelper.export.BIHonBacnetCustomDescriptor;
import com.honeywell.honbacnethelper.util.BHonBacnetHelperUtil;
import com.honeywell.honbacnethelper.util.BIHonBacnetHelperInterface;
import com.honeywell.honplantcontroller.hmi.comm.BHMIBacnetMstpLinkLayer;
import com.honeywell.honplantcontroller.hmi.comm.BIHonPlantControllerHMIInterface;
import com.honeywell.honplantcontroller.hmi.comm.UpdateFromHMIDeviceContext;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerBacnetUtils;
import com.honeywell.honplantcontroller.hmi.utils.HonPlantControllerHMILogger;
import com.honeywell.honplantcontroller.hmi.view.BFastAccessList;
import com.honeywell.honplantcontroller.hmi.view.BHonPlantControllerFALHome;
import com.tridium.bacnet.datatypes.BSvoSubordinate;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.link.BBacnetLinkLayer;
import com.tridium.bacnet.stack.network.BBacnetNetworkLayer;
import com.tridium.bacnet.stack.network.BNetworkPort;
import com.tridium.bacnet.stack.server.BBacnetExportTable;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.export.BBacnetPointDescriptor;
import javax.baja.bacnet.export.BIBacnetExportObject;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.driver.BDriverContainer;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class is used for the subscription to object changes.
 */
@NiagaraType
public class BHonPlantControllerHMISubscriber extends BComponent {
	/*-
	 class BHonPlantControllerHMISubscriber
	 {
	 }
	-*/
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
	/*@ $com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMISubscriber(0)1.0$ @*/


	//region Type

	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BHonPlantControllerHMISubscriber.class);

	//endregion Type

	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


	private Subscriber subscriber;
	/**
	 * Supplies the BACnet properties used to recognise the HMI network and port, the home holding
	 * the mirrored fast access lists, and the BACnet network whose export table maps entries to
	 * points.
	 */
	private BHonPlantControllerHMI service;

	/**
	 * Only stores the service; no Subscriber exists until initializeSubscriber is called, so
	 * getFALSubscriber returns null until then.
	 */
	public BHonPlantControllerHMISubscriber(BHonPlantControllerHMI service)
	{

		this.service = service;
	}


	/**
	 * Each call builds a new anonymous Subscriber and assigns it to the field; every handler below
	 * runs inside that instance, so unqualified subscribe(x) and unsubscribe(x) calls there are
	 * the Subscriber's own methods.
	 */
	public void initializeSubscriber()
	{
		// Captured so the anonymous class can reach the service through thisSubscriber.service.
		BHonPlantControllerHMISubscriber thisSubscriber = this;

		subscriber = new Subscriber()
		{

			// Taken only by handleAddFastAccessList and handleRemoveFastAccessList, so whole-list
			// add and remove are serialised; the entry-level handlers run without it.
			private final Object syncObject = new Object();
			@Override
			public void event(BComponentEvent event)
			{
				// determine name of slot which caused event
				String propName = event.getSlot().getName();
				// get component which caused event
				BComponent srcComponent = event.getSourceComponent();
				// get property in source component which caused the event
				BValue propertyInSrcComponent = srcComponent.get(propName);
				// get actual value of the corresponding event
				BValue actualValue = event.getValue();

				// Event ids other than the three below are ignored. The removed handler works from
				// actualValue, the value carried by the event, rather than from the value read
				// back out of the source component.
				switch (event.getId())
				{
				case BComponentEvent.PROPERTY_CHANGED:
					handlePropertyChangedEvent(srcComponent, propName, propertyInSrcComponent, actualValue);
					break;
				case BComponentEvent.PROPERTY_ADDED:
					handlePropertyAddedEvent(srcComponent, propertyInSrcComponent, actualValue);
					break;
				case BComponentEvent.PROPERTY_REMOVED:
					handlePropertyRemovedEvent(srcComponent, propertyInSrcComponent, actualValue);
					break;
				}
			}


			/**
			 * Try to subscribe bacnetNetwork and its childs, if it is the HMI bacnet network
			 * with an HMI MSTP link layer.
			 *
			 * @param bacnetNetwork The considered bacnet network.
			 */
			private void trySubscribeBacnetNetworkAndChildren(BBacnetNetwork bacnetNetwork) {
				// Networks that do not match the service's BACnet properties are left
				// unsubscribed.
				if (!HonPlantControllerBacnetUtils.isHMIBacnetNetwork(bacnetNetwork, service.getBacnetProperties())) {
					return;
				}

				// The cast assumes the network's comm is a BBacnetStack; its network layer holds
				// the ports examined below.
				BBacnetNetworkLayer bacnetNetworkLayer = ((BBacnetStack) bacnetNetwork.getBacnetComm()).getNetwork();
				BNetworkPort[] networkPorts = bacnetNetworkLayer.getChildren(BNetworkPort.class);
				// Only the first port whose link is an HMI MSTP link layer triggers subscription
				// of the network, network layer, link layer and port; the loop then stops, and if
				// no port qualifies nothing is subscribed.
				for (BNetworkPort networkPort : networkPorts) {
					BBacnetLinkLayer bacnetLinkLayer = networkPort.getLink();
					if (bacnetLinkLayer instanceof BHMIBacnetMstpLinkLayer) {
						subscribe(bacnetNetwork);
						subscribe(bacnetNetworkLayer);
						subscribe(bacnetLinkLayer);
						subscribe(networkPort);
						HonPlantControllerHMILogger.checkAndLog(Level.FINE, "ObjectSubscriber: event: BComponentEvent.PROPERTY_ADDED: subscribed HMIBacnetNetwork and its children");
						break;
					}
				}
			}
			
			// Chooses its action by type: an added BACnet network, a list added to a list
			// container, or an entry added to a list's subordinates array.
			private void handlePropertyAddedEvent(BComponent srcComponent, BValue propertyInSrcComponent,
					BValue actualValue) {
				// DEBUG
				HonPlantControllerHMILogger.checkAndLog(Level.FINE, "ObjectSubscriber: event: BComponentEvent.PROPERTY_ADDED: property = " + propertyInSrcComponent.toString() + " type "
						+ propertyInSrcComponent.getType());
				HonPlantControllerHMILogger.checkAndLog(Level.FINE, "ObjectSubscriber: event: BComponentEvent.PROPERTY_ADDED: srcComponent = " + srcComponent.toString() + " type "
						+ srcComponent.getType());

				// Checked first, whatever the source component is.
				if (propertyInSrcComponent instanceof BBacnetNetwork) {
					trySubscribeBacnetNetworkAndChildren((BBacnetNetwork)propertyInSrcComponent);

				} else if (srcComponent instanceof BHonFastAccessLists) {
					// A whole list was added: it is mirrored, then its subordinates array is
					// subscribed so later entry additions and removals reach this subscriber.
					if (propertyInSrcComponent instanceof BHonFastAccessList) {
						BHonFastAccessList element = (BHonFastAccessList) propertyInSrcComponent;
						handleAddFastAccessList(element);

						BComponent subordinates = element.getSubordinates();
						subscriber.subscribe(subordinates);
					}

				} else if (srcComponent instanceof BBacnetArray) {
					// An entry was added to a subordinates array; only arrays whose parent is an
					// exported fast access list are handled.
					BBacnetArray comp = (BBacnetArray) srcComponent;
					if (propertyInSrcComponent instanceof BSvoSubordinate) {
						BSvoSubordinate falEntry = (BSvoSubordinate) propertyInSrcComponent;

						BComplex parent = comp.getParent();
						if (parent instanceof BHonFastAccessList) {
							BHonFastAccessList exportedFAl = (BHonFastAccessList) parent;

							// An empty objectName falls back to the array's own slot name, not the
							// list's. The result is escaped as a slot name, so "Zone 1" becomes
							// "Zone$201".
							String objectName = !exportedFAl.getObjectName().isEmpty() ? exportedFAl.getObjectName()
									: comp.getName();
							objectName = SlotPath.escape(objectName);

							BHonPlantControllerFALHome falHome = thisSubscriber.service.getHome().getFastAccessLists();
							// Looks up by escaped slot name first; if that fails, scans the
							// children for one whose display name equals the escaped name.
							BFastAccessList fastAccessList = (BFastAccessList) falHome.get(objectName);
							if (fastAccessList == null) {
								BFastAccessList[] fastAccessLists = falHome.getChildren(BFastAccessList.class);
								for (BFastAccessList fal : fastAccessLists) {
									if (fal.getDisplayName(null).equals(objectName)) {
										fastAccessList = fal;
										break;
									}
								}
							}

							// With no match either way, an empty list is created under the escaped
							// name and read back, so the entry always has a target.
							if (fastAccessList == null) {
								falHome.add(objectName, new BFastAccessList(), new UpdateFromHMIDeviceContext());
								fastAccessList = (BFastAccessList) falHome.get(objectName);
							}

							handleAddFastAccessListEntry(falEntry, fastAccessList);
						}
					}
				}
			}

			// Reacts to objectName changes on an exported list by renaming its mirrored list, and
			// logs MSTP link layer changes.
			private void handlePropertyChangedEvent(BComponent srcComponent, String slotNameInSourceComponent,
					BValue propertyInSrcComponent, BValue actualValue) {
				// DEBUG
				HonPlantControllerHMILogger.checkAndLog(Level.FINE,
						"ObjectSubscriber: event: BComponentEvent.PROPERTY_CHANGED: property = " + propertyInSrcComponent.toString() + " type "
						+ propertyInSrcComponent.getType() + "actualValue: " + actualValue);
				HonPlantControllerHMILogger.checkAndLog(Level.FINE,
						"ObjectSubscriber: event: BComponentEvent.PROPERTY_CHANGED: srcComponent = " + srcComponent.toString() + " type "
						+ srcComponent.getType());

				// Only a change of the objectName slot on an exported list triggers the rename.
				if (srcComponent instanceof BHonFastAccessList
						&& slotNameInSourceComponent.equals(BHonFastAccessList.objectName.getName())) {
					// The new name is read from the component and escaped as in the add path.
					String objectName = propertyInSrcComponent.toString();
					objectName = SlotPath.escape(objectName);

					// Rename the FAL entry in the service
					BOrd serviceFALOrd = ((BHonFastAccessList) srcComponent).getServiceFALOrd();
					// The handle ord stored by handleAddFastAccessList is resolved against the
					// helper component; if no helper is available the rename is skipped.
					BIHonBacnetHelperInterface honBacnetHelperInterface = BHonBacnetHelperUtil
							.getHonBacnetHelperInterface();
					if (null != honBacnetHelperInterface) {
						try {
							// Any failure in resolving, renaming or resubscribing ends up in the
							// catch below, logged at FINEST only.
							BObject object = serviceFALOrd.resolve((BComponent) honBacnetHelperInterface).get();
							if (object instanceof BFastAccessList) {
								BComponent falHome = (BComponent) ((BFastAccessList) object).getParent();
								// The mirrored list is renamed in place within its parent, using
								// the parent's property for the list's current slot name.
								falHome.rename(falHome.getProperty(((BFastAccessList) object).getName()), objectName,
										new UpdateFromHMIDeviceContext());
							}
							// Subscribe the same object
							Subscriber falSubscriber = honBacnetHelperInterface.getFALSubscriber();
							// The exported list is subscribed again with the helper's subscriber,
							// when the helper provides one.
							if (null != falSubscriber) {
								falSubscriber.subscribe(srcComponent);
							}
						} catch (Exception e) {
							logger.finest("[ObjectSubscriber] caught an exception: " + e.getMessage());
						}
					}
				}

				// Independent of the rename branch above.
				if (srcComponent instanceof BHMIBacnetMstpLinkLayer) {
					BHMIBacnetMstpLinkLayer bacnetMstpLinkLayer = (BHMIBacnetMstpLinkLayer) srcComponent;
					handleMstpLinkLayerChanged(bacnetMstpLinkLayer);
				}
			}

			// Handles driver container, BACnet network and network port removals, then whole lists
			// removed from a container and entries removed from a subordinates array.
			private void handlePropertyRemovedEvent(BComponent srcComponent, BValue propertyInSrcComponent,
					BValue actualValue) {
				// DEBUG
				HonPlantControllerHMILogger.checkAndLog(Level.FINE, "ObjectSubscriber: event: BComponentEvent.PROPERTY_REMOVED: srcComponent = " + srcComponent.toString() + " type "
						+ srcComponent.getType());
				HonPlantControllerHMILogger.checkAndLog(Level.FINE, "ObjectSubscriber: event: BComponentEvent.PROPERTY_REMOVED: actualValue = " + actualValue.toString() + " type "
						+ actualValue.getType());

				// Not chained with the checks below, so a removed driver container is handled here
				// and may still match a later branch.
				if (actualValue instanceof BDriverContainer) {
					BBacnetNetwork bacnetNetwork = BIHonPlantControllerHMIInterface.getBacnetNetwork();
					if (bacnetNetwork != null)
						handleBacnetNetworkRemoved(bacnetNetwork);
				}
				if (actualValue instanceof BBacnetNetwork) {
					handleBacnetNetworkRemoved((BBacnetNetwork) actualValue);
				} else if (actualValue instanceof BNetworkPort) {
					// The source is cast to a network layer, the parent of ports in the
					// subscription set up by trySubscribeBacnetNetworkAndChildren.
					handleNetworkPortRemoved((BNetworkPort) actualValue, (BBacnetNetworkLayer) srcComponent);
				} else if (srcComponent instanceof BHonFastAccessLists) {
					if (actualValue instanceof BHonFastAccessList) {
						BHonFastAccessList element = (BHonFastAccessList) actualValue;
						handleRemoveFastAccessList(element);
					}
				} else if (srcComponent instanceof BBacnetArray) {
					// Resolves the target list exactly as the add path does, including creating an
					// empty one under the escaped name when none matches.
					BBacnetArray comp = (BBacnetArray) srcComponent;
					if (actualValue instanceof BSvoSubordinate) {
						BSvoSubordinate falEntry = (BSvoSubordinate) actualValue;

						BComplex parent = comp.getParent();
						if (parent instanceof BHonFastAccessList) {
							BHonFastAccessList exportedFAl = (BHonFastAccessList) parent;

							String objectName = !exportedFAl.getObjectName().isEmpty() ? exportedFAl.getObjectName()
									: comp.getName();
							objectName = SlotPath.escape(objectName);

							BHonPlantControllerFALHome falHome = thisSubscriber.service.getHome().getFastAccessLists();
							BFastAccessList fastAccessList = (BFastAccessList) falHome.get(objectName);
							if (fastAccessList == null) {
								BFastAccessList[] fastAccessLists = falHome.getChildren(BFastAccessList.class);
								for (BFastAccessList fal : fastAccessLists) {
									if (fal.getDisplayName(null).equals(objectName)) {
										fastAccessList = fal;
										break;
									}
								}
							}

							if (fastAccessList == null) {
								falHome.add(objectName, new BFastAccessList(), new UpdateFromHMIDeviceContext());
								fastAccessList = (BFastAccessList) falHome.get(objectName);
							}

							// On a freshly created list the removal has no existing point to take
							// out.
							handleRemoveFastAccessListEntry(falEntry, fastAccessList);
						}
					}
				}
			}

			// Creates the mirrored list if its escaped name is free, records its handle ord on the
			// exported list, copies every existing entry into it and subscribes the exported list.
			private void handleAddFastAccessList(BHonFastAccessList element) {
				// To avoid multiple accesses from different threads
				synchronized (syncObject) {
					// DEBUG
					HonPlantControllerHMILogger.checkAndLog(Level.FINE, "ObjectSubscriber: event: BComponentEvent.PROPERTY_ADDED: handleAddFastAccessList");

					BHonPlantControllerFALHome falHome = thisSubscriber.service.getHome().getFastAccessLists();

					// An empty objectName falls back to the exported list's slot name.
					String objectName = !element.getObjectName().isEmpty() ? element.getObjectName() : element.getName();
					BFastAccessList fastAccessList = new BFastAccessList();

					objectName = SlotPath.escape(objectName);

					// If the name is already taken, the existing list is kept and the new instance
					// above is discarded.
					if (falHome.get(objectName) == null) {
						falHome.add(objectName, fastAccessList, new UpdateFromHMIDeviceContext());
					}

					// Synchronize the filesystem and the database of niagara
					try {
						// Failures here are logged as warnings and processing continues with the
						// lookup below.
						falHome.loadSlots();
						falHome.getComponentSpace().sync();
					} catch (Exception e) {
						HonPlantControllerHMILogger.checkAndLog(Level.WARNING, e.getMessage());
					}

					// Re-read from the home so the stored ord and the added entries refer to the
					// component that is actually mounted there.
					fastAccessList = (BFastAccessList) falHome.get(objectName);

					// Save the address of the added fast access list
					element.setServiceFALOrd(fastAccessList.getHandleOrd());

					// Entries already present when the list appears are mirrored here; later ones
					// arrive through the subordinates-array events.
					BBacnetArray subOrdinates = element.getSubordinates();
					BSvoSubordinate[] svoSubordinate = subOrdinates.getChildren(BSvoSubordinate.class);

					// Add children to the fast access list
					for (BSvoSubordinate subordinate : svoSubordinate) {
						// DEBUG
						HonPlantControllerHMILogger.checkAndLog(Level.FINE,
								"ObjectSubscriber: event: BComponentEvent.PROPERTY_ADDED: handleAddFastAccessList subOrdinate = " + subordinate + "; type = "
										+ subordinate.getType());

						handleAddFastAccessListEntry(subordinate, fastAccessList);
					}

					// Registers the exported list itself so its objectName changes reach
					// handlePropertyChangedEvent.
					subscribe(element);
				}
			}

			private void handleRemoveFastAccessList(BHonFastAccessList element) {
				// To avoid multiple accesses from different threads
				synchronized (syncObject) {
					// DEBUG
					HonPlantControllerHMILogger.checkAndLog(Level.FINE,
							"ObjectSubscriber: event: BComponentEvent.PROPERTY_REMOVED: handleRemoveFastAccessList element = " + element.getObjectName());

					BHonPlantControllerFALHome falHome = thisSubscriber.service.getHome().getFastAccessLists();

					// As in the add path, an empty objectName falls back to the slot name and the
					// result is escaped.
					String objectName = !element.getObjectName().isEmpty() ? element.getObjectName() : element.getName();
					objectName = SlotPath.escape(objectName);
					// Same two-step lookup as the entry handlers, but no list is created; with no
					// match nothing is removed.
					BFastAccessList fastAccessList = (BFastAccessList) falHome.get(objectName);
					if (fastAccessList == null) {
						BFastAccessList[] fastAccessLists = falHome.getChildren(BFastAccessList.class);
						for (BFastAccessList fal : fastAccessLists) {
							if (fal.getDisplayName(null).equals(objectName)) {
								fastAccessList = fal;
								break;
							}
						}
					}

					if (fastAccessList != null) {
						falHome.remove(fastAccessList.getName(), new UpdateFromHMIDeviceContext());
					}

					// The exported list is unsubscribed even when no mirrored list was found.
					unsubscribe(element);
				}
			}

			// Adds the point behind an entry to the mirrored list and, for a custom descriptor,
			// marks it as being in a fast access list; entries that do not map to a point are
			// skipped.
			private void handleAddFastAccessListEntry(BSvoSubordinate falEntry, BFastAccessList fastAccessList) {
				BComponent point = retrieveActualPointFromFALEntry(falEntry);

				if (null != point) {
					try {
						// If adding throws, the descriptor is not marked and the warning is
						// logged.
						fastAccessList.addObjectWithNoStatusUpdate(point);
						BIBacnetExportObject retrieveBacnetDescriptorFromFALEntry = retrieveBacnetDescriptorFromFALEntry(
								falEntry);
						if (retrieveBacnetDescriptorFromFALEntry instanceof BIHonBacnetCustomDescriptor) {
							((BIHonBacnetCustomDescriptor) retrieveBacnetDescriptorFromFALEntry).setPointInFAL(true);
						}
					} catch (Exception e) {
						HonPlantControllerHMILogger.checkAndLog(Level.WARNING, e.getMessage());
					}
				}
			}
			
			// Removes the point behind the entry from the mirrored list; entries with no point are
			// ignored and failures are logged as warnings.
			private void handleRemoveFastAccessListEntry(BSvoSubordinate falEntry, BFastAccessList fastAccessList) {
				BComponent point = retrieveActualPointFromFALEntry(falEntry);

				if (null != point) {
					try {
						fastAccessList.doRemoveObject(point);
					} catch (Exception e) {
						HonPlantControllerHMILogger.checkAndLog(Level.WARNING, e.getMessage());
					}
				}
			}

			// Maps the entry's referenced object id through the local device's export table; only
			// point descriptors yield a component, anything else returns null.
			private BComponent retrieveActualPointFromFALEntry(BSvoSubordinate falEntry)
			{
				BBacnetExportTable exportTable = (BBacnetExportTable) thisSubscriber.service.getBacnetNetwork()
						.getLocalDevice().getExportTable();
				BIBacnetExportObject bacnetDescriptor = exportTable.byObjectId(falEntry.getReference().getObjectId());
				if (bacnetDescriptor instanceof BBacnetPointDescriptor) {
					BComponent object = ((BBacnetPointDescriptor) bacnetDescriptor).getPoint();
					HonPlantControllerHMILogger.checkAndLog(Level.FINE,
							"ObjectSubscriber: event: BComponentEvent.PROPERTY_ADDED: handleAddFastAccessList comp object = " + object.getSlotPath());
					return object;
				}
				return null;
			}
			// Same export-table lookup, returning the descriptor whatever its kind, so an entry
			// add performs the lookup twice.
			private BIBacnetExportObject retrieveBacnetDescriptorFromFALEntry(BSvoSubordinate falEntry)
			{
				BBacnetExportTable exportTable = (BBacnetExportTable) thisSubscriber.service.getBacnetNetwork()
						.getLocalDevice().getExportTable();
				return exportTable.byObjectId(falEntry.getReference().getObjectId());
			}

		};
	}



	/**
	 * Logs the removal and checks the removed network against the service's BACnet properties.
	 */
	private void handleBacnetNetworkRemoved(BBacnetNetwork bacnetNetwork) {
		HonPlantControllerHMILogger.checkAndLog(Level.FINE, "bacnetNetwork removed: " + bacnetNetwork);
		if (HonPlantControllerBacnetUtils.isHMIBacnetNetwork(bacnetNetwork, service.getBacnetProperties()))
		{
			BIHonPlantControllerHMIInterface.getBacnetNetwork();
		}

	}

	/**
	 * Keeps at least one HMI MSTP port: if the removed port matches the configured MSTP port and
	 * no remaining port in the layer matches, the removed port is added back under the name
	 * "HMIMstpPort".
	 */
	private void handleNetworkPortRemoved(BNetworkPort networkPort, BBacnetNetworkLayer bacnetNetworkLayer) {
		HonPlantControllerHMILogger.checkAndLog(Level.FINE, "networkPort removed: " + networkPort);
		// A fresh template port is built from the BACnet properties for this comparison and for
		// each one in the stream below.
		if (HonPlantControllerBacnetUtils.compareMstpPorts(networkPort, service.getBacnetProperties().createMstpPort()))
		{
			BNetworkPort[] networkPorts = bacnetNetworkLayer.getChildren(BNetworkPort.class);
			BNetworkPort otherHMIPort = Arrays.stream(networkPorts)
					.filter(port -> HonPlantControllerBacnetUtils.compareMstpPorts(port,
							service.getBacnetProperties().createMstpPort()))
					.findAny()
					.orElse(null);

			// no other HMI network port left, so add the removed one again
			if (otherHMIPort == null) {
				bacnetNetworkLayer.add("HMIMstpPort", networkPort);
			}
		}
	}

	/**
	 * Only logs the changed link layer.
	 */
	private void handleMstpLinkLayerChanged(BHMIBacnetMstpLinkLayer bacnetMstpLinkLayer) {
		HonPlantControllerHMILogger.checkAndLog(Level.FINE, "bacnetMstpLinkLayer changed: " + bacnetMstpLinkLayer);
	}


	/**
	 * Subscribes the objects selected by the bql queries for
	 * BHonFastAccessLists and BHonFastAccessList, including the subordinates of each BHonFastAccessList.
	 */
	public void subscribe() {
		HonPlantControllerHMILogger.checkAndLog(Level.FINE, "ObjectSubscriber: subscribe");

		// Containers are queried first, then every individual list together with its subordinates
		// array.
		subscribeObject("honBacnetHelper:HonFastAccessLists");
		subscribeObject("honBacnetHelper:HonFastAccessList");
	}

	/**
	 * This method does generate subscription of objects selected by a bql query
	 * Objects are:
	 *    BHonFastAccessLists and BHonFastAccessList
	 *
	 * @param bqlQueryType Used bql query.
	 */
	void subscribeObject(String bqlQueryType) {
		HonPlantControllerHMILogger.checkAndLog(Level.FINE, "ObjectSubscriber: subscribeObject: bqlQueryType = " + bqlQueryType, null);

		// Example: "honBacnetHelper:HonFastAccessList" gives "slot:/|bql:select * from
		// honBacnetHelper:HonFastAccessList", a query selecting every component of that type in
		// the station.
		BOrd ord = BOrd.make("slot:/|bql:select * from " + bqlQueryType);
		// Resolved relative to the service; the unchecked cast assumes the BQL result is a table.
		BITable<BObject> table = (BITable<BObject>) ord.resolve(service).get();

		TableCursor cursor = table.cursor();
		while (cursor.next())
		{
			// Each row is cast to a component and subscribed, which requires initializeSubscriber
			// to have run.
			BComponent comp = (BComponent) cursor.get();
			subscriber.subscribe(comp);

			if (comp instanceof BHonFastAccessList) {
				// Subscribe SvoSubordinates
				BComponent subordinates = ((BHonFastAccessList) comp).getSubordinates();
				subscriber.subscribe(subordinates);
			}
		}
	}


	/**
	 * Safe to call before initializeSubscriber; otherwise removes every subscription made by the
	 * current subscriber.
	 */
	public void unsubscribe()
	{
		if (null == subscriber)
			return;

		subscriber.unsubscribeAll();
	}

	/**
	 * Returns null until initializeSubscriber has run.
	 */
	public Subscriber getFALSubscriber() {
		return this.subscriber;
	}

	/**
	 * Static logger used only by the rename path's exception handler, at FINEST.
	 */
	public static final Logger logger = Logger.getLogger("HonPlantControllerHMI");


}
