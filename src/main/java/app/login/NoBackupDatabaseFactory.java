package app.login;

import android.content.Context;

/**
 * Opens a database only when the configuration has a non-empty name. The two trailing true
 * arguments are passed through as they are.
 */
public final class NoBackupDatabaseFactory implements c1.j, o0.b_2
{
    public final Object context;

    public NoBackupDatabaseFactory() {
        l2.b_2 instance = l2.b_2.d;
        this.context = instance;
    }

    public NoBackupDatabaseFactory(Object value) {
        this.context = value;
    }

    @Override
    public o0.c_2 a(o0.a_2 configuration)
    {
        // The stored value must be a Context, or this cast fails.
        Context context = (Context)this.context;
        String name = configuration.b;
        i0.h_2 callback = configuration.c;

        // Null and empty names are both rejected before anything is opened.
        if(name == null || name.length() == 0)
        {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.".toString());
        }

        return new p0.h_2(context, name, callback, true, true);
    }
}
