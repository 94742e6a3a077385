/*
 * Coroutine body that opens AlertDetailActivity from MainActivity for one alert, or shows a short
 * toast when the alert is null. The intent carries the alert's title, text, id, read flag and type
 * plus the given user id as extras. create copies the captured alert, activity and user id into a
 * fresh instance bound to a new continuation. invoke makes that copy and runs invokeSuspend with
 * Unit.
 */
package app.login;

import android.content.Intent;
import android.widget.Toast;

import data.AlertEntity;
import ir.jalrenex.sabamsg.form.AlertDetailActivity;
import ir.jalrenex.sabamsg.form.MainActivity;

public final class AlertDetailOpener extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object>
{
    public final AlertEntity alert;
    public final MainActivity activity;
    public final String userId;

    public AlertDetailOpener(AlertEntity alertEntity, MainActivity mainActivity, String userId, kotlin.coroutines.Continuation continuation)
    {
        // Arity 2 matches the Function2 contract, which takes a scope argument plus the
        // continuation.
        super(2,continuation);
        this.alert = alertEntity;
        this.activity = mainActivity;
        this.userId = userId;

    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation)
    {
        return new AlertDetailOpener(alert,activity,this.userId,continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation)
    {
        return ((AlertDetailOpener)this.create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        kotlin.ResultKt.throwOnFailure(result);
        if(this.alert != null)
        {
            Intent intent = new Intent(this.activity, AlertDetailActivity.class);
            intent.putExtra("ALERT_TITLE", this.alert.title);
            intent.putExtra("ALERT_TEXT", this.alert.text);
            intent.putExtra("ALERT_ID", this.alert.id);
            intent.putExtra("ALERT_IS_READ", this.alert.isRead);
            intent.putExtra("ALARM_TYPE", this.alert.type);
            intent.putExtra("USER_ID", this.userId);

            // Set before startActivity so that ResumeUpdater, when it next runs, takes its
            // home-tab path instead of restoring the last-message tab.
            activity.isPermissionRequestPending = true;
            this.activity.startActivity(intent);
        }
        else
        {
            Toast.makeText(this.activity, "پیامی یافت نشد", Toast.LENGTH_SHORT).show();
        }

        return kotlin.Unit.INSTANCE;
    }
}
