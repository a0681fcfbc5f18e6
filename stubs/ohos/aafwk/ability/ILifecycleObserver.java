/*
 * Stand-in for the device platform's lifecycle observer.
 */
package ohos.aafwk.ability;

import ohos.aafwk.content.Intent;

public interface ILifecycleObserver {
    void onStateChanged(Lifecycle.Event event, Intent intent);
}
