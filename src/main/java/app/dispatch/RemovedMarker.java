package app.dispatch;

public final class RemovedMarker {
    public final Object segment;

    public RemovedMarker(Object segment) {
        // The segment is stored without a null check and printed inside "Removed[...]".
        this.segment = segment;
    }

    @Override
    public final String toString() {
        StringBuilder o = new StringBuilder("Removed[");
        o.append(this.segment);
        o.append(']');
        return o.toString();
    }
}
