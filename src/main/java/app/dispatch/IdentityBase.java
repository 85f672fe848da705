/*
 * Base for objects with a single process step, whose toString prints the simple class name, '@'
 * and the object's identity hash in hex.
 */
package app.dispatch;

public abstract class IdentityBase {
    public abstract Object process(Object value);

    @Override
    public final String toString() {
        return getClass().getSimpleName() + '@' + coroutines.IdentityHash.identityHex(this);
    }
}
