/*
 * Stand-in for the device platform's EventHandler: events and tasks run on its runner's thread.
 */
package ohos.eventhandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class EventHandler {
    private final EventRunner runner;

    private final Map<Runnable, Future<?>> pending = new HashMap<>();

    public EventHandler(EventRunner runner) {
        this.runner = runner;
    }

    /**
     * Has the runner call processEvent with the event.
     *
     * @param event the event.
     */
    public void sendEvent(InnerEvent event) {
        runner.executor.execute(() -> processEvent(event));
    }

    /**
     * Receives the events sent to this handler; receivers override it.
     *
     * @param event the event.
     */
    protected void processEvent(InnerEvent event) {
    }

    /**
     * Has the runner run the task after the delay, unless it is removed first.
     *
     * @param task the task.
     * @param delayMs the delay in milliseconds.
     */
    public synchronized void postTask(Runnable task, long delayMs) {
        pending.put(task, runner.executor.schedule(() -> {
            if (take(task) != null) {
                task.run();
            }
        }, delayMs, TimeUnit.MILLISECONDS));
    }

    /**
     * Cancels the task while it is pending.
     *
     * @param task the task.
     */
    public void removeTask(Runnable task) {
        Future<?> future = take(task);
        if (future != null) {
            future.cancel(false);
        }
    }

    private synchronized Future<?> take(Runnable task) {
        return pending.remove(task);
    }
}
