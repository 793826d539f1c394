package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * Stand-in for the ironSource mediation SDK entry point. No banner is ever filled: {@link #loadBanner(IronSourceBannerLayout)} ends, later on the main looper, in the
 * banner listener's {@code onBannerAdLoadFailed} with a no-fill error.
 */
public final class IronSource {
    /** The no-fill error code of a banner load. */
    public static final int ERROR_CODE_NO_FILL = 606;

    private IronSource() {
    }

    /**
     * The size is ignored here, unlike ironSource, which sizes the banner by it.
     */
    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(final IronSourceBannerLayout banner) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (banner.getBannerListener() != null) {
                    banner.getBannerListener().onBannerAdLoadFailed(
                            new IronSourceError(ERROR_CODE_NO_FILL, "No ads to show"));
                }
            }
        });
    }
}
