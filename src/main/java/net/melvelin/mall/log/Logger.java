package net.melvelin.mall.log;

import android.util.Log;

/**
 * Writes to android.util.Log, tagged with the class's simple name.
 */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    public boolean isInfo() {
        return Log.isLoggable(tag, Log.INFO);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    /** Takes a message or a Throwable, whose stack trace is logged too. */
    public void error(Object message) {
        Log.e(tag, String.valueOf(message), message instanceof Throwable ? (Throwable) message : null);
    }
}
