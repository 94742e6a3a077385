/*
 * Button handler shared by MainActivity's dialogs, where the action code picks the behaviour. Code
 * 0 goes to LoginActivity in a cleared task, 1 starts the logout flow, and any other value just
 * dismisses the dialog.
 */
package app.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import ir.jalrenex.sabamsg.form.LoginActivity;
import ir.jalrenex.sabamsg.form.MainActivity;

public final class MainDialogClickListener implements DialogInterface.OnClickListener
{
    /**
     * NoBackupDatabaseFactory passes 1 for the logout Yes button and 2 for No.
     */
    public final int action;
    public final MainActivity activity;

    public MainDialogClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The button index which is ignored; only the action code fixed at construction decides.
        switch(action)
        {
            case 0:
                String tag = this.activity.logTag;
                Log.d(tag, "کاربر تأیید کرد، هدایت به LoginActivity");

                this.activity.isSessionExpiredShown = false;

                Intent intent = new Intent(this.activity, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.activity.startActivity(intent);
                this.activity.finish();
                break;
            case 1:
                String tag2 = this.activity.logTag;
                Log.d(tag2, "کاربر خروج را تأیید کرد");

                // Set before the launch so that MainCreateSetup and ResumeUpdater skip their work
                // while RemainingMessagesChecker runs on the IO dispatcher.
                this.activity.isLoggingOut = true;
                kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new RemainingMessagesChecker(this.activity).invoke(continuation));
                break;

            default:
                String tag3 = this.activity.logTag;
                Log.d(tag3, "کاربر خروج را لغو کرد");

                dialog.dismiss();
                break;
        }
    }
}
