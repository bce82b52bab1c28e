/*
 * Bridges the driver to a native onboard I/O library through JNI. It loads the shared library once
 * and initializes it. It then forwards reads, writes, property settings, safety-position settings,
 * keep-alive calls and LED modes to native methods. Each of those native calls is made while
 * holding _waitPlatform and only once the initialized flag is set, so startOnboardIO must succeed
 * before any of them. Writes can also be queued with postWriteValue. A daemon thread started in
 * the constructor drains that queue through writeValue, so queued and direct writes share the same
 * lock.
 */
package com.honeywell.onboardio.platform;

import com.honeywell.onboardio.enums.BOnboardIOControlPointType;
import com.honeywell.onboardio.enums.BOnboardIOHwIOType;
import com.honeywell.onboardio.enums.BOnboardIOLedStatus;
import com.honeywell.onboardio.enums.BOnboardIOPropertyType;
import com.honeywell.onboardio.util.DriverLog;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.LinkedList;

public class OnboardIOPlatform {

  /**
   * The writer thread is a daemon so it does not keep the JVM alive, and it starts polling its
   * queue as soon as the object exists.
   */
  public OnboardIOPlatform() {
    _writeThread = new WriteThread();
    _writeThread.setDaemon(true);
    _writeThread.start();
  }

  /**
   * Returns false without touching native code unless the OS check passes; otherwise the result is
   * whether the library is already loaded or loads now.
   */
  public boolean isValidPlatform() {
    if (isDevOfflineMode()) {
      return false;
    } else {
      return loadLibrary();
    }
  }

  // Check that it is running on a Controller or Simulator.
  private boolean isQNXOS() {
    boolean ret = false;
    // Matching is case-insensitive after trimming, so "Linux" and "QNX" both count; a missing
    // os.name property counts as not a controller.
    String os = System.getProperty("os.name");
    if (null == os) {
      return false;
    }
    os = os.toUpperCase().trim();
    DriverLog.trace("OS=" + os);
    if ("QNX".equals(os) || "LINUX".equals(os)) {
      ret = true;
    }
    return ret;
  }

  private boolean isDevOfflineMode() {
    return !isQNXOS();
  }

  private boolean loadLibrary() {
    // _libraryLoaded is static, so once any instance has loaded the library, later calls return
    // true at once without loading it again.
    synchronized(_waitPlatform) {
      if (_libraryLoaded) {
        return true;
      }
      // Loading runs as a privileged action; any Throwable, including UnsatisfiedLinkError, is
      // logged and leaves _libraryLoaded false.
      AccessController.doPrivileged(new PrivilegedAction<Void>() {
        public Void run() {
          try {
            // strip off lib and .so
            String libName = _libraryName.substring(3, _libraryName.length() - 3);
            DriverLog.trace("Loading Library "+ libName+" ...");
            // System.loadLibrary adds the platform prefix and suffix itself, so dropping three
            // characters from each end of "libOnboardIO-npsdk.so" gives "OnboardIO-npsdk".
            System.loadLibrary(libName);
            _libraryLoaded = true;
            DriverLog.trace("OnboardIO-npsdk loaded");
          } catch (Throwable t) {
            DriverLog.error("Unable to load OnboardIO-npsdk", t);
          }
          return null;
        }
      });

      // Read after the privileged block has returned, so a failed load is reported here as false.
      return _libraryLoaded;
    }
  }

  private boolean initOnboardIO() {
    // Step 1 load the native library
    if (!isValidPlatform()) { 
      return false; 
    }

    // Step 2 initialize the native library
    return init();
  }

  public boolean isInitialized() {
    synchronized(_waitPlatform) {
      // All three flags must hold, and _platformStarted is set only after startOnboardIO has
      // finished initializing.
      return _libraryLoaded && _platformStarted && _initialized;
    }
  }

  public void startOnboardIO() {
    // A call after a successful start does nothing; the flag is static and so shared by every
    // instance.
    if (_platformStarted) {
      return;
    }

    // Load and initialize the native library
    if (!initOnboardIO()) {
      // Failure to load or initialize is thrown to the caller, and _platformStarted stays false so
      // a later call tries again.
      throw new RuntimeException("Cannot run OnboardIO daemon processes");
    }
    DriverLog.trace("OnboardIO initialization complete");
    _platformStarted = true;
  }

