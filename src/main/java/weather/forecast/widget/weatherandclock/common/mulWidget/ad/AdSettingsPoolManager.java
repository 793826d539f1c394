/*
 * Loads one multi-native ad for the settings page and keeps it in a process-wide singleton until
 * it is cleared. cacheSettingsAd binds the layout's views, builds an SDK manager with a listener,
 * marks a request as pending and starts it. onAdLoaded stores the ad, ends the pending state and
 * posts the ad on the default EventBus so subscribers can show it. Callers read it with getCacheAd
 * and must call clearCacheAd before another request can start. Click and impression callbacks add
 * to AdUserInfo counters and send statistical events.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.ad;

import android.content.Context;

import com.renrafen.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

import org.greenrobot.eventbus.EventBus;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.widget_base.AdUserInfo;

public class AdSettingsPoolManager {
    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static AdSettingsPoolManager instance;

    /**
     * The outer null test skips locking once the instance exists; the inner test stops a thread
     * that waited on the lock from creating a second instance.
     */
    public static AdSettingsPoolManager getInstance() {
        if (instance == null) {
            synchronized (AdSettingsPoolManager.class) {
                if (instance == null) {
                    instance = new AdSettingsPoolManager();
                }
            }
        }
        return instance;
    }

    /**
     * 缓存信息流状态
     */
    private boolean isCacheFinish = true;

    /**
     * The last loaded ad, or null before a load succeeds and after clearCacheAd; while non-null it
     * blocks new requests.
     */
    private AmberMultiNativeAd amberNativeAd;

    public void cacheSettingsAd(final Context context) {
        // Returns early while a request is pending or an ad is already cached, so clearCacheAd
        // must run before a new load. isCacheFinish returns to true in onAdLoaded or onAdFailed.
        if (!isCacheFinish || amberNativeAd != null) {
            return;
        }
        // Maps the ids in mul_widget_setting_ads to the ad's icon, main image, button, title,
        // description and privacy icon, so the SDK fills that layout.
        AmberViewBinder viewBinder =
                new AmberViewBinder.Builder(R.layout.mul_widget_setting_ads)
                        .iconImageId(R.id.mul_widget_setting_ads_icon)
                        .mainImageId(R.id.mul_widget_setting_ads_image)
                        .callToActionId(R.id.mul_widget_setting_ads_button)
                        .titleId(R.id.mul_widget_setting_ads_title)
                        .textId(R.id.mul_widget_setting_ads_description)
                        .privacyInformationIconImageId(R.id.mul_widget_setting_ads_choice)
                        .build();
        // App id and placement id both come from string resources.
        AmberMultiNativeManager interstitialManage = new AmberMultiNativeManager(context,
                context.getString(R.string.amber_ad_app_id), context.getString(R.string.amber_ad_setting), viewBinder,
                new AmberMultiNativeAdListener() {
                    // Chain start, request and close events are ignored.
                    @Override
                    public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager manager) {

                    }

                    @Override
                    public void onAdLoaded(AmberMultiNativeAd ad) {
                        isCacheFinish = true;
                        amberNativeAd = ad;
                        // The ad object itself is the event, so only subscribers for
                        // AmberMultiNativeAd receive it.
                        EventBus.getDefault().post(amberNativeAd);
                    }

                    @Override
                    public void onAdFailed(String error) {
                        // Only the flag is reset; amberNativeAd stays null, so the next
                        // cacheSettingsAd call requests again.
                        isCacheFinish = true;
                    }

                    @Override
                    public void onAdClose(AmberMultiNativeAd ad) {

                    }

                    @Override
                    public void onAdClick(AmberMultiNativeAd ad) {
                        AdUserInfo.getInstance(context).addAdClickCount("ad_value_setting_click");
                        StatisticalManager.getInstance().sendAllEvent(context, "ad_set_page_cli");
                    }

                    @Override
                    public void onAdImpression(AmberMultiNativeAd ad) {
                        AdUserInfo.getInstance(context).addAdShowCount("ad_value_setting_show");
                        StatisticalManager.getInstance().sendDefaultEvent(context, "setting_ad_impression");
                        StatisticalManager.getInstance().sendAllEvent(context, "ad_set_page_show");
                    }

                    @Override
                    public void onAdRequest(AmberMultiNativeAd ad) {

                    }
                }, null, AmberBannerAd.AMBER_BANNER_SIZE_250);
        // Set before requestAd, so a callback that arrives during that call still leaves the flag
        // true.
        isCacheFinish = false;
        interstitialManage.requestAd();
    }

    public AmberMultiNativeAd getCacheAd() {
        return amberNativeAd;
    }

    /**
     * Leaves isCacheFinish alone, so a request still in flight can store a new ad after this call.
     */
    public void clearCacheAd() {
        amberNativeAd = null;
    }

    /**
     * True when no request is pending.
     */
    public boolean isCacheFinish() {
        return isCacheFinish;
    }
}
