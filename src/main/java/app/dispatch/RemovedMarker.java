package app.dispatch;

public final class RemovedMarker {
    public final UrlPath segment;

    public RemovedMarker(UrlPath segment) {
        // The segment is stored without a null check and printed inside "Removed[...]".
        this.segment = segment;
    }

    @Override
    public final String toString() {
        StringBuilder o = androidx.activity.k_2.o("Removed[");
        o.append(this.segment);
        o.append(']');
        return o.toString();
    }
}
