// Stand-in for the host framework's named log, written over java.util.logging: trace is FINE,
// message is INFO.
package javax.baja.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class Log
{
  public static Log getLog(String name) { return new Log(Logger.getLogger(name)); }
  private Log(Logger logger) { this.logger = logger; }

  public String getLogName() { return logger.getName(); }
  public boolean isTraceOn() { return logger.isLoggable(Level.FINE); }
  public void trace(String msg) { logger.fine(msg); }
  public void trace(String msg, Throwable t) { logger.log(Level.FINE, msg, t); }
  public void message(String msg) { logger.info(msg); }
  public void warning(String msg) { logger.warning(msg); }
  public void warning(String msg, Throwable t) { logger.log(Level.WARNING, msg, t); }
  public void error(String msg) { logger.severe(msg); }
  public void error(String msg, Throwable t) { logger.log(Level.SEVERE, msg, t); }

  public static final int TRACE = 0, MESSAGE = 1, WARNING = 2, ERROR = 3;
  private static final Level[] LEVELS = { Level.FINE, Level.INFO, Level.WARNING, Level.SEVERE };

  /** The lowest severity logged: TRACE, MESSAGE, WARNING or ERROR. */
  public int getSeverity()
  {
    Logger l = logger;
    while (l.getLevel() == null && l.getParent() != null) l = l.getParent();
    int v = l.getLevel() == null ? Level.INFO.intValue() : l.getLevel().intValue();
    for (int i = 0; i < LEVELS.length; i++) if (v <= LEVELS[i].intValue()) return i;
    return ERROR;
  }

  public void setSeverity(int severity) { logger.setLevel(LEVELS[Math.max(TRACE, Math.min(ERROR, severity))]); }

  private final Logger logger;
}
