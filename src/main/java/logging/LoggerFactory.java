package logging;

import app.log.NopLogger;

/**
 * Hands out the app's logger; logging through it is switched off.
 */
public final class LoggerFactory {
    public static Logger getLogger(Class<?> owner) {
        return NopLogger.INSTANCE;
    }
}
