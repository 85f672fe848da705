package app.ids;

/**
 * Proxy whose wrapped element is a container; the visitor visits each contained element.
 *
 * @see Element
 */
@Deprecated
public final class ElementListProxy extends ElementProxy {
    
    @Override
    public final boolean accept(ElementVisitor reader) {
        try {
            // element must be an ElementContainer, or the cast throws an uncaught
            // ClassCastException. The container itself is not visited, and the first
            // ElementException ends the pass with false.
            for (Element child : (ElementContainer) this.element) {
                reader.visit(child);
            }
            return true;
        } catch (ElementException documentexception) {
            return false;
        }
    }

    
}
