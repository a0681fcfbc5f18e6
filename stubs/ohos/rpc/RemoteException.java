/*
 * Stand-in for the device platform's RemoteException: a call to another process failed.
 */
package ohos.rpc;

public class RemoteException extends Exception {
    private static final long serialVersionUID = 1L;
}
