/*
 * A coroutine body tied to an alert item and a context that runs in one of two modes. In mode 0 it
 * shows a short failure message. In any other mode it sends a local broadcast with the item's id
 * as ALERT_ID and the captured $token value as USER_ID. create copies the captured values into a
 * new instance, and invoke runs that instance immediately.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import data.AlertEntity;

public final class MarkAlertReadJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int mode;
    public final Context $context;
    public final AlertEntity $item;
    public final String $token;

    public MarkAlertReadJob(int mode, Context context, AlertEntity alertEntity, String str, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.mode = mode;
        this.$context = context;
        this.$item = alertEntity;
        this.$token = str;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        AlertEntity alertEntity = this.$item;
        String str = this.$token;
        return new MarkAlertReadJob(this.mode, this.$context, alertEntity, str, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // A new instance is made for each invoke, so the captured item and token are shared, not
        // copied.
        return ((MarkAlertReadJob) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        int mode = this.mode;
        Context context = this.$context;
        Object outcome;
        // Mode 0 reports a failure; any other mode broadcasts a mark-as-read request.
        if (mode == 0) {
            // Duration 0 is Toast.LENGTH_SHORT; showing a Toast requires a thread with a Looper.
            Toast.makeText(context,
                    "\u062e\u0637\u0627 \u062f\u0631 \u0639\u0644\u0627\u0645\u062a\u200c\u06af\u0630\u0627\u0631\u06cc \u067e\u06cc\u0627\u0645 \u0628\u0647\u200c\u0639\u0646\u0648\u0627\u0646 \u062e\u0648\u0627\u0646\u062f\u0647\u200c\u0634\u062f\u0647",
                    0).show();
            outcome = kotlin.Unit.INSTANCE;
        } else {
            Intent intent = new Intent("ir.jalrenex.sabamsg.MARK_AS_READ");
            intent.putExtra("ALERT_ID", this.$item.id);
            intent.putExtra("USER_ID", this.$token);
            // Returns sendBroadcast's Boolean, which is true only when a registered receiver
            // matched the action.
            outcome = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        return outcome;
    }
}
