package A;

import android.content.Intent;

import ir.jalrenex.sabamsg.form.LoginActivity;
import ir.jalrenex.sabamsg.form.SplashActivity;

/**
 * The splash screen's delayed task: opens the login screen and closes the splash (mode 1).
 */
public final class a_2 implements Runnable {
    public final int mode;
    public final Object target;

    public a_2(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        if (this.mode == 1) {
            SplashActivity activity = (SplashActivity) this.target;
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        }
    }
}
