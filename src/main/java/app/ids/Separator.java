package app.ids;

import format.Key;

/**
 * Styled element of type 15 whose space type defaults to {@link Key#SEPARATOR}.
 */
public final class Separator extends StyledElement {
    public Separator() {
        super();
        // Set after super so it replaces StyledElement's Key.DEFAULT.
        spaceType = Key.SEPARATOR;
    }


    @Override
    public final int type() {
        return 15;
    }
    
    /**
     * Builds a Separator, so a copy keeps type 15 instead of StyledElement's 12.
     */
    @Override
    public final StyledElement copy(boolean copyHeight) {
        final Separator lineSeparator = new Separator();
        copyInto(lineSeparator, copyHeight);
        return lineSeparator;
    }
    
}
