package net.pubnative.lite.sdk.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the PubNative HyBid (lite) SDK ad view. It loads nothing: each
 * {@link #load(String, Listener)} ends, later on the main looper, in the listener's
 * {@code onAdLoadFailed}, unless the view was destroyed first.
 */
public abstract class PNAdView extends FrameLayout {
    private boolean destroyed;

    public PNAdView(Context context) {
        super(context);
    }

    public void load(String zoneId, final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdLoadFailed(new Exception("No fill"));
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    /** The ad view callbacks. */
    public interface Listener {
        void onAdLoaded();

        void onAdLoadFailed(Throwable error);

        void onAdImpression();

        void onAdClick();
    }
}
