/*
 * Decides at login-screen start-up whether a stored session can be reused. With both $token and
 * $userId present, it launches TokenValidationRequest on an IO coroutine when the network is
 * available. When offline, it opens MainActivity directly and finishes the login activity without
 * checking the token. If either value is missing, it only asks the user to log in; every path
 * returns Unit.
 */
package app.login;

import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import ir.jalrenex.sabamsg.form.LoginActivity;
import ir.jalrenex.sabamsg.form.MainActivity;

import android.content.SharedPreferences;

public final class TokenValidator extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final String $token;
   public final String $userId;
   public final LoginActivity activity;

   public TokenValidator(String str, String str2, LoginActivity activity, kotlin.coroutines.Continuation continuation) {
      super(2, continuation);
      this.$token = str;
      this.$userId = str2;
      this.activity = activity;
   }

   @Override
   public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
      return new TokenValidator(this.$token, this.$userId, this.activity, continuation);
   }

   @Override
   public final Object invoke(Object coroutineScope, Object continuation) {
      return ((TokenValidator)this.create(coroutineScope, (kotlin.coroutines.Continuation)continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object object) {
      kotlin.ResultKt.throwOnFailure(object);
      // Only a null in either value leads to the login prompt; no other check of their content is
      // made here.
      if (this.$token != null && this.$userId != null) {
         SharedPreferences preferences = LoginActivity.securePrefs;
         final LoginActivity activity = this.activity;
         if (activity.isNetworkAvailable()) {
            final String tag = this.activity.logTag;
            String message = "validateToken called";
            Log.d(tag, message);
            // Validation runs in a separate Dispatchers.IO scope, so this coroutine returns Unit
            // straight away and TokenValidationRequest handles the outcome.
            kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new TokenValidationRequest(this.$token, activity).invoke(continuation));
         } else {
            final String tag = this.activity.logTag;
            String message = "No internet, skipping token validation and opening MainActivity";
            Log.d(tag, message);
            Intent intent = new Intent(this.activity, MainActivity.class);
            // With FLAG_ACTIVITY_SINGLE_TOP set, an existing MainActivity at the top of the task
            // is reused rather than stacked again.
            intent.setFlags(67108864 | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.activity.startActivity(intent);
            // finish() removes the login screen, so Back from MainActivity does not return to it.
            this.activity.finish();
         }
      } else {
         final String tag = this.activity.logTag;
         String message = "No token or user_id found, waiting for user input";
         Log.d(tag, message);
         TextView statusTextView = this.activity.statusText;
         if (statusTextView != null) {
            statusTextView.setText("لطفاً نام کاربری و رمز عبور را وارد کنید");
         } else {
            // Only this branch touches a view, so an unset statusText fails only when credentials
            // are missing.
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("statusText");
            throw null;
         }
      }

      return kotlin.Unit.INSTANCE;
   }
}
