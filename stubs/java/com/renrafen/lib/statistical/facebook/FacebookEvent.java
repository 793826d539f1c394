package com.renrafen.lib.statistical.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.renrafen.lib.statistical.IEventAble;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

/**
 * Stand-in for the base library's Facebook channel (type 16): starts the served Facebook SDK
 * with the app id and hands events, purchases and user properties to {@link AppEventsLogger}.
 */
public class FacebookEvent implements IEventAble {

    public static final int TYPE = 16;
    private static final String TAG = "lib_statistical_tag";
    private static final FacebookEvent INSTANCE = new FacebookEvent();

    private AppEventsLogger mLogger;

    public static FacebookEvent getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        try {
            FacebookSdk.setApplicationId(appId);
            FacebookSdk.sdkInitialize(context.getApplicationContext());
            mLogger = AppEventsLogger.newLogger(context.getApplicationContext());
        } catch (RuntimeException e) {
            Log.w(TAG, "facebook sdk not started", e);
        }
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void sendEvent(Context context, String eventName, Map<String, String> params) {
        if (mLogger != null) {
            mLogger.logEvent(eventName, toBundle(params));
        }
    }

    public void logPurchase(Context context, BigDecimal amount, Currency currency) {
        if (mLogger != null) {
            mLogger.logPurchase(amount, currency);
        }
    }

    public void updateUserProperty(String name, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(name, value);
        updateProperties(bundle);
    }

    public void updateUserProperties(Context context, Map<String, String> properties) {
        updateProperties(toBundle(properties));
    }

    private void updateProperties(Bundle bundle) {
        Log.d(TAG, "facebook user properties " + bundle);
        if (mLogger != null) {
            // Facebook keeps user properties only for a user id (set by the app).
            if (AppEventsLogger.getUserID() != null) {
                AppEventsLogger.updateUserProperties(bundle, null);
            }
        }
    }

    private static Bundle toBundle(Map<String, String> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }
}
