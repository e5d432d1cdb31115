/*
 * Writes log messages to Android's Log, dropping those below the configured level or whose tag is
 * outside an optional allow-list. onLogMessage filters through shouldLog, then maps each level to
 * the matching Log call.
 */
package com.telteria.video.base.util.logging;

import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TelteriaLogger implements Logger{
   /**
    * Null means every tag is allowed.
    */
   private final Set allowedTags;
    private final Level logLevel;

    public void onLogMessage(Level level, String tag, String message, long timestamp) {
        if(this.shouldLog(level, tag)) {
            switch(level) {
                case DEBUG:
                    this.debug(tag, message);
                    break;
                case INFO:
                    this.info(tag, message);
                    break;
                case WARN:
                    this.warn(tag, message);
                    break;
                case ERROR:
                    this.error(tag, message);
                    break;
                default:
                    // A message logged at level NONE passes shouldLog at every configured level
                    // and ends up here.
                    throw new RuntimeException("Should not reach here!");
            }
        }

    }

    public TelteriaLogger(Level logLevel, List tags) {
        // An empty list is treated like null, so no tag filter is applied.
        if(tags != null && tags.size() != 0) {
            this.allowedTags = new HashSet(tags);
        } else {
            this.allowedTags = null;
        }

        this.logLevel = logLevel;
    }

    public Level getLogLevel() {
        return this.logLevel;
    }

    protected boolean shouldLog(Level level, String tag) {
        // For example, with level WARN, only WARN and ERROR pass; with level NONE, every level
        // from DEBUG to ERROR is blocked.
        return level.ordinal() >= this.logLevel.ordinal() && (this.allowedTags == null || this.allowedTags.contains(tag));
    }

    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    public void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public void info(String tag, String message) {
        Log.i(tag, message);
    }

}
