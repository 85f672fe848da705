package constraint;

import widgets.ConstraintWidget;

/**
 * Stands for a chain of widgets on one axis (orientation 0 horizontal, 1 vertical).
 */
public final class ChainNode extends WidgetNode {
    public final int orientation;

    public ChainNode(int orientation, ConstraintWidget widget) {
        super(widget, orientation * 2);
        this.orientation = orientation;
    }
}
