/*
 * Pairs a value with a non-null Class, checked once at construction and fixed afterwards through
 * final fields.
 */
package caldav;

public final class TypedValue {
    public final Class type;
    public final Object value;

    public TypedValue(Object value, Class type) {
        // A null type fails first, even when the value is null. A non-null value must have exactly
        // that class, so an Integer with type Number.class throws a RuntimeException. A null value
        // is accepted with any type.
        if (type != null) {
            if (value == null || value.getClass() == type) {
                this.value = value;
                this.type = type;
                return;
            }
            throw new RuntimeException("Inconsistent type information: " + value + " != " + type);
        }
        throw new IllegalArgumentException("type may not be null");
    }
}
