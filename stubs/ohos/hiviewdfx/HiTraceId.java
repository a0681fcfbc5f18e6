/*
 * Stand-in for the device platform's trace id.
 */
package ohos.hiviewdfx;

public final class HiTraceId {
}
