package com.renrafen.radar;

/**
 * Stand-in for the radar library's view callback. loadTag is 0 for a view's first load and 1
 * for later ones.
 */
public interface RadarCallBack {

    void onLoadStart(int loadTag);

    void onLoadSuccess(int loadTag);

    void onLoadError(int loadTag);

    /** The user asked for the full radar. */
    void onOpenDetail();

    /** Opens the full radar; true when the app did so. */
    boolean openDetail();
}
