package coroutines;

public final class IdentityHash {
    /**
     * The identity hash of the object in hex, as Object.toString prints it.
     */
    public static String identityHex(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }
}
