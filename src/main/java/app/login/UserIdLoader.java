package app.login;

import ir.jalrenex.sabamsg.form.MainActivity;

/**
 * Reads the stored user_id from secure preferences and loads the alerts for it.
 */
public final class UserIdLoader extends O1.i implements U1.p_2
{
    public final MainActivity activity;

    public UserIdLoader(MainActivity mainActivity, M1.d_2 continuation)
    {
        super(2,continuation);
        this.activity = mainActivity;
    }

    @Override
    public final M1.d_2 c(M1.d_2 continuation,Object value)
    {
        return new UserIdLoader(this.activity,continuation);
    }

    @Override
    public final Object i(Object scope,Object continuation)
    {
        UserIdLoader loader = (UserIdLoader)this.c((M1.d_2)continuation,(d2.u_2)scope);
        I1.h_2 unit = I1.h_2.a;
        loader.k(unit);
        return unit;
    }

    @Override
    public final Object k(Object result)
    {
        F0.e.m0(result);
        MainActivity mainActivity = this.activity;
        String userId = MainActivity.getSecureSharedPreferences(mainActivity,mainActivity).getString("user_id","");
        // A null stored value is treated the same as a missing one.
        if (userId == null)
            userId = "";

        // Without a stored id, nothing is loaded and no dialog or message is shown.
        if (userId.length() > 0)
            MainActivity.loadAlerts(mainActivity,userId);

        return I1.h_2.a;
    }
}
