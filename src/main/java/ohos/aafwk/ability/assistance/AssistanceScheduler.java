/*
 * Runs an assistance session between a local ability and a peer reached through a distributed
 * manager: starting it, connecting it, passing events both ways and stopping it.
 * startAssistAbility checks the target intent, then starts the remote ability at once or first
 * runs a free install bounded by a timeout. Each start makes a SchedulerStubImpl that carries the
 * caller's channel and a new AbilityAgent. Both sides swap stubs through setScheduler, and once
 * notifyConnected reports success the stub and agent pair goes into the agents map, which
 * sendEvent, stopAssistAbility and notifyLifecycleState search. These paths share the lock object,
 * the agents map, abilityInfo and isSetStopAbility.
 */
package ohos.aafwk.ability.assistance;

import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import ohos.aafwk.ability.Ability;
import ohos.aafwk.ability.Lifecycle;
import ohos.aafwk.content.Intent;
import ohos.aafwk.utils.dfx.hiview.AbilityHiviewWrapper;
import ohos.aafwk.utils.dfx.hiview.EventInfo;
import ohos.aafwk.utils.log.Log;
import ohos.aafwk.utils.log.LogLabel;
import ohos.annotation.SystemApi;
import ohos.bundle.AbilityInfo;
import ohos.bundle.ElementName;
import ohos.eventhandler.EventHandler;
import ohos.eventhandler.EventRunner;
import ohos.eventhandler.InnerEvent;
import ohos.hiviewdfx.HiTrace;
import ohos.hiviewdfx.HiTraceId;
import ohos.rpc.RemoteException;

/**
 * This is assistance scheduler class
 */
@SystemApi
public class AssistanceScheduler implements IAssistanceHandler {
    private static final LogLabel LABEL = LogLabel.create();

    /**
     * Time allowed for a free install. After this the channel gets failure 7 and any later install
     * result is ignored.
     */
    private static final int FREE_INSTALL_TIME_OUT_MILLISECONDS = 30 * 1000; // 30 second

    /**
     * Pause between a successful install result and the second ability lookup in the free-install
     * callback.
     */
    private static final int FREE_INSTALL_QUERY_SLEEP_MILLISECONDS = 50; // 50 ms

    /**
     * Set by stopAssistAbility(AbilityAgent) only when the peer returned 0, and cleared by each
     * successful notifyConnected. It lives on the outer class, so every stub sees the same value;
     * notifyDisconnected uses it with ON_STOP to report 0.
     */
    private boolean isSetStopAbility = false;

    /**
     * This is scheduler stub class.
     */
    class SchedulerStubImpl extends AssistanceSchedulerStub {
        /**
         * Lifecycle state value that notifyLifecycleChanged remembers and notifyDisconnected
         * compares against.
         */
        private final int ON_STOP = 6;

        /**
         * Starts at 0 and is only ever assigned ON_STOP.
         */
        private int abilityState;

        /**
         * Stays null when the stub is built with no ability, as startRemoteAssistAbility does.
         * Otherwise get() may return null once the ability is collected, so each reader checks
         * both cases.
         */
        private WeakReference<Ability> assistAbility;

        /**
         * Peer's scheduler, stored once by setScheduler; a second setScheduler reports connect
         * failure 3. The outer sendEvent and stopAssistAbility read it straight from the map key.
         */
        private IAssistanceScheduler assistanceScheduler;

        private IAssistanceChannel innerChannel;

        private String assistanceId;

        private AbilityAgent innerAgent;

        /**
         * A null ability leaves the reference null, and stopAssistAbility on this stub then
         * returns 3.
         */
        public SchedulerStubImpl(Ability assistAbility) {
            if (assistAbility != null) {
                this.assistAbility = new WeakReference<>(assistAbility);
            }
        }

        /**
         * Set assistance ID
         *
         * @param assistId assistance ID
         */
        public void setAssistId(String assistId) {
            assistanceId = assistId;
        }

        /**
         * Get assistance ID
         *
         * @return assistance ID
         */
        public String getAssistId() {
            return assistanceId;
        }

        /**
         * Set channel
         *
         * @param channel channel
         */
        public void setChannel(IAssistanceChannel channel) {
            innerChannel = channel;
        }

        /**
         * Set agent
         *
         * @param agent agent
         */
        public void setAgent(AbilityAgent agent) {
            innerAgent = agent;
        }

