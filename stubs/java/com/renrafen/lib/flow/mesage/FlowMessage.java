package com.renrafen.lib.flow.mesage;

import android.graphics.Bitmap;

/**
 * Stand-in for the base library's push/recommendation message as a channel sees it. The
 * stand-in {@link com.renrafen.lib.flow.FlowManager} delivers none.
 */
public interface FlowMessage {

    String getChannelId();

    String getUniqueId();

    String getTitle();

    String getCallToAction();

    /** The image URL, or null. */
    String getImage();

    /** The image when already loaded, or null. */
    Bitmap getImageBitmap();

    /** The action link (store or web), or null. */
    String getLink();

    boolean isOutTime();
}
