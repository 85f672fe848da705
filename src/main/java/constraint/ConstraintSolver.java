/*
 * Builds a graph of resolution nodes for a widget container, splits it into connected groups, and
 * sizes child widgets through an external measurer. resolveAll rebuilds the node list, resets and
 * connects every node, then groups the nodes by walking out from the container's horizontal and
 * vertical nodes with collectChains and resolveChain. applyResults sizes the children whose size
 * follows directly. It leaves the others unmeasured, with wrap values recorded. resolveMatchParent
 * then measures still-unmeasured children once their dimensions have resolved. computeOffset reads
 * the groups to find the largest extent on one axis. Every measurement passes through
 * measureWidget, which reuses one shared Measurement object.
 */
package constraint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import widgets.ConstraintAnchor;
import widgets.ConstraintWidget;
import widgets.ConstraintWidgetContainer;
import widgets.GuideMarker;
import widgets.HelperGroup;

public final class ConstraintSolver {
    /**
     * Starts true and is cleared by resolveAll; this class never sets it back to true.
     */
    public boolean changed = true;
    /**
     * resolveChain uses it to stop at the container's own axis nodes, resolveAll seeds grouping
     * from its nodes, and resolveMatchParent walks its children. The constructor sets it to the
     * same object as root.
     */
    public ConstraintWidgetContainer container;
    public boolean dirty = true;
    /**
     * Cleared and refilled by resolveAll through collectChains, and read by computeOffset. Each
     * node joins at most one group.
     */
    public ArrayList<NodeGroup> groups;
    /**
     * Must be set before any measureWidget call, or that call fails.
     */
    public MeasureSupport.Measurer measurer = null;
    /**
     * A single instance reused by every measureWidget call, so its fields hold only the latest
     * request and result.
     */
    public MeasureSupport.Measurement measure = new MeasureSupport.Measurement();
    /**
     * Rebuilt from scratch by each resolveAll: the root's two axis nodes come first, then the
     * per-child nodes, and the chain nodes last.
     */
    public ArrayList<WidgetNode> nodes = new ArrayList<>();
    /**
     * Supplies the widgets whose nodes resolveAll collects. It starts as the same object as
     * container.
     */
    public ConstraintWidgetContainer root;

    public ConstraintSolver(ConstraintWidgetContainer constraintWidgetContainer) {
        this.groups = new ArrayList<>();
        this.container = constraintWidgetContainer;
        this.root = constraintWidgetContainer;
    }

    /**
     * Seeds grouping from one of the container's axis nodes. Each dependent of its start (side 0),
     * its end (side 1) and, for orientation 1, its baseline (side 2) starts a resolveChain call
     * with no group. So a node first reached from here opens a new group, while nodes already
     * grouped are skipped. A WidgetNode dependent is entered through its own start or end anchor.
     * Orientation 1 requires node to be a VerticalNode, because the cast is unconditional.
     */
    public final void collectChains(WidgetNode node, int orientation, ArrayList<NodeGroup> groupList) {
        Iterator it = node.start.dependents.iterator();
        while (it.hasNext()) {
            ResolutionNode dependent = (ResolutionNode) it.next();
            if (dependent instanceof ResolutionAnchor) {
                resolveChain((ResolutionAnchor) dependent, orientation, 0, groupList, null);
            } else if (dependent instanceof WidgetNode) {
                resolveChain(((WidgetNode) dependent).start, orientation, 0, groupList, null);
            }
        }
        Iterator it2 = node.end.dependents.iterator();
        while (it2.hasNext()) {
            ResolutionNode dependent2 = (ResolutionNode) it2.next();
            if (dependent2 instanceof ResolutionAnchor) {
                resolveChain((ResolutionAnchor) dependent2, orientation, 1, groupList, null);
            } else if (dependent2 instanceof WidgetNode) {
                resolveChain(((WidgetNode) dependent2).end, orientation, 1, groupList, null);
            }
        }
        if (orientation == 1) {
            Iterator it3 = ((VerticalNode) node).baselineAnchor.dependents.iterator();
            while (it3.hasNext()) {
                ResolutionNode dependent3 = (ResolutionNode) it3.next();
                if (dependent3 instanceof ResolutionAnchor) {
                    resolveChain((ResolutionAnchor) dependent3, orientation, 2, groupList, null);
                }
            }
        }
    }

