/*
 * Loads an interstitial ad for the guide page and, when the page is left, hides the guide
 * container and opens the main page. loadAd starts the request and keeps the ad once it has
 * loaded. Later, showAd shows that ad if it is ready and otherwise calls hidePage directly. When
 * the ad logs an impression, hidePage is posted on the caller's Handler after a 400 ms delay.
 * hidePage also sends the time gap since a stored InitializePreference timestamp and increments an
 * open counter. The click and impression callbacks update AdUserInfo counters and send analytics
 * events.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.initialize.ad;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;

import com.renrafen.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;

import java.util.HashMap;
import java.util.Map;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.ad.StartAdController;
import weather.forecast.widget.weatherandclock.common.mulWidget.initialize.InitializePreference;
import weather.forecast.widget.weatherandclock.widget_base.AdUserInfo;

public class InitializedAdController {
    /**
     * Set only in onAdLoaded; stays null until loading succeeds, and showAd treats null as no ad.
     */
    private AmberInterstitialAd amberInterstitialAd;

    private Context context;

    public InitializedAdController(Context context) {
        this.context = context;
    }

    /**
     * The handler, listener and container are captured by the callback and are used only when an
     * impression is logged.
     */
    public void loadAd(final Handler handler,final StartAdController.DisplayMainPageListener listener,final View initializeContainer) {
        Resources resources = context.getResources();
        String appId = resources.getString(R.string.amber_ad_app_id);
        String placementId = resources.getString(R.string.amber_ad_guide_page_interstitial);
        // The app and placement ids come from string resources; the manager is local, and
        // requestAd below starts the load.
        AmberInterstitialManager managerInter = new AmberInterstitialManager(context, appId,
                placementId, new AmberInterstitialAdListener() {
            @Override
            public void onAdRequest(AmberInterstitialAd amberInterstitialAd) {

            }

            @Override
            public void onAdLoaded(AmberInterstitialAd amberInterstitialAd) {
                // Stored so that a later showAd call can display it.
                InitializedAdController.this.amberInterstitialAd = amberInterstitialAd;

            }

            @Override
            public void onAdClicked(AmberInterstitialAd amberInterstitialAd) {
                // Counts the click under its own key, then sends a click event tagged with type
                // "app".
                AdUserInfo.getInstance(context).addAdClickCount("ad_value_guide_click");
                Map<String,String> bundle = new HashMap<>();
                bundle.put("type","app");
                StatisticalManager.getInstance().sendAllEvent(context,
                        "ad_start_click", bundle);
            }

            @Override
            public void onLoggingImpression(AmberInterstitialAd amberInterstitialAd) {
                // Counts the impression before scheduling the page change and sending the show
                // event.
                AdUserInfo.getInstance(context).addAdShowCount("ad_value_guide_show");
                // leave the guide page shortly after the ad is shown
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hidePage(initializeContainer,listener);
                    }
                },(long)400);
                Map<String,String> bundle = new HashMap<>();
                bundle.put("type","app");
                StatisticalManager.getInstance().sendAllEvent(context,
                        "ad_start_show", bundle);
            }

            @Override
            public void onAdClose(AmberInterstitialAd amberInterstitialAd) {

            }

            @Override
            public void onError(String errorMsg) {

            }
        });
        managerInter.requestAd();
    }

    /**
     * A null container or null listener just skips that step. The order is: hide the container,
     * send the timing event, notify the listener, then increment the open count.
     */
    public void hidePage(View initializeContainer,final StartAdController.DisplayMainPageListener listener) {
        if(initializeContainer!=null){
            initializeContainer.setVisibility(View.GONE);
        }
        sendShowMainPageEvent();
        if(listener!=null){
            listener.displayMainPage();
        }
        MulPreference.addWeatherActivityOpenCount(context);
    }

    private void sendShowMainPageEvent() {
        long showMainPageTime = System.currentTimeMillis();
        long showBinderTime = InitializePreference.getShowWeatherReportTipsTime(context);
        // Sent in whole seconds. For example, a stored time of 10,000 ms and a current time of
        // 25,500 ms give a gap of 15,500 ms, which is sent as "15" after integer division.
        long timeGap = showMainPageTime - showBinderTime;

        HashMap<String,String> bundle = new HashMap<>();
        bundle.put("time_gap",String.valueOf(timeGap/1000));
        StatisticalManager.getInstance().sendDefaultEvent(context, "main_page_fisrt_open",
                bundle);
    }

    public void showAd(StartAdController.DisplayMainPageListener listener, View container) {
        // With no loaded ad, the guide page is left at once without an ad.
        if (amberInterstitialAd != null && amberInterstitialAd.isAdLoad()) {
            // After showing, the page is hidden from the impression callback in loadAd, not here.
            amberInterstitialAd.showAd();
        }else{
            hidePage(container,listener);
        }
    }

}
