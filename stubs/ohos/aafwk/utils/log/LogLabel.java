/*
 * Stand-in for the device platform's log label, which tags a class's log lines.
 */
package ohos.aafwk.utils.log;

public final class LogLabel {
    private LogLabel() {
    }

    public static LogLabel create() {
        return new LogLabel();
    }
}
