/*
 * Stand-in for the device platform's EventRunner: its own daemon thread runs its tasks in order.
 */
package ohos.eventhandler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class EventRunner {
    final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "EventRunner");
        thread.setDaemon(true);
        return thread;
    });

    private EventRunner() {
    }

    /**
     * Creates a runner on a new thread.
     *
     * @param inNewThread whether the runner has a thread of its own; every runner here has one.
     * @return the runner.
     */
    public static EventRunner create(boolean inNewThread) {
        return new EventRunner();
    }
}
