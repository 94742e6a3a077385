/*
 * Handles the HTTP response to a login request. For a 2xx response whose body text ($token) holds
 * an "access" field, it builds an authenticated POST for user info and hands it, with the access
 * token, to UserFetchTask in a new IO-dispatcher coroutine. Every other outcome writes a status
 * message to the activity and re-enables the login button. Unset views raise
 * UninitializedPropertyAccessException, and a malformed JSON body escapes as JSONException through
 * rethrow.
 */
package app.login;

import android.view.View;
import android.widget.TextView;

import ir.jalrenex.sabamsg.form.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import util.ErrorMessages;

public final class LoginResponseHandler extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   /**
    * $client is used as the media type of the user-info request body.
    */
   public final okhttp3.MediaType $client;
   /**
    * $token holds the login response body text, which is parsed as JSON below.
    */
   public final String $token;
   public final okhttp3.Response $response;
   public final LoginActivity activity;

   public LoginResponseHandler(okhttp3.Response httpResponse, String str, okhttp3.MediaType httpClientHolder, LoginActivity activity, kotlin.coroutines.Continuation continuation) {
      super(2, continuation);
      this.$response = httpResponse;
      this.$token = str;
      this.$client = httpClientHolder;
      this.activity = activity;
   }

   @Override
   public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
      return new LoginResponseHandler(this.$response, this.$token, this.$client, this.activity, continuation);
   }

   @Override
   public final Object invoke(Object coroutineScope, Object continuation) {
      // invoke always works on a fresh instance from create and passes Unit as the resume value.
      return ((LoginResponseHandler)this.create(coroutineScope, (kotlin.coroutines.Continuation)continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object object) {
      try {
         kotlin.ResultKt.throwOnFailure(object);
         int code = this.$response.code();
         // Codes 200 through 299 count as success. A 204 with an empty body skips the next block
         // and reaches the status switch below, where default formats the code.
         if (200 <= code && code < 300) {
            if (this.$token != null && this.$token.length() != 0) {
               JSONObject loginJson = new JSONObject(this.$token);
               // A 2xx body without "access", such as {"error":"x"}, gets the access-failure
               // message below instead of a request.
               if (loginJson.has("access")) {
                  final String accessToken = loginJson.getString("access");
                  JSONObject requestBody = new JSONObject();
                  // The request body is a JSON object whose only key is user_id, sent with the
                  // $client media type.
                  requestBody.put("user_id", "");
                  String jsonBody = requestBody.toString();
                  kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(jsonBody, "toString(...)");
                  okhttp3.RequestBody body = okhttp3.RequestBody.create(jsonBody, this.$client);
                  okhttp3.Request.Builder userInfoRequest = new okhttp3.Request.Builder();
                  userInfoRequest.url(network.ServerAddress.resolve("https://server.example/api/main/get_user/"));
                  userInfoRequest.method("POST", body);
                  userInfoRequest.addHeader("Authorization", "Bearer " + accessToken);
                  userInfoRequest.addHeader("Content-Type", "application/json");
                  okhttp3.Request userRequest = userInfoRequest.build();
                  // The user-info call runs in its own Dispatchers.IO scope rather than as a child
                  // of this coroutine. This handler returns the launched Job at once and neither
                  // waits for it nor cancels it.
                  return kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> UserFetchTaskKt.UserFetchTask(this.activity, userRequest, accessToken, continuation));
               }

               TextView statusTextView = this.activity.statusText;
               if (statusTextView != null) {
                  statusTextView.setText("ورود ناموفق. خطای دسترسی");
                  View loginButton = this.activity.loginButton;
                  if (loginButton != null) {
                     loginButton.setEnabled(true);
                     return kotlin.Unit.INSTANCE;
                  }

                  kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("loginButton");
                  throw null;
               }

               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("statusText");
               throw null;
            }
         }

         TextView statusView = this.activity.statusText;
         if (statusView != null) {
            // 401 and 500 get fixed messages. Any other code, including a 2xx with an empty body,
            // is passed to ErrorMessages.format together with the code.
            switch (this.$response.code()) {
               case 401:
                  statusView.setText("نام کاربری یا رمز عبور اشتباه است");
                  break;
               case 500:
                  statusView.setText("خطای سرور، لطفاً بعداً تلاش کنید");
                  break;
               default:
                  statusView.setText(ErrorMessages.format("خطای سرور: ", this.$response.code()));
            }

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
      } catch (JSONException exception) {
         // JSONException is checked and invokeSuspend declares none, so rethrow lets it propagate
         // unchanged rather than wrapped.
         throw rethrow(exception);
      }
   }

   // Throws a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast is unchecked and erased at runtime, so the original throwable is thrown as is. At
      // the call site T is inferred as RuntimeException, so no throws clause is required there.
      throw (T) thrown;
   }
}
