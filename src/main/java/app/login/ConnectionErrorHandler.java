/*
 * Reports a failed connection on the login screen. Run through create, invoke and invokeSuspend,
 * it writes the captured exception's message after a fixed prefix into the activity's status text,
 * then re-enables the login button so the user can retry. If either view is still unset, it throws
 * UninitializedPropertyAccessException instead.
 */
package app.login;

import android.view.View;
import android.widget.TextView;

import ir.jalrenex.sabamsg.form.LoginActivity;

public final class ConnectionErrorHandler extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final Exception $error;
   public final LoginActivity activity;

   public ConnectionErrorHandler(LoginActivity activity, Exception exc, kotlin.coroutines.Continuation continuation) {
      super(2, continuation);
      this.activity = activity;
      this.$error = exc;
   }

   @Override
   public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
      // create copies the captured activity and exception into a fresh instance bound to the new
      // continuation, so each run starts from the same captured values.
      return new ConnectionErrorHandler(this.activity, this.$error, continuation);
   }

   @Override
   public final Object invoke(Object coroutineScope, Object continuation) {
      return ((ConnectionErrorHandler)this.create(coroutineScope, (kotlin.coroutines.Continuation)continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object object) {
      // A failure result passed in on resume is rethrown here, before any view is touched.
      kotlin.ResultKt.throwOnFailure(object);
      LoginActivity activity = this.activity;
      TextView statusTextView = activity.statusText;
      if (statusTextView != null) {
         // If getMessage() returns null, string concatenation appends the literal text "null".
         statusTextView.setText("خطا در ارتباط: " + this.$error.getMessage());
         View loginButton = this.activity.loginButton;
         if (loginButton != null) {
            loginButton.setEnabled(true);
            return kotlin.Unit.INSTANCE;
         }

         kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("loginButton");
         throw null;
      } else {
         kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("statusText");
         throw null;
      }
   }
}