    /**
     * Flood-fills one group depth-first, starting from the anchor's owner and following the
     * dependents and sources of its start, end and (for vertical nodes) baseline anchors. The
     * node.group check puts every node in at most one group and stops revisits, so cycles end. The
     * container's own horizontal and vertical nodes are never grouped and are never passed
     * through. Regions linked only through the container therefore land in separate groups.
     * Recursion depth grows with the length of the connected path.
     */
    public final void resolveChain(ResolutionAnchor anchor, int orientation, int side, ArrayList groupList, NodeGroup group) {
        NodeGroup currentGroup;
        WidgetNode node = anchor.owner;
        if (node.group == null) {
            ConstraintWidgetContainer widgetContainer = this.container;
            if (node != widgetContainer.horizontalNode && node != widgetContainer.verticalNode) {
                // A null group means a seed call from collectChains, so a new group is built
                // around this node and appended to groupList. Later calls in the same walk pass
                // that group down.
                if (group == null) {
                    currentGroup = new NodeGroup(node);
                    groupList.add(currentGroup);
                } else {
                    currentGroup = group;
                }
                node.group = currentGroup;
                currentGroup.nodes.add(node);
                // Only ResolutionAnchor dependents are followed here, unlike collectChains, which
                // also enters WidgetNode dependents.
                Iterator it = node.start.dependents.iterator();
                while (it.hasNext()) {
                    ResolutionNode dependent = (ResolutionNode) it.next();
                    if (dependent instanceof ResolutionAnchor) {
                        resolveChain((ResolutionAnchor) dependent, orientation, 0, groupList, currentGroup);
                    }
                }
                Iterator it2 = node.end.dependents.iterator();
                while (it2.hasNext()) {
                    ResolutionNode dependent2 = (ResolutionNode) it2.next();
                    if (dependent2 instanceof ResolutionAnchor) {
                        resolveChain((ResolutionAnchor) dependent2, orientation, 1, groupList, currentGroup);
                    }
                }
                if (orientation == 1 && (node instanceof VerticalNode)) {
                    Iterator it3 = ((VerticalNode) node).baselineAnchor.dependents.iterator();
                    while (it3.hasNext()) {
                        ResolutionNode dependent3 = (ResolutionNode) it3.next();
                        if (dependent3 instanceof ResolutionAnchor) {
                            resolveChain((ResolutionAnchor) dependent3, orientation, 2, groupList, currentGroup);
                        }
                    }
                }
                // Sources are followed as well as dependents, so a group spans links in both
                // directions. Each source entry is cast to ResolutionAnchor without a check.
                Iterator it4 = node.start.sources.iterator();
                while (it4.hasNext()) {
                    resolveChain((ResolutionAnchor) it4.next(), orientation, 0, groupList, currentGroup);
                }
                Iterator it5 = node.end.sources.iterator();
                while (it5.hasNext()) {
                    resolveChain((ResolutionAnchor) it5.next(), orientation, 1, groupList, currentGroup);
                }
                if (orientation == 1 && (node instanceof VerticalNode)) {
                    Iterator it6 = ((VerticalNode) node).baselineAnchor.sources.iterator();
                    while (it6.hasNext()) {
                        resolveChain((ResolutionAnchor) it6.next(), orientation, 2, groupList, currentGroup);
                    }
                }
            }
        }
    }

