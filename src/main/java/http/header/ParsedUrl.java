/*
 * Parses a URL held in TextParser's char buffer into scheme, host, port, path, matrix parameters
 * and query, and records most of these parts as Span offsets into that buffer. Percent escapes in
 * the path and in matrix parameters are decoded in place, so the buffer is rewritten while parsing
 * and the spans read decoded text. parse handles the scheme, host and port, then hands off to
 * parsePath, which also takes the query. reset clears all results, and toString rebuilds the URL
 * with the path normalized by UrlPathNormalizer.
 */
package http.header;

import java.io.Serializable;

import collections.ArrayMap;
import parsing.TextParser;

public final class ParsedUrl extends TextParser {
    public int port;
    /**
     * Created lazily by toString and kept until reset clears it.
     */
    public UrlPathNormalizer path;
    public Span pathSpan = new Span();
    public MatrixParams pathParams = new MatrixParams();
    public Span query = new Span();
    public Span host = new Span();
    public Span scheme = new Span();
    public Span paramName = new Span();
    public Span paramValue = new Span();
    public String fragment;

    /**
     * Prints each matrix parameter as ;name=value, or as ;name when its value is null.
     */
    public final class MatrixParams extends ArrayMap<String> {

        @Override
        public final String toString() {
            StringBuilder out = new StringBuilder();
            for (String name : ParsedUrl.this.pathParams) {
                String value = ParsedUrl.this.pathParams.get(name);
                out.append(";").append(name);
                if (value != null) {
                    out.append("=").append(value);
                }
            }
            return out.toString();
        }

    }

    /**
     * A slice of the input buffer given by offset and length. toString builds the string once and
     * caches it, and it returns null for an empty span with nothing cached.
     */
    public final class Span implements Serializable {
        public int length;
        public int offset;
        public String cached;

        public final int size() {
            return cached == null ? length : cached.length();
        }

        @Override
        public final String toString() {
            if (cached != null) return cached;
            if (length <= 0) return null;
            return cached = new String(input, offset, length);
        }

        public final void clear() {
            // The offset is left unchanged; a zero length and no cached string are enough to make
            // the span empty.
            length = 0;
            cached = null;
        }
    }

    public ParsedUrl(String input) {
        super();
        setInput(input);
    }

    @Override
    public final void reset() {
        port = 0;
        pathParams.clear();
        pathSpan.clear();
        host.clear();
        query.clear();
        scheme.clear();
        pos = 0;
        path = null;
        fragment = null;
    }

    @Override
    public final void parse() {
        if (length <= 0) return;

        // A leading slash means a relative reference, with no scheme, host or port.
        if (input[0] == '/') {
            parsePath();
            return;
        }
        int start = pos;
        char first = input[start];
        if ((first <= 'z' && 'a' <= first) || (first <= 'Z' && 'A' <= first)) {
            int end = start;
            while (pos < length) {
                char x = input[pos++];
                if (x == '+' || x == '-' || x == '.' || isDigit(x)
                        || (x <= 'z' && 'a' <= x) || (x <= 'Z' && 'A' <= x)) {
                    end++;
                    continue;
                }
                // without "://" the text is not a scheme: rewind and read it as host
                if (x != ':' || !consume("//")) {
                    pos = start;
                    end = start;
                }
                break;
            }
            // scheme characters up to the end, as in "example.com", are a host too
            if (end == length) {
                pos = start;
                end = start;
            }
            scheme.length = end - start;
            scheme.offset = start;
        }

        start = pos;
        while (pos < length && (input[pos] != '/' && input[pos] != ':' &&
            input[pos] != '?')) {
            ++pos;
        }
        host.length = pos - start;
        host.offset = start;

        if (consume(":")) {
            while (pos < length && isDigit(input[pos])) {
                // Digits accumulate from left to right, so 8080 is ((8*10+0)*10+8)*10+0; if there
                // are no digits, port stays 0.
                port = (port * 10) + input[pos++] - '0';
            }
        }

        parsePath();
    }

