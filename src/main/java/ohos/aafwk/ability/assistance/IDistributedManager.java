package ohos.aafwk.ability.assistance;

import java.util.Optional;

import ohos.aafwk.content.Intent;
import ohos.bundle.AbilityInfo;
import ohos.rpc.RemoteException;

/**
 * The distributed manager, which finds, installs, starts, connects and stops assist abilities across
 * devices.
 */
public interface IDistributedManager {
    /**
     * Get the installed ability that the intent's element names.
     *
     * @param intent intent.
     * @return the ability info, empty when none is installed.
     * @throws RemoteException remote failure.
     */
    Optional<AbilityInfo> getAbilityInfoByIntent(Intent intent) throws RemoteException;

    /**
     * Install the ability that the intent names on its device.
     *
     * @param intent intent.
     * @param callback receives the result.
     * @throws RemoteException remote failure.
     */
    void startRemoteFreeInstallAbility(Intent intent, RemoteFreeInstallCallback callback) throws RemoteException;

    /**
     * Start assist ability.
     *
     * @param source source ability info.
     * @param target target ability info.
     * @param intent target intent.
     * @param scheduler source scheduler.
     * @return the result, 0 means success.
     * @throws RemoteException remote failure.
     */
    int startAssistAbility(AbilityInfo source, AbilityInfo target, Intent intent, IAssistanceScheduler scheduler)
        throws RemoteException;

    /**
     * Stop the assist abilities of the source.
     *
     * @param source source ability info.
     * @return the result, 0 means success.
     * @throws RemoteException remote failure.
     */
    int stopAssistAbility(AbilityInfo source) throws RemoteException;

    /**
     * Notify assist ability started.
     *
     * @param assistId assistance ID.
     * @param scheduler target scheduler.
     * @param isAssistMission isAssistMission.
     * @throws RemoteException remote failure.
     */
    void notifyAssistAbilityStarted(String assistId, IAssistanceScheduler scheduler, boolean isAssistMission)
        throws RemoteException;

    /**
     * Notify assistance created.
     *
     * @param assistId assistance ID.
     * @param scheduler target scheduler.
     * @throws RemoteException remote failure.
     */
    void notifyAssistanceCreated(String assistId, IAssistanceScheduler scheduler) throws RemoteException;

    /**
     * Notify lifecycle state of the assist ability.
     *
     * @param assistId assistance ID.
     * @param state ordinal of the Lifecycle.Event.
     * @throws RemoteException remote failure.
     */
    void notifyLifecycleState(String assistId, int state) throws RemoteException;
}
