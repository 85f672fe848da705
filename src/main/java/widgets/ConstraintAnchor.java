package widgets;

/**
 * One side of a widget, constrained to a side of another widget (target) at a margin.
 */
public class ConstraintAnchor {
    public final ConstraintWidget owner;
    /**
     * The index in owner.anchors: 0 left, 1 right, 2 top, 3 bottom.
     */
    public final int side;
    public ConstraintAnchor target;
    public int margin;

    public ConstraintAnchor(ConstraintWidget owner, int side) {
        this.owner = owner;
        this.side = side;
    }
}
