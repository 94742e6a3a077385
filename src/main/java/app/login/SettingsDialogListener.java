/*
 * Serves both buttons of the permissions dialog, chosen by mode; any mode other than 0 only
 * dismisses, and the button index is ignored.
 */
package app.login;

import android.content.DialogInterface;

import ir.jalrenex.sabamsg.form.LoginActivity;

/**
 * Buttons of the permissions dialog: 0 opens this app's settings screen, 1 dismisses.
 */
public final class SettingsDialogListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;
    public final int mode;

    public SettingsDialogListener(LoginActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.mode == 0) {
            LoginClickListener.openAppSettings(this.activity);
        }
        // Runs in every mode, so the dialog also closes after settings opens.
        dialog.dismiss();
    }
}
