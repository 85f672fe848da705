/*
 * A widget node with firstAnchor -1, so connect links none of its sides.
 */
package constraint;

import widgets.ConstraintWidget;

public final class HelperGroupNode extends WidgetNode {
    public HelperGroupNode(ConstraintWidget widget) {
        super(widget, -1);
    }
}
