/*
 * Keeps static logging settings that are read whenever a LogWrapper is created. Each getLogWrapper
 * call builds a new TelteriaLogger from the current level and component list. Changes therefore
 * affect only wrappers created afterwards, not static loggers that already exist.
 */
package com.telteria.video.base.util;

import com.telteria.video.base.util.logging.LogWrapper;
import com.telteria.video.base.util.logging.Logger;
import com.telteria.video.base.util.logging.TelteriaLogger;

import java.util.List;

public class LogUtil {
    public static Logger.Level logLevel = Logger.Level.DEBUG;
    /**
     * Used as the tag allow-list; null or empty lets every tag through.
     */
    public static List<String> components = null;
    public static Logger logger = null;

    public static void setLogLevel(Logger.Level logLevel) {
        LogUtil.logLevel = logLevel;
    }

    public static void setComponents(List<String> components) {
        LogUtil.components = components;
    }

    public static LogWrapper getLogWrapper(String tag) {
        return new LogWrapper(new TelteriaLogger(logLevel, components), tag);
    }
}
