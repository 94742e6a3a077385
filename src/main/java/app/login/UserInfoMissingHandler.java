/*
 * Reports on the login screen that user information could not be found. It writes a fixed error
 * message to the activity's status text and re-enables the login button. It captures only the
 * activity, so create copies just that into each new instance.
 */
package app.login;

import android.view.View;
import android.widget.TextView;

import ir.jalrenex.sabamsg.form.LoginActivity;

public final class UserInfoMissingHandler extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final LoginActivity activity;

   public UserInfoMissingHandler(LoginActivity activity, kotlin.coroutines.Continuation continuation) {
      super(2, continuation);
      this.activity = activity;
   }

   @Override
   public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
      return new UserInfoMissingHandler(this.activity, continuation);
   }

   @Override
   public final Object invoke(Object coroutineScope, Object continuation) {
      return ((UserInfoMissingHandler)this.create(coroutineScope, (kotlin.coroutines.Continuation)continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object object) {
      // A failure result passed in on resume is rethrown here, before the views are touched.
      kotlin.ResultKt.throwOnFailure(object);
      TextView statusTextView = this.activity.statusText;
      if (statusTextView != null) {
         statusTextView.setText("خطا: اطلاعات کاربر یافت نشد");
         View loginButton = this.activity.loginButton;
         if (loginButton != null) {
            loginButton.setEnabled(true);
            return kotlin.Unit.INSTANCE;
         }

         // Reached only when loginButton is unset. The status text has already changed by then, so
         // the message stays while the button keeps its previous state.
         kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("loginButton");
         throw null;
      } else {
         kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("statusText");
         throw null;
      }
   }
}
