package app.login;

import android.util.Log;

import ir.jalrenex.sabamsg.form.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * Pushes a new message list into the alert adapter and logs its size. The messages field is filled
 * from the value handed to c.
 */
public final class MessageListUpdater extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object>
{
    public Object messages;
    public final MainActivity activity;
    public final String userId;

    public MessageListUpdater(kotlin.coroutines.Continuation continuation, MainActivity mainActivity, String userId) {
        super(2, continuation);
        this.activity = mainActivity;
        this.userId = userId;

    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation)
    {
        MessageListUpdater messageListUpdater = new MessageListUpdater(continuation,this.activity,this.userId);
        messageListUpdater.messages = value;
        return messageListUpdater;
    }

    @Override
    public final Object invoke(Object list, Object continuation)
    {
        return ((MessageListUpdater) create(list, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        kotlin.ResultKt.throwOnFailure(result);
        List messages = (List)this.messages;
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        AlertAdapter alertAdapter = this.activity.alertAdapter;
        if(alertAdapter == null)
        {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }

        // Submit the new list to the adapter's list differ
        // Only a different list instance triggers an update. Mutating the current list in place
        // and resubmitting it shows nothing. A null list or a first list is applied immediately,
        // and any other replacement is diffed on the executor.
        alertAdapter.differ.submitList(messages);

        String messageString = "لیست پیام\u200cها آپدیت شد: " + messages.size() + " پیام برای user_id: " + this.userId;

        String tag = this.activity.logTag;
        Log.d(tag, messageString);

        return kotlin.Unit.INSTANCE;
    }
}
