package com.renrafen.lib.statistical.firebase;

import android.content.Context;
import android.util.Log;

import com.renrafen.lib.statistical.IEventAble;
import com.renrafen.lib.statistical.firebase.extra.EventController;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the base library's Firebase Analytics channel (type 4). Firebase Analytics is not
 * served here, so events and user properties are logged, not sent. Once controllers are added,
 * only the events one of them lets through are logged; the rest are dropped.
 */
public class FirebaseEvent implements IEventAble {

    public static final int TYPE = 4;
    private static final String TAG = "lib_statistical_tag";
    private static final FirebaseEvent INSTANCE = new FirebaseEvent();

    private final List<EventController> mControllers = new CopyOnWriteArrayList<>();

    public static FirebaseEvent getInstance(Context context) {
        return INSTANCE;
    }

    public FirebaseEvent addEventController(EventController controller) {
        mControllers.add(controller);
        return this;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void sendEvent(Context context, String eventName, Map<String, String> params) {
        boolean allowed = mControllers.isEmpty();
        for (EventController controller : mControllers) {
            allowed |= controller.allows(eventName);
        }
        if (allowed) {
            Log.d(TAG, "firebase event " + eventName + (params == null ? "" : " " + params));
        }
    }

    public void updateUserProperty(String name, String value) {
        Log.d(TAG, "firebase user property " + name + "=" + value);
    }

    public void updateUserPropertys(Context context, Map<String, String> properties) {
        Log.d(TAG, "firebase user properties " + properties);
    }
}
