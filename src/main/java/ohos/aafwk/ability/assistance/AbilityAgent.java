package ohos.aafwk.ability.assistance;

import ohos.aafwk.ability.ILifecycleObserver;
import ohos.aafwk.ability.Lifecycle;
import ohos.aafwk.content.Intent;
import ohos.aafwk.utils.log.Log;
import ohos.aafwk.utils.log.LogLabel;
import ohos.annotation.SystemApi;
import ohos.eventhandler.EventHandler;
import ohos.eventhandler.InnerEvent;

/**
 * Provide some agents in assist scenario.
 */
public class AbilityAgent {
    private static final LogLabel LABEL = LogLabel.create();

    /**
     * Fresh lifecycle per agent; only setLifecycleObserver attaches anything to it.
     */
    private Lifecycle lifecycle = new Lifecycle();

    private EventHandler eventHandler;

    private ILifecycleObserver observer;

    private IAssistanceHandler handler;

    private boolean isConnected;

    /**
     * Creates an agent that sends events through the given handler.
     *
     * @param assistHandler Assistance Handler
     */
    @SystemApi
    public AbilityAgent(IAssistanceHandler assistHandler) {
        handler = assistHandler;
    }

    /**
     * set lifecycle listener
     *
     * @param lifeObserver ILifecycleObserver
     */
    public void setLifecycleObserver(ILifecycleObserver lifeObserver) {
        // A second, different observer is rejected rather than replacing the first. Passing the
        // current observer again changes nothing, and null detaches it.
        if (observer != null && lifeObserver != null && observer != lifeObserver) {
            throw new IllegalStateException("lifecycle observer is already registered.");
        }
        if (lifeObserver == null && observer != null) {
            lifecycle.removeObserver(observer);
            observer = null;
            return;
        }
        // Adds only when none is registered, so repeating the same observer never registers it
        // twice.
        if (lifeObserver != null && observer == null) {
            lifecycle.addObserver(lifeObserver);
            observer = lifeObserver;
        }
    }

    /**
     * Dispatch life cycle.
     *
     * @param event change lifecycle event.
     * @param intent intent.
     * @return dispatching results. if succeed, the return value is 0.
     */
    @SystemApi
    public int dispatchLifecycle(Lifecycle.Event event, Intent intent) {
        // Always reports 0, whatever the observers do.
        lifecycle.dispatchLifecycle(event, intent);
        return 0;
    }

    /**
     * Set the handler that receives events dispatched to this agent.
     *
     * @param eventHandler EventHandler.
     */
    public void setReceivedEventHandler(EventHandler eventHandler) {
        // Same rule as the lifecycle observer: a different handler throws, the same one is a
        // no-op, and null clears it.
        if (this.eventHandler != null && eventHandler != null && this.eventHandler != eventHandler) {
            throw new IllegalStateException("eventHandler is already registered.");
        }
        this.eventHandler = eventHandler;
    }

    /**
     * Send event.
     *
     * @param event the event.
     * @return the result, 0 means success.
     */
    public int sendEvent(InnerEvent event) {
        // Checks run in this order, so a null event on a disconnected agent yields 1, not 2.
        if (!isConnected()) {
            Log.warn(LABEL, "The assistance ability has not been connected before sendEvent.");
            return 1;
        }

        if (event == null) {
            Log.warn(LABEL, "event is null when sendEvent!");
            return 2;
        }

        if (handler == null) {
            Log.warn(LABEL, "assistHandler is null when sendEvent!");
            return 3;
        }

        return handler.sendEvent(this, event);
    }

    /**
     * dispatch event to home ability to process.
     *
     * @param event the event.
     * @return the result, 0 means success.
     */
    @SystemApi
    public int dispatchEvent(InnerEvent event) {
        // Returns 4 until a receiving handler is set; once set, the result is always 0.
        if (eventHandler == null) {
            Log.warn(LABEL, "can't dispatch event, EventHandler is not registered yet");
            return 4;
        }

        eventHandler.sendEvent(event);
        return 0;
    }

    /**
     * Set the connected state.
     *
     * @param isConnected the connected state.
     */
    @SystemApi
    public void setConnected(boolean isConnected) {
        // The scheduler sets this on connect and clears it on failure or disconnect; sendEvent
        // refuses to send while it is false.
        this.isConnected = isConnected;
    }

    private boolean isConnected() {
        return isConnected;
    }
}
