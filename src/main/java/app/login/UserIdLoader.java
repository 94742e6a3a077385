/*
 * Coroutine body that reads user_id from MainActivity's secure preferences and loads that user's
 * alerts; with no stored id it does nothing.
 */
package app.login;

import ir.jalrenex.sabamsg.form.MainActivity;

public final class UserIdLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object>
{
    public final MainActivity activity;

    public UserIdLoader(MainActivity mainActivity, kotlin.coroutines.Continuation continuation)
    {
        super(2,continuation);
        this.activity = mainActivity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value,kotlin.coroutines.Continuation continuation)
    {
        return new UserIdLoader(this.activity,continuation);
    }

    @Override
    public final Object invoke(Object scope,Object continuation)
    {
        UserIdLoader loader = (UserIdLoader)this.create(scope,(kotlin.coroutines.Continuation)continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // The body's result is discarded and Unit is returned.
        loader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        kotlin.ResultKt.throwOnFailure(result);
        MainActivity mainActivity = this.activity;
        // A missing key yields the empty default, and a null is also mapped to empty, so both
        // cases skip the load silently.
        String userId = MainActivity.getSecureSharedPreferences(mainActivity,mainActivity).getString("user_id","");
        if (userId == null)
            userId = "";

        // No toast or dialog is shown for an empty id, unlike MainCreateSetup.
        if (userId.length() > 0)
            MainActivity.loadAlerts(mainActivity,userId);

        return kotlin.Unit.INSTANCE;
    }
}
