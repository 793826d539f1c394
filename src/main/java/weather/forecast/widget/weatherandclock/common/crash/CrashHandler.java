/*
 * A single shared instance, reached through getInstance, joins the default uncaught-exception
 * chain once init has run. init must come before any crash, since saveCrashInfo reads the context
 * that init stores. A crash first writes the report file and then reaches the earlier handler, so
 * the usual crash handling still follows.
 */
package weather.forecast.widget.weatherandclock.common.crash;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Uncaught-exception handler of release builds: writes the stack trace with the device and version
 * to files/crash/crash_&lt;time&gt;.txt, then hands the exception on to the handler it replaced.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /** Puts the handler in front of the default one; a later call only updates the context. */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        // The identity check keeps a second init from saving this handler as its own predecessor,
        // which would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(ex);
        // With no earlier handler, the exception stops here once the file is written.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        File dir = new File(mContext.getFilesDir(), "crash");
        // If the folder neither exists nor can be made, no report is written and the exception
        // still goes on.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        // Each crash gets its own file named by the millisecond clock; try-with-resources closes
        // the writer even when a line below throws.
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".txt")))) {
            out.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", sdk " + Build.VERSION.SDK_INT);
            out.println("version: " + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
            ex.printStackTrace(out);
        } catch (Exception e) {
            // Any failure while writing, the version lookup included, is only logged, so the crash
            // still reaches the earlier handler.
            Log.e(TAG, "crash info not saved", e);
        }
    }
}