    // Measures each visible child whose size follows from its own behaviours and the parent's size.
    public final void applyResults(ConstraintWidgetContainer parentContainer) {
        // Children with visibility 8 skip all sizing and are marked measured at once. A visible
        // child ends the loop marked measured unless a continue leaves it for resolveMatchParent.
        for (ConstraintWidget widget : parentContainer.children) {
            int[] behaviors = widget.dimensionBehaviors;
            int width = 0;
            // horizontal and vertical are local copies. The downgrades below reach the axis nodes
            // but never widget.dimensionBehaviors.
            int horizontal = behaviors[0];
            int vertical = behaviors[1];
            if (widget.visibility != 8) {
                float percentWidth = widget.matchPercentWidth;
                int fallbackBehavior = 2;
                // A percentage below 1.0 on an axis with behaviour 3 forces match mode 2 on that
                // axis. For example, matchPercentWidth 0.5 with horizontal behaviour 3 sets
                // matchModeWidth to 2.
                if (percentWidth < 1.0F && horizontal == 3) {
                    widget.matchModeWidth = 2;
                }
                float percentHeight = widget.matchPercentHeight;
                if (percentHeight < 1.0F && vertical == 3) {
                    widget.matchModeHeight = 2;
                }
                // With a positive ratio, a behaviour 3 axis whose other axis has behaviour 1 or 2
                // takes mode 3. When both axes have behaviour 3, each mode still at 0 becomes 3
                // and any other mode is kept.
                if (widget.dimensionRatio > 0.0F) {
                    if (horizontal == 3 && (vertical == 2 || vertical == 1)) {
                        widget.matchModeWidth = 3;
                    } else if (vertical != 3 || horizontal != 2 && horizontal != 1) {
                        if (horizontal == 3 && vertical == 3) {
                            if (widget.matchModeWidth == 0) {
                                widget.matchModeWidth = 3;
                            }
                            if (widget.matchModeHeight == 0) {
                                widget.matchModeHeight = 3;
                            }
                        }
                    } else {
                        widget.matchModeHeight = 3;
                    }
                }
                // Mode 1 on a behaviour 3 axis needs targets on both of that axis's anchors. With
                // either target missing, the axis is treated as behaviour 2 from here on.
                if (horizontal == 3 && widget.matchModeWidth == 1
                        && (widget.leftAnchor.target == null || widget.rightAnchor.target == null)) {
                    horizontal = 2;
                }
                if (vertical == 3 && widget.matchModeHeight == 1
                        && (widget.topAnchor.target == null || widget.bottomAnchor.target == null)) {
                    vertical = 2;
                }
                WidgetNode horizontalNode = widget.horizontalNode;
                horizontalNode.dimensionBehavior = horizontal;
                int horizontalMode = widget.matchModeWidth;
                horizontalNode.matchMode = horizontalMode;
                WidgetNode verticalNode = widget.verticalNode;
                verticalNode.dimensionBehavior = vertical;
                int verticalMode = widget.matchModeHeight;
                verticalNode.matchMode = verticalMode;
                int height;
                sized: {
                    // The else branch handles the case where both axes have behaviour 1, 2 or 4.
                    // Any other combination goes through the cases below, each of which either
                    // breaks to the final measure or continues to the next child unmeasured.
                    if (horizontal != 4 && horizontal != 1 && horizontal != 2
                            || vertical != 4 && vertical != 1 && vertical != 2) {
                        DimensionAnchor dimension;
                        int size;
                        if (horizontal == 3 && (vertical == 2 || vertical == 1)) {
                            // Height drives width here. With vertical behaviour 2 the widget is
                            // measured first to get a height, then width = round(height × ratio);
                            // height 100 and ratio 1.5 give 150. Both axes then become behaviour
                            // 1, and the ratio is not inverted as it is in the vertical case.
                            if (horizontalMode == 3) {
                                if (vertical == 2) {
                                    measureWidget(widget, 2, 0, 2, 0);
                                }
                                height = widget.getHeight();
                                width = (int) (height * widget.dimensionRatio + 0.5F);
                                horizontal = 1;
                                vertical = 1;
                                break sized;
                            }
                            // Only the wrapped width is recorded, as wrapValue. The continue skips
                            // the final measure and leaves measured false, so resolveMatchParent
                            // handles this child.
                            if (horizontalMode == 1) {
                                measureWidget(widget, 2, 0, vertical, 0);
                                dimension = widget.horizontalNode.dimension;
                                size = widget.getWidth();
                                dimension.wrapValue = size;
                                continue;
                            }
                            // When the parent's horizontal behaviour is 1 or 4, width =
                            // round(percent × parent width), so 0.25 × 400 gives 100, and height
                            // keeps its current value. Otherwise control falls through to the
                            // vertical case. Since vertical is not 3 there, it ends at the
                            // continue further down.
                            if (horizontalMode == 2) {
                                int parentBehavior = parentContainer.dimensionBehaviors[0];
                                if (parentBehavior == 1 || parentBehavior == 4) {
                                    width = (int) (percentWidth * parentContainer.getWidth() + 0.5F);
                                    height = widget.getHeight();
                                    fallbackBehavior = 1;
                                    horizontal = fallbackBehavior;
                                    break sized;
                                }
                            } else {
                                // Anchor indexes 0 and 1 are checked for targets. With either
                                // missing, the final measure uses horizontal behaviour 2 with
                                // width and height 0. With both present, control falls through as
                                // in the mode 2 case.
                                ConstraintAnchor[] anchors = widget.anchors;
                                if (anchors[0].target == null || anchors[1].target == null) {
                                    height = 0;
                                    horizontal = fallbackBehavior;
                                    break sized;
                                }
                            }
                        }
                        if (vertical == 3 && (horizontal == 2 || horizontal == 1)) {
                            // Width drives height here: height = round(width × ratio), with the
                            // ratio inverted when dimensionRatioSide is -1. For example, width
                            // 200, ratio 2 and side -1 give a factor of 0.5 and a height of 100.
                            if (verticalMode == 3) {
                                if (horizontal == 2) {
                                    measureWidget(widget, 2, 0, 2, 0);
                                }
                                width = widget.getWidth();
                                float ratio = widget.dimensionRatio;
                                if (widget.dimensionRatioSide == -1) {
                                    ratio = 1.0F / ratio;
                                }
                                height = (int) (width * ratio + 0.5F);
                                horizontal = 1;
                                vertical = 1;
                                break sized;
                            }
                            // As in the horizontal case, only the wrapped height is stored and the
                            // child stays unmeasured.
                            if (verticalMode == 1) {
                                measureWidget(widget, horizontal, 0, 2, 0);
                                dimension = widget.verticalNode.dimension;
                                size = widget.getHeight();
                                dimension.wrapValue = size;
                                continue;
                            }
                            // Uses the parent's vertical behaviour: height = round(percent ×
                            // parent height), and width keeps its current value.
                            if (verticalMode == 2) {
                                int parentBehavior = parentContainer.dimensionBehaviors[1];
                                if (parentBehavior == 1 || parentBehavior == 4) {
                                    width = widget.getWidth();
                                    height = (int) (percentHeight * parentContainer.getHeight() + 0.5F);
                                    vertical = 1;
                                    break sized;
                                }
                            } else {
                                // With a missing target at anchor index 2 or 3, the final measure
                                // uses height 0 and horizontal behaviour 2, while vertical keeps
                                // its value.
                                ConstraintAnchor[] anchors = widget.anchors;
                                if (anchors[2].target == null || anchors[3].target == null) {
                                    height = 0;
                                    horizontal = fallbackBehavior;
                                    break sized;
                                }
                            }
                        }
                        // Any combination not settled above, other than both axes at behaviour 3,
                        // is left unmeasured for later.
                        if (horizontal != 3 || vertical != 3) {
                            continue;
                        }
                        // With both axes at behaviour 3 and either mode equal to 1, both wrapped
                        // sizes are stored as wrap values and the child stays unmeasured.
                        if (horizontalMode == 1 || verticalMode == 1) {
                            measureWidget(widget, 2, 0, 2, 0);
                            widget.horizontalNode.dimension.wrapValue = widget.getWidth();
                            dimension = widget.verticalNode.dimension;
                            size = widget.getHeight();
                            dimension.wrapValue = size;
                            continue;
                        }
                        int[] parentBehaviors;
                        // Both percentages apply only when both modes are 2 and the parent has
                        // behaviour 1 on both axes. For example, 0.5 and 0.25 of a 400×800 parent
                        // give 200×200.
                        if (verticalMode != 2 || horizontalMode != 2
                                || (parentBehaviors = parentContainer.dimensionBehaviors)[0] != 1
                                || parentBehaviors[1] != 1) {
                            continue;
                        }
                        width = (int) (percentWidth * parentContainer.getWidth() + 0.5F);
                        height = (int) (percentHeight * parentContainer.getHeight() + 0.5F);
                        horizontal = 1;
                        vertical = 1;
                    } else {
                        // Behaviour 4 fills the parent minus the two margins, so a parent width of
                        // 400 with margins 16 and 24 gives 360. Other behaviours keep the widget's
                        // current size.
                        width = widget.getWidth();
                        if (horizontal == 4) {
                            width = parentContainer.getWidth() - widget.leftAnchor.margin - widget.rightAnchor.margin;
                            horizontal = 1;
                        }
                        height = widget.getHeight();
                        if (vertical == 4) {
                            height = parentContainer.getHeight() - widget.topAnchor.margin - widget.bottomAnchor.margin;
                            vertical = 1;
                        }
                    }
                }
                // The measurer's results, not the requested width and height, resolve the two axis
                // dimensions.
                measureWidget(widget, horizontal, width, vertical, height);
                widget.horizontalNode.dimension.setResolved(widget.getWidth());
                widget.verticalNode.dimension.setResolved(widget.getHeight());
            }
            widget.measured = true;
        }
    }

