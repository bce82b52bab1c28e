/*
 * Keeps one asynchronous socket connection to a local service on port 10000 and uses it both to
 * receive port reports and to send port settings. Incoming data is read as a header and an
 * optional body in a loop (readMessageHeader, readMessageBody). Each body is decoded by its
 * command byte into one of four data types and written into the switch port and RSTP components
 * held by the controller service. Outgoing settings are built as PortMessage objects and sent by
 * writeMessage, and the callers wait five seconds between tries while no channel is open. The
 * class also syncs the switch port configuration, either loading it from an XML file into the
 * components or pushing component values to the switch. The executor, channel group, current
 * channel and connecting flag form the shared connection state; shutdown clears the group, the
 * channel and the singleton.
 */
package com.honeywell.honplantcontroller.network.switchport;

import com.honeywell.honplantcontroller.hmi.service.BHonPlantControllerHMI;
import com.honeywell.honplantcontroller.network.rstp.BRSTPConfiguration;
import com.honeywell.honplantcontroller.network.rstp.BRSTPPortRoleAndStatusComponent;
import com.honeywell.honplantcontroller.network.rstp.BRSTPPortRoleEnum;
import com.honeywell.honplantcontroller.network.rstp.BRSTPPortStatusEnum;
import com.honeywell.honplantcontroller.network.switchport.enums.BCablePairDiagnosticsStatusEnum;
import com.honeywell.honplantcontroller.network.switchport.enums.BCommandTypeEnum;
import com.honeywell.honplantcontroller.network.switchport.enums.BMACAddressFilterEnum;
import com.honeywell.honplantcontroller.network.switchport.enums.BPortMessageTypeEnum;
import com.honeywell.honplantcontroller.network.switchport.enums.BSwitchDataMasterEnum;
import com.honeywell.honplantcontroller.network.switchport.enums.BSwitchPortModeEnum;
import com.honeywell.honplantcontroller.network.switchport.enums.BSwitchPortSpeedEnum;
import com.honeywell.honplantcontroller.network.switchport.enums.BSwitchPortStatusEnum;
import com.honeywell.honplantcontroller.network.util.PlantCtrlCommon;
import com.honeywell.honplantcontroller.network.util.PlantNetworkLexicon;
import com.honeywell.honplantcontroller.service.BHonPlantControllerService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.AsynchronousChannelGroup;
import java.nio.channels.AsynchronousSocketChannel;
import java.nio.channels.CompletionHandler;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BString;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SwitchPortHandler
 {

	/**
	 * Holds the singleton. Shutdown sets it back to null, readMessageHeader and connect do nothing
	 * while it is null, and a later getInstance builds a fresh handler.
	 */
	private static SwitchPortHandler instance = null;

	/**
	 * get instance to process the socket data
	 * 
	 * @return
	 */
	public static SwitchPortHandler getInstance() {
		// Double-checked creation: the unlocked read skips locking once an instance exists, and
		// the second read inside the lock stops two threads that both saw null from each building
		// a handler.
		SwitchPortHandler localInstance = instance;
		if (localInstance == null) {
			synchronized (SwitchPortHandler.class) {
				localInstance = instance;
				if (localInstance == null) {
					// The handler always targets localhost port 10000. Constructing it builds the
					// thread pool and channel group but opens no connection; connecting starts
					// from submitConnect.
					instance = localInstance = new SwitchPortHandler("localhost", 10000); // plain socket connection
				}
			}
		}
		return localInstance;
	}

	/**
	 * constructor
	 * 
	 * @param hostname
	 *            host name (plain socket connection)
	 * @param port
	 *            socket port number
	 */
	protected SwitchPortHandler(final String hostname, final int port) {
		if (LOG.isLoggable(Level.FINE)) {
			LOG.log(Level.FINE, String.format("SwitchPortHandler: New instance created in thread %s", //$NON-NLS-1$
					Thread.currentThread().getName()));
		}

		this.hostname = hostname;
		this.port = port;

		// group stays null until resume succeeds, connecting starts false so the first connect can
		// claim it, and client stays null until a connect completes.
		this.group = new AtomicReference<>();
		this.connecting = new AtomicBoolean(false);
		this.client = new AtomicReference<>();

		// No group exists yet, so resume always tries to build one here; an IOException leaves the
		// handler in the shut-down state.
		resume();
	}

	/**
	 * start /resume the thread to process the requests
	 */
	protected void resume() {
		// A new pool is built only when there is no group or the old one is shut down, so calling
		// this on a running handler does nothing.
		if (!isShutdown()) {
			return;
		}

		try {
			// The same executor backs the channel group and the tasks queued by submitConnect.
			final ExecutorService exec = createExecutorService();
			final AsynchronousChannelGroup grp = createAsynchronousChannelGroup(exec);

			// compareAndSet lets only one of several racing resume calls install its group. The
			// losing call shuts its own group down so its threads do not linger.
			if (updateGroupSuccess(grp)) {
				// executor is assigned only when this call's group was installed, which keeps the
				// two fields paired.
				executor = exec;

				if (LOG.isLoggable(Level.FINE)) {
					LOG.log(Level.FINE, String.format("SwitchPortHandler: Normal operation started/resumed in thread %s", //$NON-NLS-1$
							Thread.currentThread().getName()));
				}
			} else {
				grp.shutdownNow();
			}
		} catch (IOException e) {
			if (LOG.isLoggable(Level.FINEST)) {
				LOG.log(Level.FINEST, String.format("SwitchPortHandler: Cannot create thread-pool. %s", e.getMessage())); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Returns false when another group is already installed; resume then discards the new group.
	 */
	protected boolean updateGroupSuccess(final AsynchronousChannelGroup grp) {
		return this.group.compareAndSet(null, grp);
	}

	/**
	 * create executor service
	 * 
	 * @return
	 */
	protected ExecutorService createExecutorService() {
		// With NUMBER_OF_THREADS at 1 the pool runs its submitted tasks one at a time, so a task
		// that sleeps or waits holds up the tasks queued after it.
		return Executors.newFixedThreadPool(NUMBER_OF_THREADS, Executors.defaultThreadFactory());
	}

	/**
	 * create an asynch group
	 * 
	 * @param exec
	 * @return
	 * @throws IOException
	 */
	protected AsynchronousChannelGroup createAsynchronousChannelGroup(final ExecutorService exec) throws IOException {
		// withThreadPool makes the group dispatch its completion handlers on the given executor.
		return AsynchronousChannelGroup.withThreadPool(exec);
	}

	/**
	 * check the status of threads and the connection in case they are shutdown/closed
	 * 
	 * @return true if the threads have shutdown otherwise false
	 */
	protected boolean isShutdown() {
		final AsynchronousChannelGroup grp = this.group.get();

		// The handler counts as shut down both before resume succeeds and after shutdown clears
		// the group, and this stops connect and resume from doing work.
		return grp == null || grp.isShutdown();
	}

	/**
	 * read socket data
	 * 
	 * @param channel
	 *            socket connections result which has the parsed data
	 */
	protected void readMessageHeader(final AsynchronousSocketChannel channel) {
		// A missing or closed channel ends the read loop here; reading only starts again when a
		// later connect completes.
		if (channel == null || !channel.isOpen()) {
			return;
		}

		// After shutdown the singleton is null, and the loop stops here.
		if (null == instance) {
			return;
		}

		final PortMessage message = new PortMessage();

		// If the current client is not open, no read is started and a connect task is queued
		// instead. A successful connect calls this method again with the new channel.
		if (!isConnected()) {
			submitConnect();
			return;
		}
		try {
			// Reads into the header buffer. The same PortMessage travels as the attachment so the
			// completion handler can decode it.
			channel.read(message.getHeaderBuffer(), message, new CompletionHandler<Integer, PortMessage>() {

				@Override
				public void completed(final Integer result, final PortMessage portMessage) {
					if (LOG.isLoggable(Level.FINE)) {
						LOG.log(Level.FINE,
								String.format("SwitchPortHandler: ReadHeader Completed in thread %s", //$NON-NLS-1$
										Thread.currentThread().getName()));
					}

					// decodeHeader must succeed before the body length is trusted. A failed decode
					// is treated like a broken stream, and the channel is closed and opened again.
					if (portMessage.decodeHeader()) {
						if (LOG.isLoggable(Level.FINE)) {
							LOG.fine("Read Header data: ");
						}
						// printBytes logs at FINEST on its own, so this dump does not depend on
						// the FINE check above.
						printBytes(portMessage.getHeaderBuffer());

						if (portMessage.getDataLength() > 0) { // if there is body
							readMessageBody(channel, portMessage);
						} else { // if there is no body data, then read the header again
							readMessageHeader(channel);
						}
					} else {
						if (LOG.isLoggable(Level.FINEST)) {
							LOG.log(Level.FINEST, "SwitchPortHandler: DecodeHeader failed, reconnecting"); //$NON-NLS-1$
						}
						// reconnect closes the client and starts a new connect. The read loop
						// restarts from that connect's completion handler, not from here.
						reconnect();
					}
				}

				@Override
				public void failed(final Throwable exc, final PortMessage attachment) {
					if (LOG.isLoggable(Level.FINEST)) {
						LOG.log(Level.FINEST, "SwitchPortHandler: ReadHeader failed, reconnecting"); //$NON-NLS-1$
					}
					reconnect();
				}
			});
		} catch (Exception e) {
			if (LOG.isLoggable(Level.FINEST)) {
				LOG.log(Level.FINEST, String.format("SwitchPortHandler: ReadHeader failed %s", e.getMessage())); //$NON-NLS-1$
			}
		}
	}

	/**
	 * printBytes
	 * 
	 * @param buffer
	 */
	protected void printBytes(final ByteBuffer buffer) {
		if (null == buffer) {
			return;
		}
		// Dumps the whole backing array, not only the bytes between position and limit. For the
		// bytes 0x01 and 0x0A the log line reads "01 0A ".
		byte[] array = buffer.array();
		String data = ""; //$NON-NLS-1$
		for (byte b : array) {
			data = data + String.format("%02X ", b); //$NON-NLS-1$
		}
		LOG.finest(data);
	}

	/**
	 * read the socket data body
	 * 
	 * @param channel
	 * @param message
	 */
	private void readMessageBody(final AsynchronousSocketChannel channel, final PortMessage message) {
		if (channel == null || !channel.isOpen()) {
			return;
		}
		// Both configurations are fetched before the read starts. The completion handler works on
		// these references and does not look them up again.
		BRSTPConfiguration rstpConfiguration = BHonPlantControllerService.getInstance().getRSTPConfiguration();
		BSwitchPortConfiguration switchConfiguration = BHonPlantControllerService.getInstance().getSwitchPortConfiguration();

		try {
			channel.read(message.getData(), message, new CompletionHandler<Integer, PortMessage>() {

				@Override
				public void completed(final Integer result, final PortMessage portMessage) {
					if (LOG.isLoggable(Level.FINEST)) {
						LOG.log(Level.FINE, String.format("SwitchPortHandler: ReadBody Completed in thread %s", //$NON-NLS-1$
								Thread.currentThread().getName()));
					}

					PortConfigDetailsData portConfigurationData = null;

					if (LOG.isLoggable(Level.FINE)) {
						LOG.fine("Read Message body data: ");
					}
					printBytes(portMessage.getData());
					try {
						// The command byte in the body chooses the data type. An unknown command
						// yields null, which matches none of the branches below and is ignored.
						portConfigurationData = getPortConfigDetailsData(portMessage);

						if (LOG.isLoggable(Level.FINE)) {
							if (portConfigurationData == null) {
								LOG.fine("Read Message body data: portConfigurationData = " + portConfigurationData);
							} else {
								LOG.fine("Read Message body data: portConfigurationData = " + portConfigurationData.toString());
							}
						}
						// While the switch port configuration is disabled, every report except
						// RSTP data is dropped, so the RSTP components keep updating on their own.
						if (!(portConfigurationData instanceof RSTPConfigDetailsData) && !switchConfiguration.getEnabled()) {
							portConfigurationData = null;
						}
						if (portConfigurationData instanceof SwitchPortConfigDetailsData) {
							if (LOG.isLoggable(Level.FINE)) {
								LOG.fine("Read Message body data: SwitchPortConfigDetailsData = " //$NON-NLS-1$
										+ ((SwitchPortConfigDetailsData) portConfigurationData).toString());
							}
							updateSwitchConfigWithSocketData((SwitchPortConfigDetailsData) portConfigurationData, switchConfiguration);
						} else if (portConfigurationData instanceof CableDiagnosticsData) {
							if (LOG.isLoggable(Level.FINE)) {
								LOG.fine("Read Message body data: CableDiagnosticsData = " //$NON-NLS-1$
										+ ((CableDiagnosticsData) portConfigurationData).toString());
							}
							updateCableDiagnosticsWithSocketData((CableDiagnosticsData) portConfigurationData, switchConfiguration);
						} else if (portConfigurationData instanceof SwitchPortConnectedMACData) {
							if (LOG.isLoggable(Level.FINE)) {
								LOG.fine("Read Message body data: SwitchPortConnectedMACData = " //$NON-NLS-1$
										+ ((SwitchPortConnectedMACData) portConfigurationData).toString());
							}
							updateConnectedMACListWithSocketData((SwitchPortConnectedMACData) portConfigurationData, switchConfiguration);
						} else if (portConfigurationData instanceof RSTPConfigDetailsData) {
							if (LOG.isLoggable(Level.FINE)) {
								LOG.fine("Read Message body data: RSTPConfigDetailsData = " //$NON-NLS-1$
										+ ((RSTPConfigDetailsData) portConfigurationData).toString());
							}
							// RSTP data is applied only when the service has an RSTP
							// configuration.
							if (null != rstpConfiguration)
								updateRSTPWithSocketData((RSTPConfigDetailsData) portConfigurationData,
										rstpConfiguration.getRstpPortRoleAndStatus());
						}
					} catch (Exception e) {
						if (LOG.isLoggable(Level.FINEST)) {
							LOG.log(Level.FINEST, String.format("SwitchPortHandler: Issue while updating Switch port data %s", e.getMessage())); //$NON-NLS-1$
						}
					}

					// Read any additional header messages that come in
					readMessageHeader(channel);
				}

				@Override
				public void failed(final Throwable exc, final PortMessage attachment) {
					if (LOG.isLoggable(Level.FINEST)) {
						LOG.log(Level.FINEST, "SwitchPortHandler: ReadBody failed, reconnecting"); //$NON-NLS-1$
					}
					reconnect();
				}
			});
		} catch (Exception e) {
			if (LOG.isLoggable(Level.FINEST)) {
				LOG.log(Level.FINEST, String.format("SwitchPortHandler: ReadBody failed %s", e.getMessage())); //$NON-NLS-1$
			}
		}
	}

	/**
	 * reconnect
	 */
	protected void reconnect() {
		// disconnect runs first so that isConnected is false when connect checks it; otherwise
		// connect would return at once.
		disconnect();
		connect();
	}

	/**
	 * disconnect
	 */
	public void disconnect() {
		// getAndSet to null lets only one caller close a given channel, even when read and write
		// failures both call reconnect.
		final AsynchronousSocketChannel channel = this.client.getAndSet(null);

		if (channel != null) {
			try {
				channel.close();
			} catch (Exception e) {
				LOG.log(Level.SEVERE, "[SwitchPortHandler.disconnect] caught an exception: " + e.getMessage());
			}

			if (LOG.isLoggable(Level.FINE)) {
				LOG.log(Level.FINE, String.format("SwitchPortHandler: Disconnect Completed in thread %s", //$NON-NLS-1$
						Thread.currentThread().getName()));
			}
		}
	}

	/**
	 * connect
	 */
	protected void connect() {
		// getAndSet(true) lets one caller through while an attempt is in flight, and the others
		// return. The completion, failure and exception paths below clear the flag again.
		if (isShutdown() || isConnected() || connecting.getAndSet(true)) {
			return;
		}
		if (null == instance) {
			return;
		}

		// The group is read again because shutdown can clear it between the checks above and this
		// line.
		final AsynchronousChannelGroup grp = this.group.get();

		if (grp == null || grp.isShutdown()) {
			return;
		}

		try {
			final InetSocketAddress serverAddr = new InetSocketAddress(this.hostname, this.port);

			// Opening the channel in this group puts its completion handlers on the handler's
			// executor.
			final AsynchronousSocketChannel newChannel = AsynchronousSocketChannel.open(grp);

			if (LOG.isLoggable(Level.FINE)) {
				LOG.log(Level.FINE, String.format("SwitchPortHandler: Opening connection to %s:%d", //$NON-NLS-1$
						serverAddr.getHostName(), serverAddr.getPort()));
			}

			newChannel.connect(serverAddr, null, new CompletionHandler<Void, Object>() {

				@Override
				public void completed(final Void result, final Object attachment) {
					if (LOG.isLoggable(Level.FINE)) {
						LOG.log(Level.FINE, String.format("SwitchPortHandler: Connect Completed in thread %s", //$NON-NLS-1$
								Thread.currentThread().getName()));
					}
					// If shutdown happened while connecting, the new channel is closed instead of
					// being installed.
					if (!isShutdown()) {
						// client is set before connecting is cleared. A connect call that arrives
						// in between is then stopped by isConnected and does not open a second
						// channel.
						client.set(newChannel);
						connecting.set(false);

						// Starts the header-body read loop on the new channel.
						readMessageHeader(newChannel);
					} else {
						try {
							newChannel.close();
						} catch (Exception e) {
							LOG.log(Level.SEVERE, "[SwitchPortHandler.completed] caught an exception: " + e.getMessage());
						}

						connecting.set(false);
					}
				}

				@Override
				public void failed(final Throwable exc, final Object attachment) {
					// A failed connect is retried after ten seconds. The sleep blocks the pool
					// thread that runs this handler, and submitConnect then queues the next
					// attempt.
					if (!isShutdown()) {
						if (LOG.isLoggable(Level.FINEST)) {
							LOG.log(Level.FINEST, "SwitchPortHandler: Connection to Socket failed, trying again"); //$NON-NLS-1$
						}
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
						connecting.set(false);
						submitConnect();
					} else {
						connecting.set(false);
					}
				}
			});
		} catch (Exception e) {
			// Opening the channel or starting the connect can throw at once. The flag is cleared
			// so a later call can try again, but no retry is queued from here.
			connecting.set(false);
			if (LOG.isLoggable(Level.FINEST)) {
				LOG.log(Level.FINEST, String.format("SwitchPortHandler: Connection to socket failed %s", e.getMessage())); //$NON-NLS-1$
			}
		}
	}

	/**
	 * checks connection status
	 * 
	 * @return true if the connection is open else false
	 */
	protected boolean isConnected() {
		final AsynchronousSocketChannel channel = this.client.get();

		return channel != null && channel.isOpen();
	}

	/**
	 * submit connect
	 */
	protected void submitConnect() {
		// Nothing is queued unless isOnBeatsAdvController reports true.
		if (!BHonPlantControllerHMI.isOnBeatsAdvController()) {
			LOG.log(Level.FINEST, "SwitchPortHandler: Not proceeding with establishing the connection as the connected interface does not support Platform socket connection"); //$NON-NLS-1$
			return;
		}

		// The field is read once so the null check, the shutdown check and the submit all use the
		// same executor.
		final ExecutorService exec = executor;

		if (exec == null || exec.isShutdown()) {
			return;
		}

		try {
			exec.submit(() -> {
				// The enabled flag is checked when the task runs, not when it is queued, so a
				// configuration disabled in the meantime is honoured.
				BSwitchPortConfiguration switchConfiguration = BHonPlantControllerService.getInstance().getSwitchPortConfiguration();
				if (!switchConfiguration.getEnabled()) {
					LOG.log(Level.FINEST, "SwitchPortHandler: Not proceeding with establishing the connection as the switchport configuration is disabled"); //$NON-NLS-1$
					return;
				}
				// When the override ordinal is 2 this blocks the pool thread until a configuration
				// sync has run, and only then does connect follow.
				waitForSocketConnectionToBeEstablished(switchConfiguration);

				connect();

			});
		} catch (Exception e) {
			if (LOG.isLoggable(Level.FINEST)) {
				LOG.log(Level.FINEST, String.format("SwitchPortHandler: Connect failed %s", e.getMessage())); //$NON-NLS-1$
			}
		}
	}

	/**
	 * wait until the switch configuration has been synchronised
	 * 
	 * @param switchConfiguration
	 */
	private void waitForSocketConnectionToBeEstablished(BSwitchPortConfiguration switchConfiguration) {
		// Polls every WAIT_TIME (500 ms). isSwitchConfigurationSynchronised is set by the thread
		// that syncSwitchPortConfigurationInThread starts. For any override ordinal other than 2
		// the loop exits at once.
		while ((switchConfiguration.getOverridePlatformConfig().getOrdinal() == 2) && !isSwitchConfigurationSynchronised) {
			try {
				Thread.sleep(SwitchPortHandler.WAIT_TIME);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				LOG.log(Level.FINEST, String.format("SwitchPortHandler: Connect failed %s", e.getMessage())); //$NON-NLS-1$
			}
		}
	}

	/**
	 * shutdown all threads related to socket
	 */
	public void shutdown() {
		// getAndSet(null) makes shutdown run only once, because a second call sees null and
		// returns. Clearing the group first makes isShutdown true, so a connect that completes
		// during shutdown closes its channel.
		final AsynchronousChannelGroup grp = this.group.getAndSet(null);

		if (grp == null || grp.isShutdown()) {
			return;
		}

		disconnect();

		try {
			// shutdownNow closes the channels in the group, and awaitTermination waits up to one
			// second. The singleton is cleared whether or not the group finished within that time.
			grp.shutdownNow();
			grp.awaitTermination(1, TimeUnit.SECONDS);

			if (LOG.isLoggable(Level.FINE)) {
				LOG.log(Level.FINE, String.format("SwitchPortHandler: Shutdown in thread %s", //$NON-NLS-1$
						Thread.currentThread().getName()));
			}

			instance = null;
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			LOG.log(Level.SEVERE, "[SwitchPortHandler.shutdown] caught an exception: " + e.getMessage());
		}
	}

	/**
	 * parse the port response messages
	 * 
	 * @param portMessage
	 * @return PortConfigDetailsData
	 * @throws IOException
	 */
	protected PortConfigDetailsData getPortConfigDetailsData(final PortMessage portMessage) throws IOException {
		LOG.fine("[SwitchPortHandler.getPortConfigDetailsData] portMessage = " + portMessage.toString());
		// The checksum and length are read from the header buffer at its current position. The
		// checksum is only logged.
		final short checksum = portMessage.getHeaderBuffer().getShort();
		final short length = portMessage.getHeaderBuffer().getShort();

		LOG.fine("[SwitchPortHandler.getPortConfigDetailsData] portMessage.checksum = " + checksum);
		LOG.fine("[SwitchPortHandler.getPortConfigDetailsData] portMessage.length = " + length);
		// The body is read little-endian. Its first four bytes are the same for every report: port
		// ID, message type, command and a reserved byte. The rest depends on the command.
		final javax.baja.nre.util.ByteBuffer portMessageData = new javax.baja.nre.util.ByteBuffer(portMessage.getData().array());
		portMessageData.setBigEndian(false);
		final byte switchPortID = portMessageData.readByte();
		final byte messageType = portMessageData.readByte();
		final byte command = portMessageData.readByte();
		final byte reserve = portMessageData.readByte();

		LOG.fine("[SwitchPortHandler.getPortConfigDetailsData] portMessage.switchPortID = " + switchPortID);
		LOG.fine("[SwitchPortHandler.getPortConfigDetailsData] portMessage.messageType = " + messageType);
		LOG.fine("[SwitchPortHandler.getPortConfigDetailsData] portMessage.command = " + command);
		LOG.fine("[SwitchPortHandler.getPortConfigDetailsData] portMessage.reserve = " + reserve);
		// Command 1 is parsed as port status, speed and mode, 3 as cable pair results, 4 as one
		// segment of a connected-MAC list and 7 as RSTP bridge and port data. Any other command
		// returns null.
		if (command == 1) {
			return getSwitchPortConfigData(switchPortID, messageType, command, length, portMessageData);
		}
		if (command == 3) {
			return getCableDiagnosticsData(switchPortID, messageType, command, length, portMessageData);
		}
		if (command == 4) {
			return getConnectedMACAddressData(switchPortID, portMessageData);
		}
		if (command == 7) {
			return getRSTPConfigData(switchPortID, messageType, command, length, portMessageData);
		}
		return null;
	}

	/**
	 * parse the response of rstp related configurations
	 * 
	 * @param switchPortID
	 * @param messageType
	 * @param command
	 * @param length
	 * @param portMessageData
	 * @return
	 * @throws IOException
	 */
	protected PortConfigDetailsData getRSTPConfigData(byte switchPortID, byte messageType, byte command, short length,
			javax.baja.nre.util.ByteBuffer portMessageData) throws IOException {
		// After the four common bytes the RSTP body holds a 6-byte bridge ID, a 6-byte root bridge
		// ID, three role bytes, one skipped byte, three status bytes and one more skipped byte, 20
		// bytes in all.
		RSTPConfigDetailsData rstpConfigDetailsData = new RSTPConfigDetailsData();
		byte[] bridgeId = new byte[6];
		for (int i = 0; i < 6; i++) {
			bridgeId[i] = portMessageData.readByte();
		}
		rstpConfigDetailsData.setBridgeId(bridgeId);
		byte[] rootBridgeId = new byte[6];
		for (int i = 0; i < 6; i++) {
			rootBridgeId[i] = portMessageData.readByte();
		}
		rstpConfigDetailsData.setRootBridgeId(rootBridgeId);

		byte port1Role = portMessageData.readByte();
		rstpConfigDetailsData.setPort1RoleEnum(BRSTPPortRoleEnum.make(port1Role));

		byte port2Role = portMessageData.readByte();
		rstpConfigDetailsData.setPort2RoleEnum(BRSTPPortRoleEnum.make(port2Role));

		byte port3Role = portMessageData.readByte();
		rstpConfigDetailsData.setPort3RoleEnum(BRSTPPortRoleEnum.make(port3Role));

		// Skipping this byte puts the status bytes at body offset 20: 4 common bytes, 6 plus 6 for
		// the IDs, 3 roles and this byte.
		portMessageData.skipBytes(1);

		byte port1Status = portMessageData.readByte();
		rstpConfigDetailsData.setPort1StatusEnum(BRSTPPortStatusEnum.make(port1Status));

		byte port2Status = portMessageData.readByte();
		rstpConfigDetailsData.setPort2StatusEnum(BRSTPPortStatusEnum.make(port2Status));

		byte port3Status = portMessageData.readByte();
		rstpConfigDetailsData.setPort3StatusEnum(BRSTPPortStatusEnum.make(port3Status));

		portMessageData.skipBytes(1);
		rstpConfigDetailsData.setSwitchPortID(switchPortID);
		rstpConfigDetailsData.setMessageType(BPortMessageTypeEnum.make(messageType));
		rstpConfigDetailsData.setCommand(BCommandTypeEnum.make(command));
		return rstpConfigDetailsData;
	}

	/**
	 * get the connected mac addresses
	 * 
	 * @param switchPortID
	 * @param portMessageData
	 * @return
	 * @throws IOException
	 */
	protected PortConfigDetailsData getConnectedMACAddressData(byte switchPortID, javax.baja.nre.util.ByteBuffer portMessageData) throws IOException {
		// Each report carries one segment of the list: segment count, segment index, the number of
		// addresses in the segment and a type byte, followed by six bytes per address.
		SwitchPortConnectedMACData portConfigDetailsData = new SwitchPortConnectedMACData();
		portConfigDetailsData.setSwitchPortID(switchPortID);
		portConfigDetailsData.setSegCount(portMessageData.readByte());
		portConfigDetailsData.setSegIndex(portMessageData.readByte());
		portConfigDetailsData.setNumber(portMessageData.readByte());
		portConfigDetailsData.setType(portMessageData.readByte());
		// For example, a number of 3 means 18 address bytes are copied.
		int macBytes = portConfigDetailsData.getNumber() * 6;
		byte[] macAddresses = new byte[macBytes];
		javax.baja.nre.util.ByteBuffer byteBuffer = new javax.baja.nre.util.ByteBuffer(portMessageData.toByteArray());
		byteBuffer.seek(0);
		// Offset 8 skips the four common body bytes and the four segment bytes read above, and
		// lands on the first address byte.
		byteBuffer.seek(8); // to point to mac data start position in the response
		byteBuffer.read(macAddresses, 0, macBytes);
		portConfigDetailsData.setMACAddresses(macAddresses); // MAC addresses
		return portConfigDetailsData;
	}

	/**
	 * get the cable diagnostics data
	 * 
	 * @param switchPortID
	 * @param messageType
	 * @param command
	 * @param length
	 * @param portMessageData
	 * @return
	 * @throws IOException
	 */
	protected PortConfigDetailsData getCableDiagnosticsData(byte switchPortID, byte messageType, byte command, short length,
			javax.baja.nre.util.ByteBuffer portMessageData) throws IOException {
		// Eight bytes follow the common header: a status byte, then a result byte, for each of
		// pairs A to D in that order.
		byte pairAStatus = portMessageData.readByte();
		byte pairAResult = portMessageData.readByte();

		byte pairBStatus = portMessageData.readByte();
		byte pairBResult = portMessageData.readByte();

		byte pairCStatus = portMessageData.readByte();
		byte pairCResult = portMessageData.readByte();

		byte pairDStatus = portMessageData.readByte();
		byte pairDResult = portMessageData.readByte();

		CableDiagnosticsData cableDiagnosticsData = new CableDiagnosticsData();
		cableDiagnosticsData.setSwitchPortID(switchPortID);
		cableDiagnosticsData.setMessageType(BPortMessageTypeEnum.make(messageType));
		cableDiagnosticsData.setCommand(BCommandTypeEnum.make(command));

		cableDiagnosticsData.setPairAStatus(pairAStatus);
		cableDiagnosticsData.setPairAResult(pairAResult);

		cableDiagnosticsData.setPairBStatus(pairBStatus);
		cableDiagnosticsData.setPairBResult(pairBResult);

		cableDiagnosticsData.setPairCStatus(pairCStatus);
		cableDiagnosticsData.setPairCResult(pairCResult);

		cableDiagnosticsData.setPairDStatus(pairDStatus);
		cableDiagnosticsData.setPairDResult(pairDResult);
		return cableDiagnosticsData;
	}

	/**
	 * get the switch configuration data
	 * 
	 * @param switchPortID
	 * @param messageType
	 * @param command
	 * @param length
	 * @param portMessageData
	 * @return
	 * @throws IOException
	 */
	protected PortConfigDetailsData getSwitchPortConfigData(byte switchPortID, byte messageType, byte command, short length,
			javax.baja.nre.util.ByteBuffer portMessageData) throws IOException {
		// Status, speed and mode are the three bytes after the common header.
		byte status = portMessageData.readByte();
		byte connectionSpeed = portMessageData.readByte();
		byte mode = portMessageData.readByte();

		LOG.finest("[SwitchPortHandler.getSwitchPortConfigData] status: " + status + "; connectionSpeed: " + connectionSpeed + "; mode: " + mode);

		SwitchPortConfigDetailsData switchPortConfigDetailsData = new SwitchPortConfigDetailsData();
		switchPortConfigDetailsData.setSwitchPortID(switchPortID);
		switchPortConfigDetailsData.setMessageType(BPortMessageTypeEnum.make(messageType));
		switchPortConfigDetailsData.setCommand(BCommandTypeEnum.make(command));
		switchPortConfigDetailsData.setStatus(BSwitchPortStatusEnum.make(status));
		// Unknown speed or mode codes fall back to DEFAULT instead of failing the report. Status
		// has no such fallback, so an exception from its make call reaches readMessageBody, which
		// logs it.
		try {
			switchPortConfigDetailsData.setSwitchPortSpeedEnum(BSwitchPortSpeedEnum.make(connectionSpeed));
		} catch (Exception e) {
			switchPortConfigDetailsData.setSwitchPortSpeedEnum(BSwitchPortSpeedEnum.DEFAULT);
		}
		try {
			switchPortConfigDetailsData.setMode(BSwitchPortModeEnum.make(mode));
		} catch (Exception e) {
			switchPortConfigDetailsData.setMode(BSwitchPortModeEnum.DEFAULT);
		}
		return switchPortConfigDetailsData;
	}

	/**
	 * update the rstp component with socket data
	 * 
	 * @param rstpConfigurationData
	 * @param rstpPortRoleAndStatusComponent
	 */
	protected void updateRSTPWithSocketData(final RSTPConfigDetailsData rstpConfigurationData,
			BRSTPPortRoleAndStatusComponent rstpPortRoleAndStatusComponent) {
		if (null == rstpConfigurationData || null == rstpPortRoleAndStatusComponent) {
			return;
		}
		// Bridge IDs are shown as colon-separated hex. getMACAddressesToString ends each six bytes
		// with a newline, so a 6-byte ID reads as 00:11:22:33:44:55 followed by a newline.
		rstpPortRoleAndStatusComponent.setBridgeId(getMACAddressesToString(rstpConfigurationData.getBridgeId()));
		rstpPortRoleAndStatusComponent.setRootBridgeId(getMACAddressesToString(rstpConfigurationData.getRootBridgeId()));
		rstpPortRoleAndStatusComponent.setPort1Role(rstpConfigurationData.getPort1RoleEnum());
		rstpPortRoleAndStatusComponent.setPort1Status(rstpConfigurationData.getPort1StatusEnum());
		rstpPortRoleAndStatusComponent.setPort2Role(rstpConfigurationData.getPort2RoleEnum());
		rstpPortRoleAndStatusComponent.setPort2Status(rstpConfigurationData.getPort2StatusEnum());
		rstpPortRoleAndStatusComponent.setPort3Role(rstpConfigurationData.getPort3RoleEnum());
		rstpPortRoleAndStatusComponent.setPort3Status(rstpConfigurationData.getPort3StatusEnum());
	}

	/**
	 * update switch component with socket data
	 * 
	 * @param switchPortConfigDetailsData
	 * @param switchPortConfigurationComponent
	 */
	protected void updateSwitchConfigWithSocketData(final SwitchPortConfigDetailsData switchPortConfigDetailsData,
			final BSwitchPortConfiguration switchPortConfigurationComponent) {
		if (null == switchPortConfigDetailsData || null == switchPortConfigurationComponent) {
			return;
		}

		final BSwitchPortConfigDetails switchPortComponent;
		// Only port IDs 1 to 3 map to components, and reports for any other port ID are dropped.
		switch (switchPortConfigDetailsData.getSwitchPortID()) {
		case 1:
			switchPortComponent = switchPortConfigurationComponent.getSwitchPort1();

			updateSwitchPortComponent(switchPortConfigDetailsData, switchPortComponent); // update switch component
			break;
		case 2:
			switchPortComponent = switchPortConfigurationComponent.getSwitchPort2();
			updateSwitchPortComponent(switchPortConfigDetailsData, switchPortComponent); // update switch component
			break;
		case 3:
			switchPortComponent = switchPortConfigurationComponent.getSwitchPort3();
			updateSwitchPortComponent(switchPortConfigDetailsData, switchPortComponent); // update switch component
			break;
		default:
			break;
		}
	}

	/**
	 * update cable diagnostics over socket update component with socket data
	 * 
	 * @param cableDiagnosticsData
	 * @param switchPortConfigurationComponent
	 */
	protected void updateCableDiagnosticsWithSocketData(final CableDiagnosticsData cableDiagnosticsData,
			final BSwitchPortConfiguration switchPortConfigurationComponent) {
		if (null == cableDiagnosticsData || null == switchPortConfigurationComponent) {
			return;
		}

		final BSwitchPortConfigDetails switchPortComponent;

		// Uses the same port mapping as updateSwitchConfigWithSocketData, so an ID outside 1 to 3
		// leaves every port's diagnostics untouched.
		switch (cableDiagnosticsData.getSwitchPortID()) {
		case 1:
			switchPortComponent = switchPortConfigurationComponent.getSwitchPort1();
			updateCableDiagnosticsComponent(cableDiagnosticsData, switchPortComponent);// update cable diagnostics
																						// component
			break;
		case 2:
			switchPortComponent = switchPortConfigurationComponent.getSwitchPort2();
			updateCableDiagnosticsComponent(cableDiagnosticsData, switchPortComponent);// update cable diagnostics
																						// component
			break;
		case 3:
			switchPortComponent = switchPortConfigurationComponent.getSwitchPort3();
			updateCableDiagnosticsComponent(cableDiagnosticsData, switchPortComponent); // update cable diagnostics
																						// component
			break;
		default:
			break;
		}
	}

	/**
	 * update mac addresses over socket
	 * 
	 * @param switchPortConnectedMACData
	 * @param switchPortConfigurationComponent
	 */
	protected void updateConnectedMACListWithSocketData(final SwitchPortConnectedMACData switchPortConnectedMACData,
			final BSwitchPortConfiguration switchPortConfigurationComponent) {
		if (null == switchPortConnectedMACData || null == switchPortConfigurationComponent) {
			return;
		}

		final BSwitchPortConfigDetails switchPortComponent;

		// A MAC segment for a port ID outside 1 to 3 is dropped and does not count toward any
		// port's list.
		switch (switchPortConnectedMACData.getSwitchPortID()) {
		case 1:
			switchPortComponent = switchPortConfigurationComponent.getSwitchPort1();
			updateMACInSwitchPortComponent(switchPortConnectedMACData, switchPortComponent); // add mac addresses
																								// component
			break;
		case 2:
			switchPortComponent = switchPortConfigurationComponent.getSwitchPort2();
			updateMACInSwitchPortComponent(switchPortConnectedMACData, switchPortComponent); // add mac addresses
																								// component
			break;
		case 3:
			switchPortComponent = switchPortConfigurationComponent.getSwitchPort3();
			updateMACInSwitchPortComponent(switchPortConnectedMACData, switchPortComponent); // add mac addresses
																								// component
			break;
		default:
			break;
		}
	}

	/**
	 * update mac addresses to switch port component
	 * 
	 * @param switchPortConnectedMACData
	 * @param switchPortComponent
	 */
	protected void updateMACInSwitchPortComponent(final SwitchPortConnectedMACData switchPortConnectedMACData,
			final BSwitchPortConfigDetails switchPortComponent) {
		// Segments are collected per port in the component's map, keyed by segment index, until
		// the count given in the report is reached.
		Map<Integer, SwitchPortConnectedMACData> macAddress = switchPortComponent.getMacAddress();

		// Segment index 0 starts a fresh list and discards any segments left from an incomplete
		// earlier sequence.
		if (switchPortConnectedMACData.getSegIndex() == 0) {
			switchPortComponent.setMacAddress(new HashMap());
			macAddress = switchPortComponent.getMacAddress();
		}

		// A repeated index replaces the earlier segment, so the map only grows for new indexes.
		macAddress.put(switchPortConnectedMACData.getSegIndex(), switchPortConnectedMACData);
		switchPortComponent.setMacAddress(macAddress);

		// With segCount 2, for example, segment 0 resets the map and is stored (size 1). Segment 1
		// brings the size to 2, so both segments are joined into one newline-separated string and
		// the map is emptied for the next list.
		if (macAddress.size() == switchPortConnectedMACData.getSegCount()) {
			Collection<SwitchPortConnectedMACData> values = macAddress.values();
			StringBuilder connectedMACAddress = new StringBuilder();
			for (SwitchPortConnectedMACData temp : values) {
				String macAddresses = getMACAddressesToString(temp.getMACAddresses());
				connectedMACAddress.append(macAddresses);
			}
			switchPortComponent.setConnectedDeviceMACAddress(connectedMACAddress.toString());
			switchPortComponent.setMacAddress(new HashMap<Integer, SwitchPortConnectedMACData>());
		}
	}

	/**
	 * get mac addresses to string
	 * 
	 * @param macAddresses
	 * @return
	 */
	public String getMACAddressesToString(byte[] macAddresses) {
		// The bytes 00 01 02 03 04 05 06, for example, give "00:01:02:03:04:05\n06". A trailing
		// newline appears only when the length is a multiple of six.
		StringBuffer data = new StringBuffer();
		int i = 0;

		for (byte b : macAddresses) {
			i++;
			// i counts positions within the current six-byte address, so a colon goes before every
			// byte except the first byte of each address.
			if (data.length() > 0 && i != 1) {
				data = data.append(":").append(String.format("%02X", b)); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				data = data.append(String.format("%02X", b)); //$NON-NLS-1$
			}

			if ((i % 6) == 0) { // after every 6th byte add a new line so that each address is on its own line
				data = data.append("\n"); //$NON-NLS-1$
				i = 0;
			}
		}
		return data.toString();
	}

	/**
	 * update switch port component as up/down
	 * 
	 * @param switchPortConfigDetailsData
	 * @param switchPortComponent
	 */
	protected void updateSwitchPortComponent(final SwitchPortConfigDetailsData switchPortConfigDetailsData,
			final BSwitchPortConfigDetails switchPortComponent) {
		BSwitchPortStatusEnum status = switchPortConfigDetailsData.getStatus();
		// Status ordinal 1 marks the port up. Any other value marks it down, with a fault text
		// looked up in the lexicon by the status tag.
		if (status.getOrdinal() == 1) {
			switchPortComponent.setStatusAndCause(BStatus.ok, ""); //$NON-NLS-1$
			switchPortComponent.setLastOkTime(BAbsTime.make());
			// While the port is up the cable diagnostics are reset to good with zero results,
			// which clears results from any earlier diagnostics report.
			updateCableDiagnosticsToDefaults(switchPortComponent.getCableDiagnostics());
			switchPortComponent.setConnectionSpeedProperty(switchPortConfigDetailsData.getSpeed());
			switchPortComponent.setMode(switchPortConfigDetailsData.getMode());
		} else {
			String faultCause = PlantNetworkLexicon.getLexicon().get(status.getTag());
			switchPortComponent.setStatusAndCause(BStatus.down, faultCause);
			switchPortComponent.setLastFailTime(BAbsTime.make());
			switchPortComponent.setLastFaultCause(faultCause);

			// A down port has its mode, speed and connected-MAC text reset to their defaults.
			updateRuntimePropertiesToDefaultsOnDown(switchPortComponent);
		}
	}

	/**
	 * update switch runtime values as defaults while fault/down
	 * 
	 * @param switchPortConfigDetails
	 */
	private void updateRuntimePropertiesToDefaultsOnDown(BSwitchPortConfigDetails switchPortConfigDetails) {
		switchPortConfigDetails.setMode(BSwitchPortModeEnum.DEFAULT);
		switchPortConfigDetails.setConnectionSpeedProperty(BSwitchPortSpeedEnum.DEFAULT);
		switchPortConfigDetails.setConnectedDeviceMACAddress(""); //$NON-NLS-1$
	}

	/**
	 * update cable diagnostics to defaults
	 * 
	 * @param cableDiagnostics
	 */
	public void updateCableDiagnosticsToDefaults(BCableDiagnostics cableDiagnostics) {
		// Every pair is set to the good status with a result of 0.0.
		cableDiagnostics.setPairAStatus(BCablePairDiagnosticsStatusEnum.goodName);
		cableDiagnostics.setPairAResult(0.0);

		cableDiagnostics.setPairBStatus(BCablePairDiagnosticsStatusEnum.goodName);
		cableDiagnostics.setPairBResult(0.0);

		cableDiagnostics.setPairCStatus(BCablePairDiagnosticsStatusEnum.goodName);
		cableDiagnostics.setPairCResult(0.0);

		cableDiagnostics.setPairDStatus(BCablePairDiagnosticsStatusEnum.goodName);
		cableDiagnostics.setPairDResult(0.0);
	}

	/**
	 * update cable diagnostics component
	 * 
	 * @param cableDiagnosticsData
	 * @param switchPortComponent
	 */
	protected void updateCableDiagnosticsComponent(final CableDiagnosticsData cableDiagnosticsData,
			final BSwitchPortConfigDetails switchPortComponent) {
		BCableDiagnostics cableDiagnostics = switchPortComponent.getCableDiagnostics();

		cableDiagnostics.setPairAStatus(BCablePairDiagnosticsStatusEnum.make(cableDiagnosticsData.getPairAStatus()));
		// Each pair's raw result is scaled by one tenth, so 25 becomes 2.5; zero or negative
		// values are stored as 0.0.
		int pairResult = cableDiagnosticsData.getPairAResult();
		double result = 0.0;
		if (pairResult > 0) {
			result = pairResult / 10.0;
		}
		cableDiagnostics.setPairAResult(result);

		// pair B
		result = 0.0;
		// result is reset before each pair so that a non-positive value does not reuse the figure
		// from the previous pair.
		pairResult = cableDiagnosticsData.getPairBResult();
		cableDiagnostics.setPairBStatus(BCablePairDiagnosticsStatusEnum.make(cableDiagnosticsData.getPairBStatus()));
		if (pairResult > 0) {
			result = pairResult / 10.0;
		}
		cableDiagnostics.setPairBResult(result);

		// pair C
		result = 0.0;
		pairResult = cableDiagnosticsData.getPairCResult();
		cableDiagnostics.setPairCStatus(BCablePairDiagnosticsStatusEnum.make(cableDiagnosticsData.getPairCStatus()));
		if (pairResult > 0) {
			result = pairResult / 10.0;
		}
		cableDiagnostics.setPairCResult(result);

		// pair D
		result = 0.0;
		pairResult = cableDiagnosticsData.getPairDResult();
		cableDiagnostics.setPairDStatus(BCablePairDiagnosticsStatusEnum.make(cableDiagnosticsData.getPairDStatus()));
		if (pairResult > 0) {
			result = pairResult / 10.0;
		}
		cableDiagnostics.setPairDResult(result);
	}

	/**
	 * synchronise the switch port configuration: upload it from the platform file or download it to the switch
	 * 
	 * @param switchPortConfiguration
	 */
	private void syncSwitchPortConfiguration(BSwitchPortConfiguration switchPortConfiguration) {
		LOG.finest("[SwitchPortHandler.syncSwitchPortConfiguration]");

		// Override ordinals 0 and 1 push the component values to the switch; any other ordinal
		// loads values from the configuration file into the components.
		if ((switchPortConfiguration.getOverridePlatformConfig().getOrdinal() != 0)
				&& (switchPortConfiguration.getOverridePlatformConfig().getOrdinal() != 1)) {
			try {
				// Without the native library nothing is loaded and the status is left as it was.
				if (PlantCtrlCommon.isJNIAvailable()) {
					uploadSwitchPortConfiguration(switchPortConfiguration);
					switchPortConfiguration.setStatusAndCause(BStatus.ok, ""); //$NON-NLS-1$
				}
			} catch (Exception e) {
				switchPortConfiguration.setStatusAndCause(BStatus.fault, PlantNetworkLexicon.getLexicon().getText("switch.port.config.file.read.failed")); //$NON-NLS-1$
				LOG.finest(PlantNetworkLexicon.getLexicon().getText("switch.port.config.file.read.failed") + e.getMessage()); //$NON-NLS-1$
			}
		} else {
			try {
				// The download is tried only when validation returns no errors. Otherwise nothing
				// is sent and no status is set here.
				List<String> errorMessages = switchPortConfiguration.validateAndUpdateStatus();
				if (errorMessages.isEmpty()) {
					int writeStatus = downloadSwitchPortConfiguration(switchPortConfiguration);
					// When the override is at ordinal 1, a successful download moves it to never,
					// so that ordinal applies to one download only.
					if (writeStatus == WRITE_SUCCESS_STATUS) {
						switchPortConfiguration.setStatusAndCause(BStatus.ok, ""); //$NON-NLS-1$
						if (switchPortConfiguration.getOverridePlatformConfig().getOrdinal() == 1) {
							switchPortConfiguration.setOverridePlatformConfig(BSwitchDataMasterEnum.never);
						}
					} else {
						switchPortConfiguration.setStatusAndCause(BStatus.fault, PlantNetworkLexicon.getLexicon().getText("switch.port.config.file.write.failed")); //$NON-NLS-1$
					}
				}
			} catch (Exception e) {
				switchPortConfiguration.setStatusAndCause(BStatus.fault, PlantNetworkLexicon.getLexicon().getText("switch.port.config.file.write.failed")); //$NON-NLS-1$
				LOG.finest(PlantNetworkLexicon.getLexicon().getText("switch.port.config.file.write.failed") + e.getMessage()); //$NON-NLS-1$
			}

		}

	}

	/**
	 * sync switch port configuration in thread
	 * 
	 * @param switchPortConfiguration
	 */

	public void syncSwitchPortConfigurationInThread(final BSwitchPortConfiguration switchPortConfiguration) {
		// A disabled configuration is not synced, and the synchronised flag is not set.
		if (!switchPortConfiguration.getEnabled()) {
			return;
		}
		// The sync runs on its own thread and not on the executor. On the executor it would queue
		// behind a connect task that may be blocked waiting for this same flag.
		Thread t = new Thread(new Runnable() {
			private BSwitchPortConfiguration switchPortConfiguration;

			public Runnable init(final BSwitchPortConfiguration switchPortConfiguration) {
				this.switchPortConfiguration = switchPortConfiguration;

				return this;
			}

			@Override
			public void run() {
				if (null == switchPortConfiguration) {
					return;
				}
				LOG.finest("[SwitchPortHandler.syncSwitchPortConfigurationInThread] switchPortConfiguration = " + switchPortConfiguration.toString());

				syncSwitchPortConfiguration(switchPortConfiguration);
				// The flag is set after the sync returns even when it failed, because
				// syncSwitchPortConfiguration catches its own exceptions. This releases any
				// connect task waiting on it.
				isSwitchConfigurationSynchronised = true;
			}
		}.init(switchPortConfiguration));
		t.start();
	}

	/**
	 * upload switch configurations
	 * 
	 * @param switchPortConfiguration
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public void uploadSwitchPortConfiguration(BSwitchPortConfiguration switchPortConfiguration)
			throws SAXException, IOException, ParserConfigurationException {
		byte[] switchPortConfigDataBytes = readFromSwitchPortConfigFile(switchPortConfiguration);
		// A missing or empty file read throws here, and syncSwitchPortConfiguration turns that
		// into a fault status.
		if (null == switchPortConfigDataBytes || switchPortConfigDataBytes.length <= 0) {
			throw new IOException();
		}

		String switchPortConfigXMLData = new String(switchPortConfigDataBytes, StandardCharsets.US_ASCII);

		// In this method the path is used only for the log line, yet a null path stops the update
		// without an error.
		byte[] switchPortConfigFilePath = getSwitchPortConfigFilePath();
		if (null == switchPortConfigFilePath) {
			return;
		}
		LOG.finest("Switch port config data read from SOM from file " + new String(switchPortConfigFilePath, StandardCharsets.UTF_8)); //$NON-NLS-1$
		LOG.finest(switchPortConfigXMLData);

		// Trimming removes leading and trailing whitespace and control bytes, which would
		// otherwise make the XML parse fail.
		updateSwitchPortConfigurationFromXML(switchPortConfiguration, switchPortConfigXMLData.trim());
	}

	/**
	 * download switch port configurations
	 * 
	 * @param switchPortConfiguration
	 * @return
	 */
	public int downloadSwitchPortConfiguration(BSwitchPortConfiguration switchPortConfiguration) {
		// Port states are sent one port at a time, with a two-second pause after each. Then each
		// port gets its MAC filter state, and its list when filtering is on. Each write call
		// blocks, waiting five seconds between tries, until a connection is open.
		writeSwitchPortStateConfigMessage(switchPortConfiguration.getSwitchPort1());
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		writeSwitchPortStateConfigMessage(switchPortConfiguration.getSwitchPort2());
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		writeSwitchPortStateConfigMessage(switchPortConfiguration.getSwitchPort3());
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}

		writeSwitchMACFilterStateMessage(switchPortConfiguration.getSwitchPort1());
		writeSwitchMACFilterStateMessage(switchPortConfiguration.getSwitchPort2());
		writeSwitchMACFilterStateMessage(switchPortConfiguration.getSwitchPort3());
		// syncSwitchPortConfiguration compares this returned status with WRITE_SUCCESS_STATUS.
		return switchPortConfiguration.downloadSwitchConfiguration();
	}

	/**
	 * update swich configuration properties
	 * 
	 * @param switchPortConfiguration
	 * @param switchPortConfigXMLData
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	private void updateSwitchPortConfigurationFromXML(BSwitchPortConfiguration switchPortConfiguration, String switchPortConfigXMLData)
			throws SAXException, IOException, ParserConfigurationException {
		SwitchConfigurationData switchConfigurationData = getSwitchPortConfigurationData(switchPortConfigXMLData);
		updateSwitchPortConfigurationComponent(switchPortConfiguration, switchConfigurationData);
	}

	/**
	 * update swich port configuration component
	 * 
	 * @param switchPortConfiguration
	 * @param switchConfigurationData
	 */
	protected void updateSwitchPortConfigurationComponent(BSwitchPortConfiguration switchPortConfiguration, SwitchConfigurationData switchConfigurationData) {
		LOG.fine("[SwitchPortHandler.updateSwitchPortConfigurationFromXML]");
		List<SwitchPortData> switchPortDataList = switchConfigurationData.getSwitchPortData();
		// Ports whose Index in the file is not 1 to 3 are ignored.
		for (SwitchPortData switchPortData : switchPortDataList) {
			switch (switchPortData.getSwitchID()) {
			case 1:
				updateSwitchPortComponent(switchPortConfiguration.getSwitchPort1(), switchPortData);
				break;
			case 2:
				updateSwitchPortComponent(switchPortConfiguration.getSwitchPort2(), switchPortData);
				break;
			case 3:
				updateSwitchPortComponent(switchPortConfiguration.getSwitchPort3(), switchPortData);
				break;

			default:
				// do nothing
			}
		}
	}

	/**
	 * udpate the switch port component values
	 * 
	 * @param switchPort
	 * @param switchPortData
	 */
	protected void updateSwitchPortComponent(BSwitchPortConfigDetails switchPort, SwitchPortData switchPortData) {
		LOG.fine("[SwitchPortHandler.updateSwitchPortConfigurationFromXML] switchPort: " + switchPort + "; switchPortData: " + switchPortData);
		switchPort.set(BSwitchPortConfigDetails.enabled, BBoolean.make(switchPortData.isEnabled()), new SwitchPortUpdateIgnoreContext());

		String allowedMACAddress = switchPortData.getAllowedMACAddress();
		StringBuilder allowedMACAddressResult = new StringBuilder();
		// Puts separators back into the concatenated hex from the file: a colon every two
		// characters within an address and a newline every twelve characters. For example,
		// 001122334455AABBCCDDEEFF becomes 00:11:22:33:44:55, a newline, then AA:BB:CC:DD:EE:FF.
		for (int i = 0; i < allowedMACAddress.length(); i++) {
			if (i != 0 && (i % 2) == 0 && (i % 12) != 0) {
				allowedMACAddressResult.append(":"); //$NON-NLS-1$
			}
			if (i != 0 && (i % 12) == 0) {
				allowedMACAddressResult.append("\n"); //$NON-NLS-1$
			}
			allowedMACAddressResult.append(allowedMACAddress.charAt(i));
		}
		switchPort.set(BSwitchPortConfigDetails.allowedMACAddress, BString.make(allowedMACAddressResult.toString()), new SwitchPortUpdateIgnoreContext());
		if (switchPortData.isMacAddressFilteringEnabled()) {
			switchPort.set(BSwitchPortConfigDetails.macAddressFilter, BMACAddressFilterEnum.enabled, new SwitchPortUpdateIgnoreContext());
		} else {
			switchPort.set(BSwitchPortConfigDetails.macAddressFilter, BMACAddressFilterEnum.disabled, new SwitchPortUpdateIgnoreContext());
		}

		// The port's config status is set to ok once the enabled flag, the address list and the
		// filter setting are applied.
		switchPort.setConfigStatusAndCause(BStatus.ok, "");
	}

	/**
	 * parse switch port configuration xml data
	 * 
	 * @param switchPortConfigXMLData
	 * @return
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	protected SwitchConfigurationData getSwitchPortConfigurationData(String switchPortConfigXMLData) throws SAXException, IOException, ParserConfigurationException {
		XPath xPath = XPathFactory.newInstance().newXPath();

		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// Empty strings for external DTD and schema access allow no protocols, so the parser will
		// not fetch external DTDs or schemas.
		documentBuilderFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, ""); //$NON-NLS-1$
		documentBuilderFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, ""); //$NON-NLS-1$
		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
		// getBytes uses the platform default charset; the text came from a US-ASCII decode in
		// uploadSwitchPortConfiguration.
		InputStream inputStream = new ByteArrayInputStream(switchPortConfigXMLData.getBytes());

		Document document = documentBuilder.parse(inputStream);

		String pathType = "/SwitchConfig/PortConfig"; //$NON-NLS-1$

		SwitchConfigurationData switchConfigurationData = new SwitchConfigurationData();

		List<SwitchPortData> switchPortDataList = new ArrayList<SwitchPortData>();

		NodeList switchPortDataNodeList = getNodeList(document, xPath, pathType);
		// A document with no /SwitchConfig/PortConfig element, or an XPath that fails so
		// getNodeList returns null, is treated as an unreadable file.
		if (null == switchPortDataNodeList || switchPortDataNodeList.getLength() <= 0) {
			throw new IOException();
		}

		for (int i = 0; i < switchPortDataNodeList.getLength(); i++) {
			Node switchPortDataNode = switchPortDataNodeList.item(i);
			// Index and Enabled are read as required attributes, and Index must be a decimal
			// number for parseInt below.
			String switchID = switchPortDataNode.getAttributes().getNamedItem("Index").getNodeValue(); //$NON-NLS-1$
			String enabled = switchPortDataNode.getAttributes().getNamedItem("Enabled").getNodeValue(); //$NON-NLS-1$

			NodeList macFilterNodeList = ((Element) switchPortDataNode).getElementsByTagName("MacAddressFiltering"); //$NON-NLS-1$
			// Filtering defaults to off when the port has no MacAddressFiltering child, and only
			// the first such child is read.
			String macFilterEnabledStr = "no"; //$NON-NLS-1$

			if ((null != macFilterNodeList) && macFilterNodeList.getLength() > 0) {
				macFilterEnabledStr = macFilterNodeList.item(0).getAttributes().getNamedItem("Enabled").getNodeValue(); //$NON-NLS-1$
			}

			// All mac elements under the port are joined with no separators;
			// updateSwitchPortComponent later splits them every twelve characters.
			NodeList macNodeList = ((Element) switchPortDataNode).getElementsByTagName("mac"); //$NON-NLS-1$

			StringBuilder macList = new StringBuilder();
			if (null != macNodeList) {
				for (int j = 0; j < macNodeList.getLength(); j++) {
					String mac = macNodeList.item(j).getTextContent();
					macList.append(mac);
				}
			}

			SwitchPortData switchPortData = new SwitchPortData();
			// yes in any letter case means true, and any other value means false.
			switchPortData.setEnabled("yes".equalsIgnoreCase(enabled)); //$NON-NLS-1$
			switchPortData.setSwitchID(Integer.parseInt(switchID));
			switchPortData.setAllowedMACAddress(macList.toString());
			switchPortData.setMacAddressFilteringEnabled("yes".equalsIgnoreCase(macFilterEnabledStr)); //$NON-NLS-1$
			switchPortDataList.add(switchPortData);
		}

		switchConfigurationData.setSwitchPortData(switchPortDataList);
		return switchConfigurationData;
	}

	/**
	 * Read switch port configuration message
	 */
	public void readSwitchPortConfigurationMessage() {
		// Reading starts indirectly: the queued connect, once it completes, starts the read loop.
		submitConnect();
	}

	/**
	 * Get the nodelist
	 * 
	 * @param document
	 * @param xPath
	 * @param pathType
	 * @return
	 */
	private static NodeList getNodeList(Document document, XPath xPath, String pathType) {
		// Returns null after logging the message when the expression does not compile or evaluate.
		NodeList nodes = null;
		try {
			XPathExpression expr = xPath.compile(pathType);
			nodes = (NodeList) expr.evaluate(document, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			LOG.log(Level.FINEST, e.getMessage());
		}
		return nodes;
	}

	/**
	 * Write the data to Switch port config file present in som file system
	 * 
	 * @param portConfiguration
	 */
	public int writeToPortFile(BSwitchPortConfiguration portConfiguration) {
		// Returns 0 when the configuration is not running and enabled or when the native library
		// is missing, and -1 when there is no file path. Otherwise it returns whatever writeToFile
		// returns.
		if (!switchPortConfigurationValid(portConfiguration)) {
			return 0;
		}
		byte[] configFileName = getSwitchPortConfigFilePath();
		if (null == configFileName) {
			return -1;
		}

		byte[] switchPortConfigWriteData = getSwitchPortConfigWriteData(portConfiguration);
		if (!PlantCtrlCommon.isJNIAvailable()) {
			LOG.log(Level.FINE, "Switch Port Handler: JNI library not loaded, cannot write Switch port config file."); //$NON-NLS-1$
			return 0;
		}
		return BSwitchPortConfiguration.writeToFile(configFileName, configFileName.length, switchPortConfigWriteData, switchPortConfigWriteData.length);
	}

	/**
	 * Write to switch port
	 * 
	 * @param switchPortConfigDetails
	 */
	public void writeSwitchPortStateConfigMessage(BSwitchPortConfigDetails switchPortConfigDetails) {
		boolean isWriteAllowed = isWriteAllowed(switchPortConfigDetails);
		if (!isWriteAllowed) {
			return;
		}
		final PortMessage writeMessage = getSwitchPortStateWriteMessage(switchPortConfigDetails);

		LOG.fine("Write Switch port state data: ");
		printBytes(writeMessage.getHeaderBuffer());
		printBytes(writeMessage.getData());

		// Sends only when a channel is open. Otherwise it sleeps five seconds and calls itself
		// again, so the caller blocks until a connection appears.
		if (isConnected()) {
			writeMessage(client.get(), writeMessage);
		} else {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			writeSwitchPortStateConfigMessage(switchPortConfigDetails);
		}
	}

	/**
	 * write mac filter list to switch port
	 * 
	 * @param switchPortConfigDetails
	 */
	public void writeSwitchMACFilterListMessage(BSwitchPortConfigDetails switchPortConfigDetails) {
		boolean isWriteAllowed = isWriteAllowed(switchPortConfigDetails);
		if (!isWriteAllowed) {
			return;
		}
		final PortMessage writeMACMessage = getSwitchSwitchMACFilterListWriteMessage(switchPortConfigDetails);

		LOG.fine("Write MAC filter data: ");

		if (isConnected()) {
			// The list is sent only when filtering is at ordinal 0. Otherwise nothing is sent,
			// even while connected.
			if (switchPortConfigDetails.getMacAddressFilter().getOrdinal() == 0) {
				printBytes(writeMACMessage.getHeaderBuffer());
				printBytes(writeMACMessage.getData());

				writeMessage(client.get(), writeMACMessage);
			}
		} else {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			writeSwitchMACFilterListMessage(switchPortConfigDetails);
		}
	}

	/**
	 * write mac filter to switch port
	 * 
	 * @param switchPortConfigDetails
	 */
	public void writeSwitchMACFilterStateMessage(BSwitchPortConfigDetails switchPortConfigDetails) {
		boolean isWriteAllowed = isWriteAllowed(switchPortConfigDetails);
		if (!isWriteAllowed) {
			return;
		}
		final PortMessage writeStateMessage = getSwitchSwitchMACFilterStateWriteMessage(switchPortConfigDetails);

		LOG.fine("Write MAC Filter state data: ");
		printBytes(writeStateMessage.getHeaderBuffer());
		printBytes(writeStateMessage.getData());

		final PortMessage writeMACMessage = getSwitchSwitchMACFilterListWriteMessage(switchPortConfigDetails);

		LOG.fine("Write MAC filter data: ");

		if (isConnected()) {
			// The filter state is always sent first, and the allowed-address list follows only
			// when filtering is at ordinal 0.
			writeMessage(client.get(), writeStateMessage);

			if (switchPortConfigDetails.getMacAddressFilter().getOrdinal() == 0) {
				printBytes(writeMACMessage.getHeaderBuffer());
				printBytes(writeMACMessage.getData());

				writeMessage(client.get(), writeMACMessage);
			}
		} else {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			writeSwitchMACFilterStateMessage(switchPortConfigDetails);
		}
	}

	/**
	 * checks the constraints to allow writing to switch
	 * 
	 * @param switchPortConfigDetails
	 * @return
	 */
	public boolean isWriteAllowed(BSwitchPortConfigDetails switchPortConfigDetails) {
		if (null == switchPortConfigDetails) {
			return false;
		}
		// Writes are allowed only for a port whose parent is a switch port configuration that is
		// running and enabled.
		BComplex portConfiguration = switchPortConfigDetails.getParent();
		if (!(portConfiguration instanceof BSwitchPortConfiguration)) {
			return false;
		}
		return switchPortConfigurationValid((BSwitchPortConfiguration) portConfiguration);
	}

	/**
	 * Write to switch port in thread
	 * 
	 * @param switchPortConfigDetails
	 */
	public void writeSwitchPortStateConfigMessageInThread(final BSwitchPortConfigDetails switchPortConfigDetails) {
		// Each call starts a new thread, so the caller is not blocked by the write's
		// wait-and-retry loop. init hands the argument to the Runnable before the thread starts.
		Thread t = new Thread(new Runnable() {
			private BSwitchPortConfigDetails switchPortConfigDetails;

			public Runnable init(final BSwitchPortConfigDetails switchPortConfigDetails) {
				this.switchPortConfigDetails = switchPortConfigDetails;

				return this;
			}

			@Override
			public void run() {
				if (null == switchPortConfigDetails) {
					return;
				}
				writeSwitchPortStateConfigMessage(switchPortConfigDetails);
			}
		}.init(switchPortConfigDetails));
		t.start();
	}

	/**
	 * write mac filter with mac address list to switch port in thread
	 * 
	 * @param switchPortConfigDetails
	 */
	public void writeSwitchMACFilterListMessageInThread(final BSwitchPortConfigDetails switchPortConfigDetails) {
		// Starts a new thread per call, like writeSwitchPortStateConfigMessageInThread, so waiting
		// for a connection does not block the caller.
		Thread t = new Thread(new Runnable() {
			private BSwitchPortConfigDetails switchPortConfigDetails;

			public Runnable init(final BSwitchPortConfigDetails switchPortConfigDetails) {
				this.switchPortConfigDetails = switchPortConfigDetails;

				return this;
			}

			@Override
			public void run() {
				if (null == switchPortConfigDetails) {
					return;
				}
				writeSwitchMACFilterListMessage(switchPortConfigDetails);
			}
		}.init(switchPortConfigDetails));
		t.start();
	}

	/**
	 * Write MAC filter to switch port
	 * 
	 * @param switchPortConfigDetails
	 */
	public void writeSwitchMACFilterStateMessageInThread(final BSwitchPortConfigDetails switchPortConfigDetails) {
		// Starts a new thread per call, so the state write and its retries run apart from the
		// caller.
		Thread t = new Thread(new Runnable() {
			private BSwitchPortConfigDetails switchPortConfigDetails;

			public Runnable init(final BSwitchPortConfigDetails switchPortConfigDetails) {
				this.switchPortConfigDetails = switchPortConfigDetails;

				return this;
			}

			@Override
			public void run() {
				if (null == switchPortConfigDetails) {
					return;
				}
				writeSwitchMACFilterStateMessage(switchPortConfigDetails);
			}
		}.init(switchPortConfigDetails));
		t.start();
	}

	/**
	 * Read from the switch port config file
	 * 
	 * @param portConfiguration
	 */
	public byte[] readFromSwitchPortConfigFile(BSwitchPortConfiguration portConfiguration) {
		byte[] result = new byte[0];
		if (!switchPortConfigurationValid(portConfiguration)) {
			return result;
		}

		byte[] configFileName = getSwitchPortConfigFilePath();
		if (null == configFileName) {
			return result;
		}
		// The file is read through the service's switch port configuration, not through
		// portConfiguration, which is used only for the running and enabled check.
		return BHonPlantControllerService.getInstance().getSwitchPortConfiguration().readFileFromSOMFileSysytem(configFileName, configFileName.length);
	}

	/**
	 * create the port state message to write to the socket
	 * 
	 * @param switchPortConfigDetails
	 * @return
	 */
	protected PortMessage getSwitchPortStateWriteMessage(BSwitchPortConfigDetails switchPortConfigDetails) {
		if (switchPortConfigDetails != null) {
			final PortMessage portMessage = new PortMessage();

			int switchNumber = BSwitchPortConfigDetails.getSwitchPortNumber(switchPortConfigDetails);
			boolean enabled = switchPortConfigDetails.getEnabled();
			portMessage.getHeaderBuffer().putShort((short) 0); // checksum, initially zeroed
			portMessage.getHeaderBuffer().putShort((short) 5); // data length
			// decodeHeader is called after both header fields are in place and before any body
			// byte is put.
			portMessage.decodeHeader();

			// The five-byte body follows the layout getPortConfigDetailsData reads: port number,
			// message type 1, command 2 and reserved 0, then 1 for enabled or 0 for disabled.
			portMessage.getData().put((byte) switchNumber);
			portMessage.getData().put((byte) 1);
			portMessage.getData().put((byte) 2);
			portMessage.getData().put((byte) 0);
			if (enabled) {
				portMessage.getData().put((byte) 1);
			} else {
				portMessage.getData().put((byte) 0);
			}
			return portMessage;
		}
		return null;
	}

	/**
	 * get switch mac filter value
	 * 
	 * @param switchPortConfigDetails
	 * @return
	 */
	protected PortMessage getSwitchSwitchMACFilterListWriteMessage(BSwitchPortConfigDetails switchPortConfigDetails) {
		if (switchPortConfigDetails != null) {
			final PortMessage portMessage = new PortMessage();

			int switchNumber = BSwitchPortConfigDetails.getSwitchPortNumber(switchPortConfigDetails);
			// The list is always the fixed 96-byte block from getRawMACAddressBytes, so the length
			// field written below is 8 + 96 = 104.
			byte[] rawMACBytes = getRawMACAddressBytes(switchPortConfigDetails.getAllowedMACAddress());

			portMessage.getHeaderBuffer().putShort((short) 0); // checksum, initially zeroed
			portMessage.getHeaderBuffer().putShort((short) (8 + rawMACBytes.length)); // data length
			portMessage.decodeHeader();

			// The body starts with the port number, message type 1, command 6 and a reserved 0,
			// followed by the raw address bytes.
			portMessage.getData().put((byte) switchNumber);
			portMessage.getData().put((byte) 1);
			portMessage.getData().put((byte) 6);
			portMessage.getData().put((byte) 0);

			portMessage.getData().put(rawMACBytes);

			return portMessage;
		}
		return null;
	}

	/**
	 * switch port mac filter status message
	 * 
	 * @param switchPortConfigDetails
	 * @return
	 */
	protected PortMessage getSwitchSwitchMACFilterStateWriteMessage(BSwitchPortConfigDetails switchPortConfigDetails) {
		if (switchPortConfigDetails != null) {
			final PortMessage portMessage = new PortMessage();

			int switchNumber = BSwitchPortConfigDetails.getSwitchPortNumber(switchPortConfigDetails);

			portMessage.getHeaderBuffer().putShort((short) 0); // checksum, initially zeroed
			portMessage.getHeaderBuffer().putShort((short) 5); // data length
			portMessage.decodeHeader();

			// The body holds the port number, message type 1, command 5 and reserved 0, then 1
			// when filtering is at ordinal 0 and 0 otherwise.
			portMessage.getData().put((byte) switchNumber);
			portMessage.getData().put((byte) 1);
			portMessage.getData().put((byte) 5);
			portMessage.getData().put((byte) 0);
			if (switchPortConfigDetails.getMacAddressFilter().getOrdinal() == 0) {
				portMessage.getData().put((byte) 0x01);
			} else {
				portMessage.getData().put((byte) 0x00);
			}
			return portMessage;
		}
		return null;
	}

	/**
	 * convert the allowed mac addresses into raw bytes padded to the fixed list size
	 * 
	 * @param allowedMACAddress
	 * @return
	 */
	protected byte[] getRawMACAddressBytes(String allowedMACAddress) {
		// 96 bytes hold up to sixteen 6-byte addresses, and a missing or empty list yields all
		// zeros.
		byte[] defaultArray = new byte[96];
		if ((null == allowedMACAddress) || (allowedMACAddress.length() <= 0)) {
			return defaultArray;
		}
		// Newlines, tabs, spaces and the supported separators are stripped so that only the hex
		// digits remain.
		String rawMACString = allowedMACAddress.trim().replace("\n", ""); //$NON-NLS-1$ //$NON-NLS-2$
		rawMACString = rawMACString.trim().replace("\t", ""); //$NON-NLS-1$ //$NON-NLS-2$
		rawMACString = rawMACString.trim().replace(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
		rawMACString = macAddressremoveSeperatorInMACAddress(rawMACString);

		if (rawMACString.length() <= 0) {
			return defaultArray;
		}
		// One address 00:11:22:33:44:55, for example, gives 6 bytes, padded with 90 zeros to 96. A
		// list longer than 96 bytes is not truncated; the all-zero default is returned instead.
		byte[] temp = hexStringToByteArray(rawMACString);

		if (temp.length == defaultArray.length) {
			return temp;
		}

		if (temp.length < defaultArray.length) {
			javax.baja.nre.util.ByteBuffer buffer = new javax.baja.nre.util.ByteBuffer();
			buffer.setBigEndian(false);

			buffer.write(temp);
			for (int i = temp.length; i < 96; i++) {
				buffer.writeByte(0);
			}
			return buffer.toByteArray();
		}
		return defaultArray;
	}

	/**
	 * write message
	 * 
	 * @param channel
	 * @param message
	 */
	private void writeMessage(final AsynchronousSocketChannel channel, final PortMessage message) {
		if (channel == null || !channel.isOpen()) {
			return;
		}
		if (message == null) {
			return;
		}

		// The payload is the 4-byte header followed by the body, sized from the message's data
		// length. flip sets the limit to the bytes put, so only those are written.
		final ByteBuffer payload = ByteBuffer.allocate(4 + message.getDataLength());
		payload.order(ByteOrder.LITTLE_ENDIAN);
		payload.put(message.getHeaderBuffer().array());
		payload.put(message.getData().array());
		payload.flip();

		if (LOG.isLoggable(Level.FINE)) {
			LOG.log(Level.FINE, String.format("SwitchPortHandler: Writing %d bytes in thread %s", payload.remaining(), //$NON-NLS-1$
					Thread.currentThread().getName()));
		}
		try {
			LOG.fine("Message data written to socket: ");
			channel.write(payload, message, new CompletionHandler<Integer, PortMessage>() {
				@Override
				public void completed(final Integer result, final PortMessage attachment) {
					LOG.log(Level.FINE, String.format("SwitchPortHandler: Write Completed in thread %s", //$NON-NLS-1$
							Thread.currentThread().getName()));
					// PortMessage is written to socket.
				}

				@Override
				public void failed(final Throwable exc, final PortMessage attachment) {
					// After a failure the write is retried in five seconds on whatever channel
					// client holds then, which may be a new one after a reconnect. If no channel
					// is set, the channel check at the top drops the message.
					LOG.log(Level.FINEST, "SwitchPortHandler: Write failed, reconnecting"); //$NON-NLS-1$
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					writeMessage(client.get(), message);
				}
			});
		} catch (Exception e) {
			if (LOG.isLoggable(Level.FINEST)) {
				LOG.log(Level.FINEST, String.format("SwitchPortHandler: Write failed %s", e.getMessage())); //$NON-NLS-1$
			}
			// A failure thrown at once, such as a write already pending on the channel, gets the
			// same five-second retry.
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e1) {
				Thread.currentThread().interrupt();
			}
			writeMessage(client.get(), message);
		}
	}

	/**
	 * Get switch configuration data
	 * 
	 * @param switchPortConfiguration
	 * @return
	 */
	private byte[] getSwitchPortConfigWriteData(BSwitchPortConfiguration switchPortConfiguration) {
		// Builds the full switch file: the root element, VLAN filtering on, ports 1 to 3 from the
		// components, then fixed entries for ports 4 to 6.
		StringBuilder allSwitchData = new StringBuilder();
		allSwitchData.append("<?xml version=\"1.0\"?>"); //$NON-NLS-1$
		allSwitchData.append("<SwitchConfig>"); //$NON-NLS-1$
		allSwitchData.append("<VlanFiltering Enabled=\"yes\"></VlanFiltering>"); //$NON-NLS-1$
		allSwitchData.append(getSwitchPortConfigWriteData(switchPortConfiguration.getSwitchPort1(), 1));
		allSwitchData.append(getSwitchPortConfigWriteData(switchPortConfiguration.getSwitchPort2(), 2));
		allSwitchData.append(getSwitchPortConfigWriteData(switchPortConfiguration.getSwitchPort3(), 3));

		// for port 4,5,6
		populatePortConfig(allSwitchData, "4", "yes", "no", "3", "yes"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		populatePortConfig(allSwitchData, "5", "yes", "no", "3", "yes"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		populatePortConfig(allSwitchData, "6", "yes", "no", "3", "yes"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		allSwitchData.append("</SwitchConfig>"); //$NON-NLS-1$
		String result = allSwitchData.toString();
		LOG.finest(result);
		// Encoded as US-ASCII, the same charset uploadSwitchPortConfiguration uses when it reads
		// the file back.
		return result.getBytes(StandardCharsets.US_ASCII);
	}

	/**
	 * populate port related configurations
	 * 
	 * @param allSwitchData
	 * @param portIndex
	 * @param enabled
	 * @param macAddressFilteringEnabled
	 * @param pvid
	 * @param untag
	 */
	private void populatePortConfig(StringBuilder allSwitchData, String portIndex, String enabled, String macAddressFilteringEnabled, String pvid, String untag) {
		// Writes one PortConfig element with MacAddressFiltering and VlanId children. The callers
		// pass enabled yes, filtering no, PVID 3 and untag yes.
		allSwitchData.append(MessageFormat.format("<PortConfig Index=\"{0}\" Enabled=\"{1}\">", portIndex, enabled)); //$NON-NLS-1$
		allSwitchData.append(MessageFormat.format("<MacAddressFiltering Enabled=\"{0}\">", macAddressFilteringEnabled)); //$NON-NLS-1$
		allSwitchData.append("</MacAddressFiltering>"); //$NON-NLS-1$
		allSwitchData.append(MessageFormat.format("<VlanId Pvid=\"{0}\" Untag=\"{1}\">", pvid, untag)); //$NON-NLS-1$
		allSwitchData.append("</VlanId>"); //$NON-NLS-1$
		allSwitchData.append("</PortConfig>"); //$NON-NLS-1$
	}

	/**
	 * create xml data based on switch port data
	 * 
	 * @param switchPortConfigDetails
	 * @param switchID
	 * @return
	 */
	protected String getSwitchPortConfigWriteData(BSwitchPortConfigDetails switchPortConfigDetails, int switchID) {
		String allowedMACAddress = switchPortConfigDetails.getAllowedMACAddress();
		// The allowed list is split on newlines, each line is trimmed and blank lines are dropped,
		// so each line of the component's text becomes one mac element.
		StringTokenizer tokenizer = new StringTokenizer(allowedMACAddress, "\n");
		List<String> macAddressList = new ArrayList<String>();
		while (tokenizer.hasMoreTokens()) {
			String macAddress = tokenizer.nextToken().trim();
			if (macAddress.length() <= 0) {
				continue;
			}
			macAddressList.add(macAddress);
		}
		boolean enabled = switchPortConfigDetails.getEnabled();
		String enabledStr = "no"; //$NON-NLS-1$
		if (enabled) {
			enabledStr = "yes"; //$NON-NLS-1$
		}
		String macXMLFormat = getXMLStructureOfMACList(switchPortConfigDetails, macAddressList);
		StringBuilder switchPortXML = new StringBuilder();
		switchPortXML.append("<PortConfig Index=\"" + switchID + "\" Enabled=\"" + enabledStr + "\">");

		switchPortXML.append(macXMLFormat);

		// Cases 1 and 2 fall through to case 3, so ports 1 to 3 all get PVID 2 untagged; any other
		// ID gets no VlanId element.
		switch (switchID) {
		case 1:
			// nothing here
		case 2:
			// nothing here
		case 3:
			switchPortXML.append(" <VlanId Pvid=\"2\" Untag=\"yes\">");
			switchPortXML.append("</VlanId>");
			break;
		default:
			// do nothing here
		}
		switchPortXML.append("</PortConfig>");
		return switchPortXML.toString();
	}

	/**
	 * formats the mac data
	 * 
	 * @param switchPortConfigDetails
	 * @param macAddressList
	 * @return
	 */
	protected String getXMLStructureOfMACList(BSwitchPortConfigDetails switchPortConfigDetails, List<String> macAddressList) {
		StringBuilder buffer = new StringBuilder();
		String macFilterEnabled = "no"; //$NON-NLS-1$
		// Filter ordinal 0 is written as yes. The list is always written as a white list, with
		// separators stripped from each address.
		if (switchPortConfigDetails.getMacAddressFilter().getOrdinal() == 0) {
			macFilterEnabled = "yes"; //$NON-NLS-1$
		}
		buffer.append("<MacAddressFiltering Enabled=\"" + macFilterEnabled + "\" Type=\"white\">"); //$NON-NLS-1$
		for (String macAddress : macAddressList) {
			macAddress = macAddressremoveSeperatorInMACAddress(macAddress);
			buffer.append("<mac>").append(macAddress).append("</mac>"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		buffer.append("</MacAddressFiltering>"); //$NON-NLS-1$
		return buffer.toString();
	}

	/**
	 * Remove separator in MAC address string
	 * 
	 * @param macAddress
	 * @return
	 */
	protected String macAddressremoveSeperatorInMACAddress(String macAddress) {
		// For example, 00-11-22-33-44-55 and 00:11:22:33:44:55 both become 001122334455.
		for (String string : SUPPORTED_MAC_ADDRESS_SEPERATORS) {
			macAddress = macAddress.replace(string, ""); //$NON-NLS-1$
		}
		return macAddress;
	}

	/**
	 * gets switch file path
	 * 
	 * @return
	 */
	protected byte[] getSwitchPortConfigFilePath() {
		return PlantCtrlCommon.getSwitchPortConfigFilePath();
	}

	/**
	 * Make bytearray from hex string
	 * 
	 * @param hexString
	 * @return
	 */
	public static byte[] hexStringToByteArray(String hexString) {
		// An odd-length string gets a leading zero, so ABC is read as 0ABC and gives the bytes
		// 0x0A and 0xBC. Each pair of hex digits becomes one byte, high digit first.
		if (hexString.length() % 2 != 0) {
			hexString = "0" + hexString; //$NON-NLS-1$
		}
		int srtingLength = hexString.length();
		byte[] data = new byte[srtingLength / 2];
		for (int i = 0; i < srtingLength; i += 2) {
			data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
					+ Character.digit(hexString.charAt(i + 1), 16));
		}
		return data;
	}

	/**
	 * validation of switch port configuration
	 * 
	 * @param portConfiguration
	 * @return
	 */
	private boolean switchPortConfigurationValid(BSwitchPortConfiguration portConfiguration) {
		if (null == portConfiguration) {
			return false;
		}
		// A null configuration is never valid; otherwise both isRunning and getEnabled must be
		// true.
		return (portConfiguration.isRunning() && portConfiguration.getEnabled());
	}

	/** logger */
	private static final Logger LOG = Logger.getLogger("honPlantController.network"); //$NON-NLS-1$

	/**
	 * Separators removed from addresses before they are written to XML or converted to bytes.
	 */
	protected static final String[] SUPPORTED_MAC_ADDRESS_SEPERATORS = new String[] { ":", "-", "." };

	/**
	 * Return value from downloadSwitchConfiguration that syncSwitchPortConfiguration treats as
	 * success.
	 */
	private static final int WRITE_SUCCESS_STATUS = 1;
	// keep it one as only one connection with one server requesting data in one
	// thread.
	private static final int NUMBER_OF_THREADS = 1;
	/**
	 * Poll interval in milliseconds for waitForSocketConnectionToBeEstablished.
	 */
	private static final int WAIT_TIME = 500;
	/**
	 * Target of every connect; the constructor sets it once.
	 */
	private String hostname;
	private int port;
	/**
	 * True while a connect attempt is in flight, so connect does not open a second channel.
	 */
	private AtomicBoolean connecting;
	/**
	 * Read by submitConnect, which skips submitting while it is null or shut down.
	 */
	private ExecutorService executor;
	/**
	 * Null before resume succeeds and after shutdown; isShutdown reads it.
	 */
	private AtomicReference<AsynchronousChannelGroup> group;
	/**
	 * Current channel, or null after disconnect; the read loop and the writes use whatever it
	 * holds.
	 */
	private AtomicReference<AsynchronousSocketChannel> client;
	/**
	 * Volatile because the sync thread sets it while the executor's connect task polls it.
	 */
	private volatile boolean isSwitchConfigurationSynchronised = false;
}
