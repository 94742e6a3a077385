/*
 * Shows a failed user-info request on the login screen. The captured response's status code is
 * appended to a fixed message in the activity's status text, and the login button is re-enabled
 * for another attempt. It follows the create, invoke, invokeSuspend pattern and throws
 * UninitializedPropertyAccessException when either view is unset.
 */
package app.login;

import android.view.View;
import android.widget.TextView;

import ir.jalrenex.sabamsg.form.LoginActivity;

public final class UserInfoFailureHandler extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final okhttp3.Response $response;
   public final LoginActivity activity;

   public UserInfoFailureHandler(LoginActivity activity, okhttp3.Response httpResponse, kotlin.coroutines.Continuation continuation) {
      super(2, continuation);
      this.activity = activity;
      this.$response = httpResponse;
   }

   @Override
   public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
      return new UserInfoFailureHandler(this.activity, this.$response, continuation);
   }

   @Override
   public final Object invoke(Object coroutineScope, Object continuation) {
      return ((UserInfoFailureHandler)this.create(coroutineScope, (kotlin.coroutines.Continuation)continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object object) {
      kotlin.ResultKt.throwOnFailure(object);
      LoginActivity activity = this.activity;
      TextView statusTextView = activity.statusText;
      if (statusTextView != null) {
         // Only the status code is read from the response, never its body; for example, a 403
         // shows the message followed by 403.
         statusTextView.setText("خطای سرور در دریافت اطلاعات کاربر: " + this.$response.code());
         View loginButton = this.activity.loginButton;
         if (loginButton != null) {
            loginButton.setEnabled(true);
            return kotlin.Unit.INSTANCE;
         }
         // The message has already been written when this throws, so only the button stays in its
         // previous state.
         kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("loginButton");
         throw null;
      }

      kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("statusText");
      throw null;
   }
}
