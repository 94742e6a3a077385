package ir.jalrenex.sabamsg.database;

import E1.AlertDao;

import h1.AppDatabaseBuilder;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    /**
     * Volatile, so an instance published by one thread is visible to all others.
     */
    public static volatile AppDatabase instance;
    public static final AppDatabaseBuilder ioLock = new AppDatabaseBuilder(11);

    public abstract AlertDao alertDao();

    /**
     * The one database of the process; ioLock builds it on the first call and returns it after.
     */
    public static AppDatabase getInstance(android.content.Context context) {
        return ioLock.build(context);
    }
}
