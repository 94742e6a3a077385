/*
 * Holds the title, date and icon views of one alert row, looked up once when the row is created so
 * that binding can reuse them. A missing id makes the field null, and a view of the wrong type
 * throws on the cast.
 */
package app.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import ir.jalrenex.sabamsg.R;

public final class AlertViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView dateView;
    public final ImageView iconView;

    public AlertViewHolder(View view) {
        super(view);
        View viewFindViewById = view.findViewById(R.id.alertTitleTextView);
        this.titleView = (TextView) viewFindViewById;
        View viewFindViewById2 = view.findViewById(R.id.alertDateTextView);
        this.dateView = (TextView) viewFindViewById2;
        View viewFindViewById3 = view.findViewById(R.id.alert_type_icon);
        this.iconView = (ImageView) viewFindViewById3;
    }
}
