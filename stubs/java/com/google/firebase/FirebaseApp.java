package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase's FirebaseApp: the default app, holding the application context. The
 * real SDK sets it up when the process starts; the stand-in makes it on first use, for the
 * running application (a new application, as in a new test, gets a new default app).
 */
public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    private static synchronized FirebaseApp forApplication(Context app) {
        if (defaultApp == null || defaultApp.applicationContext != app) {
            defaultApp = new FirebaseApp(app);
        }
        return defaultApp;
    }

    /** The default app of the running application. */
    public static FirebaseApp getInstance() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return forApplication((Context) app);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process", e);
        }
    }

    /** The apps of this process: the default one. */
    public static List<FirebaseApp> getApps(Context context) {
        Context app = context.getApplicationContext();
        // Never empty here, unlike Firebase, whose list stays empty until an app is initialized.
        return Collections.singletonList(forApplication(app != null ? app : context));
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
