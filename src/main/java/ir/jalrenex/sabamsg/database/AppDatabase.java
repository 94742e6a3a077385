package ir.jalrenex.sabamsg.database;

import E1.AlertDao;

import h1.AppDatabaseBuilder;

import j0.s_2;

public abstract class AppDatabase extends s_2 {
    /**
     * Volatile, so an instance published by one thread is visible to all others.
     */
    public static volatile AppDatabase instance;
    public static final AppDatabaseBuilder ioLock = new AppDatabaseBuilder(11);

    public abstract AlertDao alertDao();
}
