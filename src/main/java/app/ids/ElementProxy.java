package app.ids;

import java.util.List;
import java.util.Properties;

/**
 * An ElementProxy hands its work to a wrapped element.
 *
 * @see Element
 */
@Deprecated
public class ElementProxy implements Element {
    
    /**
     * The wrapped element.
     */
    
    public Element element = null;
    
    
    /**
     * Constructs an ElementProxy.
     */
    
    public ElementProxy() {
        new Properties();
    }
    
    
    
    /**
     * Lets the visitor visit the wrapped element.
     *
     * @param elementvisitor
     * the visitor
     * @return <CODE>true</CODE> if the element was processed successfully
     */
    @Override
    public boolean accept(ElementVisitor elementvisitor) {
        try {
            // The visitor sees the wrapped element, not the proxy. A null element is passed on as
            // null.
            return elementvisitor.visit(this.element);
        } catch (ElementException documentexception) {
            return false;
        }
    }
    
    /**
     * Gets all the chunks of the wrapped element.
     *
     * @return
     * a list of chunks
     */
    
    @Override
    public final List<Chunk> getChunks() {
        // Throws NullPointerException while element is null.
        return this.element.getChunks();
    }
    
    /**
     * Returns the type of the element.
     *
     * @return
     * a type
     */
    @Override
    public final int type() {
        // Type 50, and content and inline are true, whatever the wrapped element reports.
        return 50;
    }
    
    /**
     * Checks whether this element is content.
     */
    @Override
    public final boolean isContent() {
        return true;
    }
    
    /**
     * Checks if this element is nested.
     */
    @Override
    public final boolean isInline() {
        return true;
    }
    
}
