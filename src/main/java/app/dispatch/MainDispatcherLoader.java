/*
 * Builds the Main coroutine dispatcher once, during class initialization, from the
 * MainDispatcherFactory services visible to this class's class loader. The services are drained
 * into a list and the factory with the highest load priority is chosen. That factory then receives
 * the whole list to create the dispatcher. If there is no factory or creation throws,
 * initialization ends with an IllegalStateException, so the class cannot be initialized.
 */
package app.dispatch;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import coroutines.MainCoroutineDispatcher;
import intrinsics.Intrinsics;
import sequences.ConstrainedOnceSequence;
import sequences.IteratorSequence;
import sequences.Sequence;
import sequences.Sequences;

public final class MainDispatcherLoader {
    public static final MainCoroutineDispatcher dispatcher;

    static {
        int processors = ProcessorInfo.count;
        MainCoroutineDispatcher created = null;
        String fastLoaderFlag = null;
        try {
            fastLoaderFlag = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException e) {}
        if (fastLoaderFlag != null) {
            Boolean.parseBoolean(fastLoaderFlag);
        }
        try {
            Iterator iterator = ServiceLoader.load(MainDispatcherFactory.class, MainDispatcherFactory.class.getClassLoader()).iterator();
            Intrinsics.checkNotNullParameter(iterator, "<this>");
            IteratorSequence iteratorSequence = new IteratorSequence(iterator);
            Sequence sequence = iteratorSequence;
            // A ServiceLoader iterator can only be walked once, so it is wrapped in a
            // ConstrainedOnceSequence (unless it already is one) and drained by toList; the list
            // can then be scanned here and also handed to createDispatcher.
            List factories = Sequences.toList(!(sequence instanceof ConstrainedOnceSequence) ? new ConstrainedOnceSequence<>(iteratorSequence) : sequence);
            Iterator factoryIterator = factories.iterator();
            Object best;
            if (!factoryIterator.hasNext()) {
                best = null;
            } else {
                best = factoryIterator.next();
                if (factoryIterator.hasNext()) {
                    // pick the factory with the highest load priority
                    int bestPriority = ((MainDispatcherFactory) best).getLoadPriority();
                    do {
                        Object candidate = factoryIterator.next();
                        int priority = ((MainDispatcherFactory) candidate).getLoadPriority();
                        // The comparison is strict, so ties keep the earlier factory: with
                        // priorities 1, 3, 3 the first factory of priority 3 wins.
                        if (bestPriority < priority) {
                            best = candidate;
                            bestPriority = priority;
                        }
                    } while (factoryIterator.hasNext());
                }
            }
            MainDispatcherFactory factory = (MainDispatcherFactory) best;
            if (factory != null) {
                try {
                    created = factory.createDispatcher(factories);
                } catch (Throwable e) {
                    // The failing factory gets a chance to report a hint, and created stays null,
                    // which leads to the IllegalStateException below.
                    factory.hintOnError();
                }
            }
            if (created == null) {
                throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
            }
        } catch (Throwable e) {
            throw e;
        }
        dispatcher = created;
    }
}
