/*
 * Coroutine body that, given a non-empty user id, initializes MainActivity's views and database,
 * loads alerts, checks unread messages for a notification and starts the message service. With an
 * empty id it shows the session-expired dialog and stops.
 */
package app.login;

import android.util.Log;

import ir.jalrenex.sabamsg.form.MainActivity;

public final class PostPermissionHandler extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object>
{
    public final String userId;
    public final MainActivity activity;

    public PostPermissionHandler(kotlin.coroutines.Continuation continuation,MainActivity mainActivity,String userId)
    {
        super(2,continuation);
        this.userId = userId;
        this.activity = mainActivity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value,kotlin.coroutines.Continuation continuation)
    {
        return new PostPermissionHandler(continuation,this.activity,this.userId);
    }

    @Override
    public final Object invoke(Object scope,Object continuation) {
        return ((PostPermissionHandler) this.create(scope,(kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        kotlin.ResultKt.throwOnFailure(result);
        // Only the empty string is checked here, and it leads to the dialog with nothing else
        // started.
        if(this.userId.length() == 0)
        {
            String tag = this.activity.logTag;
            Log.e(tag,"userId خالی است بعد از تأیید مجوزها، نمایش دیالوگ خطا");

            MainActivity.showSessionExpiredDialog(this.activity);

            return kotlin.Unit.INSTANCE;
        }

        android.content.SharedPreferences securePrefs = MainActivity.securePrefs;

        // Unlike MainCreateSetup, this calls initializeViewsAndDatabase first, so that setup
        // finishes before loadAlerts runs.
        this.activity.initializeViewsAndDatabase();
        MainActivity.loadAlerts(this.activity,this.userId);
        MainActivity.checkUnreadMessagesAndShowNotification(this.activity,this.userId);

        this.activity.startMessageService();

        return kotlin.Unit.INSTANCE;
    }
}
