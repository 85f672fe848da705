/*
 * An ordered list of elements that is itself an element of type 11, so containers can nest, and
 * getChunks flattens every child's chunks in order.
 */
package app.ids;

import java.util.ArrayList;
import java.util.List;

/**
 * Elements kept in order; the visitor sees each of them.
 */
public class ElementContainer extends ArrayList<Element> implements Element {
    public ElementContainer() {
    }

    public ElementContainer(int capacity) {
        super(capacity);
    }

    /**
     * The first ElementException ends the pass with false.
     */
    @Override
    public boolean accept(ElementVisitor visitor) {
        try {
            for (Element element : this) {
                // The visitor's boolean result is ignored; only an exception stops the loop early.
                visitor.visit(element);
            }
            return true;
        } catch (ElementException e) {
            return false;
        }
    }

    @Override
    public int type() {
        return 11;
    }

    @Override
    public List<Chunk> getChunks() {
        ArrayList<Chunk> chunks = new ArrayList<>();
        for (Element element : this) {
            // The recursion goes through nested containers and keeps the chunks in document order.
            chunks.addAll(element.getChunks());
        }
        return chunks;
    }

    @Override
    public boolean isContent() {
        return true;
    }

    @Override
    public boolean isInline() {
        return true;
    }
}