  public void stopOnboardIO() {
    // _platformStarted is cleared afterwards so startOnboardIO can run again.
    cleanup();
    DriverLog.trace("Cleanup OnboardIO driver done");
    _platformStarted = false;
  }

  private boolean init() {
    synchronized(_waitPlatform) {
      try {
        // A second native init is refused and reported as failure; the flag is cleared only by
        // cleanup once cleanup0 returns normally.
        if (_initialized) {
          DriverLog.error("OnboardIO already initialized");
          return false;
        }

        // The native result becomes the initialized flag, so a false return leaves every I/O
        // method throwing until an init succeeds.
        _initialized = init0();
        return _initialized;
      } 
      catch (Exception ex) {
        DriverLog.error("OnboardIOPlatform init " + ex.getMessage());
        return false;
      }
    }
  }

  private void cleanup() {
    synchronized(_waitPlatform) {
      try {
        // Only logs when not initialized; cleanup0 is still called.
        if (!_initialized) {
          DriverLog.error("OnboardIO not initialized");
        }

        cleanup0();
        // Reached only if cleanup0 does not throw; on a Throwable the flag keeps its previous
        // value.
        _initialized = false;
      } catch(Throwable ex) {
        DriverLog.error("OnboardIOPlatform cleanup " + ex.getMessage());
      }
    }
  }

  public String getSKU() {
    synchronized(_waitPlatform) {
      // The initialization check and the native call both happen under _waitPlatform, as in every
      // accessor below, so a concurrent cleanup cannot run between them.
      if (!_initialized) {
        DriverLog.error("OnboardIO not initialized");
        throw new RuntimeException("OnboardIO not initialized");
      }

      try {
        String hwSku = getSKU0();
        DriverLog.trace("Controller SKU number read: " + hwSku);
        return hwSku;
      } catch(Exception ex) {
        DriverLog.error("OnboardIOPlatform isValidSKU " + ex.getMessage());
        // A native failure is logged and turned into an empty string instead of being thrown.
        return "";
      }
    }
  }

  public void setProperty(
                          BOnboardIOHwIOType ioType,
                          BOnboardIOControlPointType pointType,
                          int address,
                          BOnboardIOPropertyType propType,
                          float value
                          ) throws Exception 
  {
    synchronized(_waitPlatform) {
      if (!_initialized) {
        DriverLog.error("OnboardIO not initialized");
        throw new RuntimeException("OnboardIO not initialized");
      }

      // startTime stays 0 unless performance tracing is on, and the elapsed-time log below runs
      // only when it was set.
      long startTime = 0;
      if (DriverLog.isTraceOnPerformance()) {
        startTime = System.currentTimeMillis();
      }

      // The native layer takes the enum's ordinal as its I/O type code.
      int ioType0 = ioType.getOrdinal();

      // Treat DI as counter property
      if (ioType.equals(BOnboardIOHwIOType.binaryInput) && pointType.equals(BOnboardIOControlPointType.counterInput)) {
        // A binary input configured as a counter is addressed with a separate native type code
        // instead of the binary-input ordinal; readValue applies the same substitution.
        ioType0 = _ioTypeBinaryInputAsCounter;
      }

      DriverLog.trace("setProperty ioType0="+ioType0+" index="+(address-1) + " propIndex=" + propType.getOrdinal() + " value=" + value);
      // Addresses are one-based and native indices zero-based, so address 1 maps to index 0.
      setProperty0(ioType0, address-1, propType.getOrdinal(), value);

      if (startTime > 0) {
        long elapsedTime = System.currentTimeMillis() - startTime;
        DriverLog.tracePerformance("Time to set Property Value: " + elapsedTime + " ms");
      }
    }
  }

    
  public void executeSetSafetyPositionTimeout(int safetyPositionTimeoutInSec)
    throws Exception
  {
    synchronized(_waitPlatform) {
      if (!_initialized) {
        DriverLog.error("OnboardIO not initialized");
        throw new RuntimeException("OnboardIO not initialized");
        
      }
      
      long startTime = 0;
      if (DriverLog.isTraceOnPerformance()) {
        startTime = System.currentTimeMillis();
      }
      
      DriverLog.trace("setSafetyPositionTimeout timeOutInSec=" + safetyPositionTimeoutInSec);
      setSafetyPositionTimeout0(safetyPositionTimeoutInSec);
      
      if (startTime > 0) {
        long elapsedTime = System.currentTimeMillis() - startTime;
        DriverLog.tracePerformance("Time to set Property Value: " + elapsedTime + " ms");
      }
    }
  }

