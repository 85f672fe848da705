package app.state;

import core.StateRef;

/**
 * Marks a state as released.
 */
public final class ReleasedRef implements StateRef<Object> {
    public static final ReleasedRef INSTANCE = new ReleasedRef();
}
