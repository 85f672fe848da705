package app.ids;

import format.Key;

/**
 * A text style and the kind of space it uses.
 */
public abstract class TextStyle {
    public abstract Key getSpaceType();

    public abstract void setSpaceType(Key spaceType);
}
