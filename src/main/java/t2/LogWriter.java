package t2;

import android.content.Context;

import java.io.File;

/**
 * Process-wide logging state that MyApplication sets up: the application context (also its
 * done flag) and the directory for log files.
 */
public final class LogWriter {
    public static Context context;
    public static File logDir;

    private LogWriter() {
    }
}
