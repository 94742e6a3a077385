/*
 * Shows a list of alerts in a RecyclerView, with rows backed by an AsyncListDiffer whose current
 * list drives the item count, stable ids and binding. Each bind fills the title, builds a date
 * string from the alert timestamp, and picks the text colour and icon from the alert's type and
 * read flag. Each bind also attaches a click listener for that alert. A static helper reads a
 * stored token from encrypted preferences and returns null when the store cannot be opened.
 */
package app.login;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;
import ir.jalrenex.sabamsg.R;
import data.AlertEntity;
import okhttp3.OkHttpClient;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AlertAdapter extends RecyclerView.Adapter {
    /**
     * Count, id and bind calls all read differ.getCurrentList(), so positions always refer to the
     * list the differ last committed.
     */
    public final AsyncListDiffer differ;
    public final OkHttpClient httpClient;

    public AlertAdapter() {
        super();
        h1.e diffCallback = new h1.e(12);
        // AdapterListUpdateCallback forwards the changes the differ computes to this adapter's
        // notify methods, so the adapter does not call them itself.
        AdapterListUpdateCallback updateCallback = new AdapterListUpdateCallback(this);
        AsyncDifferConfig config = new AsyncDifferConfig.Builder(diffCallback).build();
        AsyncListDiffer differ = new AsyncListDiffer(updateCallback, config);
        this.differ = differ;
        this.httpClient = new OkHttpClient();
        // setHasStableIds throws once observers exist. That is why it is called here in
        // the constructor, before any can register.
        setHasStableIds(true);
    }

    // Reads the stored token from the encrypted preferences; returns null when they cannot be opened.
    public static final String getToken(AlertAdapter adapter, Context context) {
        try {
            MasterKey.Builder keyBuilder = new MasterKey.Builder(context);
            // EncryptedSharedPreferences can only decrypt values written with the same master key
            // scheme and the same file name, "secure_prefs".
            keyBuilder.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);
            // getString yields null when no "token" entry exists, so a caller gets null both for a
            // missing token and for a store that failed to open.
            return EncryptedSharedPreferences.create(context, "secure_prefs", keyBuilder.build(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM).getString("token", null);
        } catch (Exception e) {
            Log.e("AlertAdapter", "\u062e\u0637\u0627 \u062f\u0631 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 EncryptedSharedPreferences: " + e.getMessage());
            return null;
        }
    }

    @Override
    public final int getItemCount() {
        // The count changes only when the differ commits a new list, never while a diff is still
        // being computed.
        return this.differ.getCurrentList().size();
    }

    @Override
    public final long getItemId(int i) {
        // The alert id is the stable id, so ids must be unique within the list for RecyclerView to
        // match rows across updates.
        return ((AlertEntity) this.differ.getCurrentList().get(i)).id;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        AlertViewHolder alertViewHolder = (AlertViewHolder) holder;
        // Reading by position from the same current list keeps binding consistent with
        // getItemCount.
        AlertEntity alert = (AlertEntity) this.differ.getCurrentList().get(i);
        String title = alert.title;
        TextView textView = alertViewHolder.titleView;
        textView.setText(title);
        new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // Formats the alert date in the Persian calendar by replacing each pattern letter in turn.
        B2.a_2 persianDate = new B2.a_2(alert.timestamp);
        String[] keys = {"a", "l", "j", "F", "Y", "H", "i", "s", "d", "g", "n", "m", "t", "w", "y", "z", "A", "L", "X",
                "C", "E", "P", "Q", "R"};
        // A two-digit year is kept whole, a three-digit year keeps only its third character, and
        // any other length keeps characters three and four; for 1402 the result is "02".
        String shortYear = ("" + persianDate.b).length() == 2 ? "" + persianDate.b
                : ("" + persianDate.b).length() == 3 ? ("" + persianDate.b).substring(2, 3) : ("" + persianDate.b).substring(2, 4);
        // One of two fixed labels is chosen depending on whether the hour is below 12.
        String amPm = persianDate.h < 12 ? "\u0642.\u0638" : "\u0628.\u0638";
        String dayName = persianDate.l[B2.a_2.e(persianDate)];
        String day = "" + persianDate.d;
        String monthName = persianDate.h();
        String year = "" + persianDate.b;
        String hour = "" + persianDate.h;
        // Hour, minute, second, day and month are left-padded to two digits, so 7 becomes "07".
        String paddedHour = hour.length() < 2 ? "0".concat(hour) : hour;
        String minute = "" + persianDate.i;
        String paddedMinute = minute.length() < 2 ? "0".concat(minute) : minute;
        String second = "" + persianDate.j;
        String paddedSecond = second.length() < 2 ? "0".concat(second) : second;
        String dayText = "" + persianDate.d;
        String paddedDay = dayText.length() < 2 ? "0".concat(dayText) : dayText;
        String gText = "" + persianDate.f();
        String month = "" + persianDate.c;
        String monthText = "" + persianDate.c;
        String paddedMonth = monthText.length() < 2 ? "0".concat(monthText) : monthText;
        StringBuilder builder = new StringBuilder("");
        int yearValue = persianDate.b;
        int monthValue = persianDate.c;
        // The month length is 29 for month 12 when g(year) is false, 31 for months 1 to 6, and 30
        // otherwise; month 12 with g(year) true therefore gives 30.
        String monthLength = builder.append(monthValue == 12 && !B2.a_2.g(yearValue) ? 29 : monthValue <= 6 ? 31 : 30).toString();
        String dayOfWeek = "" + B2.a_2.e(persianDate);
        StringBuilder builder1 = new StringBuilder("");
        int currentMonth = persianDate.c;
        int dayOfYearValue = persianDate.d;
        // Adds the days of all previous months: 31 for months 1-6, 30 afterwards.
        for (int m = 1; m < currentMonth; m++) {
            if (m <= 6) {
                dayOfYearValue += 31;
            } else {
                dayOfYearValue += 30;
            }
        }
        // For month 8, day 10, the day of year is 10 + 6 × 31 + 30 = 226.
        String dayOfYear = builder1.append(dayOfYearValue).toString();
        String amPmLong = persianDate.h < 12 ? "\u0642\u0628\u0644 \u0627\u0632 \u0638\u0647\u0631"
                : "\u0628\u0639\u062f \u0627\u0632 \u0638\u0647\u0631";
        String leapFlag = B2.a_2.g(persianDate.b) ? "1" : "0";
        // values[k] replaces keys[k], so both arrays must keep the same order and length, and the
        // loop bound of 24 depends on that.
        String[] values = new String[24];
        String xText = persianDate.a();
        String cText = persianDate.c();
        String eText = persianDate.d();
        String pText = persianDate.b();
        String qText = persianDate.m[B2.a_2.e(persianDate)];
        String rText = persianDate.n[B2.a_2.e(persianDate)];
        values[0] = amPm;
        values[1] = dayName;
        values[2] = day;
        values[3] = monthName;
        values[4] = year;
        values[5] = paddedHour;
        values[6] = paddedMinute;
        values[7] = paddedSecond;
        values[8] = paddedDay;
        values[9] = gText;
        values[10] = month;
        values[11] = paddedMonth;
        values[12] = monthLength;
        values[13] = dayOfWeek;
        values[14] = shortYear;
        values[15] = dayOfYear;
        values[16] = amPmLong;
        values[17] = leapFlag;
        values[18] = xText;
        values[19] = cText;
        values[20] = eText;
        values[21] = pText;
        values[22] = qText;
        values[23] = rText;
        // Only Y, m, d, H and i occur in the template. For 1402-05-03 09:07, Y gives "1402/m/d
        // H:i", H and i give "1402/m/d 09:07", d gives "1402/m/03 09:07", and m gives "1402/05/03
        // 09:07". Later letter keys cannot match the digits.
        String str = "Y/m/d H:i";
        for (int i2 = 0; i2 < 24; i2++) {
            str = str.replace(keys[i2], values[i2]);
        }
        TextView textView2 = alertViewHolder.dateView;
        textView2.setText(str);
        // Alignment 3 is View.TEXT_ALIGNMENT_TEXT_END, which puts the date at the end of the text
        // direction.
        textView2.setTextAlignment(3);
        View view = alertViewHolder.itemView;
        ImageView imageView = alertViewHolder.iconView;
        boolean isRead = alert.isRead;
        int type = alert.type;
        // Unread type-2 alerts get a red alert icon, and read type-2 alerts get the read icon in
        // red. Other read alerts get black text and a grey read icon, and other unread alerts get
        // a blue info icon. Every branch sets both colour and icon because rows are recycled and
        // would otherwise keep a previous alert's look.
        if (type != 2 || isRead) {
            if (type != 2 || !isRead) {
                if (isRead) {
                    textView.setTextColor(ContextCompat.getColor(view.getContext(), android.R.color.black));
                    int i3 = R.drawable.read;
                    imageView.setImageResource(i3);
                    imageView.setColorFilter(ContextCompat.getColor(view.getContext(), android.R.color.darker_gray));
                } else {
                    textView.setTextColor(ContextCompat.getColor(view.getContext(), android.R.color.holo_blue_dark));
                    imageView.setImageResource(android.R.drawable.ic_menu_info_details);
                    imageView.setColorFilter(ContextCompat.getColor(view.getContext(), android.R.color.holo_blue_dark));
                }
            } else {
                textView.setTextColor(ContextCompat.getColor(view.getContext(), android.R.color.holo_red_dark));
                int i4 = R.drawable.read;
                imageView.setImageResource(i4);
                imageView.setColorFilter(ContextCompat.getColor(view.getContext(), android.R.color.holo_red_dark));
            }
        } else {
            textView.setTextColor(ContextCompat.getColor(view.getContext(), android.R.color.holo_red_dark));
            imageView.setImageResource(android.R.drawable.ic_dialog_alert);
            imageView.setColorFilter(ContextCompat.getColor(view.getContext(), android.R.color.holo_red_dark));
        }
        // A new listener is set on every bind so that a recycled row's click refers to the alert
        // it now shows.
        view.setOnClickListener(new AlertItemClickListener(alertViewHolder, this, alert));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the row
        // still uses the parent's layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alert, parent, false);
        return new AlertViewHolder(itemView);
    }
}
