package com.telteria.video.base.util.logging;

/**
 * Sink for tagged log messages; Level runs from least to most severe, compared by ordinal.
 */
public interface Logger {
      enum Level {
        DEBUG, INFO, WARN, ERROR, NONE;
      }

      Level getLogLevel();

      void onLogMessage(Level level, String tag, String message, long timestamp);
}