    /**
     * Copies each segment back into place. Escapes shrink as they decode, so the write offset
     * trails the read pos.
     */
    public final void parsePath() {
        // start and the write offset begin at the same place, and once every segment is read the
        // path span covers the compacted text from start to offset.
        int start = pos;
        char x;
        int offset = pos;
        while (consume("/")) {
            // Each '/' is written at the write offset, because escapes decoded earlier may have
            // shifted the output back.
            input[offset++] = '/';
            while (pos < length) {
                x = input[pos];
                // A ';' ends the path text of the segment. Every ;name=value pair that follows is
                // read, and the break then returns to the '/' loop for the next segment.
                if (x == ';') {
                    while (consume(";")) {
                        // Name and value are compacted within their own region, which starts at
                        // pos, so decoding never overwrites path text that has already been
                        // written.
                        int paramStart = pos;
                        int paramOffset = paramStart;
                        while (pos < length) {
                            x = input[pos];
                            if (x == '%') {
                                decodeEscape();
                                if (Character.isHighSurrogate(input[pos]) && pos + 1 < length
                                        && Character.isLowSurrogate(input[pos + 1])) input[paramOffset++] = input[pos++];
                            } else if (x == '=' || !isUnreserved(x)) break;
                            input[paramOffset++] = input[pos++];
                        }
                        paramName.offset = paramStart;
                        paramName.length = paramOffset - paramStart;
                        if (consume("=")) {
                            paramStart = pos;
                            paramOffset = paramStart;
                            while (pos < length) {
                                x = input[pos];
                                if (x == '%') {
                                    decodeEscape();
                                    if (Character.isHighSurrogate(input[pos]) && pos + 1 < length
                                            && Character.isLowSurrogate(input[pos + 1])) input[paramOffset++] = input[pos++];
                                } else if (!isUnreserved(x)) break;
                                input[paramOffset++] = input[pos++];
                            }
                            paramValue.offset = paramStart;
                            paramValue.length = paramOffset - paramStart;
                        }
                        // A pair that lacks either a name or a value is dropped.
                        if (paramValue.size() > 0 && paramName.size() > 0) {
                            String key = paramName.toString();
                            String value = paramValue.toString();
                            pathParams.put(key, value);
                        }
                        paramName.clear();
                        paramValue.clear();
                    }
                    break;
                }
                if (x == '%') {
                    decodeEscape();
                    if (Character.isHighSurrogate(input[pos]) && pos + 1 < length
                            && Character.isLowSurrogate(input[pos + 1])) input[offset++] = input[pos++];
                } else if (!isUnreserved(x)) {
                    break;
                }
                // After decodeEscape, pos sits on the decoded char, which is copied like any
                // other.
                input[offset++] = input[pos++];
            }
        }
        pathSpan.offset = start;
        pathSpan.length = offset - start;

        if (consume("?")) {
            query.offset = pos;
            // The query runs to the end of the buffer and is not decoded.
            query.length = length - pos;
        }
    }

    /**
     * Leaves pos on the decoded char, written over the end of the escape (a surrogate pair takes
     * the last two hex digits), for the caller to copy.
     */
    public final void decodeEscape() {
        // Example: %41 has no high bit, so decodeUtf8Bytes is called with zero continuations; it
        // writes 'A' over the final '1' and moves pos there.
        int x = decodeHexPair(pos);
        if (x < 0) return;
        boolean decoded = false;

        // Check if this is 1-byte UTF-8.
        if ((x & 0x80) == 0) {
            decoded = decodeUtf8Bytes(x, 0);
        } else // Check if this is 2-byte UTF-8.
             if ((x & 0xE0) == 0xC0) {
            decoded = decodeUtf8Bytes(31 & x, 1);
        } else // Check for 3-byte UTF-8.
             if ((x & 0xF0) == 0xE0) {
            decoded = decodeUtf8Bytes(15 & x, 2);
        } else // Check for 4-byte UTF-8.
             if ((x & 0xF8) == 0xF0) {
            decoded = decodeUtf8Bytes(7 & x, 3);
        } else if ((x & 0xFC) == 0xF8) {
            decoded = decodeUtf8Bytes(3 & x, 4);
        } else if ((x & 0xFE) == 0xFC) {
            decoded = decodeUtf8Bytes(1 & x, 5);
        }

        // If no sequence decodes, the byte itself becomes the char. Near the end of input nothing
        // changes and pos stays on '%'.
        if (!decoded && (pos + 2 < length)) {
            input[pos + 2] = (char) x;
            pos += 2;
        }
    }

