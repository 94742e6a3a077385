/*
 * Shows one alert's title and text from the launching intent and, when the alert has an id and is
 * still unread, reports the view from a background IO coroutine. The user id comes from the intent
 * or else from encrypted shared preferences; without one the activity shows an error toast and
 * closes before filling any view. readToken is a static helper that reads a token from the same
 * encrypted preferences file.
 */
package ir.jalrenex.sabamsg.form;

import androidx.security.crypto.MasterKey;
import androidx.core.content.ContextCompat;

import androidx.core.view.WindowCompat;

import app.login.AlertDetailViewReporterKt;
import app.login.ActionClickListener;

import kotlin.jvm.internal.Ref;
import kotlin.coroutines.EmptyCoroutineContext;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

import androidx.appcompat.app.AppCompatActivity;

import okhttp3.OkHttpClient;

import androidx.security.crypto.EncryptedSharedPreferences;

public final class AlertDetailActivity extends AppCompatActivity {
    public static final int DEFAULT_INT = 0;
    public final OkHttpClient httpClient = new OkHttpClient();

    /**
     * Returns null both when no token is stored and when the key or the preferences cannot be
     * opened; the failure is only logged.
     */
    public static final String readToken(AlertDetailActivity activity) {
        String token = null;
        try {
            MasterKey.Builder keyBuilder = new MasterKey.Builder(activity);
            keyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);
            // The key scheme and the encryption schemes must match the ones used when the file was
            // written, or its values cannot be decrypted.
            token = EncryptedSharedPreferences.create(activity, "secure_prefs", keyBuilder.build(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM).getString("token", null);
        } catch (Exception ex) {
            String message = "\u062e\u0637\u0627 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 SharedPref: "
                    + ex.getMessage();
            Log.e("AlertDetailActivity", message);
        }
        return token;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the window lays content out edge to edge, behind the
        // system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        super.onCreate(savedInstanceState);
        setContentView(2131492892);
        TextView titleView = (TextView) findViewById(2131296398);
        TextView textView = (TextView) findViewById(2131296397);
        View backButton = (Button) findViewById(2131296343);
        String titleExtra = getIntent().getStringExtra("ALERT_TITLE");
        // Missing extras fall back to fixed placeholder strings, so setText below never gets null.
        String title = titleExtra == null ? "\u0628\u062f\u0648\u0646 \u0639\u0646\u0648\u0627\u0646" : titleExtra;
        String textExtra = getIntent().getStringExtra("ALERT_TEXT");
        String text = textExtra == null ? "\u0628\u062f\u0648\u0646 \u0645\u062a\u0646" : textExtra;
        // A missing id becomes -1 and a missing read flag becomes true, so an intent without these
        // extras never starts the view report.
        int alertId = getIntent().getIntExtra("ALERT_ID", -1);
        boolean isRead = getIntent().getBooleanExtra("ALERT_IS_READ", true);
        // mutable holder shared with the coroutine started below
        Ref.ObjectRef userIdHolder = new Ref.ObjectRef();
        String userIdExtra = getIntent().getStringExtra("USER_ID");
        String storedUserId = "";
        userIdHolder.element = userIdExtra == null ? "" : userIdExtra;
        int alarmType = getIntent().getIntExtra("ALARM_TYPE", 0);
        // An empty USER_ID extra is treated like a missing one, and the saved user_id is used
        // instead.
        if (((CharSequence) userIdHolder.element).length() == 0) {
            String savedUserId;
            try {
                MasterKey.Builder keyBuilder = new MasterKey.Builder(this);
                keyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);
                savedUserId = EncryptedSharedPreferences.create(this, "secure_prefs", keyBuilder.build(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM).getString("user_id", null);
            } catch (Exception ex) {
                String message = "\u062e\u0637\u0627 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 SharedPref: "
                        + ex.getMessage();
                Log.e("AlertDetailActivity", message);
                // A read failure is handled like a missing value, leaving storedUserId empty.
                savedUserId = null;
            }
            if (savedUserId != null) {
                storedUserId = savedUserId;
            }
            userIdHolder.element = storedUserId;
            if (storedUserId.length() == 0) {
                Log.e("AlertDetailActivity", "userId \u062e\u0627\u0644\u06cc \u0627\u0633\u062a");
                Toast.makeText(this, "\u062e\u0637\u0627: userId \u06cc\u0627\u0641\u062a \u0646\u0634\u062f", 0).show();
                // The return right after finish keeps the views unfilled and the report unstarted
                // when there is no user id.
                finish();
                return;
            }
        }
        titleView.setText(title);
        textView.setText(text);
        String alarmTypeMessage = "alarmType: " + alarmType;
        Log.d("AlertDetailActivity", alarmTypeMessage);
        // Type 2 paints both title and text red; any other value keeps the layout's colors.
        if (alarmType == 2) {
            int color = ContextCompat.getColor(this, android.R.color.holo_red_dark);
            titleView.setTextColor(color);
            textView.setTextColor(color);
        }
        backButton.setOnClickListener(new ActionClickListener(0, this));
        // The coroutine runs on Dispatchers.IO in a new scope that is not tied to the activity, so
        // it can outlive it.
        if (alertId != -1 && !isRead) {
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> AlertDetailViewReporterKt.AlertDetailViewReporter(this, alertId, userIdHolder, continuation));
        } else {
            String skipMessage = "\u067e\u06cc\u0627\u0645 alarmId=" + alertId
                    + " \u0642\u0628\u0644\u0627\u064b \u062e\u0648\u0627\u0646\u062f\u0647 \u0634\u062f\u0647 \u06cc\u0627 \u06cc\u0627\u0641\u062a \u0646\u0634\u062f\u060c \u0628\u062f\u0648\u0646 \u0622\u067e\u062f\u06cc\u062a \u0646\u0648\u062a\u06cc\u0641\u06cc\u06a9\u06cc\u0634\u0646";
            // For a read or unknown alert, only a debug line is logged.
            Log.d("AlertDetailActivity", skipMessage);
        }
    }

    public AlertDetailActivity() {
        super();
    }
}
