/*
 * Handles two unrelated taps on the login screen, picked by mode. Any mode other than 1 runs the
 * login path. That path reads the activity's fields, shows progress in statusText and builds a
 * JSON POST. It then hands the request to LoginRequest on an IO coroutine, so the click returns at
 * once. openAppSettings is also reused by SettingsDialogListener.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import ir.jalrenex.sabamsg.form.LoginActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import network.ServerAddress;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mode 0 is the login button: checks both fields and sends the login request off the main thread.
 * Mode 1 is the auto-start link: opens this app's settings, where it may be let run in the background.
 */
public final class LoginClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final int mode;

    public LoginClickListener(LoginActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        if (this.mode == 1) {
            openAppSettings(this.activity);
            return;
        }
        // The username is trimmed and the password is not, so an all-space username counts as
        // empty while spaces in a password are sent as typed.
        String username = this.activity.usernameField.getText().toString().trim();
        String password = this.activity.passwordField.getText().toString();
        if (username.length() == 0 || password.length() == 0) {
            this.activity.statusText.setText("لطفاً نام کاربری و رمز عبور را وارد کنید");
            return;
        }
        // Disabled before sending so that a second tap cannot start a second request.
        this.activity.loginButton.setEnabled(false);
        this.activity.statusText.setText("در حال ورود...");
        JSONObject json = new JSONObject();
        // Putting String values does not fail, so the catch only turns the checked exception into
        // an unchecked one.
        try {
            json.put("username", username);
            json.put("password", password);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        // resolve swaps in the origin from the sabamsg.server property when it is set; the path is
        // kept.
        Request request = new Request.Builder()
                .url(ServerAddress.resolve("https://server.example/api/token/"))
                .post(RequestBody.create(json.toString(), mediaType))
                .build();
        Log.d(this.activity.logTag, "Login requested for " + username);
        LoginActivity loginActivity = this.activity;
        // Each tap creates a new scope on the IO dispatcher that the activity does not own, so the
        // request keeps running if the screen closes.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> LoginRequestKt.LoginRequest(loginActivity, request, mediaType, continuation));
    }

    /** Opens the system screen with this app's details. */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // Needed when context is not an Activity, which cannot start an activity without a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
