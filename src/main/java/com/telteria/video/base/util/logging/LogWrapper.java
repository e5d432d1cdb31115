/*
 * Formats messages, optionally appends a throwable's stack trace, and passes them to a Logger with
 * a tag, a level and a millisecond timestamp. Level filtering is left to the Logger, except for
 * debug, which skips formatting entirely when the Logger's level is above DEBUG.
 */
package com.telteria.video.base.util.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogWrapper {

  private final Logger logger;
  private final String tag;
  private final String prefix;
  private static final String DEFAULT_PREFIX = "orangeline";

  public LogWrapper(Logger logger, String tag) {
    this(logger, tag, DEFAULT_PREFIX);
  }

  public LogWrapper(Logger logger, String tag, String prefix) {
    this.logger = logger;
    this.tag = tag;
    this.prefix = prefix;
  }

  private static String stackTraceToString(Throwable throwable) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    throwable.printStackTrace(pw);
    return sw.toString();
  }

  /**
   * This overload sends the message as-is, without the prefix the other methods add.
   */
  public void error(String message) {
    logger.onLogMessage(Logger.Level.ERROR, tag, message, getTimestamp());
  }

  /**
   * The throwable must be non-null, because its stack trace is printed unconditionally.
   */
  public void error(String message, Throwable throwable) {
    String s = stackTraceToString(throwable);
    message = formatMessage(message);
    String completeMessage = message + "\n" + s;
    logger.onLogMessage(Logger.Level.ERROR, tag, completeMessage, getTimestamp());
  }

  public void warn(String message) {
    warn(message, null);
  }

  public void warn(String message, Throwable throwable) {
    message = formatMessage(message);
    if (throwable != null) {
      String s = stackTraceToString(throwable);
      message = message + "\n" + s;
    }
    logger.onLogMessage(Logger.Level.WARN, tag, message, getTimestamp());
  }

  public void info(String message) {
    message = formatMessage(message);
    logger.onLogMessage(Logger.Level.INFO, tag, message, getTimestamp());
  }

  public void debug(String message, Object... args) {
    debug(message, null, args);
  }

  /**
   * Formatting and the stack trace are only built when debug logging is enabled, so disabled debug
   * calls cost little.
   */
  public void debug(String message, Throwable throwable, Object... args) {
    if (logsDebug()) {
      message = formatMessage(message, args);
      if (throwable != null) {
        String s = stackTraceToString(throwable);
        message = message + "\n" + s;
      }
      logger.onLogMessage(Logger.Level.DEBUG, tag, message, getTimestamp());
    }
  }

  public boolean logsDebug() {
    // True only when the logger's level is DEBUG, since that level has the lowest ordinal.
    return logger.getLogLevel().ordinal() <= Logger.Level.DEBUG.ordinal();
  }

  private long getTimestamp() {
    return System.currentTimeMillis();
  }

  /**
   * String.format runs only when args are given, so a lone '%' in a plain message is left
   * untouched. For example, debug("Time cost : %d ms.", 12) yields "orangeline - Time cost : 12
   * ms.".
   */
  private String formatMessage(String message, Object... args) {
    if (args.length > 0) {
      message = String.format(message, args);
    }
    if (prefix != null) {
      message = prefix + " - " + message;
    }
    return message;
  }
}
