/*
 * Every test builds new schedulers and channels and a tablet id no earlier test used, since the
 * service singleton keeps the installs, offers and sessions of all tests. Channels turn each
 * callback, event and lifecycle state into a line in a blocking queue, and next() waits at most 5
 * s, so a missing callback fails an assertEquals against null instead of hanging. connect() goes
 * the normal way through the service, with startOnTablet acting as the tablet's platform.
 * connectDirectly wires a stub to a chosen peer without the service, to reach paths the service
 * never takes.
 */
package ohos.aafwk.ability.assistance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import ohos.aafwk.ability.Ability;
import ohos.aafwk.ability.ILifecycleObserver;
import ohos.aafwk.ability.Lifecycle;
import ohos.aafwk.content.Intent;
import ohos.bundle.AbilityInfo;
import ohos.bundle.ElementName;
import ohos.distributedschedule.DistributedManagerService;
import ohos.eventhandler.EventHandler;
import ohos.eventhandler.EventRunner;
import ohos.eventhandler.InnerEvent;
import ohos.rpc.RemoteException;
import org.junit.jupiter.api.Test;

/**
 * A phone and a tablet, each with its own AssistanceScheduler, joined only by the distributed
 * manager service. Each test has a tablet of its own.
 */
class AssistanceSchedulerTest {
    private static final String BUNDLE = "com.example.notes";

    private static final String EDITOR = "com.example.notes.EditorAbility";

    /**
     * Static, so it counts across test instances: JUnit Jupiter makes a new instance per test,
     * giving tablet-1, tablet-2 and so on.
     */
    private static final AtomicInteger DEVICES = new AtomicInteger();

    private final DistributedManagerService service = DistributedManagerService.getInstance();

    private final String tabletId = "tablet-" + DEVICES.incrementAndGet();

    private final AssistanceScheduler phone = new AssistanceScheduler();

    private final AssistanceScheduler tablet = new AssistanceScheduler();

    private final Channel phoneChannel = new Channel();

    private final Channel tabletChannel = new Channel();

    private final AbilityInfo phoneAbility = ability("com.example.notes.MainAbility");

    /**
     * Written by startOnTablet on the service's thread and read by the test thread after the
     * connection.
     */
    private volatile Ability editor;

    /**
     * Records what a device is told, its events and lifecycle states included, as lines in the
     * order they come.
     */
    static class Channel implements IAssistanceChannel, ILifecycleObserver {
        /**
         * Thread-safe, because callbacks come from the service's thread and from the receiver's
         * own thread.
         */
        final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

        final EventHandler receiver = new EventHandler(EventRunner.create(true)) {
            @Override
            protected void processEvent(InnerEvent event) {
                calls.add("event " + event.object);
            }
        };

        volatile AbilityAgent agent;

        @Override
        public void onConnected(AbilityAgent agent) {
            this.agent = agent;
            calls.add("onConnected");
        }

        @Override
        public void onConnectFailed(int errCode) {
            calls.add("onConnectFailed " + errCode);
        }

        @Override
        public void onDisconnected(int errCode) {
            calls.add("onDisconnected " + errCode);
        }

        @Override
        public void onStateChanged(Lifecycle.Event event, Intent intent) {
            calls.add("lifecycle " + event);
        }

        String next() throws InterruptedException {
            // Gives null after 5 s with nothing queued.
            return calls.poll(5, TimeUnit.SECONDS);
        }
    }

    private static AbilityInfo ability(String className) {
        AbilityInfo info = new AbilityInfo();
        info.bundleName = BUNDLE;
        info.className = className;
        return info;
    }

    /**
     * How the tablet starts the editor as an assist mission and reports its lifecycle, as its
     * platform would.
     */
    private void startOnTablet(String assistId) {
        Ability ability = new Ability();
        // Forwards the editor's lifecycle to the tablet scheduler as ordinals, as the example
        // program does.
        ability.getLifecycle().addObserver((event, intent) -> tablet.notifyLifecycleState(event.ordinal()));
        editor = ability;
        tablet.notifyAssistAbilityStarted(assistId, ability, tabletChannel, true);
    }

    private int start(String deviceId, String bundleName, String abilityName) {
        Intent intent = new Intent();
        intent.setElement(new ElementName(deviceId, bundleName, abilityName));
        return phone.startAssistAbility(phoneAbility, intent, phoneChannel);
    }

