package com.renrafen.lib.statistical;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the base library's analytics channel as {@link StatisticalManager} sees it: a
 * type bit (getType) that event masks select, and the channel's own event call.
 */
public interface IEventAble {

    int getType();

    /** params may be null. */
    void sendEvent(Context context, String eventName, Map<String, String> params);
}
