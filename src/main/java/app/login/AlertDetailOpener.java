package app.login;

import android.content.Intent;
import android.widget.Toast;

import entity.AlertEntity;
import ir.jalrenex.sabamsg.form.AlertDetailActivity;
import ir.jalrenex.sabamsg.form.MainActivity;

/**
 * Opens the detail screen for one alert, passing its fields as extras. When there is no alert, it
 * shows a toast instead.
 */
public final class AlertDetailOpener extends O1.i implements U1.p_2
{
    public final AlertEntity alert;
    public final MainActivity activity;
    public final String userId;

    public AlertDetailOpener(AlertEntity alertEntity, MainActivity mainActivity, String userId, M1.d_2 continuation)
    {
        super(2,continuation);
        this.alert = alertEntity;
        this.activity = mainActivity;
        this.userId = userId;

    }

    @Override
    public final M1.d_2 c(M1.d_2 continuation, Object value)
    {
        return new AlertDetailOpener(alert,activity,this.userId,continuation);
    }

    @Override
    public final Object i(Object scope, Object continuation)
    {
        return ((AlertDetailOpener)this.c((M1.d_2) continuation, (d2.u_2)scope)).k(I1.h_2.a);
    }

    @Override
    public final Object k(Object result)
    {
        F0.e.m0(result);
        if(this.alert != null)
        {
            Intent intent = new Intent(this.activity, AlertDetailActivity.class);
            // AlertItemClickListener sends the same extra keys, so keep both in step.
            intent.putExtra("ALERT_TITLE", this.alert.title);
            intent.putExtra("ALERT_TEXT", this.alert.text);
            intent.putExtra("ALERT_ID", this.alert.alarmId);
            intent.putExtra("ALERT_IS_READ", this.alert.isRead);
            intent.putExtra("ALARM_TYPE", this.alert.alarmType);
            intent.putExtra("USER_ID", this.userId);

            // Set before launching. On return, ResumeUpdater sees the flag, resets to the home
            // list, and clears it.
            activity.isPermissionRequestPending = true;
            this.activity.startActivity(intent);
        }
        else
        {
            Toast.makeText(this.activity, "پیامی یافت نشد", Toast.LENGTH_SHORT).show();
        }

        return I1.h_2.a;
    }
}
