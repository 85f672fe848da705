package format;

/**
 * Names a kind of space or resource of an element.
 */
public final class Key {
    public static final Key DEFAULT = new Key("default");
    public static final Key SEPARATOR = new Key("separator");
    public static final Key SPEC = new Key("spec");

    public final String name;

    public Key(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
