/*
 * Sets up file logging and app-wide initialization when the process starts. On the first run it
 * gives LogWriter the application context and a SabaMsgLogs folder under the app's files
 * directory, creating the folder if it is missing, and then runs AppInitializer. Any exception is
 * logged and swallowed, so start-up goes on even if these steps did not finish.
 */
package ir.jalrenex.sabamsg.form;

import H1.AppInitializer;

import kotlin.jvm.internal.Intrinsics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.File;

import t2.LogWriter;

public final class MyApplication extends Application {

    public MyApplication() {
        super();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        try {
            // The null check keeps a context and folder that were already set.
            if (LogWriter.context == null) {
                LogWriter.context = getApplicationContext();
                Context context = LogWriter.context;
                Intrinsics.checkNotNull(context);
                File filesDir = context.getFilesDir();
                Log.d("LogWriter", String.valueOf(LogWriter.logDir = new File(filesDir, "SabaMsgLogs")));
                File logDir = LogWriter.logDir;
                Intrinsics.checkNotNull(logDir);
                if (!logDir.exists()) {
                    File dirToCreate = LogWriter.logDir;
                    Intrinsics.checkNotNull(dirToCreate);
                    dirToCreate.mkdirs();
                }
                Log.d("LogWriter", "LogWriter initialized with application context, file logging enabled: 0");
            }
            AppInitializer.INSTANCE.initialize(this);
            Log.d("MyApplication", "MyApplication initialized");
        } catch (Exception ex) {
            Log.e("MyApplication", "Failed to initialize MyApplication: " + ex.getMessage());
        }
    }
}
