/*
 * A single text run that counts as both content and inline, reports type 10, and yields itself as
 * its only chunk.
 */
package app.ids;

import java.util.ArrayList;
import java.util.List;

/**
 * The smallest piece of content: a run of text.
 */
public class Chunk implements Element {
    public String content;

    public Chunk(String content) {
        this.content = content;
    }

    @Override
    public boolean accept(ElementVisitor visitor) {
        // The visitor's answer is returned, and an ElementException becomes false instead of
        // propagating.
        try {
            return visitor.visit(this);
        } catch (ElementException e) {
            return false;
        }
    }

    @Override
    public int type() {
        return 10;
    }

    @Override
    public List<Chunk> getChunks() {
        // A fresh list is built on each call, so callers may change it.
        ArrayList<Chunk> chunks = new ArrayList<>();
        chunks.add(this);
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
