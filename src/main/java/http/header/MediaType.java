package http.header;

import java.util.Iterator;

import collections.ArrayMap;
import parser.ParserBase;
import parser.TextBuffer;

/**
 * Parses a Content-Type value into type, subtype, charset and other parameters.
 */
public final class MediaType extends ParserBase {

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
        // Removes whitespace outside quotes before parsing, so "text/html; charset=utf-8" becomes
        // "text/html;charset=utf-8".
        int limit = this.limit;
        if (limit > 0) {
            // drop whitespace outside quotes, copy quoted text as it is
            char prev = buffer[0];
            int pos = 0;
            int offset = 0;
            scan:
            while (pos < limit) {
                int next = pos + 1;
                char x = buffer[pos];
                // A quote after a backslash does not open a quoted run.
                if (x == '"' && prev != '\\') {
                    int nextOffset = offset + 1;
                    buffer[offset] = x;
                    char quoted;
                    do {
                        pos = next;
                        offset = nextOffset;
                        // An unterminated quote is copied through to the end of input.
                        if (pos >= limit) {
                            continue scan;
                        }
                        prev = buffer[pos - 1];
                        next = pos + 1;
                        quoted = buffer[pos];
                        nextOffset = offset + 1;
                        buffer[offset] = quoted;
                    } while (quoted != '"' || prev == '\\');
                    pos = next;
                    offset = nextOffset;
                    continue;
                }
                if (!isWhitespace(x)) {
                    // next - 1 equals pos, so prev tracks the char just copied for the backslash
                    // check.
                    prev = buffer[next - 1];
                    buffer[offset] = prev;
                    offset++;
                }
                pos = next;
            }
            // Limit shrinks to the compacted length; chars past it are ignored.
            this.limit = offset;
        }
        type.clear();
        subtype.clear();
        charset.clear();
        paramNameBuf.clear();
        paramValueBuf.clear();
        params.clear();
        position = 0;
    }

    @Override
    public final void parse() {
        // Without '/', the whole text is the type and subtype stays empty.
        while (position < limit) {
            char x = buffer[position];
            if (x == '/') break;
            type.append(x);
            position++;
        }
        position++; // skip /
        while (position < limit) {
            char x = buffer[position];
            if (x == ';') break;
            subtype.append(x);
            position++;
        }

        while (consume(";")) {
            if (consume("charset=")) {
                if (buffer[position] == '"') {
                    // A quoted charset keeps its quotes, so charset="utf-8" stores "\"utf-8\"".
                    charset.append('"');
                    position++;
                    while (true) {
                        if (position >= limit) return;
                        charset.append(buffer[position]);
                        position++;
                        if (buffer[position - 1] == '"' && buffer[position - 2] != '\\') {
                            // Parsing ends with the charset; any parameter after it is not read.
                            return;
                        }
                    }
                } else {
                    while (true) {
                        if (position >= limit) return;
                        char x = buffer[position];
                        if (x == ';') return;
                        charset.append(x);
                        position++;
                    }
                }
            } else {
                while (position < limit) {
                    char x = buffer[position];
                    if (x == '=') break;
                    paramNameBuf.append(x);
                    position++;
                }
                position++; // skip =
                char x = buffer[position];
                // Either quote kind opens the value and either closes it. The quotes themselves
                // are not stored.
                if (x == '\'' || x == '"') {
                    position++;
                    while (position < limit) {
                        x = buffer[position];
                        if (x == '\'' || x == '"') {
                            position++;
                            if (buffer[position - 2] != '\\') {
                                break;
                            }
                        }
                        paramValueBuf.append(buffer[position++]);
                    }
                } else {
                    while (position < limit) {
                        char x0 = buffer[position];
                        if (x0 == ';') {
                            break;
                        }
                        paramValueBuf.append(x0);
                        position++;
                    }
                }
                // The name and value buffers are shared by all parameters, so they are cleared
                // after each put.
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
        // Prints a space after ';' even though reset removed it from the input.
        if (charset.length > 0) {
            out.append("; charset=").append(charset);
        }
        Iterator<String> iterator = params.iterator();
        String header;
        while (iterator.hasNext()) {
            header = iterator.next();
            String push = params.get(header);
            out.append("; ").append(header);
            if (push != null) {
                out.append("=").append(push);
            }
        }
        return out.toString();
    }
}