    // Largest extent among the node groups of the given orientation, measured against the container's edges.
    public final int computeOffset(ConstraintWidgetContainer parentContainer, int orientation) {
        // offset is reset after each group, so a group that does not match the orientation adds 0.
        // Because maxOffset starts at 0, the result is never below 0, and it is 0 when there are
        // no groups.
        int size = this.groups.size();
        long maxOffset = 0L;
        long offset = 0L;
        int index = 0;
        while (index < size) {
            NodeGroup group = this.groups.get(index);
            WidgetNode first = group.firstNode;
            // A ChainNode matches by its orientation field. Any other first node matches by being
            // a HorizontalNode for orientation 0, or a VerticalNode for any other orientation.
            if (first instanceof ChainNode
                    ? ((ChainNode) first).orientation == orientation
                    : orientation == 0 ? first instanceof HorizontalNode : first instanceof VerticalNode) {
                ResolutionAnchor containerStart =
                        (orientation == 0 ? parentContainer.horizontalNode : parentContainer.verticalNode).start;
                ResolutionAnchor containerEnd =
                        (orientation == 0 ? parentContainer.horizontalNode : parentContainer.verticalNode).end;
                // Linked means the first node's start or end lists the container's matching start
                // or end anchor among its sources. The four combinations of links pick the
                // formulas below.
                boolean startLinked = first.start.sources.contains(containerStart);
                boolean endLinked = group.firstNode.end.sources.contains(containerEnd);
                long wrap = group.firstNode.wrapDimension();
                // Linked at both ends, before and after are the spaces on each side, and total
                // spreads them by bias. For example, bias 0.5 with before 100 and after 100 gives
                // total 400, split 200 and 200, so span is 400 plus wrap.
                if (startLinked && endLinked) {
                    long startSpan = NodeGroup.startExtent(group.firstNode.start, 0L);
                    long endSpan = NodeGroup.endExtent(group.firstNode.end, 0L);
                    long before = startSpan - wrap;
                    WidgetNode node = group.firstNode;
                    int endOffset = node.end.offset;
                    // The end offset is added only when the sum stays at or above 0.
                    if (before >= -endOffset) {
                        before += (long) endOffset;
                    }
                    long afterBase = -endSpan - wrap;
                    long startOffset = node.start.offset;
                    long after = afterBase - startOffset;
                    // The first subtraction of startOffset is unconditional. The second happens
                    // only when it leaves after at or above 0.
                    if (after >= startOffset) {
                        after -= startOffset;
                    }
                    ConstraintWidget widget = node.widget;
                    float bias;
                    // Orientations other than 0 and 1 take bias -1. Any bias at or below 0 makes
                    // total 0, so span reduces to wrap.
                    if (orientation == 0) {
                        bias = widget.horizontalBias;
                    } else if (orientation == 1) {
                        bias = widget.verticalBias;
                    } else {
                        bias = -1.0F;
                    }
                    float total = bias > 0.0F ? (long) (before / (1.0F - bias) + after / bias) : 0L;
                    long startPart = (long) (total * bias + 0.5F);
                    long span = startPart + wrap + (long) ((1.0F - bias) * total + 0.5F);
                    WidgetNode groupNode = group.firstNode;
                    offset = groupNode.start.offset + span - groupNode.end.offset;
                } else {
                    WidgetNode node = group.firstNode;
                    long extent;
                    long direct;
                    // Start linked only: the result is the larger of the start-side extent and the
                    // start offset plus wrap.
                    if (startLinked) {
                        ResolutionAnchor start = node.start;
                        extent = NodeGroup.startExtent(start, start.offset);
                        direct = group.firstNode.start.offset + wrap;
                        offset = Math.max(extent, direct);
                    } else if (!endLinked) {
                        long startOffset = node.start.offset;
                        offset = node.wrapDimension() + startOffset - group.firstNode.end.offset;
                    } else {
                        ResolutionAnchor end = node.end;
                        long endSpan = NodeGroup.endExtent(end, end.offset);
                        direct = -group.firstNode.end.offset + wrap;
                        extent = -endSpan;
                        offset = Math.max(extent, direct);
                    }
                }
            }
            maxOffset = Math.max(maxOffset, offset);
            index++;
            offset = 0L;
        }
        // The long maximum is narrowed to int on return.
        return (int) maxOffset;
    }

