package app.login;

import android.view.View;
import android.widget.TextView;

import ir.jalrenex.sabamsg.form.LoginActivity;

/**
 * Shown when user info could not be found; puts an error in statusText and re-enables login for
 * another attempt.
 */
public final class UserInfoMissingHandler extends O1.i implements U1.p_2 {
   public final LoginActivity activity;

   public UserInfoMissingHandler(LoginActivity activity, M1.d_2 continuation) {
      super(2, continuation);
      this.activity = activity;
   }

   @Override
   public final M1.d_2 c(M1.d_2 continuation, Object obj) {
      return new UserInfoMissingHandler(this.activity, continuation);
   }

   @Override
   public final Object i(Object coroutineScope, Object continuation) {
      return ((UserInfoMissingHandler)this.c((M1.d_2)continuation, coroutineScope)).k(I1.h_2.a);
   }

   @Override
   public final Object k(Object object) {
      F0.e.m0(object);
      TextView statusTextView = this.activity.statusText;
      // If statusText is null the button is not re-enabled.
      if (statusTextView != null) {
         statusTextView.setText("خطا: اطلاعات کاربر یافت نشد");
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
