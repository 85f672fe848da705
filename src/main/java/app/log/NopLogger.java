/*
 * A Logger that discards everything: each logging method has an empty body and each is*Enabled
 * check returns false. getName always reports "NOP" and ignores the inherited name field, so the
 * final toString inherited from AbstractLogger prints app.log.NopLogger(NOP).
 */
package app.log;

import javax.xml.namespace.QName;

/**
 * INTERNAL: do not use!
 * <p/>
 * This {@link logging.Logger} implementation does nothing.  
 */
public final class NopLogger extends AbstractLogger {
    
    /**
     * Shared instance, although the public constructor still allows further instances that behave
     * the same way.
     */
    public static final NopLogger INSTANCE = new NopLogger();

    public NopLogger() {
        // NOP
    }

	@Override
	public final String getName() {
	    return "NOP";
	}

	@Override
	public final boolean isTraceEnabled() {
		return false;
	}

	@Override
	public final void warn(String msg) {
		// NOP
	}

	@Override
	public final void logQNameClass(QName msg, Class cause) {
		// NOP
	}

	@Override
	public final void fatal(String msg) {
		// NOP
	}

	@Override
	public final void logQNameException(QName msg, Exception cause, String debug) {
		// NOP
	}

	@Override
	public final boolean isDebugEnabled() {
		return false;
	}

	@Override
	public final void notice(String msg) {
		// NOP
	}

	@Override
	public final void info(String msg) {
		// NOP
	}

	@Override
	public final boolean isWarnEnabled() {
		return false;
	}

	@Override
	public final void debug(Object[] msg) {
		// NOP
	}

	@Override
	public final void trace(String msg) {
		// NOP
	}

	@Override
	public final void logThrowable(String msg, Throwable cause) {
		// NOP
	}

	@Override
	public final boolean isInfoEnabled() {
		return false;
	}

	@Override
	public final void logObject(Object msg, String cause) {
		// NOP
	}

	@Override
	public final void error(String msg) {
		// NOP
	}

	@Override
	public final void logException(String msg, Exception debug) {
		// NOP
	}

	@Override
	public final void verbose(String msg) {
		// NOP
	}

	@Override
	public final void logPair(String msg, String cause) {
		// NOP
	}

} // class NopLogger
