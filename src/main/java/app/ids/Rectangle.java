/*
 * Element whose four edges start unset as NaN, with getters that fall back to a caller-supplied
 * margin for any edge still unset. The copy constructor shares the attributes map with its source
 * rather than copying it. It reports type 29, counts as inline content and has no chunks; accept
 * hands it to the visitor and turns an ElementException into false.
 */
package app.ids;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class Rectangle implements Element {
    
    public HashMap<String, Object> attributes = new HashMap<>();
    
    /**
     * NaN marks an edge as unset: getLeft(10f) returns 10 until left is assigned, then returns
     * left itself.
     */
    public float left = Float.NaN;
    public float top = Float.NaN;
    public float right = Float.NaN;
    public float bottom = Float.NaN;
    
    public int mode;
    
    public Rectangle(Rectangle rectangle) {
        mode = rectangle.mode;
        // Same map object, so an attribute put through the copy is also seen by the source.
        attributes = rectangle.attributes;
        left = rectangle.left;
        top = rectangle.top;
        right = rectangle.right;
        bottom = rectangle.bottom;
    }
    
    public final float getLeft(final float margin) {
        if (Float.isNaN(left)) {
            return margin;
        }
        return left;
    }
    
    
    @Override
    public final boolean accept(ElementVisitor elementvisitor) {
        try {
            return elementvisitor.visit(this);
            
        } catch (ElementException documentexception) {
            return false;
        }
    }
    
    @Override
    public final boolean isContent() {
        return true;
    }
    
    public final float getTop(final float margin) {
        if (Float.isNaN(top)) {
            return margin;
        }
        return top;
    }
    
    public final float getRight(final float margin) {
        if (Float.isNaN(right)) {
            return margin;
        }
        return right;
    }
    
    public final float getBottom(final float margin) {
        if(Float.isNaN(bottom)) {
            return margin;
        }
        return bottom;
    }
    
    @Override
    public final boolean isInline() {
        return true;
    }
    
    @Override
    public final List<Chunk> getChunks() {
        return new ArrayList<>();
    }
    
    @Override
    public final int type() {
        return 29;
    }
    
}
