package app.login;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ir.jalrenex.sabamsg.form.AlertDetailActivity;
import k1.d_2;
import k1.j;
import k1.v_2;

/**
 * One listener class serves several targets. The mode decides how target is cast, so a target of
 * the wrong type throws ClassCastException on click.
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
            case 1:
                ((com.google.android.material.datepicker.l_2) obj).D();
                throw null;
            case 2:
                d_2 clearDelegate = (d_2) obj;
                EditText editText = clearDelegate.i;
                // Without an EditText the click does nothing, including the call to q().
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearDelegate.q();
                    return;
                }
                return;
            case 3:
                ((j) obj).u();
                return;
            default:
                v_2 passwordDelegate = (v_2) obj;
                TextView textView = passwordDelegate.f;
                if (textView != null) {
                    // The cursor position is saved before the transformation is swapped and
                    // restored afterwards. A value of -1 means there is no selection and is
                    // skipped.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = passwordDelegate.f;
                    // Masked text gets unmasked; anything else, including no transformation at
                    // all, becomes masked.
                    if (textView2 == null || !(textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordDelegate.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        passwordDelegate.f.setTransformationMethod(null);
                    }
                    if (selectionEnd >= 0) {
                        passwordDelegate.f.setSelection(selectionEnd);
                    }
                    passwordDelegate.q();
                }
                return;
        }
    }
}