    /**
     * Copies the requested behaviours and sizes into the shared measure object, lets measurer fill
     * its outputs, and copies width, height and baseline back onto the widget. hasBaseline is
     * assigned twice, and the final value is baselineDistance > 0. So a measurer that reports a
     * baseline with distance 0 leaves it false. The outputs are read right after the call, before
     * any later measureWidget overwrites the reused object.
     */
    public final void measureWidget(ConstraintWidget constraintWidget, int horizontalBehavior, int horizontalDimension,
            int verticalBehavior, int verticalDimension) {
        MeasureSupport.Measurement measurement = this.measure;
        measurement.horizontalBehavior = horizontalBehavior;
        measurement.verticalBehavior = verticalBehavior;
        measurement.horizontalDimension = horizontalDimension;
        measurement.verticalDimension = verticalDimension;
        this.measurer.measure(constraintWidget, measurement);
        constraintWidget.setWidth(this.measure.measuredWidth);
        constraintWidget.setHeight(this.measure.measuredHeight);
        MeasureSupport.Measurement result = this.measure;
        constraintWidget.hasBaseline = result.measuredHasBaseline;
        int baseline = result.measuredBaseline;
        constraintWidget.baselineDistance = baseline;
        constraintWidget.hasBaseline = baseline > 0;
    }

