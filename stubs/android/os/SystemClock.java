/*
 * Stand-in for Android's SystemClock, whose own class needs Android's native runtime.
 */
package android.os;

public final class SystemClock {
    private SystemClock() {
    }

    /**
     * Sleeps for the given time; an interrupt is kept for later rather than ending the sleep.
     *
     * @param ms milliseconds to sleep.
     */
    public static void sleep(long ms) {
        long end = System.nanoTime() + ms * 1_000_000L;
        boolean interrupted = false;
        for (long left = ms; left > 0; left = (end - System.nanoTime()) / 1_000_000L) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
