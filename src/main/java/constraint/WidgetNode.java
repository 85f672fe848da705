package constraint;

import widgets.ConstraintAnchor;
import widgets.ConstraintWidget;

/**
 * One axis of a widget in the resolution graph: its start and end anchors and its dimension.
 */
public abstract class WidgetNode implements ResolutionNode {
    public final ConstraintWidget widget;
    /**
     * The index in widget.anchors of the start side; the end side follows it. -1 links nothing.
     */
    public final int firstAnchor;
    public final ResolutionAnchor start = new ResolutionAnchor(this);
    public final ResolutionAnchor end = new ResolutionAnchor(this);
    public final DimensionAnchor dimension = new DimensionAnchor(this);
    public NodeGroup group;
    public int dimensionBehavior;
    public int matchMode;

    public WidgetNode(ConstraintWidget widget, int firstAnchor) {
        this.widget = widget;
        this.firstAnchor = firstAnchor;
    }

    public void reset() {
        start.clear();
        end.clear();
        dimension.clear();
        group = null;
    }

    /**
     * Makes each side depend on the side its constraint targets, offset by the margin (inward for
     * the end).
     */
    public void connect() {
        if (firstAnchor >= 0) {
            link(start, widget.anchors[firstAnchor], 1);
            link(end, widget.anchors[firstAnchor + 1], -1);
        }
    }

    public static void link(ResolutionAnchor anchor, ConstraintAnchor constraint, int sign) {
        ConstraintAnchor target = constraint.target;
        if (target != null) {
            WidgetNode node = target.side < 2 ? target.owner.horizontalNode : target.owner.verticalNode;
            ResolutionAnchor source = target.side % 2 == 0 ? node.start : node.end;
            anchor.offset = sign * constraint.margin;
            anchor.sources.add(source);
            source.addDependent(anchor);
        }
    }

    /**
     * The resolved size, or else the size measured for wrapping.
     */
    public long wrapDimension() {
        return dimension.resolved ? dimension.resolvedValue : dimension.wrapValue;
    }

    @Override
    public void onDependencyResolved(ResolutionNode node) {
    }
}
