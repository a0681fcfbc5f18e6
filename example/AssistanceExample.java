/*
 * main plays both devices against the one process-wide DistributedManagerService. The tablet
 * scheduler, its channel and the editor's starter are set up first; then the phone scheduler
 * starts the assist ability and drives it. Threads hand work over only through latches, a
 * semaphore and an atomic reference, and every wait is bounded by WAIT_SECONDS. The phone's steps
 * must stay in order: use the agent only after onConnected, send each event only after the tablet
 * took the one before, stop by agent, wait for the disconnect, and only then stop by ability info.
 */
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import ohos.aafwk.ability.Ability;
import ohos.aafwk.ability.Lifecycle;
import ohos.aafwk.ability.assistance.AbilityAgent;
import ohos.aafwk.ability.assistance.AssistanceScheduler;
import ohos.aafwk.ability.assistance.IAssistanceChannel;
import ohos.aafwk.content.Intent;
import ohos.bundle.AbilityInfo;
import ohos.bundle.ElementName;
import ohos.distributedschedule.DistributedManagerService;
import ohos.eventhandler.EventHandler;
import ohos.eventhandler.EventRunner;
import ohos.eventhandler.InnerEvent;

/**
 * Two devices in one process: a phone starts the notes editor as an assist ability on a tablet,
 * which offers it for free install, sends it the command-line arguments as events, follows its
 * lifecycle and stops it. This program does the platform's part, and no more.
 */
public final class AssistanceExample {
    /**
     * The element the phone's intent names must match the offered ability exactly, because the
     * service keys apps as device/bundle/class and reads the class from the element's ability
     * name.
     */
    private static final String BUNDLE = "com.example.notes";

    private static final String EDITOR = "com.example.notes.EditorAbility";

    /**
     * Bounds every wait, so a callback that never comes ends main with IllegalStateException
     * instead of a hang.
     */
    private static final long WAIT_SECONDS = 10;

    /**
     * A device's channel: prints what it is told.
     */
    private static class Device implements IAssistanceChannel {
        final String name;

        /**
         * Counted down once, in onConnected, after agent is set, so main can read agent as soon as
         * await returns.
         */
        final CountDownLatch connected = new CountDownLatch(1);

        final CountDownLatch disconnected = new CountDownLatch(1);

        volatile AbilityAgent agent;

        Device(String name) {
            this.name = name;
        }

        @Override
        public void onConnected(AbilityAgent agent) {
            System.out.println(name + ": onConnected");
            this.agent = agent;
            connected.countDown();
        }

        @Override
        public void onConnectFailed(int errCode) {
            // Nothing is counted down here, so a failed connect surfaces in main as the
            // WAIT_SECONDS timeout.
            System.out.println(name + ": onConnectFailed(" + errCode + ")");
        }

        @Override
        public void onDisconnected(int errCode) {
            System.out.println(name + ": onDisconnected(" + errCode + ")");
            disconnected.countDown();
        }
    }

    private AssistanceExample() {
    }

    public static void main(String[] args) throws InterruptedException {
        AssistanceScheduler tablet = new AssistanceScheduler();
        Semaphore received = new Semaphore(0);
        Device tabletChannel = new Device("tablet") {
            @Override
            public void onConnected(AbilityAgent agent) {
                // The received handler is set as soon as the tablet connects, because the test
                // shows a send to a peer without one returning 4 instead of 0;
                // EventRunner.create(true) gives it a thread of its own.
                agent.setReceivedEventHandler(new EventHandler(EventRunner.create(true)) {
                    @Override
                    protected void processEvent(InnerEvent event) {
                        System.out.println("tablet: received event " + event.eventId + ": " + event.object);
                        // One permit per event taken, which lets main pair each successful send
                        // with exactly one arrival.
                        received.release();
                    }
                });
                super.onConnected(agent);
            }
        };
        // The starter runs on the service's thread and main reads the editor later, after the
        // connection it triggers.
        AtomicReference<Ability> editor = new AtomicReference<>();
        // The editor is only offered: the service's startAssistAbility finds installed apps alone,
        // so the phone's start can reach it only after a free install moves the offer to
        // installed.
        DistributedManagerService.getInstance().offer("tablet", info(EDITOR), assistId -> {
            Ability ability = new Ability();
            // Every lifecycle event of the editor goes to the service as its ordinal; the service
            // relays it to the phone's stub, and ON_STOP also ends the session.
            ability.getLifecycle().addObserver((event, intent) -> tablet.notifyLifecycleState(event.ordinal()));
            editor.set(ability);
            // true marks an assist mission, so the service, which knows this assist id, hands the
            // tablet's stub to the phone's stub.
            tablet.notifyAssistAbilityStarted(assistId, ability, tabletChannel, true);
        });

        AssistanceScheduler phone = new AssistanceScheduler();
        Device phoneChannel = new Device("phone");
        AbilityInfo mainAbility = info("com.example.notes.MainAbility");
        Intent intent = new Intent();
        intent.setElement(new ElementName("tablet", BUNDLE, EDITOR));
        // Only the synchronous result is printed here; whether the connection succeeded comes
        // later through phoneChannel.
        System.out.println("phone: startAssistAbility " + phone.startAssistAbility(mainAbility, intent, phoneChannel));
        await(phoneChannel.connected);
        AbilityAgent agent = phoneChannel.agent;
        CountDownLatch active = new CountDownLatch(1);
        // May be set once per agent; the test shows a second observer throws
        // IllegalStateException.
        agent.setLifecycleObserver((event, lifecycleIntent) -> {
            System.out.println("phone: lifecycle " + event);
            if (event == Lifecycle.Event.ON_ACTIVE) {
                active.countDown();
            }
        });
        for (int i = 0; i < args.length; i++) {
            // Event id is the argument's index and its object the argument, so args "a" "b" send
            // (0, "a") then (1, "b").
            int result = agent.sendEvent(InnerEvent.get(i, args[i]));
            // Waits only after a send that returned 0, since a failed send delivers nothing to the
            // tablet.
            if (result == 0 && !received.tryAcquire(WAIT_SECONDS, TimeUnit.SECONDS)) {
                throw new IllegalStateException("the tablet received no event");
            }
            System.out.println("phone: sendEvent " + result);
        }
        // ON_ACTIVE has ordinal 3; the editor's observer sends it to the service, which passes it
        // to the phone's stub and so to the observer above.
        editor.get().getLifecycle().dispatchLifecycle(Lifecycle.Event.ON_ACTIVE, null);
        await(active);
        // Printed only after the disconnect arrives, so the callback lines come before this
        // result.
        int stopped = phone.stopAssistAbility(agent);
        await(phoneChannel.disconnected);
        System.out.println("phone: stopAssistAbility(agent) " + stopped);
        // Comes after the disconnect because the test shows this call returning 2 while an
        // assistance is still connected.
        System.out.println("phone: stopAssistAbility(abilityInfo) " + phone.stopAssistAbility(mainAbility));
    }

    private static AbilityInfo info(String className) {
        AbilityInfo info = new AbilityInfo();
        info.bundleName = BUNDLE;
        info.className = className;
        return info;
    }

    private static void await(CountDownLatch latch) throws InterruptedException {
        if (!latch.await(WAIT_SECONDS, TimeUnit.SECONDS)) {
            throw new IllegalStateException("no answer in " + WAIT_SECONDS + " s");
        }
    }
}
