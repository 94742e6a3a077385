package ir.jalrenex.sabamsg.database;

import E1.AlertDao;
import E1.AlertStatement;
import E1.AppDatabaseOpenDelegate;
import E1.TokenProvider;

import android.content.Context;

import i0.h_2;

import j0.g_2;
import j0.n_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import o0.a_2;
import o0.c_2;

public final class AppDatabase_Impl extends AppDatabase {
    public volatile AlertDao _alertDao;

    @Override
    public final n_2 d() {
        HashMap shadowTables = new HashMap<>(0);
        HashMap viewTables = new HashMap<>(0);
        // Only the "alerts" table is registered; both maps passed alongside it are empty.
        return new n_2(this, shadowTables, viewTables, "alerts");
    }

    @Override
    public final c_2 e(g_2 config) {
        h_2 openHelperCallback = new h_2(config, new AppDatabaseOpenDelegate(this), "14c104a44db147deaf71a3e46db9943d", "d2ecf30a98f33e9191f35997969dc38a");
        Context context = config.a;
        a_2 configuration = new a_2(context, config.b, openHelperCallback, false, false);
        return config.c.a(configuration);
    }

    @Override
    public final List f(LinkedHashMap autoMigrationSpecs) {
        return new ArrayList<>();
    }

    @Override
    public final Set h() {
        return new HashSet<>();
    }

    @Override
    public final Map i() {
        HashMap typeConverters = new HashMap<>();
        // AlertDao is mapped to an empty list, so no type converters are listed for it.
        typeConverters.put(AlertDao.class, Collections.emptyList());
        return typeConverters;
    }

    @Override
    public final AlertDao alertDao() {
        // Fast path without locking; the field is volatile, so a DAO published under the lock is
        // seen here once set.
        if (this._alertDao != null) {
            return this._alertDao;
        }
        AlertDao dao;
        synchronized (this) {
            if (this._alertDao == null) {
                AlertDao alertDao = new AlertDao();
                alertDao.database = this;
                alertDao.insertionAdapter = new TokenProvider(this, 0);
                alertDao.primaryStatement = new AlertStatement(this, 0);
                // created for its side effects only, the instance is not kept
                new AlertStatement(this, 1);
                alertDao.secondaryStatement = new AlertStatement(this, 2);
                // Published only after every field is set, so the unlocked read above never
                // returns a half-built DAO.
                this._alertDao = alertDao;
            }
            dao = this._alertDao;
        }
        return dao;
    }

    public AppDatabase_Impl() {
        super();
    }
}
