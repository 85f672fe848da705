/*
 * Base for Runnable workers owning one thread, which start runs once under a unique name built
 * from the subclass's simple name.
 */
package app.concurrent;

public abstract class NamedWorker implements Runnable {
    public Thread thread = new Thread(this);

    public final void start() {
        String worker_name = UniqueNames.uniqueName(getClass().getSimpleName());
        // Ensure never started twice.
        if (thread.getState() == Thread.State.NEW) {
            thread.setName(worker_name);
            thread.start();
        }
    }
}