        /**
         * Set scheduler
         *
         * @param scheduler scheduler
         * @param fromRemote boolean
         */
        @Override
        public void setScheduler(IAssistanceScheduler scheduler, boolean fromRemote) {
            Log.debug(LABEL, "setScheduler, fromRemote:%{public}s", fromRemote ? "fromRemote" : "local");
            synchronized (lock) {
                // Channel and agent must already be attached. Stubs from startRemoteAssistAbility
                // always have them, while notifyAssistAbilityStarted attaches them only for an
                // assist mission, so a bare stub returns here.
                if (innerChannel == null || innerAgent == null) {
                    Log.error(LABEL, "innerChannel or innerAgent is not found when setScheduler.");
                    return;
                }

                // A stub binds to one peer only; a repeat call fails the channel with 3 and leaves
                // the first scheduler in place.
                if (assistanceScheduler != null) {
                    innerChannel.onConnectFailed(3);
                    reportHiviewEvent("connect_failed");
                    Log.error(LABEL, "AssistanceScheduler is already set when setScheduler.");
                    return;
                }

                // When the call comes from the peer, this stub stores it and hands itself back
                // with fromRemote false. The peer then takes the local branch and does not call
                // back again, so each side ends up holding the other's stub.
                if (fromRemote) {
                    assistanceScheduler = scheduler;
                    try {
                        if (scheduler != null) {
                            Log.debug(LABEL, "setScheduler back to target device.");
                            scheduler.setScheduler(this, false);
                        }
                    } catch (RemoteException e) {
                        Log.error(LABEL, "setScheduler remote exception.");
                    }
                } else {
                    // Local branch: store the peer and tell the distributed manager that the
                    // assistance under assistanceId now exists.
                    assistanceScheduler = scheduler;
                    try {
                        if (distributedImpl != null) {
                            Log.debug(LABEL, "notifyAssistanceCreated start to assistance manager.");
                            distributedImpl.notifyAssistanceCreated(assistanceId, this);
                            Log.debug(LABEL, "notifyAssistanceCreated end to assistance manager.");
                        }
                    } catch (RemoteException e) {
                        Log.error(LABEL, "notifyAssistanceCreated remote exception.");
                    }
                }
            }
        }

        /**
         * Notify connected
         *
         * @param assistId assistance ID
         * @param errCode error code
         */
        @Override
        public void notifyConnected(String assistId, int errCode) {
            Log.debug(LABEL, "notifyConnected assistanceId: %{private}s %{public}d", assistId, errCode);
            synchronized (lock) {
                if (innerChannel == null || innerAgent == null) {
                    Log.error(LABEL, "innerChannel or innerAgent is not found when notifyConnected.");
                    return;
                }
                // On success the stub needs its peer set. It then clears the stop flag, takes the
                // id given by the manager and registers the pair so sendEvent and
                // stopAssistAbility can find it. It marks the agent connected, so
                // AbilityAgent.sendEvent stops returning 1.
                if (errCode == 0) {
                    if (assistanceScheduler == null) {
                        Log.error(LABEL, "AssistanceScheduler is not set when notifyConnected.");
                        return;
                    }
                    isSetStopAbility = false;
                    assistanceId = assistId;
                    agents.put(this, innerAgent);
                    innerAgent.setConnected(true);
                    innerChannel.onConnected(innerAgent);
                    reportHiviewEvent("connected");
                } else {
                    // On failure the agent is marked disconnected and the channel gets the
                    // converted code. The local ability, if it is still reachable, is terminated.
                    innerAgent.setConnected(false);
                    innerChannel.onConnectFailed(ErrorCodeConverter.convert(errCode));
                    Ability ability = (assistAbility == null) ? null : assistAbility.get();
                    if (ability != null) {
                        ability.terminateAndRemoveMission();
                    }
                    reportHiviewEvent("connect_failed");
                }
            }
        }

