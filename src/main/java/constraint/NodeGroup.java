package constraint;

import java.util.ArrayList;

/**
 * Nodes connected to each other, found from firstNode.
 */
public final class NodeGroup {
    public final WidgetNode firstNode;
    public final ArrayList<WidgetNode> nodes = new ArrayList<>();

    public NodeGroup(WidgetNode firstNode) {
        this.firstNode = firstNode;
    }

    /**
     * The farthest position reached after anchor, which sits at offset, through the nodes that
     * follow it; a node walked from its start reaches past its end margin.
     */
    public static long startExtent(ResolutionAnchor anchor, long offset) {
        WidgetNode node = anchor.owner;
        long end = offset + node.wrapDimension();
        long extent = anchor == node.start ? Math.max(startExtent(node.end, end), end - node.end.offset) : offset;
        for (Object next : anchor.dependents) {
            ResolutionAnchor dependent = (ResolutionAnchor) next;
            if (dependent.owner != node) {
                extent = Math.max(extent, startExtent(dependent, offset + dependent.offset));
            }
        }
        return extent;
    }

    /**
     * The same toward the start: the lowest position reached before anchor, past the start margin
     * of a node walked from its end.
     */
    public static long endExtent(ResolutionAnchor anchor, long offset) {
        WidgetNode node = anchor.owner;
        long start = offset - node.wrapDimension();
        long extent = anchor == node.end ? Math.min(endExtent(node.start, start), start - node.start.offset) : offset;
        for (Object next : anchor.dependents) {
            ResolutionAnchor dependent = (ResolutionAnchor) next;
            if (dependent.owner != node) {
                extent = Math.min(extent, endExtent(dependent, offset + dependent.offset));
            }
        }
        return extent;
    }
}
