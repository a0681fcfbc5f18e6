/*
 * Each IDistributedManager call is forwarded unchanged to the process-wide
 * DistributedManagerService, with the same arguments, return value and exceptions.
 */
package ohos.aafwk.ability.assistance;

import java.util.Optional;

import ohos.aafwk.content.Intent;
import ohos.bundle.AbilityInfo;
import ohos.distributedschedule.DistributedManagerService;
import ohos.rpc.RemoteException;

/**
 * This device's client of the distributed manager service.
 */
class DistributedImpl implements IDistributedManager {
    /**
     * Taken once when the object is built; every DistributedImpl shares the same singleton and its
     * state.
     */
    private final IDistributedManager service = DistributedManagerService.getInstance();

    @Override
    public Optional<AbilityInfo> getAbilityInfoByIntent(Intent intent) throws RemoteException {
        return service.getAbilityInfoByIntent(intent);
    }

    @Override
    public void startRemoteFreeInstallAbility(Intent intent, RemoteFreeInstallCallback callback)
        throws RemoteException {
        // Returns at once; the service gives the callback its result later on the service's own
        // thread.
        service.startRemoteFreeInstallAbility(intent, callback);
    }

    @Override
    public int startAssistAbility(AbilityInfo source, AbilityInfo target, Intent intent,
                                  IAssistanceScheduler scheduler) throws RemoteException {
        // The service's own code comes back unconverted: 0, or its not-found code when the target
        // is not installed on the intent's device.
        return service.startAssistAbility(source, target, intent, scheduler);
    }

    @Override
    public int stopAssistAbility(AbilityInfo source) throws RemoteException {
        return service.stopAssistAbility(source);
    }

    @Override
    public void notifyAssistAbilityStarted(String assistId, IAssistanceScheduler scheduler, boolean isAssistMission)
        throws RemoteException {
        // The scheduler passed here is the target's stub, which the service records in the session
        // and hands to the source's stub.
        service.notifyAssistAbilityStarted(assistId, scheduler, isAssistMission);
    }

    @Override
    public void notifyAssistanceCreated(String assistId, IAssistanceScheduler scheduler) throws RemoteException {
        service.notifyAssistanceCreated(assistId, scheduler);
    }

    @Override
    public void notifyLifecycleState(String assistId, int state) throws RemoteException {
        service.notifyLifecycleState(assistId, state);
    }
}
