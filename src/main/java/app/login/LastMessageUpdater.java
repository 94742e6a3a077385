/*
 * Coroutine body that writes the given alert's title into MainActivity's lastMessageText, or a
 * fixed not-found text when the alert is null. create and invoke rebuild the instance with the
 * same alert and activity for a new continuation and then run invokeSuspend.
 */
package app.login;

import android.widget.TextView;

import data.AlertEntity;
import ir.jalrenex.sabamsg.form.MainActivity;

public final class LastMessageUpdater extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object>
{
    public final AlertEntity lastMessage;
    public final MainActivity activity;

    public LastMessageUpdater(AlertEntity alertEntity, MainActivity mainActivity, kotlin.coroutines.Continuation continuation)
    {
        super(2, continuation);
        this.lastMessage = alertEntity;
        this.activity = mainActivity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation)
    {
        return new LastMessageUpdater(lastMessage, activity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LastMessageUpdater) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        kotlin.ResultKt.throwOnFailure(result);
        // A null alert is treated as no message, not as an error.
        if(lastMessage != null)
        {
            // A null lastMessageText means the view was never assigned; the Kotlin helper then
            // throws UninitializedPropertyAccessException naming the field, and nothing is
            // written.
            TextView textView = activity.lastMessageText;
            if (textView != null)
                textView.setText(lastMessage.title);
            else
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("lastMessageText");
        }
        else
        {
            // Same null check as above, for the not-found branch.
            TextView textView2 = activity.lastMessageText;
            if (textView2 != null)
                textView2.setText("پیامی یافت نشد");
            else
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("lastMessageText");
        }
        return kotlin.Unit.INSTANCE;
    }
}
