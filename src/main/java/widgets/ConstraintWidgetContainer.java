/*
 * A widget that keeps its child widgets in an ordered list.
 */
package widgets;

import java.util.ArrayList;

public class ConstraintWidgetContainer extends ConstraintWidget {
    public final ArrayList<ConstraintWidget> children = new ArrayList<>();
}
