/*
 * Stand-in for the device platform's log: one line to standard error, the level and the message.
 */
package ohos.aafwk.utils.log;

public final class Log {
    private Log() {
    }

    public static void debug(LogLabel label, String format, Object... args) {
        print("DEBUG", format, args);
    }

    public static void info(LogLabel label, String format, Object... args) {
        print("INFO", format, args);
    }

    public static void warn(LogLabel label, String format, Object... args) {
        print("WARN", format, args);
    }

    public static void error(LogLabel label, String format, Object... args) {
        print("ERROR", format, args);
    }

    /**
     * Ignores the label and shows %{private} values, which the platform's log uses and masks.
     */
    private static void print(String level, String format, Object... args) {
        String plain = format.replace("%{public}", "%").replace("%{private}", "%");
        System.err.println(level + " " + String.format(plain, args));
    }
}