        /**
         * Notify disconnected.
         *
         * @param errCode error code.
         */
        @Override
        public void notifyDisconnected(int errCode) {
            Log.debug(LABEL, "notifyDisconnected assistanceId: %{private}s %{public}d.", assistanceId, errCode);
            synchronized (lock) {
                // The pair is removed before the null checks, so it leaves the map even when the
                // method returns early.
                agents.remove(this);
                if (innerAgent == null || innerChannel == null) {
                    Log.error(LABEL, "agent or channel not found when notifyDisconnected");
                    return;
                }
                innerAgent.setConnected(false);
                // These two codes are reported to the channel as 3, whatever the stop state.
                if (errCode == 29425668
                    || errCode == 29425686) {
                    innerChannel.onDisconnected(3);
                } else {
                    // A stop this side asked for, which the peer accepted, followed by ON_STOP
                    // counts as a normal disconnect (0). Any other case passes the converted code.
                    if (isSetStopAbility && (abilityState == ON_STOP)) {
                        innerChannel.onDisconnected(0);
                    } else {
                        innerChannel.onDisconnected(ErrorCodeConverter.convert(errCode));
                    }
                }
                Ability ability = (assistAbility == null) ? null : assistAbility.get();
                if (ability != null) {
                    ability.terminateAndRemoveMission();
                }
                reportHiviewEvent("disconnected");
            }
        }

        /**
         * Notify life cycle changed.
         *
         * @param lifecycleState life cycle state.
         * @param intent intent
         * @return life cycle results.
         */
        @Override
        public int notifyLifecycleChanged(int lifecycleState, Intent intent) {
            Log.debug(LABEL, "notifyLifecycleChanged %{public}d", lifecycleState);
            synchronized (lock) {
                if (innerAgent == null) {
                    Log.error(LABEL, "agent not found when notifyLifecycleChanged");
                    return 3;
                }
                // Only the stop state is kept; other states are just forwarded.
                if (lifecycleState == ON_STOP) {
                    abilityState = lifecycleState;
                }
            }
            // The int is used as an index into Lifecycle.Event.values(), in declaration order. For
            // example, -1 or values().length returns 2 without dispatching. The agent was checked
            // under the lock, but the dispatch below runs outside it.
            Lifecycle.Event[] events = Lifecycle.Event.values();
            if (lifecycleState < 0 || lifecycleState >= events.length) {
                Log.error(LABEL, "invalid lifecycleState %{public}d when notifyLifecycleChanged", lifecycleState);
                return 2;
            }
            return innerAgent.dispatchLifecycle(events[lifecycleState], intent);
        }

        /**
         * Stop assist ability
         *
         * @return stop assist ability result
         */
        @Override
        public int stopAssistAbility() {
            Log.debug(LABEL, "stopAssistAbility begin");
            synchronized (lock) {
                // Returns 3 both when the stub never had an ability and when the ability has been
                // collected; it returns 0 only after the termination request.
                if (assistAbility == null) {
                    Log.error(LABEL, "assistAbility not found when stopAssistAbility");
                    return 3;
                }

                Ability ability = assistAbility.get();
                if (ability == null) {
                    Log.error(LABEL, "ability not found when stopAssistAbility");
                    return 3;
                }

                ability.terminateAndRemoveMission();
                return 0;
            }
        }

        /**
         * Send event
         *
         * @param event event
         * @return send result
         */
        @Override
        public int sendEvent(InnerEvent event) {
            // Entry point for events from the peer. The agent posts them to its registered
            // EventHandler, or returns 4 if none is set.
            Log.debug(LABEL, "SchedulerStubImpl sendEvent start");
            if (innerAgent == null) {
                Log.error(LABEL, "innerAgent not found when sendEvent");
                return 3;
            }

            return innerAgent.dispatchEvent(event);
        }
    }

    /**
     * Created in the constructor; every use still checks it for null and returns or skips.
     */
    private IDistributedManager distributedImpl;

    /**
     * Filled only for connected assistances and assist missions; lookups compare agents by
     * reference.
     */
    private Map<SchedulerStubImpl, AbilityAgent> agents = new HashMap<>();

    /**
     * Target of the most recent remote start, recorded even when that start failed. It supplies
     * names for hiview events and gates stopAssistAbility(AbilityInfo).
     */
    private AbilityInfo abilityInfo;

    private final Object lock = new Object();

    public AssistanceScheduler() {
        this.distributedImpl = new DistributedImpl();
    }

