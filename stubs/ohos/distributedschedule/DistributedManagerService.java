/*
 * Stand-in for the distributed manager service, the system service that finds, installs, starts,
 * connects and stops assist abilities across devices. Here one object serves every
 * AssistanceScheduler in the process, and devices are names. Every call into a scheduler stub runs
 * on the service's own thread, in the order posted, never while the service holds its lock; the
 * service's methods return at once.
 */
package ohos.distributedschedule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import ohos.aafwk.ability.Lifecycle;
import ohos.aafwk.ability.assistance.IAssistanceScheduler;
import ohos.aafwk.ability.assistance.IDistributedManager;
import ohos.aafwk.ability.assistance.RemoteFreeInstallCallback;
import ohos.aafwk.content.Intent;
import ohos.aafwk.utils.log.Log;
import ohos.aafwk.utils.log.LogLabel;
import ohos.bundle.AbilityInfo;
import ohos.bundle.ElementName;
import ohos.eventhandler.EventHandler;
import ohos.eventhandler.EventRunner;
import ohos.rpc.RemoteException;

public final class DistributedManagerService implements IDistributedManager {
    private static final LogLabel LABEL = LogLabel.create();

    private static final DistributedManagerService INSTANCE = new DistributedManagerService();

    private static final int FLAG_INSTALL_ON_DEMAND = 4096;

    private static final int ERR_NOT_FOUND = 29360129;

    private static final int ERR_NO_SESSION = 29360130;

    private static final int ERR_ABILITY_STOPPED = 29360131;

    private static final int ON_STOP = Lifecycle.Event.ON_STOP.ordinal();

    private final EventHandler handler = new EventHandler(EventRunner.create(true));

    private final Map<String, App> installed = new HashMap<>();

    private final Map<String, App> offered = new HashMap<>();

    private final Map<String, Session> sessions = new HashMap<>();

    private int lastAssistId;

    private static final class App {
        final AbilityInfo info;

        final Consumer<String> starter;

        App(AbilityInfo info, Consumer<String> starter) {
            this.info = info;
            this.starter = starter;
        }
    }

    private static final class Session {
        final AbilityInfo source;

        final Intent intent;

        final IAssistanceScheduler sourceStub;

        IAssistanceScheduler targetStub;

        Session(AbilityInfo source, Intent intent, IAssistanceScheduler sourceStub) {
            this.source = source;
            this.intent = intent;
            this.sourceStub = sourceStub;
        }
    }

    /**
     * A call into a scheduler stub.
     */
    private interface StubCall {
        void run() throws RemoteException;
    }

    private DistributedManagerService() {
    }

    public static DistributedManagerService getInstance() {
        return INSTANCE;
    }

    /**
     * Installs the ability on the device.
     *
     * @param deviceId the device.
     * @param info the ability.
     * @param starter how the device starts the ability as an assist mission, given the assist id.
     */
    public synchronized void install(String deviceId, AbilityInfo info, Consumer<String> starter) {
        installed.put(key(deviceId, info.bundleName, info.className), new App(info, starter));
    }

    /**
     * Offers the ability on the device, to be installed by a free install.
     *
     * @param deviceId the device.
     * @param info the ability.
     * @param starter how the device starts the ability as an assist mission, given the assist id.
     */
    public synchronized void offer(String deviceId, AbilityInfo info, Consumer<String> starter) {
        offered.put(key(deviceId, info.bundleName, info.className), new App(info, starter));
    }

    /**
     * These overrides drop the interface's RemoteException: in-process they cannot fail as a call
     * across devices can.
     */
    @Override
    public synchronized Optional<AbilityInfo> getAbilityInfoByIntent(Intent intent) {
        App app = installed.get(key(intent.getElement()));
        return app == null ? Optional.empty() : Optional.of(app.info);
    }

    @Override
    public synchronized void startRemoteFreeInstallAbility(Intent intent, RemoteFreeInstallCallback callback) {
        String key = key(intent.getElement());
        App app = (intent.getFlags() & FLAG_INSTALL_ON_DEMAND) != 0 ? offered.get(key) : null;
        if (app != null) {
            installed.put(key, app);
        }
        post(() -> callback.onResult(app != null ? 0 : ERR_NOT_FOUND));
    }

    @Override
    public synchronized int startAssistAbility(AbilityInfo source, AbilityInfo target, Intent intent,
                                               IAssistanceScheduler scheduler) {
        App app = installed.get(key(intent.getElement().getDeviceId(), target.bundleName, target.className));
        if (app == null) {
            return ERR_NOT_FOUND;
        }
        String assistId = "assist-" + ++lastAssistId;
        sessions.put(assistId, new Session(source, intent, scheduler));
        post(() -> app.starter.accept(assistId));
        return 0;
    }

    @Override
    public synchronized int stopAssistAbility(AbilityInfo source) {
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext();) {
            Session session = it.next();
            if (session.source.bundleName.equals(source.bundleName)
                && session.source.className.equals(source.className)) {
                it.remove();
                IAssistanceScheduler target = session.targetStub;
                if (target != null) {
                    post(target::stopAssistAbility);
                }
            }
        }
        return 0;
    }

    @Override
    public synchronized void notifyAssistAbilityStarted(String assistId, IAssistanceScheduler scheduler,
                                                        boolean isAssistMission) {
        Session session = sessions.get(assistId);
        if (isAssistMission && session != null) {
            session.targetStub = scheduler;
            post(() -> session.sourceStub.setScheduler(scheduler, true));
        } else if (isAssistMission) {
            post(() -> scheduler.notifyConnected(assistId, ERR_NO_SESSION));
        } else if (session != null) {
            sessions.remove(assistId);
            post(() -> session.sourceStub.notifyConnected(assistId, ERR_NO_SESSION));
        }
    }

    @Override
    public synchronized void notifyAssistanceCreated(String assistId, IAssistanceScheduler scheduler) {
        Session session = sessions.get(assistId);
        if (session != null) {
            post(() -> scheduler.notifyConnected(assistId, 0));
            post(() -> session.sourceStub.notifyConnected(assistId, 0));
        }
    }

    @Override
    public synchronized void notifyLifecycleState(String assistId, int state) {
        Session session = sessions.get(assistId);
        if (session == null) {
            return;
        }
        post(() -> session.sourceStub.notifyLifecycleChanged(state, session.intent));
        if (state == ON_STOP) {
            sessions.remove(assistId);
            post(() -> session.targetStub.notifyDisconnected(0));
            post(() -> session.sourceStub.notifyDisconnected(ERR_ABILITY_STOPPED));
        }
    }

    private void post(StubCall call) {
        handler.postTask(() -> {
            try {
                call.run();
            } catch (RemoteException e) {
                Log.error(LABEL, "call into a scheduler stub failed.");
            }
        }, 0);
    }

    private static String key(ElementName element) {
        return key(element.getDeviceId(), element.getBundleName(), element.getAbilityName());
    }

    private static String key(String deviceId, String bundleName, String className) {
        return deviceId + "/" + bundleName + "/" + className;
    }
}
