/*
 * Coroutine body for MainActivity's create-time setup. After checking that the activity is still
 * usable and the user id is not empty, it shows the full name, loads alerts, checks unread
 * messages for a notification and starts the message service, in that order. An empty id shows the
 * session-expired dialog instead.
 */
package app.login;

import android.util.Log;
import android.widget.TextView;

import ir.jalrenex.sabamsg.form.MainActivity;

public final class MainCreateSetup extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object>
{
    public final MainActivity activity;
    public final String userId;
    public final String fullName;

    public MainCreateSetup(MainActivity mainActivity, String userId, String fullName, kotlin.coroutines.Continuation continuation)
    {
        super(2,continuation);
        this.activity = mainActivity;
        this.userId = userId;
        this.fullName = fullName;

    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation)
    {
        return new MainCreateSetup(this.activity,this.userId,this.fullName,continuation);
    }

    @Override
    public final Object invoke(Object scope,Object continuation)
    {
        // invoke runs the body but returns Unit itself rather than the body's result.
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        ((MainCreateSetup) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(unit);

        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        kotlin.ResultKt.throwOnFailure(result);
        // isLoggingOut is set by MainDialogClickListener when logout is confirmed; from then on
        // this setup does nothing.
        if(this.activity.isFinishing() || this.activity.isLoggingOut)
        {
            String tag = this.activity.logTag;
            Log.d(tag, "Activity is finishing or logging out, skipping onCreate logic");

            return kotlin.Unit.INSTANCE;
        }

        if(this.userId.length() == 0)
        {
            String tag2 = this.activity.logTag;
            Log.e(tag2, "userId خالی است در onCreate، نمایش دیالوگ خطا");

            MainActivity.showSessionExpiredDialog(this.activity);

            return kotlin.Unit.INSTANCE;
        }

        TextView textView = this.activity.fullNameText;
        if (textView != null)
            textView.setText(this.fullName);
        else
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("fullNameText");

        // loadAlerts and the unread check take the same id, and the service starts only after both
        // calls return.
        MainActivity.loadAlerts(this.activity,this.userId);
        MainActivity.checkUnreadMessagesAndShowNotification(this.activity,this.userId);

        activity.startMessageService();
        return kotlin.Unit.INSTANCE;
    }
}
