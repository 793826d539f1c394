/*
 * Requests one banner ad and inserts it into a caller's LinearLayout. The Builder collects a
 * context, the container, string resource ids for the app id and the ad unit id, an insertion
 * index and an optional loaded callback. build() wraps the Builder, and run() checks the inputs
 * and starts the request. The inner AdvertiseListener reads the same Builder when results arrive,
 * so the container, index and callback it uses are the ones set before build.
 */
package weather.forecast.widget.weatherandclock.store.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberBannerManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberBannerManager;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

public class BannerAdvertiseUtils {

    private Builder mBuilder;

    private BannerAdvertiseUtils(Builder builder) {
        this.mBuilder = builder;
    }

    /**
     * Returns silently in any of these cases: the context or container is missing, the ad blocker
     * reports a paid removal, either id is still -1, or either resolved string is empty.
     */
    public void run() {
        if (mBuilder.mContext == null || mBuilder.mContainer == null) {
            return;
        }
        Context context = null;
        // The application context is used for the blocker check, the resource lookups and the
        // manager, whatever kind of context the caller supplied.
        if (mBuilder.mContext instanceof Application) {
            context = mBuilder.mContext;
        } else {
            context = mBuilder.mContext.getApplicationContext();
        }
        if (AmberAdBlocker.hasPayForBlockerAd(context)) {
            return;
        }
        // mAppId and mAdvertiseId are string resource ids. The Builder's default of -1 means the
        // id was never set.
        if (mBuilder.mAppId != -1 && mBuilder.mAdvertiseId != -1) {
            String appId = context.getResources().getString(mBuilder.mAppId);
            if (TextUtils.isEmpty(appId)) return;
            String advertiseId = context.getResources().getString(mBuilder.mAdvertiseId);
            if (TextUtils.isEmpty(advertiseId)) {
                return;
            }
            AmberBannerManager amberBannerManager = new AmberBannerManager(context, appId, advertiseId, new AdvertiseListener(), null, AmberBannerAd.AMBER_BANNER_SIZE_50);
            amberBannerManager.requestAd();
        }
    }

    public static class Builder {
        private LinearLayout mContainer;
        private Context mContext;
        private int mAppId = -1;
        private int mAdvertiseId = -1;
        /**
         * Index for addView. The default of -1 makes ViewGroup append the banner at the end, while
         * 0 places it first.
         */
        private int addPosition = -1;
        private AdBannerListener adBannerListener;

        public Builder setContext(Context pContext) {
            this.mContext = pContext;
            return this;
        }

        public Builder setContainer(LinearLayout pContainer) {
            this.mContainer = pContainer;
            return this;
        }

        public Builder setAppId(int pAppId) {
            this.mAppId = pAppId;
            return this;
        }

        public Builder setAdvertiseId(int pAdvertiseId) {
            this.mAdvertiseId = pAdvertiseId;
            return this;
        }

        public Builder setAdPosition(int position) {
            this.addPosition = position;
            return this;
        }

        public Builder setAdListener(AdBannerListener pAdBannerListener) {
            this.adBannerListener = pAdBannerListener;
            return this;
        }

        public BannerAdvertiseUtils build() {
            return new BannerAdvertiseUtils(this);
        }
    }

    private class AdvertiseListener implements AmberBannerAdListener {

        /**
         * On failure every child of the container is removed, not only a banner, so other views
         * the caller put there disappear too.
         */
        @Override
        public void onError(String adError) {
            if(mBuilder.mContainer != null) {
                mBuilder.mContainer.removeAllViews();
            }
        }

        @Override
        public void onAdLoaded(AmberBannerAd ad) {
            // The container is made visible only here, so a container that starts hidden stays
            // hidden until a banner arrives. The callback runs after the insertion.
            if (ad != null && ad.getAdView() != null) {
                mBuilder.mContainer.setVisibility(View.VISIBLE);
                mBuilder.mContainer.addView(ad.getAdView(), mBuilder.addPosition);
                if (mBuilder.adBannerListener != null) {
                    mBuilder.adBannerListener.bannerLoaded();
                }
            }

        }

        /**
         * The remaining SDK callbacks do nothing.
         */
        @Override
        public void onAdClicked(AmberBannerAd ad) {

        }

        @Override
        public void onLoggingImpression(AmberBannerAd ad) {

        }

        @Override
        public void onAdRequest(AmberBannerAd ad) {

        }

        @Override
        public void onAdClose(AmberBannerAd ad) {

        }

        @Override
        public void onBannerAdChainBeginRun(IAmberBannerManager impl) {

        }
    }

    /**
     * Called only after a banner has been inserted. There is no matching call on error.
     */
    public interface AdBannerListener {
        void bannerLoaded();
    }
}
