package app.login;

import android.util.Log;

import ir.jalrenex.sabamsg.form.MainActivity;

/**
 * Runs after permissions are confirmed: sets up views and the database, loads alerts, checks
 * unread messages, and starts the service.
 */
public final class PostPermissionHandler extends O1.i implements U1.p_2
{
    public final String userId;
    public final MainActivity activity;

    public PostPermissionHandler(M1.d_2 continuation,MainActivity mainActivity,String userId)
    {
        super(2,continuation);
        this.userId = userId;
        this.activity = mainActivity;
    }

    @Override
    public final M1.d_2 c(M1.d_2 continuation,Object value)
    {
        return new PostPermissionHandler(continuation,this.activity,this.userId);
    }

    @Override
    public final Object i(Object scope,Object continuation) {
        return ((PostPermissionHandler) this.c((M1.d_2) continuation,(d2.u_2)scope)).k(I1.h_2.a);
    }

    @Override
    public final Object k(Object result)
    {
        F0.e.m0(result);
        // An empty userId shows the session-expired dialog and skips all setup.
        if(this.userId.length() == 0)
        {
            String tag = this.activity.logTag;
            Log.e(tag,"userId خالی است بعد از تأیید مجوزها، نمایش دیالوگ خطا");

            MainActivity.showSessionExpiredDialog(this.activity);

            return I1.h_2.a;
        }

        n0.b_2 securePrefs = MainActivity.securePrefs;

        // Views and the database are initialised before the loads below. MainCreateSetup does not
        // do this step.
        this.activity.initializeViewsAndDatabase();
        MainActivity.loadAlerts(this.activity,this.userId);
        MainActivity.checkUnreadMessagesAndShowNotification(this.activity,this.userId);

        this.activity.startMessageService();

        return I1.h_2.a;
    }
}
