/*
 * Stand-in for the device platform's tracing: each thread has its current trace id.
 */
package ohos.hiviewdfx;

public final class HiTrace {
    private static final ThreadLocal<HiTraceId> CURRENT = ThreadLocal.withInitial(HiTraceId::new);

    private HiTrace() {
    }

    /**
     * The calling thread's current trace id, an empty one when none began.
     *
     * @return the trace id.
     */
    public static HiTraceId getId() {
        return CURRENT.get();
    }

    /**
     * Ends the trace for the calling thread.
     *
     * @param id the trace id.
     */
    public static void end(HiTraceId id) {
        if (CURRENT.get() == id) {
            CURRENT.remove();
        }
    }
}
