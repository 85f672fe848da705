/*
 * Container element of type 16 that is never inline and carries a filled flag.
 */
package app.ids;

public final class Rule extends ElementContainer {
    
    public boolean filled;
    
    @Override
    public final boolean isInline() {
        return false;
    }
    
    public Rule() {
        super();
    }
    
    @Override
    public final int type() {
        return 16;
    }
}
