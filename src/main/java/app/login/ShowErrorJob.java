package app.login;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Logs and toasts the message of one exception. It holds nothing beyond that exception and the
 * context.
 */
public final class ShowErrorJob extends O1.i implements U1.p_2 {
    public final Exception throwable;
    public final Context $context;

    public ShowErrorJob(Exception exception, Context context, M1.d_2 continuation) {
        super(2, continuation);
        this.throwable = exception;
        this.$context = context;
    }

    @Override
    public final M1.d_2 c(M1.d_2 continuation, Object value) {
        return new ShowErrorJob(this.throwable, this.$context, continuation);
    }

    /**
     * Discards whatever k returns and always hands back h_2.a.
     */
    @Override
    public final Object i(Object scope, Object continuation) {
        d2.u_2 coroutineScope = (d2.u_2) scope;
        ShowErrorJob showErrorJob = (ShowErrorJob) c((M1.d_2) continuation, coroutineScope);
        I1.h_2 unit = I1.h_2.a;
        showErrorJob.k(unit);
        return unit;
    }

    @Override
    public final Object k(Object result) {
        F0.e.m0(result);
        Throwable throwable = this.throwable;
        // A null message is concatenated as the text "null". The tag is the same one the adapter
        // logs under.
        Log.e("AlertAdapter", "\u062e\u0637\u0627 \u062f\u0631 \u0622\u067e\u062f\u06cc\u062a \u067e\u06cc\u0627\u0645: " + throwable.getMessage());
        Toast.makeText(this.$context, "\u062e\u0637\u0627: " + throwable.getMessage(), 0).show();
        return I1.h_2.a;
    }
}
