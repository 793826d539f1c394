/*
 * Loads a banner ad into a LinearLayout, configured through the nested Builder. run checks the
 * context, container, ad-free purchase and both resource ids, then creates a banner manager whose
 * callbacks go to the inner AdvertiseListener. That listener shows the container and inserts the
 * ad view on load, hides the container on error, and forwards request, click, impression and error
 * events to the optional AdBannerListener. All state lives in the Builder, which the utility and
 * its listener read.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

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
    /**
     * Holds every setting and is read both by run and by the listener callbacks after the request
     * returns.
     */
    private Builder mBuilder;

    private BannerAdvertiseUtils(Builder builder) {
        this.mBuilder = builder;
    }

    /**
     * Does nothing without a context and container, so a Builder missing either is silently
     * ignored.
     */
    public void run() {
        if (null != mBuilder.mContext && null != mBuilder.mContainer) {
            // The ad-free check and the banner manager both receive the application context rather
            // than the given context.
            Context applicationContext = mBuilder.mContext instanceof Application ?
                    mBuilder.mContext : mBuilder.mContext.getApplicationContext();
            // remove ads after paying
            if (AmberAdBlocker.hasPayForBlockerAd(applicationContext)) {
                // A user who paid for ad removal gets a hidden container and no request at all.
                mBuilder.mContainer.setVisibility(View.GONE);
                return;
            }

            // -1 is the Builder default, so an unset app id or ad id stops here before any
            // resource lookup.
            if (mBuilder.mAppId == -1 || mBuilder.mAdvertiseId == -1) {
                return;
            }
            // The ids are string resource ids; an empty string for either one also cancels the
            // request.
            String appId = applicationContext.getResources().getString(mBuilder.mAppId);
            if (TextUtils.isEmpty(appId)) {
                return;
            }
            String advertiseId = applicationContext.getResources().getString(mBuilder.mAdvertiseId);
            if (TextUtils.isEmpty(advertiseId)) {
                return;
            }
            // The listener is created per request, so callbacks use whatever Builder this instance
            // was built with.
            AmberBannerManager manager = new AmberBannerManager(applicationContext
                    , appId, advertiseId, new AdvertiseListener(), null, AmberBannerAd.AMBER_BANNER_SIZE_50);
            manager.requestAd();
        }
    }


    public static class Builder {
        private Context mContext;
        private LinearLayout mContainer;
        /**
         * Resource ids start at -1 to mean not set, which run checks for.
         */
        private int mAppId = -1;
        private int mAdvertiseId = -1;
        /**
         * Passed as the index to addView, where -1 appends the ad view after existing children.
         */
        private int addPosition = -1;
        private AdBannerListener adBannerListener;

        public Builder() {
        }

        public Builder setContext(Context context) {
            this.mContext = context;
            return this;
        }

        public Builder setContainer(LinearLayout adContainer) {
            this.mContainer = adContainer;
            return this;
        }

        public Builder setAppId(int appId) {
            this.mAppId = appId;
            return this;
        }

        public Builder setAdvertiseId(int advertiseId) {
            this.mAdvertiseId = advertiseId;
            return this;
        }

        public Builder setAdPosition(int addPosition) {
            this.addPosition = addPosition;
            return this;
        }

        public Builder setAdListener(AdBannerListener adBannerListener) {
            this.adBannerListener = adBannerListener;
            return this;
        }

        public BannerAdvertiseUtils build() {
            return new BannerAdvertiseUtils(this);
        }
    }


    /**
     * Inner class so its callbacks can reach mBuilder of the enclosing instance.
     */
    private class AdvertiseListener implements AmberBannerAdListener {
        @Override
        public void onError(String s) {
            // On error the outer listener receives bannerBeginLoad first and onAdError second,
            // then the container is hidden.
            if (mBuilder.adBannerListener != null) {
                mBuilder.adBannerListener.bannerBeginLoad();
                mBuilder.adBannerListener.onAdError();
            }
            if (mBuilder.mContainer != null) {
                mBuilder.mContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBannerAdChainBeginRun(IAmberBannerManager iAmberBannerManager) {

        }

        @Override
        public void onAdLoaded(AmberBannerAd amberBannerAd) {
            // A load result without a view is ignored and leaves the container's visibility
            // unchanged.
            if (amberBannerAd == null || amberBannerAd.getAdView() == null) {
                return;
            }
            mBuilder.mContainer.setVisibility(View.VISIBLE);
            mBuilder.mContainer.addView(amberBannerAd.getAdView(), mBuilder.addPosition);
        }

        @Override
        public void onAdClicked(AmberBannerAd amberBannerAd) {
            if (mBuilder.adBannerListener != null) {
                mBuilder.adBannerListener.onAdClicked();
            }
        }

        @Override
        public void onLoggingImpression(AmberBannerAd amberBannerAd) {
            if (mBuilder.adBannerListener != null) {
                mBuilder.adBannerListener.onLoggingImpression();
            }
        }

        @Override
        public void onAdClose(AmberBannerAd amberBannerAd) {

        }

        @Override
        public void onAdRequest(AmberBannerAd amberBannerAd) {
            if (mBuilder.adBannerListener != null) {
                mBuilder.adBannerListener.bannerBeginLoad();
            }
        }
    }


    /**
     * Optional callbacks for the caller; every call site checks for null before using it.
     */
    public interface AdBannerListener {
        //requestAd is running.
        void bannerBeginLoad();

        void onAdClicked();

        void onAdError();

        void onLoggingImpression();
    }
}
