/*
 * Holds one widget's layout state: its size, the dimension behaviour and match mode for each axis,
 * biases, ratio, baseline data and four side anchors, plus a horizontal and a vertical node built
 * around it. Chain membership is read from the anchors alone: a side whose target points back to
 * it marks a two-way link.
 */
package widgets;

import constraint.ChainNode;
import constraint.HorizontalNode;
import constraint.VerticalNode;

/**
 * A laid-out child. Dimension behaviours: 1 fixed, 2 wrap content, 3 match constraints, 4 match
 * parent. Match modes: 0 spread, 1 wrap, 2 percent, 3 ratio.
 */
public class ConstraintWidget {
    /**
     * Two entries, one per axis; both start at 1, fixed.
     */
    public int[] dimensionBehaviors = {1, 1};
    public int visibility;
    public float matchPercentWidth = 1.0F;
    public float matchPercentHeight = 1.0F;
    public int matchModeWidth;
    public int matchModeHeight;
    public float dimensionRatio;
    /**
     * -1 when dimensionRatio is width over height.
     */
    public int dimensionRatioSide = -1;
    public final ConstraintAnchor leftAnchor = new ConstraintAnchor(this, 0);
    public final ConstraintAnchor rightAnchor = new ConstraintAnchor(this, 1);
    public final ConstraintAnchor topAnchor = new ConstraintAnchor(this, 2);
    public final ConstraintAnchor bottomAnchor = new ConstraintAnchor(this, 3);
    /**
     * The array order matches each anchor's side index, so anchors[a.side] is a itself.
     */
    public final ConstraintAnchor[] anchors = {leftAnchor, rightAnchor, topAnchor, bottomAnchor};
    /**
     * These are built with this while the field initializers are still running in order, so the
     * nodes can already see the anchors but not yet the bias values set below.
     */
    public final HorizontalNode horizontalNode = new HorizontalNode(this);
    public final VerticalNode verticalNode = new VerticalNode(this);
    public ChainNode horizontalChain;
    public ChainNode verticalChain;
    public boolean hasBaseline;
    public boolean measured;
    public int baselineDistance;
    public float horizontalBias = 0.5F;
    public float verticalBias = 0.5F;
    public String debugName;
    public int width;
    public int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * A chain links two widgets both ways, as left to right and right back to left.
     */
    public boolean inHorizontalChain() {
        return linkedBack(leftAnchor) || linkedBack(rightAnchor);
    }

    public boolean inVerticalChain() {
        return linkedBack(topAnchor) || linkedBack(bottomAnchor);
    }

    /**
     * For example, setting A.rightAnchor.target to B.leftAnchor and B.leftAnchor.target to
     * A.rightAnchor makes both A and B report inHorizontalChain, while a one-way constraint does
     * not.
     */
    private static boolean linkedBack(ConstraintAnchor anchor) {
        return anchor.target != null && anchor.target.target == anchor;
    }
}
