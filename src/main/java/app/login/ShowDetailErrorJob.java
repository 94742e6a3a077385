package app.login;

import android.util.Log;
import android.widget.Toast;

import ir.jalrenex.sabamsg.form.AlertDetailActivity;

/**
 * Logs and toasts the message of one exception for the detail screen.
 */
public final class ShowDetailErrorJob extends O1.i implements U1.p_2 {
    public final Exception exception;
    public final AlertDetailActivity $this_setAlert;

    public ShowDetailErrorJob(Exception exc, AlertDetailActivity alertDetailActivity, M1.d_2 continuation) {
        super(2, continuation);
        this.exception = exc;
        this.$this_setAlert = alertDetailActivity;
    }

    @Override
    public final M1.d_2 c(M1.d_2 continuation, Object value) {
        return new ShowDetailErrorJob(this.exception, this.$this_setAlert, continuation);
    }

    /**
     * Ignores what k returns and always returns h_2.a.
     */
    @Override
    public final Object i(Object scope, Object continuation) {
        d2.u_2 coroutineScope = (d2.u_2) scope;
        ShowDetailErrorJob showDetailErrorJob = (ShowDetailErrorJob) c((M1.d_2) continuation, coroutineScope);
        I1.h_2 unit = I1.h_2.a;
        showDetailErrorJob.k(unit);
        return unit;
    }

    @Override
    public final Object k(Object result) {
        F0.e.m0(result);
        Throwable throwable = this.exception;
        // The log and the toast carry the same text. A null message appears as "null".
        String str = "\u062e\u0637\u0627: " + throwable.getMessage();
        Log.e("AlertDetailActivity", str);
        Toast.makeText(this.$this_setAlert, "\u062e\u0637\u0627: " + throwable.getMessage(), 0).show();
        return I1.h_2.a;
    }
}
