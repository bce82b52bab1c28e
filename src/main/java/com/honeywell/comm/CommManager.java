package com.honeywell.comm;

import java.util.logging.Level;
import java.util.logging.Logger;

/***
 * This class is used as the central point to communication manager.
 * Comm Manager is responsible to:
 *
 * 1. Load and initialize the JNI library
 * 2. Provide access to any request to the library
 *
 * Comm Manager is implemented as a singleton model.
 */
public final class CommManager
{

  /**
   * The singleton is built during class initialization, so the OS check, native setup and level
   * propagation all run on first use of CommManager.
   */
  public static final CommManager INSTANCE = new CommManager();

  private static Logger             libciperLogger = null;


  /***
   * JNI Request access point
   */
  private JNIRequest    jniRequest       = null;

  /***
   * Gets JNI Request interface
   */
  public JNIRequest getJNIRequest() { return jniRequest; }

  /**
   * Constructor of the class.
   * Hidden constructor makes it singleton.
   */
  private CommManager()
  {
    /*
     * Create the logger if it has not been created yet.
     */
    if ( libciperLogger == null )
    {
        libciperLogger = Logger.getLogger("honPlantController.comm");
    }

    // Only QNX or Linux counts as a controller. On any other OS jniRequest stays null, so
    // setLibraryDebugLevel returns false and makes no native call.
    if ( !isDevOfflineMode() )
    {
      initComm();
    }

   /*
    * Propagate the logger level to the native library.
    */
    initLibraryLoggerLevel();
  }

  /**
   * Initializes JNI communications
   */
  private void initComm()
  {
    // Assigned before init() so the request object stays in place even when init() throws.
    jniRequest = new JNIRequest();
    try
    {
        jniRequest.init();
    }catch(Exception | UnsatisfiedLinkError e)
    {
        // An init failure is only logged. Construction goes on and the logger level is still
        // propagated.
        CommLog.error("[CommManager.initComm] caught an exception: " + e.getMessage());
    }
  }

  /***
   * Returns true if controller, false otherwise
   * @return boolean
   */
  private boolean isController()
  {
    // check if controller
    String os = System.getProperty("os.name").toUpperCase().trim();
    CommLog.info( "OS=" + os);
    boolean ret = false;

    // os.name was upper-cased and trimmed, so "Linux" and "linux" both match. Any other OS name
    // selects offline mode.
    if ( os.equals ( "QNX" ) || os.equals ( "LINUX" ) )   ret = true;
    return ret;
  }

  /**
   * Checks if application is running in development mode.
   * Dev mode is assumed if not running on a controller OS
   * @return  boolean, true if off line dev mode
   */
  private boolean isDevOfflineMode()
  {
    // Niagara workstation should be off line mode
    boolean ret = false;

    // assume this is a controller unless it is running on the Niagara workstation
    ret = !isController();

    return ret;
  }

  /**
   * Initialize honPlantController.comm Logger Level
   * The active level of the logger (or of its parent if unset)
   * is passed on to the native library.
   */
  private void initLibraryLoggerLevel()
  {

    if ( (libciperLogger != null) && (libciperLogger.getParent() != null))
    {
        Level activeLevel;
        // When this logger has no level of its own, only the direct parent is consulted.
        if ( libciperLogger.getLevel() == null)
        {
          activeLevel = libciperLogger.getParent().getLevel();
        }else
        {
          activeLevel = libciperLogger.getLevel();
        }

        System.out.println("init library Logger level:"+activeLevel);

        /*
         * Set the library to same level as the logger
         */
        setLibraryDebugLevel(activeLevel);
    }
  }

  /***
   * Propagates library debug level to JNI library.
   *
   * @param  level The level to set the logging level to
   * @return true if there was no error
   */
  public boolean setLibraryDebugLevel(Level level)
  {
    boolean ret = false;
    // False in offline mode, where no JNI request exists.
    if ( jniRequest != null )
    {
      try
      {
        ret = jniRequest.setLibraryDebugLevel(level);
      }catch(UnsatisfiedLinkError e)
      {
        // A library that did not load leaves the level unset, as an init failure does.
        CommLog.error("[CommManager.setLibraryDebugLevel] caught an exception: " + e.getMessage());
      }
    }
    return ret;
  }

  /***
   * Reads the specified file through the native library.
   */
  public byte[] ReadFromFile(byte[] filename, int filenamelen)
  {
    return jniRequest.ReadFromFile(filename, filenamelen);
  }

  /***
   * Writes the specified data to the specified file through the native library.
   */
  public int WriteToFile(byte[] filename, int filenamelen, byte[] filedata, int filedatalen)
  {
    return jniRequest.WriteToFile(filename, filenamelen, filedata, filedatalen);
  }
}
