/*
 * Horizontal axis of a widget: connect links widget anchors 0 and 1 to its start and end.
 */
package constraint;

import widgets.ConstraintWidget;

public final class HorizontalNode extends WidgetNode {
    public HorizontalNode(ConstraintWidget widget) {
        super(widget, 0);
    }
}
