/*
 * Stand-in for the device platform's Ability: its lifecycle, and its end.
 */
package ohos.aafwk.ability;

import java.util.concurrent.atomic.AtomicBoolean;

public class Ability {
    private final Lifecycle lifecycle = new Lifecycle();

    private final AtomicBoolean terminated = new AtomicBoolean();

    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /**
     * Ends the ability once: its lifecycle dispatches ON_STOP. A second call does nothing.
     */
    public void terminateAndRemoveMission() {
        if (terminated.compareAndSet(false, true)) {
            lifecycle.dispatchLifecycle(Lifecycle.Event.ON_STOP, null);
        }
    }
}