    /**
     * startAssistAbility
     *
     * @param sourceAbilityInfo source ability info
     * @param targetIntent target intent
     * @param channel channel
     * @return startAssistAbility result
     */
    public int startAssistAbility(AbilityInfo sourceAbilityInfo, Intent targetIntent,
                                  IAssistanceChannel channel) {
        Log.debug(LABEL, "startAssistAbility.");
        // The element needs a non-empty device id, bundle name and ability name (else 2), and its
        // bundle must equal the source bundle (else 7).
        ElementName elementName = targetIntent.getElement();
        if (elementName == null || !isValidString(elementName.getDeviceId())
            || !isValidString(elementName.getBundleName())
            || !isValidString(elementName.getAbilityName())) {
            Log.error(LABEL, "startAssistAbility parameter is invalid.");
            return 2;
        }
        String currentBundleName = sourceAbilityInfo.bundleName;
        if (!currentBundleName.equals(elementName.getBundleName())) {
            Log.error(LABEL, "startAssistAbility bundlename error.");
            return 7;
        }
        // If the manager resolves the target, the start result is returned directly. Otherwise a
        // free install is started and 0 comes back at once, and the real outcome reaches the
        // caller only through the channel.
        Optional<AbilityInfo> optionalAbilityInfo = queryAbilityInfo(targetIntent);
        if (optionalAbilityInfo.isPresent()) {
            return startRemoteAssistAbility(sourceAbilityInfo, optionalAbilityInfo.get(), targetIntent, channel);
        } else {
            Log.debug(LABEL, "queryAbilityInfo null, try freeInstall.");
            freeInstall(sourceAbilityInfo, targetIntent, channel);
            HiTraceId traceId = HiTrace.getId();
            HiTrace.end(traceId);
            return 0;
        }
    }

