package com.dorroto.sdk.amberadsdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's activity-lifecycle helper: a network ad follows the lifecycle of the
 * activity it was made for (for example to destroy its view with it).
 */
public class AdActivityUtils {

    private static final AdActivityUtils INSTANCE = new AdActivityUtils();

    /** Lifecycle callbacks of one activity. */
    public interface AdActivityListener extends Application.ActivityLifecycleCallbacks {
    }

    private final Map<AdActivityListener, ActivityFilter> registered = new HashMap<>();

    public static AdActivityUtils getInstance() {
        return INSTANCE;
    }

    /** Hands the listener the lifecycle events of the given activity only. */
    public synchronized void addListener(Activity activity, AdActivityListener listener) {
        ActivityFilter filter = new ActivityFilter(activity, listener);
        registered.put(listener, filter);
        activity.getApplication().registerActivityLifecycleCallbacks(filter);
    }

    public synchronized void removeListener(AdActivityListener listener) {
        ActivityFilter filter = registered.remove(listener);
        if (filter != null) {
            filter.application.unregisterActivityLifecycleCallbacks(filter);
        }
    }

    private static final class ActivityFilter implements Application.ActivityLifecycleCallbacks {
        final Application application;
        final Activity activity;
        final AdActivityListener listener;

        ActivityFilter(Activity activity, AdActivityListener listener) {
            this.application = activity.getApplication();
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void onActivityCreated(Activity a, Bundle state) {
            if (a == activity) listener.onActivityCreated(a, state);
        }

        @Override
        public void onActivityStarted(Activity a) {
            if (a == activity) listener.onActivityStarted(a);
        }

        @Override
        public void onActivityResumed(Activity a) {
            if (a == activity) listener.onActivityResumed(a);
        }

        @Override
        public void onActivityPaused(Activity a) {
            if (a == activity) listener.onActivityPaused(a);
        }

        @Override
        public void onActivityStopped(Activity a) {
            if (a == activity) listener.onActivityStopped(a);
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle state) {
            if (a == activity) listener.onActivitySaveInstanceState(a, state);
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (a == activity) listener.onActivityDestroyed(a);
        }
    }
}
