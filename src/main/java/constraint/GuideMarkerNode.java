/*
 * A widget node whose firstAnchor of -1 makes connect link nothing.
 */
package constraint;

import widgets.ConstraintWidget;

public final class GuideMarkerNode extends WidgetNode {
    public GuideMarkerNode(ConstraintWidget widget) {
        super(widget, -1);
    }
}
