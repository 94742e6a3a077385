package app.login;

import android.widget.TextView;

import entity.AlertEntity;
import ir.jalrenex.sabamsg.form.MainActivity;

/**
 * Shows the most recent alert's title, or a fixed placeholder text when there is no alert.
 */
public final class LastMessageUpdater extends O1.i implements U1.p_2
{
    public final AlertEntity lastMessage;
    public final MainActivity activity;

    public LastMessageUpdater(AlertEntity alertEntity, MainActivity mainActivity, M1.d_2 continuation)
    {
        super(2, continuation);
        this.lastMessage = alertEntity;
        this.activity = mainActivity;
    }

    @Override
    public final M1.d_2 c(M1.d_2 continuation, Object value)
    {
        return new LastMessageUpdater(lastMessage, activity, continuation);
    }

    @Override
    public final Object i(Object scope, Object continuation) {
        return ((LastMessageUpdater) c((M1.d_2) continuation, (d2.u_2) scope)).k(I1.h_2.a);
    }

    @Override
    public final Object k(Object result)
    {
        F0.e.m0(result);
        // A null alert means nothing was found. The placeholder replaces any earlier title rather
        // than leaving it on screen.
        if(lastMessage != null)
        {
            TextView textView = activity.lastMessageText;
            if (textView != null)
                textView.setText(lastMessage.title);
            else
                V1.g_2.h("lastMessageText");
        }
        else
        {
            TextView textView2 = activity.lastMessageText;
            if (textView2 != null)
                textView2.setText("پیامی یافت نشد");
            else
                V1.g_2.h("lastMessageText");
        }
        return I1.h_2.a;
    }
}
