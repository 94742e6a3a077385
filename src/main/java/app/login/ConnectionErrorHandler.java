package app.login;

import android.view.View;
import android.widget.TextView;

import ir.jalrenex.sabamsg.form.LoginActivity;

/**
 * Shows the message of a connection failure and re-enables login.
 */
public final class ConnectionErrorHandler extends O1.i implements U1.p_2 {
   public final Exception $error;
   public final LoginActivity activity;

   public ConnectionErrorHandler(LoginActivity activity, Exception exc, M1.d_2 continuation) {
      super(2, continuation);
      this.activity = activity;
      this.$error = exc;
   }

   @Override
   public final M1.d_2 c(M1.d_2 continuation, Object obj) {
      return new ConnectionErrorHandler(this.activity, this.$error, continuation);
   }

   @Override
   public final Object i(Object coroutineScope, Object continuation) {
      return ((ConnectionErrorHandler)this.c((M1.d_2)continuation, coroutineScope)).k(I1.h_2.a);
   }

   @Override
   public final Object k(Object object) {
      F0.e.m0(object);
      LoginActivity activity = this.activity;
      TextView statusTextView = activity.statusText;
      // A null statusText leaves the button disabled.
      if (statusTextView != null) {
         // getMessage() can be null, and string concatenation then appends the text "null".
         statusTextView.setText("خطا در ارتباط: " + this.$error.getMessage());
         View loginButton = this.activity.loginButton;
         if (loginButton != null) {
            loginButton.setEnabled(true);
            return I1.h_2.a;
         }

         V1.g_2.h("loginButton");
         throw null;
      } else {
         V1.g_2.h("statusText");
         throw null;
      }
   }
}
