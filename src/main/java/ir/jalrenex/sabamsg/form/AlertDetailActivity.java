package ir.jalrenex.sabamsg.form;

import C.d_2;

import F0.e;

import F1.MarkAlertReadTask;
import F1.ViewClickListener;

import V1.j;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import d2.C_2;
import d2.w_2;

import h.f_2;

import l2.q_2;

import n0.b_2;

public final class AlertDetailActivity extends f_2 {
    public static final int DEFAULT_INT = 0;
    public final q_2 stateHolder = new q_2();

    /**
     * Returns the stored "token", or null when it is absent or reading the preferences throws; the
     * exception is only logged.
     */
    public static final String readToken(AlertDetailActivity activity) {
        String token = null;
        try {
            d_2 keyBuilder = new d_2(activity);
            keyBuilder.f();
            token = b_2.a(activity, keyBuilder.b()).getString("token", null);
        } catch (Exception ex) {
            String message = "\u062e\u0637\u0627 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 SharedPref: "
                    + ex.getMessage();
            Log.e("AlertDetailActivity", message);
        }
        return token;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        e.i0(getWindow(), false);
        super.onCreate(savedInstanceState);
        setContentView(2131492892);
        TextView titleView = (TextView) findViewById(2131296398);
        TextView textView = (TextView) findViewById(2131296397);
        View backButton = (Button) findViewById(2131296343);
        String titleExtra = getIntent().getStringExtra("ALERT_TITLE");
        // Missing extras fall back to fixed placeholder text, so the views never receive null.
        String title = titleExtra == null ? "\u0628\u062f\u0648\u0646 \u0639\u0646\u0648\u0627\u0646" : titleExtra;
        String textExtra = getIntent().getStringExtra("ALERT_TEXT");
        String text = textExtra == null ? "\u0628\u062f\u0648\u0646 \u0645\u062a\u0646" : textExtra;
        // A missing id gives -1 and a missing read flag gives true, so an intent without these
        // extras never starts the read update.
        int alertId = getIntent().getIntExtra("ALERT_ID", -1);
        boolean isRead = getIntent().getBooleanExtra("ALERT_IS_READ", true);
        // mutable holder shared with the coroutine started below
        j userIdHolder = new j(0);
        String userIdExtra = getIntent().getStringExtra("USER_ID");
        String storedUserId = "";
        // The intent value wins; stored preferences are read only when it is absent or empty.
        userIdHolder.c = userIdExtra == null ? "" : userIdExtra;
        int alarmType = getIntent().getIntExtra("ALARM_TYPE", 0);
        if (((CharSequence) userIdHolder.c).length() == 0) {
            String savedUserId;
            try {
                d_2 keyBuilder = new d_2(this);
                keyBuilder.f();
                savedUserId = b_2.a(this, keyBuilder.b()).getString("user_id", null);
            } catch (Exception ex) {
                String message = "\u062e\u0637\u0627 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 SharedPref: "
                        + ex.getMessage();
                Log.e("AlertDetailActivity", message);
                savedUserId = null;
            }
            if (savedUserId != null) {
                storedUserId = savedUserId;
            }
            // Stays the empty string when the preference is missing or reading it threw.
            userIdHolder.c = storedUserId;
            if (storedUserId.length() == 0) {
                Log.e("AlertDetailActivity", "userId \u062e\u0627\u0644\u06cc \u0627\u0633\u062a");
                Toast.makeText(this, "\u062e\u0637\u0627: userId \u06cc\u0627\u0641\u062a \u0646\u0634\u062f", 0).show();
                // Without a user id the screen closes before any view is filled in.
                finish();
                return;
            }
        }
        titleView.setText(title);
        textView.setText(text);
        String alarmTypeMessage = "alarmType: " + alarmType;
        Log.d("AlertDetailActivity", alarmTypeMessage);
        // Only alarm type 2 recolours the title and text; other values keep the layout colours.
        if (alarmType == 2) {
            int color = B.b_2.a(this, android.R.color.holo_red_dark);
            titleView.setTextColor(color);
            textView.setTextColor(color);
        }
        backButton.setOnClickListener(new ViewClickListener(0, this));
        // Runs only for a known id that is still unread; the holder itself is handed over, not a
        // copy of its value.
        if (alertId != -1 && !isRead) {
            w_2.k(w_2.a(C_2.b), null, 0, new MarkAlertReadTask(this, alertId, userIdHolder, null), 3);
        } else {
            String skipMessage = "\u067e\u06cc\u0627\u0645 alarmId=" + alertId
                    + " \u0642\u0628\u0644\u0627\u064b \u062e\u0648\u0627\u0646\u062f\u0647 \u0634\u062f\u0647 \u06cc\u0627 \u06cc\u0627\u0641\u062a \u0646\u0634\u062f\u060c \u0628\u062f\u0648\u0646 \u0622\u067e\u062f\u06cc\u062a \u0646\u0648\u062a\u06cc\u0641\u06cc\u06a9\u06cc\u0634\u0646";
            Log.d("AlertDetailActivity", skipMessage);
        }
    }

    public AlertDetailActivity() {
        super();
    }
}
