package ohos.aafwk.ability.assistance;

import ohos.eventhandler.InnerEvent;

/**
 * Sends the events of an agent to its peer.
 */
public interface IAssistanceHandler {
    /**
     * Send event.
     *
     * @param agent agent sending the event.
     * @param event the event.
     * @return the result, 0 means success.
     */
    int sendEvent(AbilityAgent agent, InnerEvent event);
}
