/*
 * Text style whose space type starts as Key.SPEC and whose spacing starts at zero.
 */
package app.ids;

import format.Key;

/**
 * Text style that carries its own space type.
 */
public final class StyleSpec extends TextStyle {
    
    public Key spaceType;
    
    public float spacing;

    
    public StyleSpec() {
        super();
        spaceType = Key.SPEC;
        spacing = 0.0F;
    }

    @Override
    public final Key getSpaceType() {
        return spaceType;
    }

    @Override
    public final void setSpaceType(Key spaceType) {
        this.spaceType = spaceType;
    }
    
}