    /**
     * Takes the payload bits of the lead byte and the number of continuation escapes, and walks
     * from the lead '%' three characters at a time.
     */
    public final boolean decodeUtf8Bytes(int unicode, int bytes) {
        int at = pos;
        // Each continuation escape is 3 chars and must fit before length.
        if ((at + bytes * 3) >= length) return false;

        int x;
        // Example: %C3%A9 starts with payload 3 and one continuation. 0xA9 passes the 10xxxxxx
        // check, giving (3 << 6) | 0x29 = 0xE9, which is written over the final '9'.
        while (bytes-- > 0) {
            // A missing '%', or a byte outside 10xxxxxx, rejects the sequence before anything is
            // written; decodeHexPair's -1 also fails this check.
            if (input[at] != '%') return false;
            at += 3;// skip escape
            x = decodeHexPair(at);
            if ((x & 0xC0) != 0x80) return false;
            unicode = (unicode << 6) | (x & 0x3F);
        }

        if (at + 2 < length) {
            // Only the final hex digit (two for a surrogate pair) of the last escape holds the
            // char; earlier escape text is skipped.
            if (Character.isSupplementaryCodePoint(unicode)) {
                input[at + 1] = Character.highSurrogate(unicode);
                input[at + 2] = Character.lowSurrogate(unicode);
                pos = at + 1;
            } else {
                input[at + 2] = (char) unicode;
                pos = at + 2;
            }
        }

        return true;
    }

    /**
     * Letters, digits, the unreserved marks, the sub-delims, ':' and '@' stay in a segment; '/',
     * ';', '?', '#' and '%' return false and are handled by the caller or end the segment.
     */
    public static boolean isUnreserved(char x) {
        switch (x) {
            case '-':
            case '.':
            case '_':
            case '~':
            case '!':
            case '\'':
            case '(':
            case ')':
            case '*':

                // sub-delims

            case '$':
            case '&':
            case '+':
            case ',':
            case '=':
            case ':':
            case '@':
                return true;
        }
        return isDigit(x) || (x <= 'z' && 'a' <= x) || (x <= 'Z' && 'A' <= x);
    }

    public final boolean isHexDigit(char x) {
        return (x >= '0' && x <= '9') ||
            (x >= 'a' && x <= 'f') ||
            (x >= 'A' && x <= 'F');
    }

    /**
     * Returns 0 to 255, or -1 without '%' or two hex digits before length.
     */
    public final int decodeHexPair(int offset) {
        if (input[offset] != '%') {
            return -1;
        }
        if (length <= offset + 2) {
            return -1;
        }
        char p1 = input[offset + 1];
        char p0 = input[offset + 2];
        if (!isHexDigit(p1) || !isHexDigit(p0)) {
            return -1;
        }
        // A to F are shifted to lowercase by adding 32, so one formula handles both cases: %2F
        // gives 2 and 15, which combine to 47.
        int high = p1;
        if ('A' <= high && high <= 'F') {
            high += 32;
        }
        high = high >= 'a' ? high - 'a' + 10 : high - '0';
        int low = p0;
        if ('A' <= low && low <= 'F') {
            low += 32;
        }
        low = low >= 'a' ? low - 'a' + 10 : low - '0';
        // low is below 16, so XOR with the shifted high nibble gives the same result as OR.
        return (high << 4) ^ low;
    }

    @Override
    public final String toString() {
        StringBuilder out = new StringBuilder();
        // The scheme and host are printed only when they are not empty, and the port only when it
        // is above 0.
        out.append(scheme.size() > 0 ? scheme + "://" : "");
        out.append(host.size() > 0 ? host + (port > 0 ? ":" + port : "") : "");
        String pathText = pathSpan.toString();
        // An empty path prints as '/'. The normalizer is built once and reused until reset clears
        // it.
        if (pathText == null) {
            path = new UrlPathNormalizer("/");
        }
        if (path == null) {
            path = new UrlPathNormalizer(pathText);
        }
        out.append(path);
        if (pathParams.size() > 0) out.append(pathParams);
        if (query.size() > 0) out.append("?").append(query);
        return out.toString();
    }
}