    private void connect() throws InterruptedException {
        // Installed outright, so the start needs no free install.
        service.install(tabletId, ability(EDITOR), this::startOnTablet);
        assertEquals(0, start(tabletId, BUNDLE, EDITOR));
        assertEquals("onConnected", tabletChannel.next());
        assertEquals("onConnected", phoneChannel.next());
    }

    /**
     * A phone stub connected to the peer as the service would connect it, without the service.
     */
    private AssistanceScheduler.SchedulerStubImpl connectDirectly(IAssistanceScheduler peer)
        throws InterruptedException {
        // The phone.new syntax binds the stub to the phone scheduler; then, in the order the
        // service would: channel, agent, peer with fromRemote false, and a connected notice with
        // code 0.
        AssistanceScheduler.SchedulerStubImpl source = phone.new SchedulerStubImpl(null);
        source.setChannel(phoneChannel);
        source.setAgent(new AbilityAgent(phone));
        source.setScheduler(peer, false);
        source.notifyConnected("direct", 0);
        assertEquals("onConnected", phoneChannel.next());
        return source;
    }

    @Test
    void startsAssistAbilityInstalledOnAnotherDevice() throws InterruptedException {
        String connected = "hiview assist event: connected " + BUNDLE + " " + EDITOR;
        CountDownLatch reported = new CountDownLatch(1);
        PrintStream out = System.out;
        // With autoflush on, each println flushes, and flush searches everything written so far
        // for the hiview line; the finally restores standard output even when connect() fails.
        System.setOut(new PrintStream(new ByteArrayOutputStream() {
            @Override
            public void flush() {
                if (toString().contains(connected)) {
                    reported.countDown();
                }
            }
        }, true));
        try {
            connect();
            assertTrue(reported.await(5, TimeUnit.SECONDS));
        } finally {
            System.setOut(out);
        }
        assertNotNull(tabletChannel.agent);
        assertNotNull(phoneChannel.agent);
    }

    @Test
    void freeInstallsAnOfferedAbility() throws InterruptedException {
        // Nothing is installed or offered under this tablet id yet: the start itself returns 0 and
        // the failure, 7, arrives later on the channel.
        assertEquals(0, start(tabletId, BUNDLE, EDITOR));
        assertEquals("onConnectFailed 7", phoneChannel.next());
        // After the offer, the same start succeeds through a free install.
        service.offer(tabletId, ability(EDITOR), this::startOnTablet);
        assertEquals(0, start(tabletId, BUNDLE, EDITOR));
        assertEquals("onConnected", tabletChannel.next());
        assertEquals("onConnected", phoneChannel.next());
    }

    @Test
    void rejectsBadStartRequests() {
        // An empty device, bundle or ability name is rejected synchronously with 2.
        assertEquals(2, start("", BUNDLE, EDITOR));
        assertEquals(2, start(tabletId, "", EDITOR));
        assertEquals(2, start(tabletId, BUNDLE, ""));
        // Here 7 comes back from the call itself, while the unoffered editor of the own bundle
        // returned 0 and failed later.
        assertEquals(7, start(tabletId, "com.example.other", EDITOR));
    }

