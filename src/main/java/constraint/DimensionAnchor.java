package constraint;

/**
 * The size of a node; wrapValue holds the measured wrap size until the size resolves.
 */
public class DimensionAnchor extends ResolutionAnchor {
    public int wrapValue;

    public DimensionAnchor(WidgetNode owner) {
        super(owner);
    }
}