    private void freeInstall(AbilityInfo sourceAbilityInfo, Intent targetIntent, IAssistanceChannel channel) {
        Log.debug(LABEL, "freeInstall start.");
        // Each free install gets its own runner and handler, which are used only to run the
        // timeout task.
        EventRunner freeInstallEventRunner = EventRunner.create(true);
        EventHandler handler = new EventHandler(freeInstallEventRunner);
        // Read by the install callback and set by the timeout task, so the two can run on
        // different threads.
        AtomicBoolean isTimedOut = new AtomicBoolean(false);

        Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                Log.error(LABEL, "freeInstall timeout.");
                isTimedOut.set(true);
                channel.onConnectFailed(7);
            }
        };

        RemoteFreeInstallCallback remoteFreeInstallCallback = new RemoteFreeInstallCallback() {
            @Override
            public void onResult(int resultCode) {
                Log.debug(LABEL, "receive RemoteFreeInstallCallback.");
                // A result that arrives after the timeout is dropped, because the channel already
                // got 7.
                if (isTimedOut.get()) {
                    Log.info(LABEL, "already timeout, onResult code : %{private}d.", resultCode);
                    return;
                }
                // Removing the timeout first stops a second failure report once a result is being
                // handled.
                handler.removeTask(timeoutTask);
                if (resultCode != 0) {
                    Log.error(LABEL, "RemoteFreeInstallCallback onResult error : %{private}d.", resultCode);
                    channel.onConnectFailed(7);
                    return;
                }
                // After a successful install the ability is looked up again. A hit starts it and
                // forwards any non-zero converted result as a connect failure; a miss reports 7.
                SystemClock.sleep(FREE_INSTALL_QUERY_SLEEP_MILLISECONDS);
                Optional<AbilityInfo> optionalAbilityInfo = queryAbilityInfo(targetIntent);
                if (optionalAbilityInfo.isPresent()) {
                    int startResult =
                        startRemoteAssistAbility(sourceAbilityInfo, optionalAbilityInfo.get(), targetIntent, channel);
                    if (startResult != 0) {
                        channel.onConnectFailed(startResult);
                    }
                } else {
                    Log.error(LABEL, "RemoteFreeInstallCallback getRemoteAbilityInfo null, freeInstall failed.");
                    channel.onConnectFailed(7);
                }
            }
        };

        Intent freeInstallIntent = new Intent(targetIntent);
        freeInstallIntent.addFlags(4096);

        // The timeout is posted before the request, so even if the request throws RemoteException,
        // the channel gets 7 after 30 seconds.
        handler.postTask(timeoutTask, FREE_INSTALL_TIME_OUT_MILLISECONDS);
        try {
            if (distributedImpl != null) {
                distributedImpl.startRemoteFreeInstallAbility(freeInstallIntent, remoteFreeInstallCallback);
            }
        } catch (RemoteException e) {
            Log.error(LABEL, "freeInstall RemoteException.");
        }
    }

    /**
     * A missing manager and a RemoteException both return empty, so callers treat them like an
     * ability that was not found.
     */
    private Optional<AbilityInfo> queryAbilityInfo(Intent targetIntent) {
        if (this.distributedImpl == null) {
            return Optional.empty();
        }
        try {
            return distributedImpl.getAbilityInfoByIntent(targetIntent);
        } catch (RemoteException e) {
            Log.error(LABEL, "queryAbilityInfo catch RemoteException.");
            return Optional.empty();
        }
    }

    /**
     * Start remote assist ability.
     *
     * @param sourceAbilityInfo source ability info.
     * @param targetAbilityInfo target ability info.
     * @param targetIntent target intent.
     * @param channel channel.
     * @return start remote assist ability result.
     */
    public int startRemoteAssistAbility(AbilityInfo sourceAbilityInfo, AbilityInfo targetAbilityInfo,
                                        Intent targetIntent, IAssistanceChannel channel) {
        Log.debug(LABEL, "startRemoteAssistAbility start.");
        synchronized (lock) {
            // The stub has no ability because the assisting ability runs on the peer. The peer
            // later calls setScheduler on it with fromRemote true, and notifyConnected finishes
            // the link.
            SchedulerStubImpl scheduler = new SchedulerStubImpl(null);
            try {
                if (distributedImpl == null) {
                    Log.error(LABEL, "startRemoteAssistAbility distributedImpl is null.");
                    return 3;
                }
                scheduler.setChannel(channel);
                scheduler.setAgent(new AbilityAgent(this));
                int errCode = distributedImpl.startAssistAbility(sourceAbilityInfo, targetAbilityInfo, targetIntent,
                                                                 scheduler);
                if (errCode != 0) {
                    Log.error(LABEL, "startRemoteAssistAbility error code %{public}d", errCode);
                }
                abilityInfo = targetAbilityInfo;
                // The raw manager code is converted before returning. A RemoteException skips this
                // line and the method returns 3 below.
                return ErrorCodeConverter.convert(errCode);
            } catch (RemoteException e) {
                Log.error(LABEL, "startRemoteAssistAbility remote exception");
            }
        }
        Log.debug(LABEL, "startRemoteAssistAbility end.");
        return 3;
    }

    /**
     * Stop assist ability.
     *
     * @param agent agent of the assistance to stop.
     * @return stop assist ability result.
     */
    public int stopAssistAbility(AbilityAgent agent) {
        Log.debug(LABEL, "stopAssistAbility start");
        synchronized (lock) {
            boolean found = false;
            int errCode = 0;
            // Only the first entry holding this exact agent is used. No match returns 8. A match
            // with no peer returns 3 and leaves the flag unchanged. Otherwise the peer's result is
            // returned, or 3 on RemoteException.
            for (Map.Entry<SchedulerStubImpl, AbilityAgent> entry : agents.entrySet()) {
                if (entry.getValue() != agent) {
                    continue;
                }

                IAssistanceScheduler assistScheduler = entry.getKey().assistanceScheduler;
                if (assistScheduler == null) {
                    return 3;
                }
                try {
                    errCode = assistScheduler.stopAssistAbility();
                } catch (RemoteException e) {
                    errCode = 3;
                    Log.error(LABEL, "stopAssistAbility remote exception");
                }
                found = true;
                break;
            }
            if (!found) {
                return 8;
            }
            // For example, a peer result of 0 sets the flag, so a later disconnect after ON_STOP
            // reports 0; any other result clears it.
            isSetStopAbility = (found && (errCode == 0));
            return errCode;
        }
    }

    /**
     * stopAssistAbility
     *
     * @param sourceAbilityInfo ability information
     * @return stopAssistAbility result
     */
    public int stopAssistAbility(AbilityInfo sourceAbilityInfo) {
        Log.debug(LABEL, "stopAssistAbility start");
        synchronized (lock) {
            // Returns 0 if nothing was ever started and 2 while any agent is still registered.
            // Otherwise it returns the converted manager result, or 3 when the manager is missing
            // or throws.
            if (abilityInfo == null) {
                return 0;
            }
            if (!agents.isEmpty()) {
                return 2;
            }
            if (distributedImpl == null) {
                return 3;
            }
            try {
                int errCode = distributedImpl.stopAssistAbility(sourceAbilityInfo);
                if (errCode != 0) {
                    Log.error(LABEL, "stopAssistAbility failed. err: %{public}d.", errCode);
                }
                return ErrorCodeConverter.convert(errCode);
            } catch (RemoteException e) {
                Log.error(LABEL, "stopAssistAbility remote exception");
            }
            return 3;
        }
    }

    /**
     * notifyAssistAbilityStarted when Assist ability started.
     *
     * @param assistId assist ID
     * @param ability ability
     * @param channel channel
     * @param isAssistMission isAssistMission
     */
    public void notifyAssistAbilityStarted(String assistId, Ability ability, IAssistanceChannel channel,
                                           boolean isAssistMission) {
        Log.debug(LABEL, "notifyAssistAbilityStarted start with assistId %{private}s", assistId);
        synchronized (lock) {
            // For an assist mission the stub gets id, channel and agent and is registered at once,
            // before any connect. Otherwise it stays bare, and its setScheduler and
            // notifyConnected calls return early.
            SchedulerStubImpl scheduler = new SchedulerStubImpl(ability);
            if (isAssistMission) {
                scheduler.setAssistId(assistId);
                scheduler.setChannel(channel);
                scheduler.setAgent(new AbilityAgent(this));
                agents.put(scheduler, scheduler.innerAgent);
            }
            try {
                if (distributedImpl != null) {
                    distributedImpl.notifyAssistAbilityStarted(assistId, scheduler, isAssistMission);
                }
            } catch (RemoteException e) {
                Log.error(LABEL, "notifyAssistAbilityStarted remote exception");
            }
        }
        Log.debug(LABEL, "notifyAssistAbilityStarted end with assistId %{private}s", assistId);
    }

    /**
     * Send event
     *
     * @param agent agent sending the event
     * @param event event
     * @return send event result
     */
    @Override
    public int sendEvent(AbilityAgent agent, InnerEvent event) {
        Log.debug(LABEL, "AssistanceScheduler sendEvent start");
        synchronized (lock) {
            // If no entry holds this agent the loop never runs, so 0 is returned.
            int errCode = 0;
            // Returns the peer's result for the matching agent, or 3 when that stub has no peer
            // scheduler yet or the call to it fails.
            for (Map.Entry<SchedulerStubImpl, AbilityAgent> entry : agents.entrySet()) {
                if (entry.getValue() != agent) {
                    continue;
                }

                IAssistanceScheduler assistScheduler = entry.getKey().assistanceScheduler;

                if (assistScheduler == null) {
                    Log.error(LABEL, "sendEvent failed due to nonexistent opposite scheduler");
                    return 3;
                }

                try {
                    Log.debug(LABEL, "begin to sendEvent");
                    errCode = assistScheduler.sendEvent(event);
                } catch (RemoteException remoteException) {
                    Log.error(LABEL, "sendEvent failed for RemoteException");
                    errCode = 3;
                }

                break;
            }
            return errCode;
        }
    }

    /**
     * Notify the lifecycle state to every connected assistance.
     *
     * @param state assist ability state
     */
    public void notifyLifecycleState(int state) {
        Log.debug(LABEL, "notifyLifecycleState start, state is %{public}d", state);
        synchronized (lock) {
            // One notification per registered entry, keyed by that stub's assistance id; a
            // RemoteException is logged and the loop goes on.
            for (Map.Entry<SchedulerStubImpl, AbilityAgent> entry : agents.entrySet()) {
                try {
                    if (distributedImpl != null) {
                        distributedImpl.notifyLifecycleState(entry.getKey().getAssistId(), state);
                    }
                } catch (RemoteException e) {
                    Log.error(LABEL, "notifyLifecycleState remote exception");
                }
            }
        }
    }

    /**
     * Bundle and class names are added only once a remote start has set abilityInfo; the event
     * type is always sent.
     */
    private void reportHiviewEvent(String type) {
        EventInfo eventData = new EventInfo();
        if (abilityInfo != null) {
            eventData.setBundleName(abilityInfo.getBundleName());
            eventData.setAbilityName(abilityInfo.getClassName());
        }
        eventData.setEventType(type);
        AbilityHiviewWrapper.sendAssistAbilityEvent(eventData);
    }

    /**
     * True only for a non-null, non-empty string.
     */
    private static boolean isValidString(String inputString) {
        return inputString != null && !inputString.isEmpty();
    }
}
