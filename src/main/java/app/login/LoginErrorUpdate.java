package app.login;

import android.view.View;
import android.widget.TextView;

import ir.jalrenex.sabamsg.form.LoginActivity;

/**
 * Shows the exception's message in the status text and re-enables the login button, so another
 * login attempt can be made.
 */
public final class LoginErrorUpdate extends O1.i implements U1.p_2
{
    public final LoginActivity loginActivity;
    public final Exception exception;

    public LoginErrorUpdate(LoginActivity loginActivity, Exception exception, M1.d_2 continuation) {
        super(2, continuation);
        this.loginActivity = loginActivity;
        this.exception = exception;
    }

    @Override
    public final M1.d_2 c(M1.d_2 continuation, Object value) {
        return new LoginErrorUpdate(loginActivity, exception, continuation);
    }

    @Override
    public final Object i(Object scope, Object continuation) {
        return ((LoginErrorUpdate) c((M1.d_2) continuation, (d2.u_2) scope)).k(I1.h_2.a);
    }

    @Override
    public final Object k(Object result) {
        F0.e.m0(result);
        TextView textView = this.loginActivity.statusText;
        if (textView == null) {
            V1.g_2.h("statusText");
            // Execution never continues past this point when statusText is null, so the button
            // stays disabled.
            throw null;
        }
        // If getMessage() returns null, the text "null" is appended.
        textView.setText("خطا در بررسی توکن: " + this.exception.getMessage());
        View button = this.loginActivity.loginButton;
        if (button == null) {
            V1.g_2.h("loginButton");
            throw null;
        }
        button.setEnabled(true);
        return I1.h_2.a;
    }
}
