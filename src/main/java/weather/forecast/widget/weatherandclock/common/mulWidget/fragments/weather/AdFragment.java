/*
 * Shows one native or banner ad in a frame layout that is inflated once and reused across view
 * recreations. onCreate reads a refresh interval from remote config. The first onCreateView
 * inflates the layout, registers on the EventBus and requests an ad unless the user paid to block
 * ads. The load callback adds the ad view and makes the enclosing container visible, while click
 * and impression callbacks update counters and send analytics events. A PayVipEvent hides the ad,
 * native refresh runs only between onResume and onPause, and onDestroy unregisters from the bus.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.weather;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.facebook.FacebookEvent;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.WidgetPreference;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.RemoteConfigPreferences;
import weather.forecast.widget.weatherandclock.mul_store.event.PayVipEvent;
import weather.forecast.widget.weatherandclock.mul_store.plugin.VipPluginDialog;
import weather.forecast.widget.weatherandclock.widget_base.AdUserInfo;

public class AdFragment extends BaseWeatherFragment {
    /**
     * Root frame kept across onCreateView calls; its parent container is shown or hidden together
     * with the ad.
     */
    private FrameLayout parentView;
    /**
     * Set only when a native ad loads; it stays null for banners, so onResume and onPause then
     * skip refresh handling.
     */
    private AmberNativeAd amberNativeAd;
    /**
     * Zero or a negative value disables refresh in onResume.
     */
    private long refreshInterval = 0L;

    Context context;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later inflation and SDK call uses this context, so they depend on onCreate having
        // run with an attached activity.
        context = getActivity();
        refreshInterval = RemoteConfigPreferences.getAdFragmentAdRefreshInterval(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The null check makes inflation, bus registration and the ad request happen once per
        // fragment instance, even when the view is requested again.
        if (parentView == null){
            parentView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.weather_fragment_ad_layout,null);
            EventBus.getDefault().register(this);
            requestAd();
        }
        return parentView;
    }

    @Override
    public void onWeatherDateUpdate() {

    }

    private void requestAd(){
        // Users who paid to block ads get no request, so the frame stays empty.
        if (!AmberAdBlocker.hasPayForBlockerAd(context)) {
            // Maps the views of the card layout to the native ad's image, title, text, button,
            // icon and privacy icon.
            AmberViewBinder viewBinder = new AmberViewBinder.Builder(R.layout.card_view_ad)
                    .mainImageId(R.id.card_view_ad_img)
                    .titleId(R.id.card_view_ad_title)
                    .textId(R.id.card_view_ad_desc)
                    .callToActionId(R.id.card_view_ad_cta)
                    .iconImageId(R.id.card_view_ad_icon)
                    .privacyInformationIconImageId(R.id.card_view_ad_choices)
                    .build();

            // App and placement ids come from string resources; the size constant applies when the
            // placement returns a banner.
            AmberMultiNativeManager amberMultiNativeManager = new AmberMultiNativeManager(context,
                    getString(R.string.amber_ad_app_id), getString(R.string.amber_ad_ad_fragment), viewBinder, new AmberMultiNativeAdListener() {
                @Override
                public void onAdLoaded(AmberMultiNativeAd amberMultiNativeAd) {
                    if (amberMultiNativeAd.isNative()) {
                        amberNativeAd = amberMultiNativeAd.getAmberNativeAd();
                        // The native view is created, rendered and prepared, in that order, before
                        // it is added to the frame.
                        View adView = amberNativeAd.createAdView(parentView);
                        amberNativeAd.renderAdView(adView);
                        amberNativeAd.prepare(adView);

                        parentView.setLayoutTransition(new LayoutTransition());
                        parentView.addView(adView);

                        // If the frame is not attached yet, the parent is null and only the frame
                        // receives the ad.
                        ViewGroup parent = (ViewGroup) parentView.getParent();
                        if (parent != null) {
                            parent.setVisibility(View.VISIBLE);
                        }

                        // Close hides only this frame, not its container, and opens the VIP
                        // dialog; the ad object stays referenced and its refresh keeps its
                        // schedule.
                        adView.findViewById(R.id.ad_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                parentView.setVisibility(View.GONE);
                                VipPluginDialog dialog = new VipPluginDialog(context, 4);
                                dialog.show();

                            }
                        });
                    } else if (amberMultiNativeAd.isBanner()) {

                        parentView.setLayoutTransition(new LayoutTransition());
                        // The banner fills the frame's width, keeps its own height and is centred.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;
                        parentView.addView(amberMultiNativeAd.getAmberBannerAd().getAdView(), params);

                        ViewGroup parent = (ViewGroup) parentView.getParent();
                        if (parent != null) {
                            parent.setVisibility(View.VISIBLE);
                        }
                    }

                }

                @Override
                public void onAdFailed(String s) {
                    // Failures are only logged; no retry happens here and the container keeps its
                    // current visibility.
                    Log.e("AAAAAA", "onAdFailed = " + s);
                }

                @Override
                public void onAdRequest(AmberMultiNativeAd amberMultiNativeAd) {

                }

                @Override
                public void onAdClose(AmberMultiNativeAd amberMultiNativeAd) {

                }

                @Override
                public void onAdClick(AmberMultiNativeAd amberMultiNativeAd) {
                    // 统计首页广告点击数量
                    AdUserInfo.getInstance(context).addAdClickCount("ad_value_homepage_click");

                    // After the click counter is increased, a purchase event in US dollars is
                    // logged, valued at the stored per-click amount.
                    FacebookEvent.getInstance().logPurchase(context,
                            new BigDecimal(WidgetPreference.getFacebookAdClickValue(context)),
                            Currency.getInstance(Locale.US));
                    Map<String,String> amptMap = new HashMap<>();
                    amptMap.put("type", "app");
                    StatisticalManager.getInstance().sendAllEvent(context, "ad_main_page_cli", amptMap);
                }

                @Override
                public void onAdImpression(AmberMultiNativeAd amberMultiNativeAd) {
                    // 统计首页广告展示数量
                    AdUserInfo.getInstance(context).addAdShowCount("ad_value_homepage_show");

                    Map<String,String> amptMap = new HashMap<>();
                    amptMap.put("type", "app");
                    // The same "type" = "app" map is used for both the show and the click event.
                    StatisticalManager.getInstance().sendAllEvent(context, "ad_main_page_show", amptMap);
                }

                @Override
                public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager iAmberMultiNativeManager) {
                    // When the SDK starts loading, a spacer is placed in the frame and the
                    // container is shown, so space is held before any ad arrives.
                    iAmberMultiNativeManager.addSpaceViewToAdLayout(parentView);

                    ViewGroup parent = (ViewGroup) parentView.getParent();
                    if (parent != null) {
                        parent.setVisibility(View.VISIBLE);
                    }
                }

            }, null, AmberBannerAd.AMBER_BANNER_SIZE_250);
            amberMultiNativeManager.requestAd();
        }
    }

    /**
     * Delivered on the main thread, so views can be changed directly; parentView is non-null here
     * because registration happens only after inflation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayVipEvent payVipEvent){
        parentView.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) parentView.getParent();
        if (parent != null) {
            parent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh restarts on each resume only for a native ad with a positive interval. For
        // example, a native ad that loads while the fragment is resumed is not refreshed until the
        // next pause and resume.
        if (amberNativeAd != null && refreshInterval > 0L){
            amberNativeAd.startRefresh(refreshInterval);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping on pause keeps the ad from refreshing while the fragment is not in the
        // foreground.
        if (amberNativeAd != null){
            amberNativeAd.stopRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // Registration happens only in the first onCreateView, so this check covers fragments
        // whose view was never created.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
