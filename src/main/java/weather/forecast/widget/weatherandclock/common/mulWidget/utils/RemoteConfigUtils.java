/*
 * Fetches Firebase Remote Config and copies each parameter into the app's preference stores, so
 * other code reads plain preferences instead of calling Remote Config. The FirebaseRemoteConfig
 * instance is created lazily on first use, with defaults loaded from an XML resource. fetch runs
 * only when MulPreference reports that enough time has passed and at least one FirebaseApp is
 * initialized. On success it activates the fetched values, copies them, and, when the interstitial
 * config string has changed, turns "a,b" into b distinct random slots from 1 to a through
 * randomArray.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.WidgetPreference;
import weather.forecast.widget.weatherandclock.lockscreen.LockScreenPreference;
import weather.forecast.widget.weatherandclock.widget_status.dialog.InstallAndUnInstallSharePerfenceUtil;

public class RemoteConfigUtils {

    private static FirebaseRemoteConfig firebaseRemoteConfig;
    private static String TAG = "RemoteConfigUtils";
    public static final String INTERSTITIAL_CONFIG_SPLIT = ",";
    public static final String NEW_AD_FIRST_BACKUP = "new_ad_first_backup";
    private static final String OPEN_RADAR_FRAGMENT_OR_NOT = "open_radar_fragment_or_not";

    /**
     * Creates the shared instance on first call, so defaults are applied before any value is read.
     */
    private static FirebaseRemoteConfig getFirebaseRemoteConfig()
    {
        if (firebaseRemoteConfig == null)
            initFirebaseRemoteConfig();
        return firebaseRemoteConfig;
    }

    private static void initFirebaseRemoteConfig() {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The XML defaults are what the getters return for any parameter the server does not send.
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_default);
    }

    public static void fetch(final Context context) {
        // Both conditions must hold; without an initialized FirebaseApp the fetch is skipped
        // rather than attempted.
        if (MulPreference.remoteConfigPassTime(context) && !FirebaseApp.getApps(context).isEmpty()) {
            Log.d(TAG,"fetch start");
            // The update time is stored before the fetch starts, so a failed fetch also counts
            // toward the interval checked by remoteConfigPassTime.
            MulPreference.setRemoteConfigLastUpdateTime(context);
            getFirebaseRemoteConfig().fetch()
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d(TAG, "fetch weatherDataUpdateSuccess");
                            // Activation must come first; otherwise the getters below return the
                            // previously active values, not the ones just fetched.
                            getFirebaseRemoteConfig().activateFetched();
                            LockScreenPreference.setCMNewsInterstitialAdLoadSpace(context, (int) getFirebaseRemoteConfig().getLong("cmnews_interstitial_ad_load_space"));
                            LockScreenPreference.setCMNewsInterstitalAdStyle(context, (int) getFirebaseRemoteConfig().getLong("cmnews_interstitial_ad_style"));
                            WidgetPreference.setStartInterstitialAdRequestTime(context, (int) getFirebaseRemoteConfig().getLong("key_start_interstitial_ad_request_time"));
                            WidgetPreference.setFacebookAdClickValue(context, getFirebaseRemoteConfig().getString(WidgetPreference.KEY_FACEBOOK_AD_CLICK_VALUE));
                            // The value is parsed from a string; a non-numeric value throws
                            // NumberFormatException inside this listener, and the copies after it
                            // are skipped.
                            MulPreference.setUserShowRadarFormConfig(context, Integer.parseInt(getFirebaseRemoteConfig().getString(OPEN_RADAR_FRAGMENT_OR_NOT)));
                            RemoteConfigPreferences.setWeekendMorningReportStart(context, getFirebaseRemoteConfig().getLong(RemoteConfigPreferences.WEEKEND_MORNING_REPORT_START));
                            RemoteConfigPreferences.setWeekendMorningReportEnd(context, getFirebaseRemoteConfig().getLong(RemoteConfigPreferences.WEEKEND_MORNING_REPORT_END));
                            RemoteConfigPreferences.setWeekendMorningReportTrigger(context, getFirebaseRemoteConfig().getLong(RemoteConfigPreferences.WEEKEND_MORNING_REPORT_TRIGGER));
                            RemoteConfigPreferences.setNewsShopPushSwitch(context, getFirebaseRemoteConfig().getBoolean(RemoteConfigPreferences.NEWS_SHOP_PUSH_SWITCH));
                            RemoteConfigPreferences.setAdFragmentAdRefreshInterval(context, getFirebaseRemoteConfig().getLong(RemoteConfigPreferences.AD_FRAGMENT_AD_REFRESH_INTERVAL));
                            RemoteConfigPreferences.setBriefAdRefreshInterval(context, getFirebaseRemoteConfig().getLong(RemoteConfigPreferences.BRIEF_AD_REFRESH_INTERVAL));
                            InstallAndUnInstallSharePerfenceUtil.setInstallPageStatus(context,getFirebaseRemoteConfig().getBoolean("InstallPage_Status"));
                            InstallAndUnInstallSharePerfenceUtil.setUnInstallPageStatus(context,getFirebaseRemoteConfig().getBoolean("UninstallPage_Status"));
                            Log.e("gtf", "onSuccess: "+getFirebaseRemoteConfig().getBoolean("UninstallPage_Status"));
                            String config = getFirebaseRemoteConfig().getString("show_interstitial_ad_config");
                            String oldConfig = WidgetPreference.getShowInterstitialAdConfig(context);
                            // The caps are rebuilt only when the config string differs from the
                            // stored one, so repeated fetches of the same config keep the same
                            // random slots.
                            if (!config.equals(oldConfig)) {
                                String[] configs = config.split(INTERSTITIAL_CONFIG_SPLIT);
                                // A config with fewer than two comma-separated parts is ignored,
                                // and the stored config stays as it was.
                                if (configs.length >= 2) {
                                    String showInterstitialAdCaps = "";
                                    try {
                                        // For "10,3" this calls randomArray(1, 10, 3), which might
                                        // give "7,2,9", and stores 10 as the interstitial times.
                                        // The second number must not exceed the first, or
                                        // randomArray throws an IllegalArgumentException that this
                                        // catch does not cover.
                                        showInterstitialAdCaps = randomArray(1, Integer.parseInt(configs[0]), Integer.parseInt(configs[1]));
                                        MulPreference.setInterstitialTimes(context, Integer.parseInt(configs[0]));
                                    }catch (NumberFormatException e){
                                        e.printStackTrace();
                                    }
                                    // If parsing failed, the caps are still saved as "" and the
                                    // config is recorded, so the same string is not processed
                                    // again on the next fetch.
                                    MulPreference.setStartAdCount(context, 1);
                                    MulPreference.setShowInterstitialAdCaps(context, showInterstitialAdCaps);
                                    WidgetPreference.setShowInterstitialAdConfig(context, config);
                                }
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.d(TAG,"fetch failure");
                        }
                    });
        }
    }

    /**
     * Returns n distinct integers from min to max inclusive, in random order and joined by commas;
     * it returns "" when max < min or n <= 0. When n exceeds max - min + 1, nextInt(0) throws
     * IllegalArgumentException.
     */
    public static String randomArray(int min, int max, int n) {
        if (max < min || n <= 0) {
            return "";
        }
        List<Integer> resource = new ArrayList<>();
        StringBuilder result = new StringBuilder();
        int count = 0;
        // Fills the pool with every value in the range, for example 1 to 10 for min 1 and max 10.
        while(min<=max){
            resource.add(min);
            count++;
            min++;
        }

        Random random = new Random();

        for (int i = 0; i < n; i++) {
            int rn = random.nextInt(resource.size());
            if (i != 0)
                result.append(",");
            result.append(resource.get(rn));
            // Removing each drawn value from the pool guarantees no value appears twice in the
            // result.
            resource.remove(rn);
        }
        return result.toString();
    }

}
