package com.renrafen.lib.statistical.umeng;

import android.content.Context;
import android.util.Log;

import com.renrafen.lib.statistical.IEventAble;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Stand-in for the base library's Umeng channel (type 1): hands events to the served Umeng
 * {@link MobclickAgent}.
 */
public class UmengEvent implements IEventAble {

    public static final int TYPE = 1;
    private static final UmengEvent INSTANCE = new UmengEvent();

    public static UmengEvent getInstance() {
        return INSTANCE;
    }

    /**
     * The app key and channel are only logged: the stand-in leaves Umeng unconfigured (it does not
     * call UMConfigure of the served common SDK).
     */
    public void init(Context context, String channel, String appKey) {
        Log.d("lib_statistical_tag", "umeng channel=" + channel);
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void sendEvent(Context context, String eventName, Map<String, String> params) {
        try {
            if (params == null) {
                MobclickAgent.onEvent(context, eventName);
            } else {
                MobclickAgent.onEvent(context, eventName, params);
            }
        } catch (LinkageError | RuntimeException e) {
            Log.w("lib_statistical_tag", "umeng event dropped: " + eventName, e);
        }
    }
}
