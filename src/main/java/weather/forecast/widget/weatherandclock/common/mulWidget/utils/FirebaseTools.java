/*
 * Pushes user properties to Firebase Analytics on a background thread: widget status, new-user
 * flag, referrer group, widget use, A/B test groups, paid status and whether the first start was
 * under a day ago. isNewUser compares install and update times from the package manager.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import weather.forecast.widget.weatherandclock.base_library.BaseCommonSharePreference;
import weather.forecast.widget.weatherandclock.base_library.BaseCommonUtils;
import weather.forecast.widget.weatherandclock.common.WidgetPreference;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class FirebaseTools {

    /**
     * 86,400,000 ms fits in an int without overflow.
     */
    public static final int AMBER_ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    public static void updateFirebaseProperty(final Context mContext) {

        // Each call starts a new thread, so two calls can send the same properties twice and in
        // any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FirebaseEvent firebaseEvent = FirebaseEvent.getInstance(mContext);
                if (WidgetStatusManager.getInstance().isMainWidget()) {
                    firebaseEvent.updateUserProperty("app_status", "true");
                } else {
                    firebaseEvent.updateUserProperty("app_status", "false");
                }

                // A new user here is one whose app has never been updated since install.
                if (isNewUser(mContext)) {
                    firebaseEvent.updateUserProperty("newUser", "true");
                } else {
                    firebaseEvent.updateUserProperty("newUser", "false");
                }

                // Checks run in order and the first match wins; a referrer matching none leaves
                // the referrer property unchanged.
                String referrer = BaseCommonSharePreference.getReferrer(mContext).toLowerCase();
                if (referrer.contains("amber_weather")) {
                    firebaseEvent.updateUserProperty("referrer", "weather");
                } else if (referrer.contains("amber_widget")) {
                    firebaseEvent.updateUserProperty("referrer", "mul_widget");
                } else if (referrer.contains("old_widget")) {
                    firebaseEvent.updateUserProperty("referrer", "old_widget");
                } else if (referrer.contains("organic")) {
                    firebaseEvent.updateUserProperty("referrer", "organic");
                } else if (referrer.contains("campaignid")) {
                    firebaseEvent.updateUserProperty("referrer", "other");
                } else if (referrer.contains("not_applied")) {
                    // checked before "applied", which it contains
                    firebaseEvent.updateUserProperty("referrer", "not_applied");
                } else if (referrer.contains("applied")) {
                    firebaseEvent.updateUserProperty("referrer", "applied");
                }

                boolean isUsingWidget;
                if (WidgetStatusManager.getInstance().getUsingWidgetNumber() > 0) {
                    isUsingWidget = true;
                } else {
                    isUsingWidget = false;
                }
                // Concatenation gives the strings "true" or "false".
                firebaseEvent.updateUserProperty("using_widget", "" + isUsingWidget);

                firebaseEvent.updateUserProperty("amber_ab_test_b", String.valueOf(BaseCommonUtils.amberAbTestIsB(mContext)));
                Log.d("amber_ab_test_b", "run: " + String.valueOf(BaseCommonUtils.amberAbTestIsB(mContext)));
                String user_type;
                // The test group is read up to three times; 0, 1 and 2 map to a, b and c, and any
                // other value maps to d.
                if (BaseCommonUtils.amberABCDTest(mContext) == 0) {
                    user_type = "a";
                } else if (BaseCommonUtils.amberABCDTest(mContext) == 1) {
                    user_type = "b";
                } else if (BaseCommonUtils.amberABCDTest(mContext) == 2) {
                    user_type = "c";
                } else {
                    user_type = "d";
                }

                firebaseEvent.updateUserProperty("amber_multi_test", user_type);

                firebaseEvent.updateUserProperty("is_vip", "" + AmberAdBlocker.hasPayForBlockerAd(mContext));

                // Example: a first start 10 hours ago gives about 36,000,000 < 86,400,000, so
                // true.
                boolean one_day = (System.currentTimeMillis() - WidgetPreference.getFirstStartTime(mContext)) < AMBER_ONE_DAY_MILLIS;
                firebaseEvent.updateUserProperty("oneuser_type", one_day ? "true" : "false");

            }
        }).start();
    }


    private static boolean isNewUser(Context context) {
        try {

            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.
                    getPackageInfo(context.getPackageName(), 0);
            // The two times are equal until the first update; any exception from the lookup yields
            // false.
            if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
                return true;

            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
