package app.login;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import ir.jalrenex.sabamsg.form.LoginActivity;

/**
 * Tells the user the app version is out of date, shows a download link and re-enables login.
 */
public final class OutdatedVersionNotice extends O1.i implements U1.p_2 {
   public final LoginActivity activity;

   public OutdatedVersionNotice(LoginActivity activity, M1.d_2 continuation) {
      super(2, continuation);
      this.activity = activity;
   }

   @Override
   public final M1.d_2 c(M1.d_2 continuation, Object obj) {
      return new OutdatedVersionNotice(this.activity, continuation);
   }

   @Override
   public final Object i(Object coroutineScope, Object continuation) {
      return ((OutdatedVersionNotice)this.c((M1.d_2)continuation, coroutineScope)).k(I1.h_2.a);
   }

   @Override
   public final Object k(Object object) {
      F0.e.m0(object);
      String message = c2.e.h0("\n                                        <b>خطا:</b> نسخه برنامه شما قدیمی است.<br>\n                                        لطفاً برنامه را بروزرسانی نمایید.<br>\n                                        <a href=\"https://server.example/main/static/app/app.apk\">⬇️ دانلود نسخه جدید</a>\n                                    ");
      TextView statusView = this.activity.statusText;
      if (statusView != null) {
         // The text is HTML, and fromHtml turns the bold, line-break and anchor tags into styled
         // spans.
         statusView.setText(Html.fromHtml(message, 0));
         TextView statusLink = this.activity.statusText;
         if (statusLink != null) {
            // Without LinkMovementMethod the link is drawn but tapping it does nothing.
            statusLink.setMovementMethod(LinkMovementMethod.getInstance());
            View loginButton = this.activity.loginButton;
            if (loginButton != null) {
               loginButton.setEnabled(true);
               return I1.h_2.a;
            } else {
               // Reached only after the status text is already set, so the notice can show while
               // the button stays disabled.
               V1.g_2.h("loginButton");
               throw null;
            }
         } else {
            V1.g_2.h("statusText");
            throw null;
         }
      } else {
         V1.g_2.h("statusText");
         throw null;
      }
   }
}
