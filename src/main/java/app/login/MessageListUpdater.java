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
public final class MessageListUpdater extends O1.i implements U1.p_2
{
    public Object messages;
    public final MainActivity activity;
    public final String userId;

    public MessageListUpdater(M1.d_2 continuation, MainActivity mainActivity, String userId) {
        super(2, continuation);
        this.activity = mainActivity;
        this.userId = userId;

    }

    @Override
    public final M1.d_2 c(M1.d_2 continuation, Object value)
    {
        MessageListUpdater messageListUpdater = new MessageListUpdater(continuation,this.activity,this.userId);
        messageListUpdater.messages = value;
        return messageListUpdater;
    }

    @Override
    public final Object i(Object list, Object continuation)
    {
        return ((MessageListUpdater) c((M1.d_2) continuation, (List)list)).k(I1.h_2.a);
    }

    @Override
    public final Object k(Object result)
    {
        F0.e.m0(result);
        List messages = (List)this.messages;
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        AlertAdapter alertAdapter = this.activity.alertAdapter;
        if(alertAdapter == null)
        {
            V1.g_2.h("adapter");
            throw null;
        }

        // Submit the new list to the adapter's list differ
        i0.e differ = alertAdapter.differ;
        // Incremented on every submit, even when the list is unchanged. The value is handed to the
        // background diff task.
        int generation = ++differ.g;
        List previous = differ.e;
        // Only a different list instance triggers an update. Mutating the current list in place
        // and resubmitting it shows nothing. A null list or a first list is applied immediately,
        // and any other replacement is diffed on the executor.
        if (messages != previous)
        {
            i0.H_2 updateCallback = differ.a;
            if (messages == null)
            {
                int size = previous.size();
                differ.e = null;
                differ.f = Collections.emptyList();
                updateCallback.l(0, size);
                differ.a(null);
            }
            else if (previous == null)
            {
                // First list: all rows are inserted in one range without diffing.
                differ.e = messages;
                differ.f = Collections.unmodifiableList(messages);
                updateCallback.m(0, messages.size());
                differ.a(null);
            }
            else
            {
                ((Executor) differ.b.b).execute(new i0.d_2(differ, previous, messages, generation));
            }
        }

        String messageString = "لیست پیام\u200cها آپدیت شد: " + messages.size() + " پیام برای user_id: " + this.userId;

        String tag = this.activity.logTag;
        Log.d(tag, messageString);

        return I1.h_2.a;
    }
}
