/*
 * Abstract MutableState with a transient cached reference. getSpec calls Checks.checkNotNull(null)
 * and then returns null, and reset swaps the cache for the shared ReleasedRef.INSTANCE.
 */
package app.state;

import checks.Checks;

import core.Spec;
import core.StateRef;

public abstract class SharedState
        extends MutableState {

    public transient StateRef<Object> cached;

    // --- ctor ---
    
    public SharedState() {
        // construction always fails
        throw new NullPointerException();
    }

    // --- MutableState implementation ---
    
    @Override
    public final Spec getSpec() {
        Checks.checkNotNull(null);
        return null;
    }

    @Override
    public final void reset() {
        // Only a null cache, or one that is this same object, is replaced; any other value takes
        // the throwing branch.
        if (this.cached != null && this.cached != this) {
            Checks.checkNotNull(null);
            throw new NullPointerException();
        }
        this.cached = ReleasedRef.INSTANCE;
    }

} // class SharedState
