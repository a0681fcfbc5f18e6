package ohos.aafwk.ability.assistance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import ohos.aafwk.ability.Ability;
import ohos.aafwk.content.Intent;
import ohos.bundle.AbilityInfo;
import ohos.bundle.ElementName;
import ohos.distributedschedule.DistributedManagerService;
import org.junit.jupiter.api.Test;

/**
 * A phone and a tablet, each with its own AssistanceScheduler, joined only by the distributed
 * manager service. Each test has a tablet of its own.
 */
class AssistanceSchedulerTest {
    private static final String BUNDLE = "com.example.notes";

    private static final String EDITOR = "com.example.notes.EditorAbility";

    private static final AtomicInteger DEVICES = new AtomicInteger();

    private final DistributedManagerService service = DistributedManagerService.getInstance();

    private final String tabletId = "tablet-" + DEVICES.incrementAndGet();

    private final AssistanceScheduler phone = new AssistanceScheduler();

    private final AssistanceScheduler tablet = new AssistanceScheduler();

    private final Channel phoneChannel = new Channel();

    private final Channel tabletChannel = new Channel();

    private final AbilityInfo phoneAbility = ability("com.example.notes.MainAbility");

    /**
     * Records what a channel is told, as lines in the order they come.
     */
    static class Channel implements IAssistanceChannel {
        final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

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

        String next() throws InterruptedException {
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
     * How the tablet starts the editor as an assist mission, as its platform would.
     */
    private void startOnTablet(String assistId) {
        tablet.notifyAssistAbilityStarted(assistId, new Ability(), tabletChannel, true);
    }

    private Intent editorIntent() {
        Intent intent = new Intent();
        intent.setElement(new ElementName(tabletId, BUNDLE, EDITOR));
        return intent;
    }

    @Test
    void startsAssistAbilityInstalledOnAnotherDevice() throws InterruptedException {
        service.install(tabletId, ability(EDITOR), this::startOnTablet);
        String connected = "hiview assist event: connected " + BUNDLE + " " + EDITOR;
        CountDownLatch reported = new CountDownLatch(1);
        PrintStream out = System.out;
        System.setOut(new PrintStream(new ByteArrayOutputStream() {
            @Override
            public void flush() {
                if (toString().contains(connected)) {
                    reported.countDown();
                }
            }
        }, true));
        try {
            assertEquals(0, phone.startAssistAbility(phoneAbility, editorIntent(), phoneChannel));
            assertEquals("onConnected", tabletChannel.next());
            assertEquals("onConnected", phoneChannel.next());
            assertTrue(reported.await(5, TimeUnit.SECONDS));
        } finally {
            System.setOut(out);
        }
        assertNotNull(tabletChannel.agent);
        assertNotNull(phoneChannel.agent);
    }
}
