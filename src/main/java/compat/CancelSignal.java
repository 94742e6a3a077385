/*
 * One-shot cancellation flag guarded by the instance monitor, holding at most one listener. cancel
 * sets the flag once and calls the listener outside the lock, keeping inProgress set for the
 * duration of the call. setOnCancelListener waits for that call to finish before it swaps
 * listeners, and a listener set after cancellation is called at once on the setting thread.
 */
package compat;

public final class CancelSignal {
    public boolean canceled;
    public OnCancelListener onCancelListener;
    public boolean inProgress;

    public final void cancel() {
        OnCancelListener listener;
        synchronized (CancelSignal.this) {
            if (canceled) {
                return;
            }
            canceled = true;
            inProgress = true;
            listener = onCancelListener;
        }
        // The listener runs without the lock held, and if it throws, inProgress is still cleared
        // and waiters are woken before the error propagates.
        if (listener != null) {
            try {
                listener.onCancel();
            } catch (Throwable error) {
                synchronized (CancelSignal.this) {
                    inProgress = false;
                    notifyAll();
                    throw error;
                }
            }
        }
        synchronized (CancelSignal.this) {
            inProgress = false;
            notifyAll();
        }
    }

    public final void setOnCancelListener(OnCancelListener onCancelListener) {
        synchronized (CancelSignal.this) {
            // Wait until a running cancel() has finished notifying its listener
            while (inProgress) {
                try {
                    wait();
                } catch (InterruptedException ignored) {
                }
            }
            if (this.onCancelListener == onCancelListener) {
                return;
            }
            this.onCancelListener = onCancelListener;
            if (!canceled || onCancelListener == null) {
                return;
            }
        }
        onCancelListener.onCancel();
    }
}
