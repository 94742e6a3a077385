/*
 * Coroutine body that shows a short not-logged-in toast on MainActivity and returns Unit; create
 * and invoke only rebuild it for a new continuation and run it.
 */
package app.login;

import android.widget.Toast;

import ir.jalrenex.sabamsg.form.MainActivity;

public final class NotLoggedInToast extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object>
{
    public final MainActivity activity;

    public NotLoggedInToast(MainActivity mainActivity,kotlin.coroutines.Continuation continuation)
    {
        super(2,continuation);
        this.activity = mainActivity;
    }
    @Override
    public final kotlin.coroutines.Continuation create(final Object value, final kotlin.coroutines.Continuation continuation)
    {
        return new NotLoggedInToast(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation)
    {
        return ((NotLoggedInToast) this.create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        kotlin.ResultKt.throwOnFailure(result);
        // Toast.show needs a thread with a Looper, so the scope that launches this body must
        // provide one.
        Toast.makeText(this.activity, "کاربر لاگین نیست", Toast.LENGTH_SHORT).show();;

        return kotlin.Unit.INSTANCE;
    }
}
