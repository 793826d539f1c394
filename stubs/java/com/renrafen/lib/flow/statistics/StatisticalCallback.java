package com.renrafen.lib.flow.statistics;

import android.content.Context;

/**
 * Stand-in for the base library's flow process callback that reports message requests, shows
 * and clicks to analytics. No message is delivered here, so it has nothing to report.
 */
public class StatisticalCallback {

    public StatisticalCallback(Context context) {
    }
}
