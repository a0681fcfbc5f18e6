package ohos.aafwk.ability.assistance;

/**
 * Channel through which the caller learns the connection state of an assistance.
 */
public interface IAssistanceChannel {
    /**
     * Called when the assistance is connected.
     *
     * @param agent agent of the connected assistance.
     */
    void onConnected(AbilityAgent agent);

    /**
     * Called when the assistance could not be connected.
     *
     * @param errCode error code.
     */
    void onConnectFailed(int errCode);

    /**
     * Called when the assistance is disconnected.
     *
     * @param errCode error code, 0 when the stop was requested.
     */
    void onDisconnected(int errCode);
}
