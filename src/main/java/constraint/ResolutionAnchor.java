/*
 * An anchor in a resolution graph that gets an integer value once its sources resolve, and then
 * passes the news to its dependents. sources are the anchors it waits on, and dependents are the
 * nodes told when it resolves. parent and owner receive extra notifications. The first setResolved
 * call fixes the value; clear empties both lists and the resolution flags so the anchor can be
 * reused.
 */
package constraint;

import java.util.ArrayList;
import java.util.Iterator;

public class ResolutionAnchor implements ResolutionNode {
    /**
     * When set, it supplies offset as multiplier times its resolved value, and resolution waits
     * until it has resolved.
     */
    public DimensionAnchor dependency = null;
    public ArrayList dependents;
    public boolean isDirectlyResolvable = false;
    /**
     * Scales the dependency's value into offset; it defaults to 1.
     */
    public int multiplier = 1;
    /**
     * Added to the single source's value when resolving; it is overwritten from dependency when
     * one is set.
     */
    public int offset;
    public WidgetNode owner;
    /**
     * Notified both before and after this anchor tries to resolve.
     */
    public WidgetNode parent = null;
    /**
     * In this class it is only printed by toString.
     */
    public int resolutionMode = 1;
    public boolean resolved = false;
    /**
     * Set once all sources have resolved; in this class only clear resets it.
     */
    public boolean resolving = false;
    public int resolvedValue;
    public ArrayList sources;

    /**
     * A dependent added after this anchor has resolved is notified at once, so a late addition
     * does not miss the value.
     */
    public final void addDependent(ResolutionNode node) {
        this.dependents.add(node);
        if (this.resolved) {
            node.onDependencyResolved(node);
        }
    }

    /**
     * offset, multiplier, dependency, parent, owner and resolutionMode survive a clear.
     */
    public final void clear() {
        this.sources.clear();
        this.dependents.clear();
        this.resolved = false;
        this.resolvedValue = 0;
        this.resolving = false;
        this.isDirectlyResolvable = false;
    }

    @Override
    public final void onDependencyResolved(ResolutionNode node) {
        // Returns until every source has resolved; an empty sources list passes at once.
        Iterator it = this.sources.iterator();
        while (it.hasNext()) {
            if (!((ResolutionAnchor) it.next()).resolved) {
                return;
            }
        }
        this.resolving = true;
        ResolutionNode parentNode = this.parent;
        if (parentNode != null) {
            parentNode.onDependencyResolved(this);
        }
        // A directly resolvable anchor hands resolution to its owner and computes nothing itself.
        if (this.isDirectlyResolvable) {
            this.owner.onDependencyResolved(this);
            return;
        }
        // A value is computed only when exactly one source is not a DimensionAnchor. For example,
        // that source at 40, multiplier -1 and dependency at 100 give offset -100 and value -60.
        // An unresolved dependency returns early, after the parent has already been notified once.
        ResolutionAnchor source = null;
        Iterator it2 = this.sources.iterator();
        int count = 0;
        while (it2.hasNext()) {
            Object next = it2.next();
            if (!(next instanceof DimensionAnchor)) {
                count++;
                source = (ResolutionAnchor) next;
            }
        }
        if (source != null && count == 1 && source.resolved) {
            DimensionAnchor dimension = this.dependency;
            if (dimension != null) {
                if (!dimension.resolved) {
                    return;
                }
                this.offset = this.multiplier * dimension.resolvedValue;
            }
            setResolved(source.resolvedValue + this.offset);
        }
        // The parent is notified again after the attempt to set the value, so it can see the new
        // state.
        ResolutionNode parentNode2 = this.parent;
        if (parentNode2 != null) {
            parentNode2.onDependencyResolved(this);
        }
    }

    @Override
    public final String toString() {
        // Produces debugName:mode(value or unresolved) <t=source count:d=dependent count>, for
        // example box:1(40) <t=1:d=2>.
        Object state;
        StringBuilder sb = new StringBuilder();
        sb.append(this.owner.widget.debugName);
        sb.append(":");
        sb.append(this.resolutionMode);
        sb.append("(");
        if (this.resolved) {
            state = Integer.valueOf(this.resolvedValue);
        } else {
            state = "unresolved";
        }
        sb.append(state);
        sb.append(") <t=");
        sb.append(this.sources.size());
        sb.append(":d=");
        sb.append(this.dependents.size());
        sb.append(">");
        return sb.toString();
    }

    public ResolutionAnchor(WidgetNode owner) {
        this.dependents = new ArrayList();
        this.sources = new ArrayList();
        this.owner = owner;
    }

    /**
     * Only the first call takes effect. Later calls, even with another value, are ignored, so a
     * resolved value can change only after clear.
     */
    public void setResolved(int value) {
        if (!this.resolved) {
            this.resolved = true;
            this.resolvedValue = value;
            Iterator it = this.dependents.iterator();
            while (it.hasNext()) {
                ResolutionNode dependent = (ResolutionNode) it.next();
                dependent.onDependencyResolved(dependent);
            }
        }
    }
}