    /**
     * Second pass over the container's children, skipping any already marked measured. A child
     * with both axis dimensions resolved is measured at those fixed sizes. If only one axis is
     * resolved and the other wraps, the child is measured fixed on the resolved axis and wrapped
     * on the other.
     */
    public final void resolveMatchParent() {
        for (ConstraintWidget widget : this.container.children) {
            if (widget.measured) {
                continue;
            }
            int[] behaviors = widget.dimensionBehaviors;
            int verticalWraps = 0;
            int horizontal = behaviors[0];
            int vertical = behaviors[1];
            int horizontalMode = widget.matchModeWidth;
            int verticalMode = widget.matchModeHeight;
            // An axis wraps when its behaviour is 2, or 3 with match mode 1; behaviour 3 with mode
            // 0 does not wrap.
            int horizontalWraps = horizontal != 2 && (horizontal != 3 || horizontalMode != 1) ? 0 : 1;
            if (vertical == 2 || vertical == 3 && verticalMode == 1) {
                verticalWraps = 1;
            }
            ResolutionAnchor horizontalDimension = widget.horizontalNode.dimension;
            boolean horizontalResolved = horizontalDimension.resolved;
            ResolutionAnchor verticalDimension = widget.verticalNode.dimension;
            boolean verticalResolved = verticalDimension.resolved;
            // With neither axis resolved, or one resolved and the other not wrapping, the child is
            // left unchanged for now.
            if (horizontalResolved && verticalResolved) {
                measureWidget(widget, 1, horizontalDimension.resolvedValue, 1, verticalDimension.resolvedValue);
                widget.measured = true;
            } else {
                DimensionAnchor dimension;
                int size;
                // The wrapped height resolves the vertical dimension unless vertical behaviour is
                // 3. In that case the height is kept only as a wrap value and the child stays
                // unmeasured.
                if (horizontalResolved && verticalWraps != 0) {
                    measureWidget(widget, 1, horizontalDimension.resolvedValue, 2, verticalDimension.resolvedValue);
                    dimension = widget.verticalNode.dimension;
                    size = widget.getHeight();
                    if (vertical != 3) {
                        dimension.setResolved(size);
                        widget.measured = true;
                    } else {
                        dimension.wrapValue = size;
                    }
                } else if (verticalResolved && horizontalWraps != 0) {
                    measureWidget(widget, 2, horizontalDimension.resolvedValue, 1, verticalDimension.resolvedValue);
                    dimension = widget.horizontalNode.dimension;
                    size = widget.getWidth();
                    if (horizontal != 3) {
                        dimension.setResolved(size);
                        widget.measured = true;
                    } else {
                        dimension.wrapValue = size;
                    }
                }
            }
            // Only children measured in this call reach this point. If a baseline dimension is
            // present, it is resolved to the widget's baselineDistance.
            if (widget.measured) {
                DimensionAnchor baselineDimension = widget.verticalNode.baselineDimension;
                if (baselineDimension != null) {
                    baselineDimension.setResolved(widget.baselineDistance);
                }
            }
        }
    }

