/*
 * A coroutine body tied to the alert detail screen that runs in one of two modes. In mode 0 it
 * shows a short failure message. In any other mode it sends a local broadcast asking for the alert
 * to be marked as read, carrying the alert id and a user id. create copies the captured values
 * into a fresh instance for each run, and invoke runs that copy straight away.
 */
package app.login;

import android.content.Intent;
import android.widget.Toast;

import ir.jalrenex.sabamsg.form.AlertDetailActivity;

public final class MarkAlertReadActivityJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int mode;
    public final AlertDetailActivity $this_markAlertAsRead;
    public final int alertId;
    /**
     * The user id is held in a shared reference and read only when the job runs, so a value set
     * after construction is still used.
     */
    public final kotlin.jvm.internal.Ref.ObjectRef userIdRef;

    public MarkAlertReadActivityJob(int mode, AlertDetailActivity alertDetailActivity, int alertId, kotlin.jvm.internal.Ref.ObjectRef userIdRef, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.mode = mode;
        this.$this_markAlertAsRead = alertDetailActivity;
        this.alertId = alertId;
        this.userIdRef = userIdRef;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        int alertId = this.alertId;
        kotlin.jvm.internal.Ref.ObjectRef userIdRef = this.userIdRef;
        return new MarkAlertReadActivityJob(this.mode, this.$this_markAlertAsRead, alertId, userIdRef, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each invoke builds a new instance through create and runs it at once with Unit, so one
        // constructed job can be started more than once.
        return ((MarkAlertReadActivityJob) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows the failure if the resumed result is a failure, before any work is done.
        kotlin.ResultKt.throwOnFailure(result);
        int mode = this.mode;
        AlertDetailActivity activity = this.$this_markAlertAsRead;
        Object outcome;
        // Mode 0 reports a failure; any other mode broadcasts a mark-as-read request.
        if (mode == 0) {
            // Duration 0 is Toast.LENGTH_SHORT, and Toast needs a thread with a Looper, so this
            // job must be dispatched to such a thread.
            Toast.makeText(activity,
                    "\u062e\u0637\u0627 \u062f\u0631 \u0639\u0644\u0627\u0645\u062a\u200c\u06af\u0630\u0627\u0631\u06cc \u067e\u06cc\u0627\u0645 \u0628\u0647\u200c\u0639\u0646\u0648\u0627\u0646 \u062e\u0648\u0627\u0646\u062f\u0647\u200c\u0634\u062f\u0647",
                    0).show();
            outcome = kotlin.Unit.INSTANCE;
        } else {
            Intent intent = new Intent("ir.jalrenex.sabamsg.MARK_AS_READ");
            intent.putExtra("ALERT_ID", this.alertId);
            // A null element passes the cast, but any non-String value throws ClassCastException.
            intent.putExtra("USER_ID", (String) this.userIdRef.element);
            // The result is the Boolean from sendBroadcast, which is true when at least one
            // receiver is registered, while mode 0 returns Unit.
            outcome = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
        return outcome;
    }
}
