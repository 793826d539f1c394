/*
 * Counts started activities minus stopped ones from the lifecycle callbacks, and a count above
 * zero means foreground. init must run before any activity starts, or the count misses the
 * activities already started.
 */
package weather.forecast.widget.weatherandclock.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether the app is in the foreground, from the start and stop of its activities. MyApplication
 * registers it once in onCreate; pop-up managers ask it before showing an overlay.
 */
public class AppStatusTracker implements Application.ActivityLifecycleCallbacks {

    private static AppStatusTracker sInstance;
    private int mStartedActivities;

    private AppStatusTracker() {
    }

    /** Starts tracking the application's activities; called once from its onCreate. */
    public static synchronized void init(Application application) {
        sInstance = new AppStatusTracker();
        application.registerActivityLifecycleCallbacks(sInstance);
    }

    /** The tracker; before init it is a fresh one that reports background. */
    public static synchronized AppStatusTracker getInstance() {
        // Before init, each call returns a new tracker that is not registered. Its count stays 0,
        // so it always reports background.
        return sInstance == null ? new AppStatusTracker() : sInstance;
    }

    /** True while at least one of the app's activities is started. */
    public boolean isForeground() {
        return mStartedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // When one activity opens another, the new one starts before the old one stops. The count
        // goes 1, 2, 1 and never reports background in between.
        mStartedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The floor at zero stops the count going negative when an activity that started before
        // init is stopped.
        if (mStartedActivities > 0) {
            mStartedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
