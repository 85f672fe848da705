/*
 * Thread factory naming each new thread from the owner class's simple name plus a per-name
 * counter, e.g. Foo-0, then Foo-1.
 */
package app.concurrent;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {

    public final Class<?> owner;

    public NamedThreadFactory(Class<?> owner) {
        this.owner = owner;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, UniqueNames.uniqueName(owner.getSimpleName()));
    }
}
