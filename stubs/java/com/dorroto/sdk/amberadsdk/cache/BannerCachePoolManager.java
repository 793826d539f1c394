package com.dorroto.sdk.amberadsdk.cache;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;

/**
 * Stand-in for the ad SDK's banner cache. No banner ever loads, so the cache stays empty and is
 * not used by default.
 */
public class BannerCachePoolManager {

    private static final BannerCachePoolManager INSTANCE = new BannerCachePoolManager();

    public static BannerCachePoolManager getInstance() {
        return INSTANCE;
    }

    public boolean isAllUseCache() {
        return false;
    }

    public boolean hasCache(Context context) {
        return false;
    }

    /** Size code of the cached banners. */
    public int getBannerSize() {
        return 0;
    }

    public AmberBannerAd getCacheAd(Context context, AmberBannerAdListener listener) {
        return null;
    }
}
