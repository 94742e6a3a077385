package app.login;

import android.view.View;
import android.widget.TextView;

import ir.jalrenex.sabamsg.form.LoginActivity;

/**
 * Shows the HTTP status code of a failed user-info response, then re-enables login so the user can
 * try again.
 */
public final class UserInfoFailureHandler extends O1.i implements U1.p_2 {
   public final l2.u_2 $response;
   public final LoginActivity activity;

   public UserInfoFailureHandler(LoginActivity activity, l2.u_2 httpResponse, M1.d_2 continuation) {
      super(2, continuation);
      this.activity = activity;
      this.$response = httpResponse;
   }

   @Override
   public final M1.d_2 c(M1.d_2 continuation, Object obj) {
      return new UserInfoFailureHandler(this.activity, this.$response, continuation);
   }

   @Override
   public final Object i(Object coroutineScope, Object continuation) {
      // Runs k on a fresh copy made by c, which carries over the same activity and response.
      return ((UserInfoFailureHandler)this.c((M1.d_2)continuation, coroutineScope)).k(I1.h_2.a);
   }

   @Override
   public final Object k(Object object) {
      F0.e.m0(object);
      LoginActivity activity = this.activity;
      TextView statusTextView = activity.statusText;
      // If statusText is null nothing is shown and the button stays disabled.
      if (statusTextView != null) {
         statusTextView.setText("خطای سرور در دریافت اطلاعات کاربر: " + this.$response.e);
         View loginButton = this.activity.loginButton;
         if (loginButton != null) {
            loginButton.setEnabled(true);
            return I1.h_2.a;
         }
         V1.g_2.h("loginButton");
         throw null;
      }

      V1.g_2.h("statusText");
      throw null;
   }
}
