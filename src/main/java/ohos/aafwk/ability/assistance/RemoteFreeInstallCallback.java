package ohos.aafwk.ability.assistance;

/**
 * Receives the result of a remote free install.
 */
public abstract class RemoteFreeInstallCallback {
    /**
     * Called when the free install ends.
     *
     * @param resultCode result code, 0 means installed.
     */
    public abstract void onResult(int resultCode);
}
