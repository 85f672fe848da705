package xml;

/**
 * Writes XML into a string. writeElement kinds: 1 opening tag, 2 closing tag, 3 empty element.
 */
public class XmlWriter {
    public static final int OPENING = 1;
    public static final int CLOSING = 2;
    public static final int NO_CONTENT = 3;

    public final StringBuilder out = new StringBuilder();

    /**
     * ns is the prefix put before name, or null when name carries its own.
     */
    public void writeElement(String ns, String name, int kind) {
        String qname = ns == null ? name : ns + ":" + name;
        out.append(kind == CLOSING ? "</" : "<").append(qname).append(kind == NO_CONTENT ? "/>" : ">");
    }

    public void writeText(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            out.append(c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '&' ? "&amp;" : String.valueOf(c));
        }
    }

    public XmlElement begin(String name) {
        return new XmlElement(name);
    }

    @Override
    public String toString() {
        return out.toString();
    }

    public final class XmlElement {
        public final String name;

        public XmlElement(String name) {
            this.name = name;
        }

        /**
         * Writes the opening tag, followed by a line break when newline is set.
         */
        public XmlElement open(boolean newline) {
            writeElement(null, name, OPENING);
            if (newline) {
                out.append('\n');
            }
            return this;
        }

        public void close() {
            writeElement(null, name, CLOSING);
            out.append('\n');
        }
    }
}
