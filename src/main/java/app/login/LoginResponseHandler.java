package app.login;

import android.view.View;
import android.widget.TextView;

import ir.jalrenex.sabamsg.form.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import util.ErrorMessages;

/**
 * Handles the login response. Only a 2xx body with an "access" field starts the user-info fetch;
 * every other outcome shows a message and re-enables login.
 */
public final class LoginResponseHandler extends O1.i implements U1.p_2 {
   public final l2.o_2 $client;
   public final String $token;
   public final l2.u_2 $response;
   public final LoginActivity activity;

   public LoginResponseHandler(l2.u_2 httpResponse, String str, l2.o_2 httpClientHolder, LoginActivity activity, M1.d_2 continuation) {
      super(2, continuation);
      this.$response = httpResponse;
      this.$token = str;
      this.$client = httpClientHolder;
      this.activity = activity;
   }

   @Override
   public final M1.d_2 c(M1.d_2 continuation, Object obj) {
      return new LoginResponseHandler(this.$response, this.$token, this.$client, this.activity, continuation);
   }

   @Override
   public final Object i(Object coroutineScope, Object continuation) {
      return ((LoginResponseHandler)this.c((M1.d_2)continuation, coroutineScope)).k(I1.h_2.a);
   }

   @Override
   public final Object k(Object object) {
      try {
         F0.e.m0(object);
         int code = this.$response.e;
         if (200 <= code && code < 300) {
            // A 2xx response with a null or empty body falls through to the status switch below,
            // so the user sees the default message with the code, e.g. 200.
            if (this.$token != null && this.$token.length() != 0) {
               // A body that is not valid JSON throws JSONException, which is rethrown unchanged
               // below.
               JSONObject loginJson = new JSONObject(this.$token);
               if (loginJson.has("access")) {
                  final String accessToken = loginJson.getString("access");
                  JSONObject requestBody = new JSONObject();
                  requestBody.put("user_id", "");
                  String jsonBody = requestBody.toString();
                  V1.g_2.d(jsonBody, "toString(...)");
                  k1.m_2 body = t2.d_2.h(jsonBody, this.$client);
                  I.c_2 userInfoRequest = new I.c_2();
                  userInfoRequest.e("https://server.example/api/main/get_user/");
                  userInfoRequest.d("POST", body);
                  userInfoRequest.a("Authorization", "Bearer " + accessToken);
                  userInfoRequest.a("Content-Type", "application/json");
                  l2.s_2 userRequest = userInfoRequest.b();
                  // On this path the login button is left as it is; UserFetchTask continues with
                  // the same access token.
                  return d2.w_2.k(d2.w_2.a(d2.C_2.b), null, 0, new UserFetchTask(this.activity, userRequest, accessToken, null), 3);
               }

               // Reached when a 2xx body is valid JSON but has no "access" key.
               TextView statusTextView = this.activity.statusText;
               if (statusTextView != null) {
                  statusTextView.setText("ورود ناموفق. خطای دسترسی");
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

         TextView statusView = this.activity.statusText;
         if (statusView != null) {
            // Only 401 and 500 have their own text; any other code goes through
            // ErrorMessages.format with the code.
            switch (this.$response.e) {
               case 401:
                  statusView.setText("نام کاربری یا رمز عبور اشتباه است");
                  break;
               case 500:
                  statusView.setText("خطای سرور، لطفاً بعداً تلاش کنید");
                  break;
               default:
                  statusView.setText(ErrorMessages.format("خطای سرور: ", this.$response.e));
            }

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
      } catch (JSONException exception) {
         // rethrow never returns; the throw keyword is only there for the compiler's flow check.
         throw rethrow(exception);
      }
   }

   // Throws a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call site, and the erased cast does nothing, so
      // the original JSONException escapes without wrapping.
      throw (T) thrown;
   }
}
