package com.dorroto.sdk.amberadsdk.utils;

import android.content.Context;
import android.support.annotation.VisibleForTesting;

/**
 * Stand-in for the ad SDK's ad-free and VIP plugin checks. There is no purchase or plugin
 * verification behind it, so every check answers unpaid; only a test may set them paid.
 */
public class AmberAdBlocker {

    private static boolean paidForTesting;

    /** Whether the user bought ad removal (an ad-blocker plugin). Always false outside tests. */
    public static boolean hasPayForBlockerAd(Context context) {
        return paidForTesting;
    }

    /** Whether the given VIP plugin is installed with the publisher's signature. Always false outside tests. */
    public static boolean checkoutAdBlockerPkgAndSignature(Context context, String pkgName) {
        return paidForTesting;
    }

    /** Whether the given VIP plugin is installed (no signature check). Always false outside tests. */
    public static boolean checkIsAppInstalled(Context context, String pkgName) {
        return paidForTesting;
    }

    /** Lets a test play a paying user (ad removal and VIP plugins bought). */
    @VisibleForTesting
    public static void setPaidForTesting(boolean paid) {
        paidForTesting = paid;
    }
}
