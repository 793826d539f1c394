package com.renrafen.lib.applive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the base library's keep-alive manager. It starts the listed services (checkService)
 * and, while the front notification is open, keeps every running
 * {@link com.renrafen.lib.applive.service.abs.AbsFrontService} in the foreground with the
 * notification and channel its {@link NotificationFactory} gives.
 */
public class AppLiveManager {

    private static final String TAG = "AppLiveManager";
    private static AppLiveManager sInstance;

    private final Context mContext;
    private final Set<Class<? extends Service>> mServices = new LinkedHashSet<>();
    private final List<Service> mFrontServices = new ArrayList<>();
    private NotificationFactory mFactory;
    private boolean mFrontOpen;

    private AppLiveManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /** One manager per application (a new application, as in tests, gets a fresh one). */
    public static synchronized AppLiveManager getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new AppLiveManager(context);
        }
        return sInstance;
    }

    public AppLiveManager setNotificationFactory(NotificationFactory factory) {
        mFactory = factory;
        return this;
    }

    /** Starts the listed services. */
    public void startLiveService() {
        checkService();
    }

    @SafeVarargs
    public final synchronized void addService(Class<? extends Service>... services) {
        for (Class<? extends Service> service : services) {
            mServices.add(service);
        }
    }

    public synchronized void removeService(Class<? extends Service> service) {
        mServices.remove(service);
    }

    /** Starts each listed service (a running one just gets another start command). */
    public void checkService() {
        List<Class<? extends Service>> services;
        synchronized (this) {
            services = new ArrayList<>(mServices);
        }
        for (Class<? extends Service> service : services) {
            try {
                mContext.startService(new Intent(mContext, service));
            } catch (RuntimeException e) {
                // Background start limits (API 26+) refuse some starts; the next check retries.
                Log.w(TAG, "cannot start " + service.getName(), e);
            }
        }
    }

    /** Puts the running front services in the foreground, and starts the listed ones. */
    public void openFrontNotification() {
        synchronized (this) {
            mFrontOpen = true;
            for (Service service : mFrontServices) {
                showFront(service);
            }
        }
        checkService();
    }

    /** Takes the front services out of the foreground and removes their notification. */
    public synchronized void closeFrontNotification() {
        mFrontOpen = false;
        for (Service service : mFrontServices) {
            service.stopForeground(true);
        }
    }

    /** Called by a front service when it is created; it goes to the foreground if open. */
    public synchronized void onFrontServiceCreate(Service service) {
        mFrontServices.add(service);
        if (mFrontOpen) {
            showFront(service);
        }
    }

    public synchronized void onFrontServiceDestroy(Service service) {
        mFrontServices.remove(service);
    }

    private void showFront(Service service) {
        if (mFactory == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(mFactory.getChannelId(mContext),
                    mFactory.getChannelName(mContext), mFactory.getChannelImportance(mContext)));
        }
        service.startForeground(mFactory.getNotificationId(mContext), mFactory.createNotification(mContext));
    }

    /** The app's foreground notification and its channel. */
    public interface NotificationFactory {
        String getChannelId(Context context);

        String getChannelName(Context context);

        int getChannelImportance(Context context);

        int getNotificationId(Context context);

        Notification createNotification(Context context);
    }
}
