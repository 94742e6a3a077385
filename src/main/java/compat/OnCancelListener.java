/*
 * Callback that CancelSignal invokes on cancellation, always outside its lock.
 */
package compat;

public interface OnCancelListener {
    void onCancel();
}
