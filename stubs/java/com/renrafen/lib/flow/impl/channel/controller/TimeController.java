package com.renrafen.lib.flow.impl.channel.controller;

import android.content.Context;

/**
 * Stand-in for the base library's flow request timer: a request is due once the given interval
 * has passed since the last one.
 */
public class TimeController {

    private final long mIntervalMillis;

    public TimeController(long intervalMillis) {
        mIntervalMillis = intervalMillis;
    }

    public boolean shouldRequestFlowMessage(Context context, int requestType, long lastRequestTime) {
        return System.currentTimeMillis() - lastRequestTime >= mIntervalMillis;
    }
}
