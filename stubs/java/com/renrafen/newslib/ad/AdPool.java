package com.renrafen.newslib.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the news library's pool of loaded feed ads, shared by every news list. It keeps the
 * four newest; ad slots take them in turn.
 */
public class AdPool {

    private static final int SIZE = 4;

    public static List<AdView> adViews = new ArrayList<>();
    /** Set once an ad was clicked: the lists then ask for a fresh one. */
    public static boolean needLoadNewAd;
    private static int next;

    public static void addAdView(AdView adView) {
        adViews.add(0, adView);
        if (adViews.size() > SIZE) {
            adViews.remove(SIZE);
        }
    }

    public static boolean hasAdView() {
        return !adViews.isEmpty();
    }

    /** The ad for the next ad slot, or null when the pool is empty. */
    public static AdView nextAdView() {
        if (adViews.isEmpty()) {
            return null;
        }
        return adViews.get(next++ % adViews.size());
    }
}
