/*
 * Stand-in for the device platform's Lifecycle: each added observer gets each dispatched event.
 */
package ohos.aafwk.ability;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ohos.aafwk.content.Intent;

public class Lifecycle {
    public enum Event {
        UNDEFINED, ON_START, ON_INACTIVE, ON_ACTIVE, ON_BACKGROUND, ON_FOREGROUND, ON_STOP
    }

    private final List<ILifecycleObserver> observers = new CopyOnWriteArrayList<>();

    public void addObserver(ILifecycleObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(ILifecycleObserver observer) {
        observers.remove(observer);
    }

    /**
     * Keeps no current state, unlike the platform's Lifecycle, whose getLifecycleState reports it.
     */
    public void dispatchLifecycle(Event event, Intent intent) {
        for (ILifecycleObserver observer : observers) {
            observer.onStateChanged(event, intent);
        }
    }
}
