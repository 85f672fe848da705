package caldav;

public final class TypedValue2 {
    public final Class type;
    public final Object value;

    /**
     * The value's class must equal the type exactly, so a subclass instance is rejected. A null
     * value fits any type.
     */
    public TypedValue2(Object obj, Class cls) {
        if (cls != null) {
            if (obj == null || obj.getClass() == cls) {
                this.value = obj;
                this.type = cls;
                return;
            }
            throw new RuntimeException("Inconsistent type information: " + obj + " != " + cls);
        }
        throw new IllegalArgumentException("type may not be null");
    }
}
