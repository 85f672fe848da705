/*
 * Reads the JVM's available processor count once, when the class initializes, and keeps it as a
 * constant.
 */
package app.dispatch;

public final class ProcessorInfo {
    public static final int count = Runtime.getRuntime().availableProcessors();
}
