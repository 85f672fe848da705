/*
 * Shows one child drawable at a time and picks it from the view state, in the way a state list
 * does. StatefulState keeps one state-set array per child, and onStateChange selects the first
 * child whose set matches the current state, falling back to the entry that matches the wildcard.
 * Drawables made through newDrawable share one StatefulState, and mutate gives an instance its own
 * copy of the state sets, once.
 */
package drawable;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

@SuppressLint("RestrictedAPI")
public class StatefulDrawable extends DrawableContainerBase {
    public boolean mutated;

    public StatefulState constantState;

    /**
     * Switches to the given shared state, reselects the child at curIndex from it, drops
     * lastDrawable, and keeps a typed reference when the state is a StatefulState.
     */
    @Override
    public void setConstantState(ContainerState constantState) {
        this.containerState = constantState;

        if (curIndex >= 0) {
            currentDrawable = constantState.getChild(curIndex);
            if (currentDrawable != null) {
                initializeDrawableForDisplay(currentDrawable);
            }
        }
        lastDrawable = null;

        if(constantState instanceof StatefulState) {
            this.constantState = (StatefulState) constantState;
        }
    }

    public StatefulDrawable() {
        // Starts from an empty state owned by this drawable.
        setConstantState(new StatefulState(null, this, null));
    }

    public StatefulDrawable(StatefulState state, Resources res) {
        setConstantState(new StatefulState(state, this, res));
        // Selects the child for the current view state at once, so a drawable made from a shared
        // state does not start blank.
        onStateChange(getState());
    }

    @Override
    public ContainerState newConstantState() {
        return createConstantState();
    }

    public StatefulState createConstantState() {
        return new StatefulState(constantState, this, null);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public Drawable mutate() {
        // The mutated flag keeps the state sets from being copied more than once.
        if (!mutated) {
            super.mutate();
            constantState.cloneStateSets();
            mutated = true;
        }
        return this;
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        final boolean changed = super.onStateChange(stateSet);
        // Picks the first match in child order: with sets {pressed} and {} the pressed state
        // selects child 0, and any other state selects child 1.
        final int idx = constantState.indexOfStateSet(stateSet);
        // Falls back to the wildcard entry when no state set matches.
        return selectDrawable(idx < 0 ? constantState.indexOfStateSet(StateSet.WILD_CARD) : idx) || changed;
    }

    @Override
    public final void applyTheme(Resources.Theme t) {
        super.applyTheme(t);
        // Reselects the child after the theme is applied.
        onStateChange(getState());
    }

    public static class StatefulState extends ContainerState {
        public int[][] stateSets;

        public StatefulState(StatefulState orig, StatefulDrawable owner, Resources res) {
            super(orig, owner, res);
            if (orig != null) {
                stateSets = orig.stateSets;
            } else {
                // Without an original, each slot of the inherited children array gets an empty
                // entry.
                stateSets = new int[children.length][];
            }
        }

        @Override
        public Drawable newDrawable() {
            return new StatefulDrawable(this, null);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new StatefulDrawable(this, res);
        }

        @Override
        public void cloneStateSets() {
            final int[][] origStateSets = stateSets;
            final int[][] clonedStateSets = new int[origStateSets.length][];
            // Copies each inner array, keeping null entries, so later changes do not reach
            // drawables that still share the old sets.
            for (int i = origStateSets.length - 1; i >= 0; i--) {
                clonedStateSets[i] = stateSets[i] != null ? stateSets[i].clone() : null;
            }
            stateSets = clonedStateSets;
        }

        public final int indexOfStateSet(int[] stateSet) {
            final int[][] stateSets = this.stateSets;
            // Only the first childCount entries are checked, even when the array is longer; -1
            // means no child matched.
            final int N = childCount;
            for (int i = 0; i < N; i++) {
                if (StateSet.stateSetMatches(stateSets[i], stateSet)) {
                    return i;
                }
            }
            return -1;
        }
    }
}
