/*
 * Click handler for one alert row: it picks a user id, may report the alert as viewed in the
 * background, and opens AlertDetailActivity with the alert's fields. The id stored under "user_id"
 * in the encrypted "secure_prefs" preferences wins; when it is absent or cannot be read, the
 * alert's own userId is used. An empty id stops the click with an error toast. The report is
 * launched only for unread alerts and is not awaited, so the detail screen opens at once either
 * way.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import data.AlertEntity;
import ir.jalrenex.sabamsg.form.AlertDetailActivity;

public final class AlertItemClickListener implements android.view.View.OnClickListener
{

    public final AlertViewHolder holder;
    public final AlertAdapter adapter;
    public final AlertEntity alert;

    public AlertItemClickListener(AlertViewHolder holder, AlertAdapter adapter, AlertEntity alert)
    {
        this.holder = holder;
        this.adapter = adapter;
        this.alert = alert;
    }

    @Override
    public final void onClick(final android.view.View view) {
        final Context context = this.holder.itemView.getContext();
        // Read the stored user id from the encrypted preferences
        String userId;
        try
        {
            // The master key uses the AES256_GCM scheme; preference names are encrypted with
            // AES256_SIV and values with AES256_GCM.
            androidx.security.crypto.MasterKey.Builder keyBuilder = new androidx.security.crypto.MasterKey.Builder(context);
            keyBuilder.setKeyScheme(androidx.security.crypto.MasterKey.KeyScheme.AES256_GCM);
            userId = androidx.security.crypto.EncryptedSharedPreferences.create(context, "secure_prefs", keyBuilder.build(), androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM).getString("user_id", null);
        }
        catch (Exception exception)
        {
            String errorMessage = "خطا در دسترسی به EncryptedSharedPreferences: " + exception.getMessage();
            Log.e("AlertAdapter", errorMessage);
            // Any failure building the key or opening the preferences is logged and treated like a
            // missing id, so the alert's userId is used instead.
            userId = null;
        }
        final int alarmId = this.alert.id;
        String oldUserID = this.alert.userId;
        if(userId != null)
            oldUserID = userId;
        // The lambda below needs an effectively final copy of the chosen id.
        final String reportUserId = oldUserID;

        if (oldUserID.length() == 0)
            Toast.makeText(context, "خطا: userId یافت نشد", Toast.LENGTH_SHORT).show();
        else
        {
            // Read alerts are only logged; unread ones are handed to AlertViewReporter on the IO
            // dispatcher, together with the adapter.
            if (this.alert.isRead)
            {
                String message = "پیام alarmId=" + alarmId + " قبلاً خوانده شده، بدون آپدیت نوتیفیکیشن";
                Log.d("AlertAdapter",message);
            }
            else
                kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> AlertViewReporterKt.AlertViewReporter(context, alert, reportUserId, adapter, continuation));

            Intent intent = new Intent(context, AlertDetailActivity.class);
            intent.putExtra("ALERT_ID", alarmId);
            intent.putExtra("ALERT_TITLE", alert.title);
            intent.putExtra("ALERT_TEXT", alert.text);
            // Carries the read flag as it was at click time, since the background report may not
            // have run yet.
            intent.putExtra("ALERT_IS_READ", alert.isRead);
            intent.putExtra("ALARM_TYPE", alert.type);
            intent.putExtra("USER_ID", oldUserID);

            context.startActivity(intent);
        }
    }
}
