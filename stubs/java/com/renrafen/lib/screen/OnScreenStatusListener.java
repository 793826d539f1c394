package com.renrafen.lib.screen;

import android.content.Context;

/**
 * Stand-in for the base library's screen listener, told by {@link ScreenStatusManager} when the
 * screen goes on or off.
 */
public interface OnScreenStatusListener {

    void onScreenOn(Context context);

    void onScreenOff(Context context);
}
