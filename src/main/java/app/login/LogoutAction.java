/*
 * Coroutine body that logs the user out from MainActivity: it clears the given preferences, stops
 * the running MessageService if there is one, then starts LoginActivity in a new task and finishes
 * MainActivity. Nothing is done when the activity is already finishing.
 */
package app.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import ir.jalrenex.sabamsg.form.LoginActivity;
import ir.jalrenex.sabamsg.form.MainActivity;
import ir.jalrenex.sabamsg.service.MessageService;

public final class LogoutAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object>
{
    public final MainActivity activity;
    public final SharedPreferences preferences;

    public LogoutAction(MainActivity mainActivity, SharedPreferences sharedPreferences, kotlin.coroutines.Continuation continuation)
    {
        super(2,continuation);
        this.activity = mainActivity;
        this.preferences = sharedPreferences;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation)
    {
        return new LogoutAction(activity,preferences,continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation)
    {
        return ((LogoutAction)this.create(scope, (kotlin.coroutines.Continuation)continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        kotlin.ResultKt.throwOnFailure(result);
        // Skips every step, including clearing the preferences, so a finishing activity leaves
        // stored data in place.
        if(activity.isFinishing())
        {
            String tag1 = activity.logTag;
            Log.d(tag1, "Activity is finishing, skipping logout actions");

            return kotlin.Unit.INSTANCE;
        }

        // Removes all keys in this preferences object; apply() writes the change back
        // asynchronously.
        this.preferences.edit().clear().apply();

        String tag2 = this.activity.logTag;
        Log.d(tag2, "SharedPreferences cleared");

        MessageService messageService = MessageService.instance;

        String tag3 = "MessageService";
        String message = "Call stopFromOutside";
        Log.d(tag3, message);

        // MessageService.instance is null when no service instance is set, and in that case
        // stopTracking is skipped.
        messageService = MessageService.instance;
        if(messageService != null)
            messageService.stopTracking();

        Intent intent = new Intent(this.activity, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the existing task before LoginActivity starts,
        // so Back does not lead into the finished MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        this.activity.startActivity(intent);
        this.activity.finish();

        return kotlin.Unit.INSTANCE;
    }
}
