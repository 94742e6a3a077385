/*
 * A coroutine body that reports an exception by logging its message and showing it in a short
 * toast on the captured context. invoke creates a fresh instance, runs it at once and always
 * returns Unit.
 */
package app.login;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public final class ShowErrorJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Exception throwable;
    public final Context $context;

    public ShowErrorJob(Exception exception, Context context, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.throwable = exception;
        this.$context = context;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new ShowErrorJob(this.throwable, this.$context, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        ((ShowErrorJob) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        Throwable throwable = this.throwable;
        // getMessage may be null, which concatenation turns into the text "null".
        Log.e("AlertAdapter", "\u062e\u0637\u0627 \u062f\u0631 \u0622\u067e\u062f\u06cc\u062a \u067e\u06cc\u0627\u0645: " + throwable.getMessage());
        Toast.makeText(this.$context, "\u062e\u0637\u0627: " + throwable.getMessage(), 0).show();
        return kotlin.Unit.INSTANCE;
    }
}
