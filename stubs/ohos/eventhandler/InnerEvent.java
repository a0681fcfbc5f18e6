/*
 * Stand-in for the device platform's InnerEvent: an event id and its object.
 */
package ohos.eventhandler;

public final class InnerEvent {
    public final int eventId;

    public final Object object;

    private InnerEvent(int eventId, Object object) {
        this.eventId = eventId;
        this.object = object;
    }

    public static InnerEvent get(int eventId, Object object) {
        return new InnerEvent(eventId, object);
    }
}
