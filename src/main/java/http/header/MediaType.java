/*
 * Parses a media type header value held in TextParser's char buffer. reset first compacts the
 * buffer in place, dropping whitespace outside double quotes, then clears every result buffer and
 * sets pos to 0, which parse relies on. parse reads the type up to '/' and the subtype up to ';'.
 * Each following ';' item is read either as the charset or as a name=value pair stored in params.
 * toString joins the parts back as type/subtype, then '; charset=' and each '; name=value'.
 */
package http.header;

import java.util.Iterator;

import collections.ArrayMap;
import parsing.TextParser;
import parser.TextBuffer;

public final class MediaType extends TextParser {

    public TextBuffer subtype = new TextBuffer();
    public TextBuffer charset = new TextBuffer();
    public TextBuffer paramValueBuf = new TextBuffer();
    public TextBuffer paramNameBuf = new TextBuffer();
    public TextBuffer type = new TextBuffer();
    public ArrayMap<String> params = new ArrayMap<>();

    public MediaType(String input) {
        super();
        setInput(input);
    }

    @Override
    public final void reset() {
        int length = this.length;
        if (length > 0) {
            // drop whitespace outside quotes, copy quoted text as it is
            char prev = input[0];
            int pos = 0;
            int offset = 0;
            // Example: text/html; charset = "a b" compacts to text/html;charset="a b", keeping the
            // space inside the quotes.
            scan:
            while (pos < length) {
                int next = pos + 1;
                char x = input[pos];
                // A quote opens a quoted run only when the character before it is not a backslash.
                // The inner loop then copies everything up to and including the next unescaped
                // quote, or up to the end if the quote never closes.
                if (x == '"' && prev != '\\') {
                    int nextOffset = offset + 1;
                    input[offset] = x;
                    char quoted;
                    do {
                        pos = next;
                        offset = nextOffset;
                        if (pos >= length) {
                            continue scan;
                        }
                        prev = input[pos - 1];
                        next = pos + 1;
                        quoted = input[pos];
                        nextOffset = offset + 1;
                        input[offset] = quoted;
                    } while (quoted != '"' || prev == '\\');
                    pos = next;
                    offset = nextOffset;
                    continue;
                }
                if (!isWhitespace(x)) {
                    prev = input[next - 1];
                    input[offset] = prev;
                    offset++;
                }
                pos = next;
            }
            // The compacted text is shorter, so length is cut to the write offset; characters past
            // it are stale.
            this.length = offset;
        }
        type.clear();
        subtype.clear();
        charset.clear();
        paramNameBuf.clear();
        paramValueBuf.clear();
        params.clear();
        pos = 0;
    }

    @Override
    public final void parse() {
        while (pos < length) {
            char x = input[pos];
            if (x == '/') break;
            type.append(x);
            pos++;
        }
        // Skips the '/' without storing it; if there is no '/', pos moves past length and the
        // subtype stays empty.
        pos++; // skip /
        while (pos < length) {
            char x = input[pos];
            if (x == ';') break;
            subtype.append(x);
            pos++;
        }

        while (consume(";")) {
            if (consume("charset=")) {
                // A quoted charset keeps both of its quotes in the value and ends at the first
                // quote not preceded by a backslash.
                if (pos < length && input[pos] == '"') {
                    charset.append('"');
                    pos++;
                    while (true) {
                        if (pos >= length) return;
                        charset.append(input[pos]);
                        pos++;
                        if (input[pos - 1] == '"' && input[pos - 2] != '\\') {
                            return;
                        }
                    }
                } else {
                    // An unquoted charset runs to the next ';' or to the end of the text.
                    while (true) {
                        if (pos >= length) return;
                        char x = input[pos];
                        if (x == ';') return;
                        charset.append(x);
                        pos++;
                    }
                }
            } else {
                while (pos < length) {
                    char x = input[pos];
                    if (x == '=') break;
                    paramNameBuf.append(x);
                    pos++;
                }
                pos++; // skip =
                // a parameter without '=' ends the text and gets an empty value
                char x = pos < length ? input[pos] : ';';
                if (x == '\'' || x == '"') {
                    pos++;
                    while (pos < length) {
                        x = input[pos];
                        if (x == '\'' || x == '"') {
                            pos++;
                            if (input[pos - 2] != '\\') {
                                break;
                            }
                        }
                        paramValueBuf.append(input[pos++]);
                    }
                } else {
                    while (pos < length) {
                        char x0 = input[pos];
                        if (x0 == ';') {
                            break;
                        }
                        paramValueBuf.append(x0);
                        pos++;
                    }
                }
                // The name and value buffers are cleared after each put, so consecutive pairs do
                // not run together.
                params.put(paramNameBuf.toString(), paramValueBuf.toString());
                paramNameBuf.clear();
                paramValueBuf.clear();
            }
        }
    }

    @Override
    public final String toString() {
        StringBuilder out = new StringBuilder();
        if (type != null) {
            out.append(type).append("/").append(subtype);
        }
        // The charset is printed only when it is not empty; a parameter whose value is null prints
        // its name alone.
        if (charset.length > 0) {
            out.append("; charset=").append(charset);
        }
        Iterator<String> iterator = params.iterator();
        String name;
        while (iterator.hasNext()) {
            name = iterator.next();
            String value = params.get(name);
            out.append("; ").append(name);
            if (value != null) {
                out.append("=").append(value);
            }
        }
        return out.toString();
    }
}
