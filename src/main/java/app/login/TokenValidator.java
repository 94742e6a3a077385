package app.login;

import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import ir.jalrenex.sabamsg.form.LoginActivity;
import ir.jalrenex.sabamsg.form.MainActivity;

import prefs.AppPreferences;

/**
 * At startup, chooses one of three paths: validate a stored token online, go straight to
 * MainActivity when offline, or ask for credentials.
 */
public final class TokenValidator extends O1.i implements U1.p_2 {
   public final String $token;
   public final String $userId;
   public final LoginActivity activity;

   public TokenValidator(String str, String str2, LoginActivity activity, M1.d_2 continuation) {
      super(2, continuation);
      this.$token = str;
      this.$userId = str2;
      this.activity = activity;
   }

   @Override
   public final M1.d_2 c(M1.d_2 continuation, Object obj) {
      return new TokenValidator(this.$token, this.$userId, this.activity, continuation);
   }

   @Override
   public final Object i(Object coroutineScope, Object continuation) {
      return ((TokenValidator)this.c((M1.d_2)continuation, coroutineScope)).k(I1.h_2.a);
   }

   @Override
   public final Object k(Object object) {
      F0.e.m0(object);
      // Only null is checked; empty strings still take the validation branch.
      if (this.$token != null && this.$userId != null) {
         AppPreferences preferences = LoginActivity.securePrefs;
         final LoginActivity activity = this.activity;
         if (activity.isNetworkAvailable()) {
            final String tag = this.activity.logTag;
            String message = "validateToken called";
            Log.d(tag, message);
            // The request is not awaited; this method returns at once and TokenValidationRequest
            // handles the outcome.
            d2.w_2.k(d2.w_2.a(d2.C_2.b), null, 0, new TokenValidationRequest(this.$token, activity, null), 3);
         } else {
            final String tag = this.activity.logTag;
            String message = "No internet, skipping token validation and opening MainActivity";
            Log.d(tag, message);
            // When offline the token is not checked at all before MainActivity opens.
            Intent intent = new Intent(this.activity, MainActivity.class);
            intent.setFlags(67108864 | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.activity.startActivity(intent);
            // finish() removes the login screen so Back does not return to it.
            this.activity.finish();
         }
      } else {
         final String tag = this.activity.logTag;
         String message = "No token or user_id found, waiting for user input";
         Log.d(tag, message);
         TextView statusTextView = this.activity.statusText;
         if (statusTextView != null) {
            // The login button state is not changed on this path.
            statusTextView.setText("لطفاً نام کاربری و رمز عبور را وارد کنید");
         } else {
            V1.g_2.h("statusText");
            throw null;
         }
      }

      return I1.h_2.a;
   }
}
