package app.state;

import core.Spec;

/**
 * A state that can be reset.
 */
public abstract class MutableState {
    public abstract Spec getSpec();

    public abstract void reset();
}