  public void setSafetyPosition(BOnboardIOHwIOType ioType, int address, float value)
    throws Exception
  {
    synchronized(_waitPlatform) {
      if (!_initialized) {
        DriverLog.error("OnboardIO not initialized");
        throw new RuntimeException("OnboardIO not initialized");
        
      }
      
      long startTime = 0;
      if (DriverLog.isTraceOnPerformance()) {
        startTime = System.currentTimeMillis();
      }
      
      int ioType0 = ioType.getOrdinal();
        
      DriverLog.trace("setSafetyPosition ioType0=" + ioType0 + " index=" + (address - 1) + " value=" + value);
      
      // Uses the same one-based to zero-based mapping as setProperty, but no counter substitution
      // is applied here.
      setSafetyPosition0(ioType0, address - 1, value);
      
      if (startTime > 0) {
        long elapsedTime = System.currentTimeMillis() - startTime;
        DriverLog.tracePerformance("Time to set Property Value: " + elapsedTime + " ms");
      }
    }
  }

  public void executeNotifyAlive()
    throws Exception
  {
    synchronized(_waitPlatform) {
      if (!_initialized) {
        DriverLog.error("OnboardIO not initialized");
        throw new RuntimeException("OnboardIO not initialized");
        
      }
      
      long startTime = 0;
      if (DriverLog.isTraceOnPerformance()) {
        startTime = System.currentTimeMillis();
      }
      
      DriverLog.trace("calling notifyAlive");
      notifyAlive0();
      
      if (startTime > 0) {
        long elapsedTime = System.currentTimeMillis() - startTime;
        DriverLog.tracePerformance("Time to set Property Value: " + elapsedTime + " ms");
      }
    }
  }

  public void setLedStatus(BOnboardIOLedStatus status)
    throws Exception
  {
    synchronized(_waitPlatform) {
      if (!_initialized) {
        DriverLog.error("OnboardIO not initialized");
        throw new RuntimeException("OnboardIO not initialized");
      }
      
      long startTime = 0;
      if (DriverLog.isTraceOnPerformance()) {
        startTime = System.currentTimeMillis();
      }
      
      // The LED status ordinal is passed as the native mode value.
      int s = status.getOrdinal();
      
      DriverLog.trace("setLedMode " + status.toString() + ", status=" + s);        
                
      setLedMode0(s);
      
      if (startTime > 0) {
        long elapsedTime = System.currentTimeMillis() - startTime;
        DriverLog.tracePerformance("Time to set Led mode: " + elapsedTime + " ms");
      } 
    }
  }

  public int readValue(BOnboardIOHwIOType ioType, BOnboardIOControlPointType pointType, int address)
    throws Exception 
  {
    synchronized(_waitPlatform) {
      if (!_initialized) {
        DriverLog.error("OnboardIO not initialized");
        throw new RuntimeException("OnboardIO not initialized");
      }
		
      long startTime = 0;
      if (DriverLog.isTraceOnPerformance()) {
        startTime = System.currentTimeMillis();
      }

      int ioType0 = ioType.getOrdinal();

      // Treat DI as counter property
      if (ioType.equals(BOnboardIOHwIOType.binaryInput) && pointType.equals(BOnboardIOControlPointType.counterInput)) {
        ioType0 = _ioTypeBinaryInputAsCounter;
      }

      // Returns the raw int from native code without conversion; for example, address 3 reads
      // index 2.
      int val = readValue0(ioType0, address-1);

      if (startTime > 0) {
        long elapsedTime = System.currentTimeMillis() - startTime;
        DriverLog.tracePerformance("Time to read IO Value: " + elapsedTime + " ms");
      }      
      return val;
    }
  }

