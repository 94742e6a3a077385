/*
 * A coroutine body that reports an exception on the alert detail screen by writing its message to
 * the log and showing it in a short toast. create and invoke build a fresh instance and run it at
 * once.
 */
package app.login;

import android.util.Log;
import android.widget.Toast;

import ir.jalrenex.sabamsg.form.AlertDetailActivity;

public final class ShowDetailErrorJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Exception exception;
    public final AlertDetailActivity $this_setAlert;

    public ShowDetailErrorJob(Exception exc, AlertDetailActivity alertDetailActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.exception = exc;
        this.$this_setAlert = alertDetailActivity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new ShowDetailErrorJob(this.exception, this.$this_setAlert, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        ((ShowDetailErrorJob) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        Throwable throwable = this.exception;
        // A null exception message is concatenated as the text "null".
        String str = "\u062e\u0637\u0627: " + throwable.getMessage();
        Log.e("AlertDetailActivity", str);
        // Duration 0 is Toast.LENGTH_SHORT, and the activity serves as the toast's context.
        Toast.makeText(this.$this_setAlert, "\u062e\u0637\u0627: " + throwable.getMessage(), 0).show();
        return kotlin.Unit.INSTANCE;
    }
}
