/*
 * One object playing two roles, depending on the value it was built with. As a
 * SupportSQLiteOpenHelper.Factory it treats the value as a Context and opens a framework SQLite
 * helper whose file lives in the no-backup directory. As the bottom navigation listener it treats
 * the value as MainActivity: it switches between the alert list and the last-message view and
 * starts the matching background load, or asks the user to confirm logout. A value of the other
 * type fails the cast.
 */
package app.login;

import android.content.Context;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;
import com.google.android.material.navigation.NavigationBarView;
import ir.jalrenex.sabamsg.R;
import ir.jalrenex.sabamsg.form.MainActivity;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class NoBackupDatabaseFactory implements NavigationBarView.OnItemSelectedListener, SupportSQLiteOpenHelper.Factory
{
    public final Object context;

    public NoBackupDatabaseFactory() {
        Object instance = null; // this constructor is unused
        this.context = instance;
    }

    public NoBackupDatabaseFactory(Object value) {
        this.context = value;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration)
    {
        Context context = (Context)this.context;
        String name = configuration.name;
        SupportSQLiteOpenHelper.Callback callback = configuration.callback;

        // A null or empty name is rejected, because the no-backup directory option needs a named
        // database file.
        if(name == null || name.length() == 0)
        {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.".toString());
        }

        // A new configuration is built rather than reusing the original. It keeps only the name
        // and callback, then adds the no-backup flag and allowDataLossOnRecovery, which lets the
        // helper lose data when recovering a database it cannot open.
        return new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(callback).noBackupDirectory(true).allowDataLossOnRecovery(true).build());
    }

    /**
     * The bottom navigation listener that MainActivity installs with new NoBackupDatabaseFactory(this), so
     * the stored value is then the MainActivity. Returns whether the tab is shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        MainActivity activity = (MainActivity)this.context;
        int id = item.getItemId();
        Log.d(activity.logTag, "Bottom navigation item selected: " + id);

        // Home and alerts behave alike: show the list, hide the last-message text and reload
        // alerts through UserIdLoader on the IO dispatcher.
        if(id == R.id.navigation_home || id == R.id.navigation_alerts)
        {
            activity.recyclerView.setVisibility(View.VISIBLE);
            activity.lastMessageText.setVisibility(View.GONE);
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UserIdLoader(activity, null));
            return true;
        }
        if(id == R.id.navigation_last_message)
        {
            activity.recyclerView.setVisibility(View.GONE);
            activity.lastMessageText.setVisibility(View.VISIBLE);
            // The last-message tab swaps the two views and launches LastAlertRefresher on the IO
            // dispatcher.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new LastAlertRefresher(activity).invoke(continuation));
            return true;
        }
        if(id == R.id.navigation_logout)
        {
            // Logout only asks for confirmation; the logout tab itself is never selected.
            new AlertDialog.Builder(activity).setTitle("خروج").setMessage("آیا می‌خواهید از حساب خود خارج شوید؟").setPositiveButton("بله", new MainDialogClickListener(activity, 1)).setNegativeButton("خیر", new MainDialogClickListener(activity, 2)).show();
            return false;
        }
        // Any other item id is reported as not selected.
        return false;
    }
}
