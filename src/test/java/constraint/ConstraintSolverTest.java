/*
 * Builds small widget trees by hand and runs ConstraintSolver on them: resolveAll groups the
 * linked dimension nodes, the measurer lambda supplies sizes, applyResults writes sizes back to
 * the widgets, and computeOffset sums a group's extent along an axis. The tests check fixed,
 * percent and ratio widths and that a wrap size keeps both edge margins.
 */
package constraint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;
import widgets.ConstraintAnchor;
import widgets.ConstraintWidget;
import widgets.ConstraintWidgetContainer;

public class ConstraintSolverTest {

    /**
     * Gives the widget the given horizontal behaviour and vertical behaviour 1, sets its size and
     * adds it to the parent's children.
     */
    private static ConstraintWidget child(ConstraintWidgetContainer parent, int horizontal, int width, int height) {
        ConstraintWidget widget = new ConstraintWidget();
        widget.dimensionBehaviors = new int[]{horizontal, 1};
        widget.setWidth(width);
        widget.setHeight(height);
        parent.children.add(widget);
        return widget;
    }

    /**
     * Sets the anchor's target and margin fields directly.
     */
    private static void link(ConstraintAnchor anchor, ConstraintAnchor target, int margin) {
        anchor.target = target;
        anchor.margin = margin;
    }

    @Test
    public void groupsConnectedWidgetsAndMeasuresFixedPercentAndRatioSizes() {
        ConstraintWidgetContainer parent = new ConstraintWidgetContainer();
        parent.setWidth(400);
        parent.setHeight(300);
        // The three children use the two behaviour codes the measurer below tells apart: code 1
        // keeps the given dimension, any other code takes the measurer's fallback.
        ConstraintWidget fixed = child(parent, 1, 100, 50);
        ConstraintWidget percent = child(parent, 3, 0, 40);
        percent.matchPercentWidth = 0.5F;
        ConstraintWidget ratio = child(parent, 3, 0, 30);
        ratio.dimensionRatio = 2;
        link(fixed.leftAnchor, parent.leftAnchor, 10);
        link(fixed.topAnchor, parent.topAnchor, 0);
        link(percent.leftAnchor, fixed.rightAnchor, 0);
        link(percent.rightAnchor, parent.rightAnchor, 0);

        ConstraintSolver solver = new ConstraintSolver(parent);
        // Behaviour 1 returns the given dimension, and any other behaviour falls back to 70 wide
        // or 20 high; the expected sizes below show that percent and ratio widths replace those
        // fallbacks.
        solver.measurer = (widget, m) -> {
            m.measuredWidth = m.horizontalBehavior == 1 ? m.horizontalDimension : 70;
            m.measuredHeight = m.verticalBehavior == 1 ? m.verticalDimension : 20;
        };
        solver.resolveAll();
        // Fixed's left link and percent's links chain the two horizontal nodes into one group;
        // fixed's top link forms a second group; ratio has no links and forms none.
        assertEquals(2, solver.groups.size());
        assertEquals(Arrays.asList(fixed.horizontalNode, percent.horizontalNode), solver.groups.get(0).nodes);
        assertEquals(Arrays.asList(fixed.verticalNode), solver.groups.get(1).nodes);

        solver.applyResults(parent);
        // Percent width is 0.5 of 400, giving 200; ratio width is 2 times its height of 30, giving
        // 60.
        assertEquals("100x50 200x40 60x30", fixed.getWidth() + "x" + fixed.getHeight() + " " + percent.getWidth() + "x"
                + percent.getHeight() + " " + ratio.getWidth() + "x" + ratio.getHeight());
        assertTrue(ratio.measured);
        assertEquals(200, percent.horizontalNode.dimension.resolvedValue);
        // 10 margin, then 100 and 200 wide in a row
        assertEquals(310, solver.computeOffset(parent, 0));
        // Top margin 0 plus fixed height 50.
        assertEquals(50, solver.computeOffset(parent, 1));
    }

    @Test
    public void wrapSizeOfAGroupTiedToBothParentEdgesHoldsBothMargins() {
        ConstraintWidgetContainer parent = new ConstraintWidgetContainer();
        ConstraintWidget fixed = child(parent, 1, 100, 50);
        fixed.horizontalBias = 0.5F;
        link(fixed.leftAnchor, parent.leftAnchor, 16);
        link(fixed.rightAnchor, parent.rightAnchor, 24);

        ConstraintSolver solver = new ConstraintSolver(parent);
        // Echoes the given dimensions, so fixed keeps its 100-wide size.
        solver.measurer = (widget, m) -> {
            m.measuredWidth = m.horizontalDimension;
            m.measuredHeight = m.verticalDimension;
        };
        solver.resolveAll();
        solver.applyResults(parent);
        assertEquals(16 + 100 + 24, solver.computeOffset(parent, 0));
    }
}
