/*
 * Stand-in for the device platform's hiview event reporting: each event is one line on standard output.
 */
package ohos.aafwk.utils.dfx.hiview;

public final class AbilityHiviewWrapper {
    private AbilityHiviewWrapper() {
    }

    public static void sendAssistAbilityEvent(EventInfo event) {
        StringBuilder line = new StringBuilder("hiview assist event: ").append(event.eventType);
        for (String name : new String[] {event.bundleName, event.abilityName}) {
            if (name != null) {
                line.append(' ').append(name);
            }
        }
        System.out.println(line);
    }
}