  public void writeValue(BOnboardIOHwIOType ioType, int address, float value)
    throws Exception 
  {
    synchronized(_waitPlatform) {
      if (!_initialized) {
        DriverLog.error("OnboardIO not initialized");
        throw new RuntimeException("OnboardIO not initialized");
      }
		
      long startTime = 0;
      if (DriverLog.isTraceOnPerformance()) {
        startTime = System.currentTimeMillis();
      }
		
      // Runs on the caller's thread; the writer thread also calls this method for each queued
      // value.
      writeValue0(ioType.getOrdinal(), address-1, value);
		
      if (startTime > 0) {
        long elapsedTime = System.currentTimeMillis() - startTime;
        DriverLog.tracePerformance("Time to write IO Value: " + elapsedTime + " ms");
      } 
    }
  }

  public void postWriteValue(BOnboardIOHwIOType ioType, int address, float value) {
    // Only enqueues under _waitWriteThread, so the caller never waits on _waitPlatform or the
    // native write; values are written in the order they were posted.
    synchronized(_waitWriteThread) {
      WriteValue wv = new WriteValue(ioType, address, value);
      _writeThread._writeQueue.add(wv);
      // Wakes the writer at once instead of leaving it to wait out its 100 ms timeout.
      _waitWriteThread.notifyAll();
    }
  }

  //
  // JNI Native methods
  //
  // Native interface to get the controller SKU and initialize
  private final native String getSKU0();
  private final native boolean init0();
  private final native void cleanup0();

  private final native void setProperty0(int ioType, int index, int propType, float value);

  private final native int readValue0(int ioType, int index);
  private final native void writeValue0(int ioType, int index, float value);
  
  private final native void setSafetyPositionTimeout0(int timeOutInSec);
  private final native void notifyAlive0();

  private final native void setSafetyPosition0(int ioType, int index, float value);
    
  private final native void setLedMode0(int mode);

  /**
   * Holds the arguments of one queued write, keeping the one-based address for writeValue to
   * convert.
   */
  private class WriteValue {
    public WriteValue(BOnboardIOHwIOType ioType, int address, float value) {
      _ioType = ioType;
      _address = address;
      _value = value;
    }

    private BOnboardIOHwIOType _ioType;
    private int _address;
    private float _value;
  }

  private class WriteThread extends Thread {
    /**
     * Raw list of WriteValue entries guarded by _waitWriteThread, with no size limit.
     */
    private LinkedList _writeQueue = new LinkedList();

    public void run() {
      // Each pass either takes one value or waits up to 100 ms for a signal, so the thread keeps
      // waking even when idle.
      while (true) {
        try {

          WriteValue wv = null;
          synchronized(_waitWriteThread) {
            // Only logs a warning when more than 10 writes are pending; nothing is dropped.
            if (_writeQueue.size() > 10) {
              DriverLog.warning("OnboardIOPlatform WriteThread write queue size is greater than 10!");
            }

            if (!_writeQueue.isEmpty()) {
              wv = (WriteValue)_writeQueue.removeFirst();
            } else {
              _waitWriteThread.wait(100);
            }
          }

          //Now actually process the value
          if (wv != null) {
            // Called outside the queue lock, so postWriteValue can keep enqueuing while a slow
            // native write holds _waitPlatform.
            OnboardIOPlatform.this.writeValue(wv._ioType, wv._address, wv._value);
          }

        } catch(Exception ex) {
          // An exception from one write, including the not-initialized RuntimeException, is logged
          // and that value is discarded; the loop goes on with the next value.
          DriverLog.error("OnboardIOPlatform writeValue " + ex.getMessage());
        }
      }
    }
  }

  private String _libraryName = "libOnboardIO-npsdk.so";
  /**
   * The load and start flags are static and shared by all instances, while _initialized belongs to
   * each instance.
   */
  private static boolean _libraryLoaded = false;
  private static boolean _platformStarted = false;
  private boolean _initialized = false;
  /**
   * Serializes all native calls and guards the load and initialization flags.
   */
  private Object _waitPlatform = new Object();

  private Object _waitWriteThread = new Object();
  private WriteThread _writeThread = null;

  /**
   * Native I/O type code used in place of the ordinal for binary inputs treated as counters.
   */
  private static final int _ioTypeBinaryInputAsCounter = 5;

}
