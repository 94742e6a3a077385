/*
 * Coroutine body that reports a failed token check on LoginActivity: it writes the exception
 * message into statusText and re-enables loginButton so it accepts presses again.
 */
package app.login;

import android.view.View;
import android.widget.TextView;

import ir.jalrenex.sabamsg.form.LoginActivity;

public final class LoginErrorUpdate extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object>
{
    public final LoginActivity loginActivity;
    public final Exception exception;

    public LoginErrorUpdate(LoginActivity loginActivity, Exception exception, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.loginActivity = loginActivity;
        this.exception = exception;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new LoginErrorUpdate(loginActivity, exception, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LoginErrorUpdate) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        TextView textView = this.loginActivity.statusText;
        // The helper always throws UninitializedPropertyAccessException, so the throw null after
        // it is never reached and the button is left untouched.
        if (textView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("statusText");
            throw null;
        }
        // String concatenation turns a null message into the text null, so an exception without a
        // message still shows the prefix followed by null.
        textView.setText("خطا در بررسی توکن: " + this.exception.getMessage());
        View button = this.loginActivity.loginButton;
        // Same check for loginButton; it runs only after statusText has been updated.
        if (button == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("loginButton");
            throw null;
        }
        button.setEnabled(true);
        return kotlin.Unit.INSTANCE;
    }
}
