package app.login;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ir.jalrenex.sabamsg.form.AlertDetailActivity;

/**
 * Mode 0 is the detail screen's back button; any other mode does nothing. Mode 0
 * casts target to AlertDetailActivity, so a target of the wrong type throws ClassCastException on click.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ActionClickListener(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.mode) {
            case 0:
                int defaultInt = AlertDetailActivity.DEFAULT_INT;
                Log.d("AlertDetailActivity", "\u062f\u06a9\u0645\u0647 \u0628\u0627\u0632\u06af\u0634\u062a \u06a9\u0644\u06cc\u06a9 \u0634\u062f");
                ((AlertDetailActivity) obj).finish();
                return;
            default:
                return;
        }
    }
}
