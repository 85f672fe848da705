/*
 * Vertical axis of a widget, linked through widget anchors 2 and 3, with an extra baseline anchor
 * and size that reset clears too.
 */
package constraint;

import widgets.ConstraintWidget;

public final class VerticalNode extends WidgetNode {
    public final ResolutionAnchor baselineAnchor = new ResolutionAnchor(this);
    public final DimensionAnchor baselineDimension = new DimensionAnchor(this);

    public VerticalNode(ConstraintWidget widget) {
        super(widget, 2);
    }

    @Override
    public void reset() {
        super.reset();
        baselineAnchor.clear();
        baselineDimension.clear();
    }
}
