package app.ids;

import java.util.ArrayList;
import java.util.List;

/**
 * Document Properties.
 */
public final class DocumentInfo implements Element {
    /**
     * the type of the info object.
     */
    public final int infoType;
    /**
     * The value of the info object.
     */
    public final StringBuffer value;

    /**
     * Creates a DocumentInfo object.
     *
     * @param infoType
     *            the type of the info object
     * @param value
     *            the value of the info object
     */
    public DocumentInfo(final int infoType, final String value) {
        this.infoType = infoType;
        // The text is copied into a StringBuffer. A null value throws NullPointerException.
        this.value = new StringBuffer(value);
    }

    /**
     * Returns the name of this type of info.
     *
     * @return The name
     */
    public final String getKeyName() {
        // Codes 1 to 6 have names, and anything else is "unknown". Example: infoType 4 gives
        // "author".
        switch (this.infoType) {
            case 1:
                return "title";
            case 2:
                return "subject";
            case 3:
                return "keywords";
            case 4:
                return "author";
            case 5:
                return "producer";
            case 6:
                return "creationdate";
            default:
                return "unknown";
        }
    }

    /**
     * Returns the info object as a String.
     *
     * @return the info object as a String
     */
    public final String getValue() {
        return this.value.toString();
    }

    /**
     * Lets the visitor visit this element.
     *
     * @param elementvisitor
     *            an <CODE>ElementVisitor</CODE>
     * @return <CODE>true</CODE> if the element was processed successfully
     */
    @Override
    public final boolean accept(final ElementVisitor elementvisitor) {
        try {
            return elementvisitor.visit(this);
        } catch (final ElementException documentexception) {
            return false;
        }
    }

    /**
     * Gets the type of the info object.
     *
     * @return a type
     */
    @Override
    public final int type() {
        // Returns the info code itself, so unlike the fixed element types it varies per instance.
        return this.infoType;
    }

    /**
     * Gets all the chunks in this element.
     *
     * @return an <CODE>ArrayList</CODE>
     */
    @Override
    public final List<Chunk> getChunks() {
        return new ArrayList<Chunk>();
    }

    /**
     * Checks whether this element is content.
     */
    @Override
    public final boolean isContent() {
        // Metadata only: it is neither content nor inline, and holds no chunks.
        return false;
    }

    /**
     * Checks if this element is nested.
     */
    @Override
    public final boolean isInline() {
        return false;
    }

}
