package app.login;

import android.widget.Toast;

import ir.jalrenex.sabamsg.form.MainActivity;

/**
 * Only shows a short toast saying the user is not logged in. No navigation or state change happens
 * here.
 */
public final class NotLoggedInToast extends O1.i implements U1.p_2
{
    public final MainActivity activity;

    public NotLoggedInToast(MainActivity mainActivity,M1.d_2 continuation)
    {
        super(2,continuation);
        this.activity = mainActivity;
    }
    @Override
    public final M1.d_2 c(final M1.d_2 continuation, final Object value)
    {
        return new NotLoggedInToast(this.activity, continuation);
    }

    @Override
    public final Object i(Object scope, Object continuation)
    {
        return ((NotLoggedInToast) this.c((M1.d_2) continuation, (d2.u_2) scope)).k(I1.h_2.a);
    }

    @Override
    public final Object k(Object result)
    {
        F0.e.m0(result);
        Toast.makeText(this.activity, "کاربر لاگین نیست", Toast.LENGTH_SHORT).show();;

        return I1.h_2.a;
    }
}
