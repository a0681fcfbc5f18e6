package ohos.aafwk.ability.assistance;

import ohos.aafwk.content.Intent;
import ohos.eventhandler.InnerEvent;
import ohos.rpc.RemoteException;

/**
 * Scheduler of one side of an assistance, called by its peer and by the distributed manager.
 */
public interface IAssistanceScheduler {
    /**
     * Set the peer scheduler.
     *
     * @param scheduler peer scheduler.
     * @param fromRemote true when the distributed manager hands the peer over.
     * @throws RemoteException remote failure.
     */
    void setScheduler(IAssistanceScheduler scheduler, boolean fromRemote) throws RemoteException;

    /**
     * Notify connected.
     *
     * @param assistId assistance ID.
     * @param errCode error code, 0 means connected.
     * @throws RemoteException remote failure.
     */
    void notifyConnected(String assistId, int errCode) throws RemoteException;

    /**
     * Notify disconnected.
     *
     * @param errCode error code.
     * @throws RemoteException remote failure.
     */
    void notifyDisconnected(int errCode) throws RemoteException;

    /**
     * Notify life cycle changed.
     *
     * @param lifecycleState ordinal of the Lifecycle.Event.
     * @param intent intent.
     * @return the result, 0 means success.
     * @throws RemoteException remote failure.
     */
    int notifyLifecycleChanged(int lifecycleState, Intent intent) throws RemoteException;

    /**
     * Stop assist ability.
     *
     * @return the result, 0 means success.
     * @throws RemoteException remote failure.
     */
    int stopAssistAbility() throws RemoteException;

    /**
     * Send event.
     *
     * @param event the event.
     * @return the result, 0 means success.
     * @throws RemoteException remote failure.
     */
    int sendEvent(InnerEvent event) throws RemoteException;
}
