/*
 * Tells the user on the login screen that the app version is too old. An HTML message with a
 * download link is rendered into the activity's status text and made clickable, and the login
 * button is re-enabled. It runs as a coroutine body through create, invoke and invokeSuspend. It
 * throws UninitializedPropertyAccessException if statusText or loginButton is unset.
 */
package app.login;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import ir.jalrenex.sabamsg.form.LoginActivity;

public final class OutdatedVersionNotice extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final LoginActivity activity;

   public OutdatedVersionNotice(LoginActivity activity, kotlin.coroutines.Continuation continuation) {
      super(2, continuation);
      this.activity = activity;
   }

   @Override
   public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
      return new OutdatedVersionNotice(this.activity, continuation);
   }

   @Override
   public final Object invoke(Object coroutineScope, Object continuation) {
      return ((OutdatedVersionNotice)this.create(coroutineScope, (kotlin.coroutines.Continuation)continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object object) {
      kotlin.ResultKt.throwOnFailure(object);
      // trimIndent drops the blank first and last lines and the common leading indentation. The br
      // tags, not the newlines, produce the visible line breaks once the text is rendered as HTML.
      String message = kotlin.text.StringsKt.trimIndent("\n                                        <b>خطا:</b> نسخه برنامه شما قدیمی است.<br>\n                                        لطفاً برنامه را بروزرسانی نمایید.<br>\n                                        <a href=\"https://server.example/main/static/app/app.apk\">⬇️ دانلود نسخه جدید</a>\n                                    ");
      TextView statusView = this.activity.statusText;
      if (statusView != null) {
         statusView.setText(Html.fromHtml(message, 0));
         TextView statusLink = this.activity.statusText;
         if (statusLink != null) {
            // Without LinkMovementMethod the anchor is drawn as a link but tapping it does
            // nothing; this makes the download link respond to taps.
            statusLink.setMovementMethod(LinkMovementMethod.getInstance());
            View loginButton = this.activity.loginButton;
            if (loginButton != null) {
               loginButton.setEnabled(true);
               return kotlin.Unit.INSTANCE;
            } else {
               // Reached only when loginButton is unset. By then the notice is already shown, but
               // the button keeps its previous state.
               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("loginButton");
               throw null;
            }
         } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("statusText");
            throw null;
         }
      } else {
         kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("statusText");
         throw null;
      }
   }
}
