/*
 * Resets MainActivity's isSessionExpiredShown flag when its dialog is cancelled, so ResumeUpdater
 * no longer skips its updates because of that flag.
 */
package app.login;

import android.content.DialogInterface;
import android.util.Log;

import ir.jalrenex.sabamsg.form.MainActivity;

public final class MainDialogCancelListener implements DialogInterface.OnCancelListener
{
    public final MainActivity activity;

    public MainDialogCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface)
    {
        String tag = this.activity.logTag;
        Log.d(tag, "دیالوگ لغو شد");

        this.activity.isSessionExpiredShown = false;
    }
}
