package com.microchip.contentmanager.logging;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One log entry; toString gives its line in the log file.
 */
class LogRecord {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    private final Date timestamp = new Date();
    private final Level level;
    private final String context;
    private final String message;

    LogRecord(Level level, String context, String message) {
        this.level = level;
        this.context = context;
        this.message = message;
    }

    Level getLevel() {
        return level;
    }

    String getTime() {
        return new SimpleDateFormat(TIME_FORMAT).format(timestamp);
    }

    /**
     * The line without its time, as the log window shows it when timestamps are off.
     */
    String getText() {
        return level + " [" + context + "] " + message;
    }

    @Override
    public String toString() {
        return getTime() + " " + getText();
    }
}