    /**
     * Rebuilds nodes and groups from the current widget tree and clears changed. The steps run in
     * order: the list is built, every node is reset, every node not owned by root is connected,
     * and then groups are collected. The container's horizontal groups are listed before its
     * vertical ones.
     */
    public final void resolveAll() {
        ArrayList<WidgetNode> nodeList = this.nodes;
        nodeList.clear();
        this.root.horizontalNode.reset();
        this.root.verticalNode.reset();
        nodeList.add(this.root.horizontalNode);
        nodeList.add(this.root.verticalNode);
        // Chain nodes go into a set, created only when first needed, so a chain node referenced by
        // several widgets is added once. They are appended after all other nodes, in the set's
        // iteration order.
        HashSet chainNodes = null;
        Iterator children = this.root.children.iterator();
        while (children.hasNext()) {
            ConstraintWidget constraintWidget = (ConstraintWidget) children.next();
            // A GuideMarker contributes a fresh GuideMarkerNode and none of its axis or chain
            // nodes.
            if (constraintWidget instanceof GuideMarker) {
                nodeList.add(new GuideMarkerNode(constraintWidget));
            } else {
                // On an axis where the widget is in a chain, it is represented by its ChainNode
                // instead of its own axis node. That ChainNode is created once and reused on later
                // calls.
                if (constraintWidget.inHorizontalChain()) {
                    if (constraintWidget.horizontalChain == null) {
                        constraintWidget.horizontalChain = new ChainNode(0, constraintWidget);
                    }
                    if (chainNodes == null) {
                        chainNodes = new HashSet();
                    }
                    chainNodes.add(constraintWidget.horizontalChain);
                } else {
                    nodeList.add(constraintWidget.horizontalNode);
                }
                if (constraintWidget.inVerticalChain()) {
                    if (constraintWidget.verticalChain == null) {
                        constraintWidget.verticalChain = new ChainNode(1, constraintWidget);
                    }
                    if (chainNodes == null) {
                        chainNodes = new HashSet();
                    }
                    chainNodes.add(constraintWidget.verticalChain);
                } else {
                    nodeList.add(constraintWidget.verticalNode);
                }
                // A HelperGroup also gets a fresh HelperGroupNode, in addition to its axis or
                // chain nodes.
                if (constraintWidget instanceof HelperGroup) {
                    nodeList.add(new HelperGroupNode(constraintWidget));
                }
            }
        }
        if (chainNodes != null) {
            nodeList.addAll(chainNodes);
        }
        // Every node, including the root's two nodes already reset above, is reset in one full
        // pass before any connect runs.
        Iterator<WidgetNode> resetIterator = nodeList.iterator();
        while (resetIterator.hasNext()) {
            resetIterator.next().reset();
        }
        Iterator<WidgetNode> connectIterator = nodeList.iterator();
        while (connectIterator.hasNext()) {
            WidgetNode next = connectIterator.next();
            // Nodes whose widget is root are not connected.
            if (next.widget != this.root) {
                next.connect();
            }
        }
        // groups is cleared here, so groups from an earlier call never survive. collectChains then
        // refills it from the same list.
        this.groups.clear();
        ArrayList<NodeGroup> groupList = this.groups;
        WidgetNode horizontalRoot = this.container.horizontalNode;
        collectChains(horizontalRoot, 0, groupList);
        collectChains(this.container.verticalNode, 1, this.groups);
        this.changed = false;
    }
}
