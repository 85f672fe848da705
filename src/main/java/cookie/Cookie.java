/*
 * Holds one cookie; name, value and the secure flag are fixed on construction, while domain, path
 * and version stay settable.
 */
package cookie;

/**
 * One cookie read from a Set-Cookie header.
 */
public final class Cookie {
    public final String name;
    public final String value;
    public final boolean secure;
    public String domain;
    public String path;
    public int version;

    public Cookie(String name, String value, boolean secure) {
        this.name = name;
        this.value = value;
        this.secure = secure;
    }
}
