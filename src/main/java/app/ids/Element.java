package app.ids;

import java.util.List;

/**
 * A part of a document that a visitor can process.
 */
public interface Element {
    boolean accept(ElementVisitor visitor);

    int type();

    List<Chunk> getChunks();

    boolean isContent();

    boolean isInline();
}
