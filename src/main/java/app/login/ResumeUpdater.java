package app.login;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import ir.jalrenex.sabamsg.R;
import ir.jalrenex.sabamsg.database.AppDatabase;
import ir.jalrenex.sabamsg.form.MainActivity;

/**
 * onResume work for MainActivity: refreshes the name and makes sure a database exists. It then
 * either keeps the last-message tab or resets to the home list.
 */
public final class ResumeUpdater extends O1.i implements U1.p_2 {
    public final String userId;
    public final MainActivity activity;
    public final String fullName;

    public ResumeUpdater(MainActivity mainActivity, String userId, String fullName, M1.d_2 continuation)
    {
        super(2,continuation);
        this.activity = mainActivity;
        this.userId = userId;
        this.fullName = fullName;
    }

    @Override
    public final M1.d_2 c(M1.d_2 continuation, Object value)
    {
        return new ResumeUpdater(activity,this.userId,this.fullName,continuation);
    }

    @Override
    public final Object i(Object scope,Object continuation)
    {
        return ((ResumeUpdater) c((M1.d_2) continuation, (d2.u_2)scope)).k(I1.h_2.a);
    }

    @Override
    public final Object k(Object result)
    {
        F0.e.m0(result);
        String tag1 = this.activity.logTag;
        // Skipped while finishing, while the session-expired dialog is up, or during logout, so
        // these UI changes never interfere with those flows.
        if (this.activity.isFinishing() || this.activity.isSessionExpiredShown || this.activity.isLoggingOut)
        {
            Log.d(tag1, "Activity is finishing, dialog is showing, or logging out, skipping Main UI updates");

            return I1.h_2.a;
        }

        // An empty userId shows the session-expired dialog and skips every update below.
        if (this.userId.length() == 0)
        {
            Log.e(tag1, "userId خالی است در onResume، نمایش دیالوگ خطا");

            MainActivity.showSessionExpiredDialog(this.activity);

            return I1.h_2.a;
        }

        TextView textView = this.activity.fullNameText;
        if (textView != null)
            textView.setText(this.fullName);
        else
            V1.g_2.h("fullNameText");

        // A missing database is built here, before any load below needs it.
        if (this.activity.database == null)
        {
            Log.d(tag1, "db is null in onResume, initializing");

            this.activity.database = AppDatabase.ioLock.build(this.activity);
        }

        // The last-message tab is kept and refreshed only when no launch is pending and that tab
        // is selected. Every other case falls through to the home reset below.
        if (!this.activity.isPermissionRequestPending)
        {
            c1.l_2 bottomNavigation = this.activity.bottomNavigation;
            if (bottomNavigation == null)
            {
                V1.g_2.h("bottomNavigation");
                throw null;
            }
            if (bottomNavigation.getSelectedItemId() == R.id.navigation_last_message)
            {
                c1.l_2 bottomNavigation2 = this.activity.bottomNavigation;
                if (bottomNavigation2 == null)
                {
                    V1.g_2.h("bottomNavigation");
                    throw null;
                }
                if (bottomNavigation2.getSelectedItemId() == R.id.navigation_last_message)
                {
                    // Show the last message instead of the list and load it
                    View recyclerView = this.activity.recyclerView;
                    // 8 is View.GONE and 0 is View.VISIBLE, so the list is hidden and the
                    // last-message text is shown.
                    if (recyclerView != null)
                        recyclerView.setVisibility(8);
                    else
                        V1.g_2.h("recyclerView");

                    View lastMessageText = this.activity.lastMessageText;
                    if (lastMessageText != null)
                        lastMessageText.setVisibility(0);
                    else
                        V1.g_2.h("lastMessageText");

                    MainActivity activity = this.activity;
                    if (activity.database == null)
                    {
                        Log.d(tag1, "db is null in loadLastMessage, initializing");

                        activity.database = AppDatabase.ioLock.build(activity);
                    }
                    // LastAlertLoader runs as a separately launched task. The flag reset and the
                    // unread check below do not wait for it.
                    d2.w_2.k(androidx.lifecycle.L_2.f(this.activity), null, 0, new LastAlertLoader(null, this.activity, this.userId), 3);

                    this.activity.isPermissionRequestPending = false;
                    MainActivity.checkUnreadMessagesAndShowNotification(this.activity, this.userId);

                    return I1.h_2.a;
                }
                this.activity.isPermissionRequestPending = false;
                MainActivity.checkUnreadMessagesAndShowNotification(this.activity, this.userId);

                return I1.h_2.a;
            }
        }

        c1.l_2 bottomNavigation = this.activity.bottomNavigation;
        if (bottomNavigation == null)
        {
            V1.g_2.h("bottomNavigation");
            throw null;
        }
        // Resets the selection to home, then shows the list and hides the last-message text to
        // match.
        bottomNavigation.setSelectedItemId(R.id.navigation_home);

        View recyclerView = this.activity.recyclerView;
        if (recyclerView != null)
            recyclerView.setVisibility(0);
        else
            V1.g_2.h("recyclerView");

        View lastMessageText = this.activity.lastMessageText;
        if (lastMessageText != null)
            lastMessageText.setVisibility(8);
        else
            V1.g_2.h("lastMessageText");

        // Alerts reload only while isBatteryRequestPending is false. It is then set to true, so
        // later resumes skip the reload until it is reset elsewhere.
        if(!activity.isBatteryRequestPending)
        {
            MainActivity.loadAlerts(this.activity, this.userId);
            activity.isBatteryRequestPending = true;
        }
        // Cleared on every path that gets here, so a pending launch forces the home reset only
        // once.
        this.activity.isPermissionRequestPending = false;
        MainActivity.checkUnreadMessagesAndShowNotification(this.activity, this.userId);

        return I1.h_2.a;
    }
}