    @Test
    void sendsEventsBothWays() throws InterruptedException {
        // An agent that never connected gives 1.
        assertEquals(1, new AbilityAgent(phone).sendEvent(InnerEvent.get(0, "unconnected")));
        connect();
        AbilityAgent phoneAgent = phoneChannel.agent;
        AbilityAgent tabletAgent = tabletChannel.agent;
        // A null event gives 2, and a send before the peer has a received handler gives 4.
        assertEquals(2, phoneAgent.sendEvent(null));
        assertEquals(4, phoneAgent.sendEvent(InnerEvent.get(1, "to tablet")));
        tabletAgent.setReceivedEventHandler(tabletChannel.receiver);
        phoneAgent.setReceivedEventHandler(phoneChannel.receiver);
        // Once both sides have handlers, events go both ways with 0.
        assertEquals(0, phoneAgent.sendEvent(InnerEvent.get(1, "to tablet")));
        assertEquals("event to tablet", tabletChannel.next());
        assertEquals(0, tabletAgent.sendEvent(InnerEvent.get(2, "to phone")));
        assertEquals("event to phone", phoneChannel.next());

        // A peer scheduler that fails every remote call.
        connectDirectly((IAssistanceScheduler) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {IAssistanceScheduler.class}, (proxy, method, args) -> {
                throw new RemoteException();
            }));
        // connectDirectly replaced phoneChannel.agent, so this send goes to the failing peer and
        // gives 3, the remote-failure code.
        assertEquals(3, phoneChannel.agent.sendEvent(InnerEvent.get(3, "lost")));
    }

    @Test
    void passesLifecycleStatesToTheSourceObserver() throws InterruptedException {
        connect();
        AbilityAgent agent = phoneChannel.agent;
        agent.setLifecycleObserver(phoneChannel);
        // Dispatched on the tablet's editor and relayed through the service to the phone's
        // observer.
        editor.getLifecycle().dispatchLifecycle(Lifecycle.Event.ON_ACTIVE, null);
        assertEquals("lifecycle ON_ACTIVE", phoneChannel.next());
        // The lifecycle observer and the received handler may each be set only once per agent.
        assertThrows(IllegalStateException.class, () -> agent.setLifecycleObserver(tabletChannel));
        agent.setReceivedEventHandler(phoneChannel.receiver);
        assertThrows(IllegalStateException.class, () -> agent.setReceivedEventHandler(tabletChannel.receiver));
    }

    @Test
    void stopsTheAssistAbilityThroughItsAgent() throws InterruptedException {
        connect();
        AbilityAgent agent = phoneChannel.agent;
        agent.setLifecycleObserver(phoneChannel);
        // A new agent of the same scheduler that never connected gives 8.
        assertEquals(8, phone.stopAssistAbility(new AbilityAgent(phone)));
        assertEquals(0, phone.stopAssistAbility(agent));
        // A requested stop ends the editor: the phone sees its ON_STOP first, then both channels
        // report 0 because the stop was asked for.
        assertEquals("lifecycle ON_STOP", phoneChannel.next());
        assertEquals("onDisconnected 0", phoneChannel.next());
        assertEquals("onDisconnected 0", tabletChannel.next());
    }

    @Test
    void stopsByAbilityInfoOnlyWhileNoAssistanceIsConnected() throws InterruptedException {
        // With no assistance connected, stopping by ability info gives 0.
        assertEquals(0, phone.stopAssistAbility(phoneAbility));
        connect();
        // While an assistance is connected it gives 2, and once the stop by agent has disconnected
        // it gives 0 again.
        assertEquals(2, phone.stopAssistAbility(phoneAbility));
        assertEquals(0, phone.stopAssistAbility(phoneChannel.agent));
        assertEquals("onDisconnected 0", phoneChannel.next());
        assertEquals(0, phone.stopAssistAbility(phoneAbility));
    }

    @Test
    void handlesTheServiceNotices() throws InterruptedException {
        Ability ability = new Ability();
        ability.getLifecycle().addObserver(tabletChannel);
        // The service has no session for this id, so the tablet gets a failed connect, 3, and the
        // started ability is stopped, which its lifecycle reports as ON_STOP.
        tablet.notifyAssistAbilityStarted("unknown", ability, tabletChannel, true);
        assertEquals("onConnectFailed 3", tabletChannel.next());
        assertEquals("lifecycle ON_STOP", tabletChannel.next());

        // Notices the service stand-in never sends, given to a connected stub whose stop was requested.
        AssistanceScheduler.SchedulerStubImpl source = connectDirectly(tablet.new SchedulerStubImpl(new Ability()));
        assertEquals(0, phone.stopAssistAbility(phoneChannel.agent));
        // After a requested stop, ON_STOP is accepted with 0.
        assertEquals(0, source.notifyLifecycleChanged(Lifecycle.Event.ON_STOP.ordinal(), null));
        // values().length is 7, one past ON_STOP's ordinal 6, so it is out of range and gives 2.
        assertEquals(2, source.notifyLifecycleChanged(Lifecycle.Event.values().length, null));
        // Two different non-zero codes both reach the channel as 3, even though the stop was
        // requested.
        source.notifyDisconnected(29425668);
        assertEquals("onDisconnected 3", phoneChannel.next());
        source.notifyDisconnected(29425686);
        assertEquals("onDisconnected 3", phoneChannel.next());
    }
}
