package com.honeywell.iobase.util;

import javax.baja.log.Log;
import javax.baja.util.Lexicon;

public final class HonIOToolkit {
    /*------------------------------------------------------------------------
     * Global variables
     *------------------------------------------------------------------------*/
    private static Log log;
    public static final int MAX_DEVICE_ADDRESS_NUM = 16;
    private HonIOToolkit() {
    }

    /**
     * Set the log reference; once set, later calls are ignored.
     */
    public static void setLog(Log _log){
        if(log != null){
            return;
        }else{
            log = _log;
        }
    }

    /**
     * If log level traces is on Or off.
     */
    public static boolean isTraceOn(){
        // Reports false until a log has been set, so trace-guarded work is skipped before setLog.
        if(log != null){
            return log.isTraceOn();
        }else{
            return false;
        }
    }

    /**
     * Append a trace message to the log.
     */
    public static void trace(String message){
        // Before setLog the message itself is dropped and only a fixed notice goes to standard
        // output; the same holds for both error methods.
        if(log != null){
            log.trace(message);
        }else{
            System.out.println("Log reference is null!");
        }
    }

    /**
     * Append an error message to the log.
     */
    public static void error(String message){
        if(log != null){
            log.error(message);
        }else{
            System.out.println("Log reference is null!");
        }
    }

    /**
     * Append an error message with its cause to the log.
     */
    public static void error(String message, Throwable e){
        if(log != null){
            log.error(message, e);
        }else{
            System.out.println("Log reference is null!");
        }
    }


    /*-------------------------------------------------------------------------
    * Lexicon access
    *-------------------------------------------------------------------------*/   
    public static String getText(String key) { 
        return lex.getText(key); }
        

    /**
     * Returns def when the lexicon has no entry for key; the one-argument form has no fallback.
     */
    public static String getText(String key, String def) { 
        return lex.get(key, def); 
    }
    public static final Lexicon lex = Lexicon.make(HonIOToolkit.class);

}
