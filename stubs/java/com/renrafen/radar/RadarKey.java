package com.renrafen.radar;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the radar library's map-key fetch. There is no radar service here, so there is
 * no key to fetch.
 */
public class RadarKey {

    private RadarKey() {
    }

    public static void fetchKey(Context context) {
        Log.d("lib_radar", "no radar service: no key fetched");
    }
}
