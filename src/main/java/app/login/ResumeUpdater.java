/*
 * Coroutine body that refreshes MainActivity's main screen, either restoring the last-message tab
 * or resetting to the home list. It returns early if the activity is finishing, a session-expired
 * dialog is shown or a logout is under way. An empty user id shows the session-expired dialog. It
 * clears isPermissionRequestPending, which AlertDetailOpener sets, and uses
 * isBatteryRequestPending so the home path calls loadAlerts only once. Every path past the early
 * checks ends with the unread check.
 */
package app.login;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import com.google.android.material.navigation.NavigationBarView;
import ir.jalrenex.sabamsg.R;
import ir.jalrenex.sabamsg.database.AppDatabase;
import ir.jalrenex.sabamsg.form.MainActivity;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ResumeUpdater extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String userId;
    public final MainActivity activity;
    public final String fullName;

    public ResumeUpdater(MainActivity mainActivity, String userId, String fullName, kotlin.coroutines.Continuation continuation)
    {
        super(2,continuation);
        this.activity = mainActivity;
        this.userId = userId;
        this.fullName = fullName;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation)
    {
        return new ResumeUpdater(activity,this.userId,this.fullName,continuation);
    }

    @Override
    public final Object invoke(Object scope,Object continuation)
    {
        return ((ResumeUpdater) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        kotlin.ResultKt.throwOnFailure(result);
        String tag1 = this.activity.logTag;
        // Any one of these three flags is enough to skip all updates, including the unread check.
        if (this.activity.isFinishing() || this.activity.isSessionExpiredShown || this.activity.isLoggingOut)
        {
            Log.d(tag1, "Activity is finishing, dialog is showing, or logging out, skipping Main UI updates");

            return kotlin.Unit.INSTANCE;
        }

        if (this.userId.length() == 0)
        {
            Log.e(tag1, "userId خالی است در onResume، نمایش دیالوگ خطا");

            MainActivity.showSessionExpiredDialog(this.activity);

            return kotlin.Unit.INSTANCE;
        }

        TextView textView = this.activity.fullNameText;
        if (textView != null)
            textView.setText(this.fullName);
        else
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("fullNameText");

        // The database is built on demand if the field is still null, before any path that loads
        // alerts.
        if (this.activity.database == null)
        {
            Log.d(tag1, "db is null in onResume, initializing");

            this.activity.database = AppDatabase.ioLock.build(this.activity);
        }

        // Example: with no pending request and the last-message tab selected, the list is hidden
        // and LastAlertLoader runs. If AlertDetailOpener set the flag before opening a detail
        // screen, this block is skipped and the screen falls through to the home reset below,
        // whatever tab was selected.
        if (!this.activity.isPermissionRequestPending)
        {
            NavigationBarView bottomNavigation = this.activity.bottomNavigation;
            if (bottomNavigation == null)
            {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("bottomNavigation");
                throw null;
            }
            if (bottomNavigation.getSelectedItemId() == R.id.navigation_last_message)
            {
                NavigationBarView bottomNavigation2 = this.activity.bottomNavigation;
                if (bottomNavigation2 == null)
                {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("bottomNavigation");
                    throw null;
                }
                if (bottomNavigation2.getSelectedItemId() == R.id.navigation_last_message)
                {
                    // Show the last message instead of the list and load it
                    View recyclerView = this.activity.recyclerView;
                    // 8 is View.GONE and 0 is View.VISIBLE, so the list hides and the last-message
                    // text shows.
                    if (recyclerView != null)
                        recyclerView.setVisibility(8);
                    else
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recyclerView");

                    View lastMessageText = this.activity.lastMessageText;
                    if (lastMessageText != null)
                        lastMessageText.setVisibility(0);
                    else
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("lastMessageText");

                    MainActivity activity = this.activity;
                    if (activity.database == null)
                    {
                        Log.d(tag1, "db is null in loadLastMessage, initializing");

                        activity.database = AppDatabase.ioLock.build(activity);
                    }
                    // Launched in the activity's lifecycleScope, so the load is cancelled when the
                    // activity is destroyed. It is not awaited before the flag is cleared and the
                    // unread check runs.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new LastAlertLoader(this.activity, this.userId).invoke(continuation));

                    this.activity.isPermissionRequestPending = false;
                    MainActivity.checkUnreadMessagesAndShowNotification(this.activity, this.userId);

                    return kotlin.Unit.INSTANCE;
                }
                this.activity.isPermissionRequestPending = false;
                MainActivity.checkUnreadMessagesAndShowNotification(this.activity, this.userId);

                return kotlin.Unit.INSTANCE;
            }
        }

        // Home path, reached when a request was pending or another tab is selected: it selects the
        // home tab, shows the list and hides the last-message text.
        NavigationBarView bottomNavigation = this.activity.bottomNavigation;
        if (bottomNavigation == null)
        {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("bottomNavigation");
            throw null;
        }
        bottomNavigation.setSelectedItemId(R.id.navigation_home);

        View recyclerView = this.activity.recyclerView;
        if (recyclerView != null)
            recyclerView.setVisibility(0);
        else
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recyclerView");

        View lastMessageText = this.activity.lastMessageText;
        if (lastMessageText != null)
            lastMessageText.setVisibility(8);
        else
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("lastMessageText");

        // loadAlerts runs here only while isBatteryRequestPending is false and then sets the flag,
        // so a later run on this path skips the reload. Nothing in this body sets it back to
        // false.
        if(!activity.isBatteryRequestPending)
        {
            MainActivity.loadAlerts(this.activity, this.userId);
            activity.isBatteryRequestPending = true;
        }
        // Cleared so that the next run can restore the last-message tab again.
        this.activity.isPermissionRequestPending = false;
        MainActivity.checkUnreadMessagesAndShowNotification(this.activity, this.userId);

        return kotlin.Unit.INSTANCE;
    }
}
