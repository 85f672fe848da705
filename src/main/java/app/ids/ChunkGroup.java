package app.ids;

import java.util.ArrayList;
import java.util.List;

/**
 * An element list whose visitor pass goes over all of its chunks.
 *
 * @see Element
 * @see StyledElement
 */

public final class ChunkGroup extends ElementList {
    
    
    public ChunkGroup() {
        super(0);
    }
    
    
    /**
     * Processes all Chunks with a visitor.
     *
     * @param elementvisitor
     * the visitor
     */
    @Override
    public final boolean accept(ElementVisitor elementvisitor) {
        // The visitor gets each chunk, never the group itself. The first ElementException ends the
        // pass with false, and chunks already visited stay visited.
        try {
            for (Chunk chunk : getChunks()) {
                elementvisitor.visit(chunk);
            }
            return true;
        } catch (ElementException documentexception) {
            return false;
        }
    }
    
    @Override
    public final int type() {
        return 17;
    }
    
    @Override
    public final List<Chunk> getChunks() {
        // A fresh, flattened list on each call: chunks are added directly, anything else through
        // its own getChunks.
        ArrayList<Chunk> chunks = new ArrayList<>();
        for (Element element : this) {
            if (element instanceof Chunk) {
                chunks.add((Chunk) element);
            } else {
                for (Chunk chunk : element.getChunks()) {
                    chunks.add(chunk);
                }
            }
        }
        return chunks;
    }
    
    
}
