package com.renrafen.lib.statistical;

import android.content.Context;
import android.util.Log;

import com.renrafen.lib.statistical.privacy.PrivacyManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the base library's analytics hub. Channels ({@link IEventAble}: Umeng type 1,
 * Firebase 4, Facebook 16) are added with addEventAble; an event goes to the channels whose type
 * is in its mask: every channel (sendAllEvent), the default types (sendDefaultEvent) or the mask
 * given (sendEvent). Nothing is sent once the user has refused data collection.
 */
public class StatisticalManager {

    static final String TAG = "lib_statistical_tag";
    private static final StatisticalManager INSTANCE = new StatisticalManager();

    private final List<IEventAble> mEventAbles = new CopyOnWriteArrayList<>();
    private int mDefaultTypes;

    public static StatisticalManager getInstance() {
        return INSTANCE;
    }

    public StatisticalManager addDefaultType(int type) {
        mDefaultTypes |= type;
        return this;
    }

    public void addEventAble(IEventAble eventAble) {
        if (eventAble != null && !mEventAbles.contains(eventAble)) {
            mEventAbles.add(eventAble);
        }
    }

    public void sendEvent(Context context, int types, String eventName) {
        sendEvent(context, types, eventName, null);
    }

    public void sendEvent(Context context, int types, String eventName, Map<String, String> params) {
        if (context == null || eventName == null
                || PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(context)) {
            return;
        }
        Log.d(TAG, "event " + eventName + " types=" + types + (params == null ? "" : " " + params));
        for (IEventAble eventAble : mEventAbles) {
            if ((eventAble.getType() & types) != 0) {
                eventAble.sendEvent(context, eventName, params);
            }
        }
    }

    public void sendAllEvent(Context context, String eventName) {
        sendEvent(context, -1, eventName, null);
    }

    public void sendAllEvent(Context context, String eventName, Map<String, String> params) {
        sendEvent(context, -1, eventName, params);
    }

    /** An event with one plain value, sent as the parameter "label". */
    public void sendAllEvent(Context context, String eventName, String label) {
        sendEvent(context, -1, eventName, Collections.singletonMap("label", label));
    }

    public void sendDefaultEvent(Context context, String eventName) {
        sendEvent(context, mDefaultTypes, eventName, null);
    }

    public void sendDefaultEvent(Context context, String eventName, Map<String, String> params) {
        sendEvent(context, mDefaultTypes, eventName, params);
    }
}
