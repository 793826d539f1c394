/*
 * Maps ad placement keys to integer weights and pushes user properties to the Firebase and
 * Facebook event wrappers. The callbacks in this package use getAdLtvWeightByKey to weight each ad
 * show or click, and updateUserProperty to report single changes. initUserLtvProperty sends a full
 * snapshot of the AppUseInfo totals in one batch, under the same property names the callbacks
 * later overwrite.
 */
package weather.forecast.widget.weatherandclock.widget_base;

import android.content.Context;
import android.util.Log;

import com.renrafen.lib.appuser.AppUseInfo;
import com.renrafen.lib.statistical.facebook.FacebookEvent;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;

import java.util.HashMap;

public class LTVHelper {

    /**
     * Each placement has a show key and a click key, and both are also used as statistical event
     * names.
     */
    public static final String LTV_AD_VALUE_BRIEF_SHOW = "ad_value_brief_show";
    public static final String LTV_AD_VALUE_BRIEF_CLICK = "ad_value_brief_click";
    public static final String LTV_AD_VALUE_ADD_SHOW = "ad_value_add_show";
    public static final String LTV_AD_VALUE_ADD_CLICK = "ad_value_add_click";
    public static final String LTV_AD_VALUE_DETAIL_SHOW = "ad_value_detail_show";
    public static final String LTV_AD_VALUE_DETAIL_CLICK = "ad_value_detail_click";
    public static final String LTV_AD_VALUE_GUIDE_SHOW = "ad_value_guide_show";
    public static final String LTV_AD_VALUE_GUIDE_CLICK = "ad_value_guide_click";
    public static final String LTV_AD_VALUE_HOMEPAGE_SHOW = "ad_value_homepage_show";
    public static final String LTV_AD_VALUE_HOMEPAGE_CLICK = "ad_value_homepage_click";
    public static final String LTV_AD_VALUE_NEWS_SHOW = "ad_value_news_show";
    public static final String LTV_AD_VALUE_NEWS_CLICK = "ad_value_news_click";
    public static final String LTV_AD_VALUE_SETTING_SHOW = "ad_value_setting_show";
    public static final String LTV_AD_VALUE_SETTING_CLICK = "ad_value_setting_click";
    public static final String LTV_AD_VALUE_STARTPAGE_SHOW = "ad_value_startpage_show";
    public static final String LTV_AD_VALUE_STARTPAGE_CLICK = "ad_value_startpage_click";
    public static final String LTV_AD_VALUE_WARNING_SHOW = "ad_value_warning_show";
    public static final String LTV_AD_VALUE_WARNING_CLICK = "ad_value_warning_click";

    /**
     * The show and click keys of one placement share a weight, e.g. both guide keys return 90. A
     * null key throws NullPointerException, because a switch on a String calls hashCode on it.
     */
    static int getAdLtvWeightByKey(String key){
        switch (key){
            case LTV_AD_VALUE_BRIEF_SHOW:
            case LTV_AD_VALUE_BRIEF_CLICK:
                return 8;
            case LTV_AD_VALUE_ADD_SHOW:
            case LTV_AD_VALUE_ADD_CLICK:
                return 17;
            case LTV_AD_VALUE_DETAIL_SHOW:
            case LTV_AD_VALUE_DETAIL_CLICK:
                return 10;
            case LTV_AD_VALUE_GUIDE_SHOW:
            case LTV_AD_VALUE_GUIDE_CLICK:
                return 90;
            case LTV_AD_VALUE_HOMEPAGE_SHOW:
            case LTV_AD_VALUE_HOMEPAGE_CLICK:
                return 9;
            case LTV_AD_VALUE_NEWS_SHOW:
            case LTV_AD_VALUE_NEWS_CLICK:
                return 7;
            case LTV_AD_VALUE_SETTING_SHOW:
            case LTV_AD_VALUE_SETTING_CLICK:
                return 12;
            case LTV_AD_VALUE_STARTPAGE_SHOW:
            case LTV_AD_VALUE_STARTPAGE_CLICK:
                return 28;
            case LTV_AD_VALUE_WARNING_SHOW:
            case LTV_AD_VALUE_WARNING_CLICK:
                return 9;
        }
        // Any key not listed above, including an empty string, gets weight 0.
        return  0;
    }

    private static final boolean LTV_DEBUG = true;

    /**
     * Sends the same name/value pair to Firebase first, then Facebook, then writes a debug log
     * line.
     */
    static void updateUserProperty(Context applicationContext,String propertyName, String propertyValue){
        FirebaseEvent.getInstance(applicationContext).updateUserProperty(propertyName, propertyValue);
        FacebookEvent.getInstance().updateUserProperty(propertyName, propertyValue);
        logEvent(propertyName, propertyValue);
    }

    private static void logEvent(String key, String value){
        // For example, it logs "updateUserProperty:user_use_day_count=>12" under the tag
        // "lib_statistical_tag".
        Log.d("lib_statistical_tag", "updateUserProperty:"+key+"=>"+value);
    }

    /**
     * Reads seven AppUseInfo values and stores each as a decimal string under the property name
     * its change callback uses, then sends the whole map to both sinks at once.
     */
    public static void initUserLtvProperty(Context context){
        HashMap<String, String> userProperty = new HashMap<>();
        userProperty.put("ad_value_total_show", String.valueOf(AppUseInfo.getInstance().getAdShowLtv()));
        userProperty.put("ad_value_total_click", String.valueOf(AppUseInfo.getInstance().getAdClickLtv()));
        userProperty.put("user_use_day_count", String.valueOf(AppUseInfo.getInstance().getUseDayCount()));
        userProperty.put("user_install_day_count", String.valueOf(AppUseInfo.getInstance().getInstallDayCount()));
        userProperty.put("user_max_use_day_count", String.valueOf(AppUseInfo.getInstance().getHistoryMaxContinuousUseDayCount()));
        userProperty.put("use_ad_click_count", String.valueOf(AppUseInfo.getInstance().getAdClickCount()));
        userProperty.put("use_ad_show_count", String.valueOf(AppUseInfo.getInstance().getAdShowCount()));
        FirebaseEvent.getInstance(context).updateUserPropertys(context, userProperty);
        FacebookEvent.getInstance().updateUserProperties(context, userProperty);
    }

}
