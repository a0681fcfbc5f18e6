package ohos.aafwk.ability.assistance;

/**
 * Converts the distributed manager's error codes to this package's.
 */
final class ErrorCodeConverter {
    private ErrorCodeConverter() {
    }

    /**
     * Convert error code.
     *
     * @param errCode error code of the distributed manager.
     * @return 0 for success, else 3, the remote failure.
     */
    static int convert(int errCode) {
        return errCode == 0 ? 0 : 3;
    }
}
