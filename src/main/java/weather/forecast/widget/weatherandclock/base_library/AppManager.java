/*
 * A list of live activities held by one eagerly created singleton. Activities are added on create
 * and removed on destroy, and finishAllActivity or AppExit close whatever is on it.
 */
package weather.forecast.widget.weatherandclock.base_library;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of the app's open activities (BaseActivity adds and removes itself), so the app can be
 * left at once: AppExit finishes them all and ends the process.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> mActivities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** Finishes every open activity of the stack, newest first. */
    public synchronized void finishAllActivity() {
        // Walks from the end so the newest activity is finished first, and skips any that are
        // already finishing.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (!mActivities.get(i).isFinishing()) {
                mActivities.get(i).finish();
            }
        }
        // finish() only asks for the close, so the later removeActivity calls from onDestroy find
        // an empty list.
        mActivities.clear();
    }

    /** Leaves the app: finishes its activities, then ends the process. */
    public void AppExit() {
        finishAllActivity();
        // The process is killed right after the finish requests, so the activities may never reach
        // onDestroy.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
