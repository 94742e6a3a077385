/*
 * Backs the database with one table, alerts: it hands Room an invalidation tracker and an open
 * helper, lazily builds one shared AlertDao with its insertion adapter and statements, and empties
 * the table on request. Room calls createOpenHelper and createInvalidationTracker while setting
 * the database up. The open delegate then calls onDatabaseOpened, which stores the connection and
 * starts the tracker. alertDao uses double-checked locking on the volatile _alertDao, so
 * concurrent callers share one instance.
 */
package ir.jalrenex.sabamsg.database;

import E1.AlertDao;
import E1.AlertStatement;
import E1.AppDatabaseOpenDelegate;
import E1.TokenProvider;

import android.content.Context;

import androidx.room.RoomOpenHelper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class AppDatabase_Impl extends AppDatabase {
    public volatile AlertDao _alertDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap shadowTables = new HashMap<>(0);
        HashMap viewTables = new HashMap<>(0);
        // Only alerts is tracked, and the two empty maps mean there are no shadow tables or views.
        return new InvalidationTracker(this, shadowTables, viewTables, "alerts");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Room compares these two hash strings with the schema identity stored in an existing file
        // on open, so they must change whenever the schema does.
        RoomOpenHelper openHelperCallback = new RoomOpenHelper(config, new AppDatabaseOpenDelegate(this), "14c104a44db147deaf71a3e46db9943d", "d2ecf30a98f33e9191f35997969dc38a");
        Context context = config.context;
        SupportSQLiteOpenHelper.Configuration configuration = new SupportSQLiteOpenHelper.Configuration(context, config.name, openHelperCallback, false, false);
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    public final List getAutoMigrations(Map autoMigrationSpecs) {
        // There are no auto-migrations or migration specs, so both lists are empty.
        return new ArrayList<>();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap typeConverters = new HashMap<>();
        typeConverters.put(AlertDao.class, Collections.emptyList());
        return typeConverters;
    }

    @Override
    public final AlertDao alertDao() {
        // Fast path without a lock once the DAO exists; volatile makes the finished object visible
        // to other threads.
        if (this._alertDao != null) {
            return this._alertDao;
        }
        AlertDao dao;
        synchronized (this) {
            // Checked again under the lock, so two threads that both passed the first check still
            // build one DAO.
            if (this._alertDao == null) {
                AlertDao alertDao = new AlertDao();
                alertDao.db = this;
                alertDao.insertionAdapter = new TokenProvider(this, 0);
                alertDao.primaryStatement = new AlertStatement(this, 0);
                // created for its side effects only, the instance is not kept
                new AlertStatement(this, 1);
                alertDao.secondaryStatement = new AlertStatement(this, 2);
                // Published only after every field is set, so the fast path never sees a
                // half-built DAO.
                this._alertDao = alertDao;
            }
            dao = this._alertDao;
        }
        return dao;
    }

    @Override
    public final void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `alerts`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction ends whether or not the delete succeeded: the checkpoint
            // folds the write-ahead log into the file, then VACUUM shrinks it; VACUUM cannot run
            // inside a transaction, hence the check.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Called by the open delegate once the database is open: mDatabase and the invalidation
     * tracker's set-up are protected members of RoomDatabase.
     */
    public final void onDatabaseOpened(SupportSQLiteDatabase db) {
        this.mDatabase = db;
        internalInitInvalidationTracker(db);
    }

    public AppDatabase_Impl() {
        super();
    }
}
