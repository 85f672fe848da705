package logging;

import android.util.Log;

import javax.xml.namespace.QName;

/**
 * Logger implemented by app.log.AbstractLogger; the statics write to the Android log.
 */
public interface Logger {
    String TAG = "BeeScan";

    boolean isTraceEnabled();

    boolean isDebugEnabled();

    boolean isInfoEnabled();

    boolean isWarnEnabled();

    void trace(String msg);

    void verbose(String msg);

    void info(String msg);

    void notice(String msg);

    void warn(String msg);

    void error(String msg);

    void fatal(String msg);

    void debug(Object[] msg);

    void logThrowable(String msg, Throwable cause);

    void logException(String msg, Exception cause);

    void logObject(Object msg, String cause);

    void logPair(String msg, String cause);

    void logQNameClass(QName msg, Class cause);

    void logQNameException(QName msg, Exception cause, String debug);

    static void debug(String msg) {
        log(Log.DEBUG, null, msg);
    }

    /**
     * Writes msg at the given android.util.Log priority, with the stack trace of t if there is one.
     */
    static void log(int priority, Throwable t, String msg) {
        Log.println(priority, TAG, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
    }

    static void log(Object frame, Object value) {
        log(Log.DEBUG, null, frame + ": " + value);
    }
}
