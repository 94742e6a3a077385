package app.login;

import android.util.Log;
import android.widget.TextView;

import ir.jalrenex.sabamsg.form.MainActivity;

/**
 * Start-up work for MainActivity: sets the full name, loads alerts, checks unread messages, then
 * starts the message service.
 */
public final class MainCreateSetup extends O1.i implements U1.p_2
{
    public final MainActivity activity;
    public final String userId;
    public final String fullName;

    public MainCreateSetup(MainActivity mainActivity, String userId, String fullName, M1.d_2 continuation)
    {
        super(2,continuation);
        this.activity = mainActivity;
        this.userId = userId;
        this.fullName = fullName;

    }

    @Override
    public final M1.d_2 c(M1.d_2 continuation, Object value)
    {
        return new MainCreateSetup(this.activity,this.userId,this.fullName,continuation);
    }

    @Override
    public final Object i(Object scope,Object continuation)
    {
        MainCreateSetup setup = (MainCreateSetup)this.c((M1.d_2) continuation, (d2.u_2) scope);
        I1.h_2 unit = I1.h_2.a;
        setup.k(unit);

        return unit;
    }

    @Override
    public final Object k(Object result)
    {
        F0.e.m0(result);
        // Skipped while the activity is finishing or a logout is in progress, so no service is
        // started during logout.
        if(this.activity.isFinishing() || this.activity.isLoggingOut)
        {
            String tag = this.activity.logTag;
            Log.d(tag, "Activity is finishing or logging out, skipping onCreate logic");

            return I1.h_2.a;
        }

        // An empty userId means no usable session. The session-expired dialog is shown and nothing
        // is loaded or started.
        if(this.userId.length() == 0)
        {
            String tag2 = this.activity.logTag;
            Log.e(tag2, "userId خالی است در onCreate، نمایش دیالوگ خطا");

            MainActivity.showSessionExpiredDialog(this.activity);

            return I1.h_2.a;
        }

        TextView textView = this.activity.fullNameText;
        if (textView != null)
            textView.setText(this.fullName);
        else
            V1.g_2.h("fullNameText");

        // Alerts are loaded and unread messages checked before the message service is started.
        MainActivity.loadAlerts(this.activity,this.userId);
        MainActivity.checkUnreadMessagesAndShowNotification(this.activity,this.userId);

        activity.startMessageService();
        return I1.h_2.a;
    }
}
