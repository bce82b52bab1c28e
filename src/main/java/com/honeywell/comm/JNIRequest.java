package com.honeywell.comm;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;

/***
 * The JNIRequest access point to the native library (JNI)
 *
 */
public class JNIRequest
{
// private static variables

  /***
   * Constant: native library name
   */
  private static final String _libraryName                       = "plantctrl";

  /***
   * Lock object for initialization
   */
  private static final Object _waitPlatform                      = new Object();

  /***
   * Returns true if library is loaded
   */
  private static boolean      _libraryLoaded                     = false;

  /**
   * Locks the file methods
   */
  private static final Object fileManagementLock;

  /**
   * Static Initialize statements
   * 
   */
  static
  {
    // Load Library
    loadLibrary();

    // A loading failure is caught inside loadLibrary and does not stop class initialization.
    // Native methods then fail with UnsatisfiedLinkError when they are called.
    fileManagementLock = new Object();

  }

  /***
   * Loads the library if it is not loaded. Library name is
   * <code>plantctrl</code>.
   * <p>
   * If the library has been loaded, returns immediately. If the library has not
   * been loaded, then load it.
   * <p>
   *
   * If the library cannot be loaded then log an error message.
   *
   * @return true if the library has been loaded successfully
   */
  private static boolean loadLibrary()
  {
    // Serializes loading so the library is loaded at most once and the flag is read consistently.
    synchronized ( _waitPlatform )
    {
      if ( _libraryLoaded )
      {
        return true;
      }
      // When a security manager is active, the load runs with this class's own permissions,
      // independent of the calling code.
      AccessController.doPrivileged((PrivilegedAction<Void>)() -> {
        try
        {
          // Load the library - set the _libraryLoaded flag if the library is
          // loaded successfully.
          System.loadLibrary( _libraryName );
          // Set only after loadLibrary returns without throwing.
          _libraryLoaded = true;
          CommLog.info( _libraryName + " loaded" );
        }
        catch (Throwable t)
        {
          // Catching Throwable also covers UnsatisfiedLinkError and SecurityException. The failure
          // is only logged, and the flag stays false.
          CommLog.error( "Unable to load " + _libraryName + " Exception: " + t );
        }
        return null;
      });
      return _libraryLoaded;
    }
  }

  /***
   * JNI native: initialize library
   */
  public native void init();

  /***
   * Request the native library set the logging level according to <CODE>level</CODE>
   *
   * @param level The level to set the logging level to
   *
   * @return true if the level is accepted, false otherwise
   */
  public boolean setLibraryDebugLevel(Level level)
  {
    // Only INFO (intValue 800) and FINE (intValue 500) reach the library. Any other level, such as
    // WARNING or FINEST, returns false without a native call.
    if ( !(level.equals(Level.INFO) || level.equals(Level.FINE)) )
    {
      /*
       * The settable only can be Level.INFO or Level.FINE level
       */
      return false;
    }

    /*
     * Please refer to Level.Class for the level name-intValue definition
     */
    jniSetLibraryDebugLevel(level.intValue());

    return true;
  }

  /**
   * JNI native: Set the debug level in the native library using the
   * int value of a java.util.logging.Level.
   *
   * @param debug_level Integer indicating the level at which to set the debug
   *          log
   */
  private native void jniSetLibraryDebugLevel(int debug_level);
  
 /**
  * JNI native - Reads the specified file, passing filename through as
  * the first parameter and its length as second parameter.
  * 
  * @param filename Byte[] containing filename.
  * @param filename_length int containing length of filename.
  */
  private native byte[] jniReadFromFile(byte[] filename, int filename_length);
  
  /**
  * JNI native - Writes the buffer to the specified file, 
  * passing filename through as the first parameter and buffer through as third parameter. 
  * 
  * @param buffer Byte[] containing data written to specified file.
  */
  private native int jniWriteToFile(byte[] filename, int filename_length, byte[] buffer, int buffer_length);

  /**
  * Reads the specified file.
  */
  
  public byte[] ReadFromFile(byte[] filename, int filenamelen)
  {   
    // The lock is static and shared with WriteToFile, so across all instances at most one native
    // file operation runs at a time.
    synchronized ( fileManagementLock )
    {
     return jniReadFromFile(filename, filenamelen);  
    }  
  }

  /**
   * Writes the specified data to the specified file.
   */
  
  public int WriteToFile(byte[] filename, int filenamelen, byte[] filedata, int filedatalen)
  {
    synchronized ( fileManagementLock )
    {
    return jniWriteToFile(filename, filenamelen, filedata, filedatalen);
    }
  }
}
