package com.renrafen.lib.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the base library's screen-state manager. While it has listeners it holds one
 * receiver for ACTION_SCREEN_ON / ACTION_SCREEN_OFF on the application context and tells every
 * listener; the receiver goes when the last listener is removed.
 */
public class ScreenStatusManager {

    private static ScreenStatusManager sInstance;

    private final Context mContext;
    private final List<OnScreenStatusListener> mListeners = new ArrayList<>();
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean on = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
            // A copy, since a listener may remove itself (e.g. an activity finishing).
            for (OnScreenStatusListener listener : new ArrayList<>(mListeners)) {
                if (on) {
                    listener.onScreenOn(context);
                } else {
                    listener.onScreenOff(context);
                }
            }
        }
    };

    private ScreenStatusManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /** One manager per application (a new application, as in tests, gets a fresh one). */
    public static synchronized ScreenStatusManager getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new ScreenStatusManager(context);
        }
        return sInstance;
    }

    public void addScreenStatusListener(OnScreenStatusListener listener) {
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        if (mListeners.isEmpty()) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            mContext.registerReceiver(mReceiver, filter);
        }
        mListeners.add(listener);
    }

    public void removeScreenStatusListener(OnScreenStatusListener listener) {
        if (mListeners.remove(listener) && mListeners.isEmpty()) {
            mContext.unregisterReceiver(mReceiver);
        }
    }
}
