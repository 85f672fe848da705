/*
 * Wraps a segment object as a marker whose toString prints it as Removed[...]; a null segment
 * prints as Removed[null].
 */
package app.dispatch;

public final class RemovedMarker {
    public final Object segment;

    public RemovedMarker(Object segment) {
        this.segment = segment;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Removed[");
        builder.append(this.segment);
        builder.append(']');
        return builder.toString();
    }
}
