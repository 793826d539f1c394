/*
 * Hosts the widget store screen. onCreate inflates the layout, sets up the store manager and puts
 * the fragment it provides into the layout, then requests an interstitial ad unless an ad-blocking
 * purchase is recorded. The ad listener keeps adLoaded and the stored ad object current, and
 * onKeyDown reads both when the back key arrives: it shows the ad if one is ready and finishes the
 * screen 400 ms later. onResume and onPause report page time, and activity results go on to the
 * held StoreFragment.
 */
package weather.forecast.widget.weatherandclock.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.renrafen.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.analytics.AdPvAnalytics;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import weather.forecast.widget.weatherandclock.common.mulWidget.utils.ConfigStoreUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.PageTimeUtils;
import weather.forecast.widget.weatherandclock.mul_store.fragment.StoreFragment;
import weather.forecast.widget.weatherandclock.store.StoreManager;

public class WidgetStoreActivity extends FragmentActivity {
    private StoreFragment storeFragment;
    private boolean showInterstitialAd; //是否展示退出插屏广告
    private AmberInterstitialAd amberInterstitialAd;
    /**
     * Set true by onAdLoaded and back to false on error, click or impression; onKeyDown shows the
     * ad only while it is true and an ad object is stored.
     */
    private boolean adLoaded;
    public WidgetStoreActivity() {
        // showInterstitialAd is set only here, so in this class the ad request in onCreate depends
        // on the blocker purchase check alone.
        showInterstitialAd = true;
        adLoaded=false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatisticalManager.getInstance().sendDefaultEvent(this,"WidgetStoreActivity");
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.widget_store,null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Runs before StoreManager.get() below, which supplies the fragment placed in the layout.
        ConfigStoreUtils.initStoreManager(this,null);
        storeFragment = new StoreFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.widget_store_layout, StoreManager.get().providerStoreFragment());
        // commit only schedules the transaction, so it executes after setContentView has attached
        // the container view.
        fragmentTransaction.commit();
        setContentView(view);
        if(!AmberAdBlocker.hasPayForBlockerAd(this) && showInterstitialAd){
            loadInterstitialAd();
        }
        // The page-view event is sent whether or not an ad was requested.
        AdPvAnalytics.sendAdPvEvent(this, getClass().getSimpleName(),getString(R.string.amber_ad_mul_store_back));
    }

    private void loadInterstitialAd(){
        // The listener only records load state and keeps the ad; showing happens in onKeyDown.
        AmberInterstitialManager amberInterstitialManager = new AmberInterstitialManager(this, getString(R.string.amber_ad_app_id), getString(R.string.amber_ad_mul_store_back), new AmberInterstitialAdListener() {
            @Override
            public void onError(String s) {
                // A failed request means the back key just finishes the screen with no ad.
                adLoaded = false;
            }

            @Override
            public void onAdLoaded(AmberInterstitialAd amberInterstitialAd) {
                adLoaded = true;
                WidgetStoreActivity.this.amberInterstitialAd = amberInterstitialAd;
            }

            @Override
            public void onAdClicked(AmberInterstitialAd amberInterstitialAd) {
                adLoaded = false;
            }

            @Override
            public void onLoggingImpression(AmberInterstitialAd amberInterstitialAd) {
                // Once an impression is logged the ad counts as used, so a later back press does
                // not show it again.
                adLoaded = false;
            }

            @Override
            public void onAdRequest(AmberInterstitialAd amberInterstitialAd) {

            }

            @Override
            public void onAdClose(AmberInterstitialAd amberInterstitialAd) {

            }
        });
        amberInterstitialManager.requestAd();
    }


    @Override
    protected void onResume() {
        super.onResume();
        PageTimeUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTimeUtils.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here and onBackPressed is empty, so the default immediate finish never
        // runs; the screen closes only through the delayed finish below.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(adLoaded && amberInterstitialAd != null){
                amberInterstitialAd.showAd();
            }
            // The 400 ms delay gives the interstitial time to appear before finish. The Handler is
            // created on the UI thread, so run executes there, and each back press posts its own
            // finish.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(R.anim.quest_ad_enter, R.anim.quest_ad_enter);
                }
            },400);
            return true;
        }
        // Other keys are reported as unhandled without calling super.
        return false;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (storeFragment != null) {
            storeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
