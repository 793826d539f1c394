/*
 * Turns the warning held in the shared WeatherData object into text and notifications.
 * warnNotification checks the user's push settings, then reads the warning and fills a custom
 * RemoteViews layout with the current city, the warning type, the current clock time and a tint
 * taken from the warning's colour resource. It posts the result under a fixed notification id,
 * with tap and delete broadcasts aimed at this package. getCurrentWeatherWarning parses stored
 * data first when the object is not yet usable, then uses compareTime to return the warning only
 * while it is flagged for display and its display time has not passed. The other helpers map type
 * codes to strings, grades to colour resources and timestamps to the user's date and clock format.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.DataHandler;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.push.PushConstant;
import weather.forecast.widget.weatherandclock.common.push.utils.PushHelper;
import weather.forecast.widget.weatherandclock.common.warn.pres.WarningPreferences;

public class WarningUtil {


    /**
     * Extra keys and values that warnNotification puts on the broadcasts; EXTRA_ACTION holds
     * ACTION_CANCEL on the delete intent and ACTION_CLICK on the tap intent.
     */
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_GRADE = "grade";
    public static final String WEATHER_WARN_ID = "warn_id";
    public static final String ACTION_CANCEL = "cancel";
    public static final String ACTION_CLICK = "click";
    /**
     * Intent actions for the tap and delete broadcasts built in warnNotification.
     */
    private static String NOTIFICATION_WARN_CLICK_ACTION_CLICK = "notification.action.weather_warning_click";
    private static String NOTIFICATION_WARN_CLICK_ACTION_CANCEL = "notification.action.weather_warning_cancel";
    public static int NOTIFICATION_ID_WARN = 2;
    public static int NOTIFICATION_ID_CLICK = 3;
    public static final long HOUR = 60 * 60 * 1000;// 1小时的毫秒数

    /**
     * Returns true only when timeStr parses as yyyy-MM-dd HH:mm:ss in the default time zone and
     * that instant is already behind the current clock. Empty, null, unparseable and future times
     * all return false. DateFormat.parse(String) only needs a match at the start, so any text
     * after the seconds is ignored.
     */
    public static boolean compareTime(String timeStr) {
        if (!TextUtils.isEmpty(timeStr)) {
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = null;
            try {
                date = sdf.parse(timeStr);
                if (System.currentTimeMillis() > date.getTime()) {
                    return true;
                } else
                    return false;
            } catch (ParseException e) {
                // A parse failure is only logged and falls through to false, so a malformed time
                // counts as not yet passed.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Maps a two-letter warning type code to its localized string. A code not listed leaves
     * explanation null, and a null type throws NullPointerException from the string switch.
     */
    public static String getTypeExplanation(Resources resources, String type) {

        String explanation = null;

        switch (type) {
            case "TH":
                explanation = resources.getString(R.string.wearther_warning_th);
                break;
            case "TL":
                explanation = resources.getString(R.string.wearther_warning_tl);
                break;
            case "FO":
                explanation = resources.getString(R.string.wearther_warning_fo);
                break;
            case "IC":
                explanation = resources.getString(R.string.wearther_warning_ic);
                break;
            case "RA":
                explanation = resources.getString(R.string.wearther_warning_ra);
                break;
            case "SN":
                explanation = resources.getString(R.string.wearther_warning_sn);
                break;
            case "TS":
                explanation = resources.getString(R.string.wearther_warning_ts);
                break;
            case "WI":
                explanation = resources.getString(R.string.wearther_warning_wi);
                break;
            case "AQ":
                explanation = resources.getString(R.string.wearther_warning_aq);
                break;
            case "AS":
                explanation = resources.getString(R.string.wearther_warning_as);
                break;
            case "AV":
                explanation = resources.getString(R.string.wearther_warning_av);
                break;
            case "TU":
                explanation = resources.getString(R.string.wearther_warning_tu);
                break;
            case "DU":
                explanation = resources.getString(R.string.wearther_warning_du);
                break;
            case "EA":
                explanation = resources.getString(R.string.wearther_warning_ea);
                break;
            case "FD":
                explanation = resources.getString(R.string.wearther_warning_fd);
                break;
            case "FL":
                explanation = resources.getString(R.string.wearther_warning_fl);
                break;
            case "HW":
                explanation = resources.getString(R.string.wearther_warning_hw);
                break;
            case "UV":
                explanation = resources.getString(R.string.wearther_warning_uv);
                break;
            case "LW":
                explanation = resources.getString(R.string.wearther_warning_lw);
                break;
            case "SM":
                explanation = resources.getString(R.string.wearther_warning_sm);
                break;
            case "VO":
                explanation = resources.getString(R.string.wearther_warning_vo);
                break;
            case "IM":
                explanation = resources.getString(R.string.wearther_warning_im);
                break;
            case "CE":
                explanation = resources.getString(R.string.wearther_warning_ce);
                break;
            case "CD":
                explanation = resources.getString(R.string.wearther_warning_cd);
                break;
            case "EV":
                explanation = resources.getString(R.string.wearther_warning_ev);
                break;
            case "HM":
                explanation = resources.getString(R.string.wearther_warning_hm);
                break;
            case "RH":
                explanation = resources.getString(R.string.wearther_warning_rh);
                break;
            case "SP":
                explanation = resources.getString(R.string.wearther_warning_sp);
                break;
            case "OT":
                explanation = resources.getString(R.string.wearther_warning_ot);
                break;
            case "OK":
                explanation = resources.getString(R.string.wearther_warning_ok);
                break;
            case "NC":
                explanation = resources.getString(R.string.wearther_warning_nc);
                break;
            case "NA":
                explanation = resources.getString(R.string.wearther_warning_na);
                break;
        }
        return explanation;

    }

    /**
     * Reformats a yyyy-MM-dd HH:mm:ss timestamp into the country date pattern from ToolUtils plus
     * a clock pattern picked from the stored 24-hour preference. With that preference off, 18:30
     * is shown as 06:30 PM, and with it on, as 18:30. A parse failure returns an empty string.
     */
    public static String getFormatTime(Context context, String timeStr) {
        SimpleDateFormat ft ;
        String format ;
        if (!MulPreference.get24FormatStat(context, 0)) {
            format = "hh:mm a";
        } else
            format = "HH:mm";


        // Locale.US keeps the AM/PM marker and month names in English whatever the device
        // language.
        ft = new SimpleDateFormat(ToolUtils.getDateFormatByCountry(context) + " " + format, Locale.US);
        String time = "";
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date;
        try {
            date = simple.parse(timeStr);
            time = ft.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Maps grade R, O or Y to a warning colour resource id. Any other grade yields -1, so callers
     * must check for -1 before resolving it, and a null grade throws from the switch.
     */
    public static int getBackgroundColorRes(String grade) {

        int color;

        switch (grade) {
            case "R":
                color = R.color.warning_red;
                break;
            case "O":
                color = R.color.warning_orange;
                break;
            case "Y":
                color = R.color.warning_yellow;
                break;
            default:
                color = -1;
                break;
        }
        return color;
    }

    public static void warnNotification(Context context) {

        // Users who paid for the ad blocker, or who switched pushes off in settings, never get
        // this notification.
        if(AmberAdBlocker.hasPayForBlockerAd(context) || MulPreference.getUserClosePushOrNot(context)){
            return;
        }

        // The warning is taken from the shared WeatherData as it stands. Unlike
        // getCurrentWeatherWarning, this method neither parses data first nor checks the display
        // time.
        WeatherData data = WeatherData.getInstance();
        WeatherData.WeatherWarning weatherWarning = data.getWeatherWarning();
        if (weatherWarning == null) {
            return;
        }

        if (!weatherWarning.isShowWarning()) {
            return;
        }

        // The popup flag is saved before any view is built, so it is set even if the notification
        // is never posted.
        WarningPreferences.saveIsShowWaringPop(context, true);
        final Resources resources = context.getResources();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_warning);
        // The title and the city extras on the tap intent both come from the current city record.
        CityData cityData = new CityDataManager(context).getCurrentCityDate();
        String cityName = cityData.getCityName();
        remoteViews.setTextViewText(R.id.tv_noti_warn_title, cityData.getCityName());
        // The content line shows the type value as stored on the warning, not the text from
        // getTypeExplanation.
        remoteViews.setTextViewText(R.id.tv_noti_warn_content, weatherWarning.getType());

        Date date = Calendar.getInstance().getTime();
        String time = "";
        // The clock follows the system 24-hour setting, not the preference that getFormatTime
        // reads. At 14:05, %tR gives 14:05 and the 12-hour branch gives 02:05, with no AM/PM
        // marker.
        if (DateFormat.is24HourFormat(context)) {
            time = String.format("%tR", date);
        } else {
            time = String.format("%tI", date) + ":" + String.format("%tM", date);
        }
        remoteViews.setTextViewText(R.id.tv_noti_warn_time, time);
        // resources.getColor resolves the warning's colour resource to an ARGB int, which
        // setColorFilter then applies to the icon.
        remoteViews.setInt(R.id.iv_noti_warn_icon, "setColorFilter", resources.getColor(weatherWarning.getmBackgroundColor()));

        // setPackage limits both broadcasts to receivers inside this app.
        Intent cancelIntent = new Intent(NOTIFICATION_WARN_CLICK_ACTION_CANCEL);
        cancelIntent.putExtra(EXTRA_ACTION, ACTION_CANCEL);
        cancelIntent.setPackage(context.getPackageName());

        // The tap broadcast carries the city name, city id and grade, so it identifies which
        // warning was tapped.
        Intent clickIntent = new Intent(NOTIFICATION_WARN_CLICK_ACTION_CLICK);
        clickIntent.setPackage(context.getPackageName());
        clickIntent.putExtra(EXTRA_ACTION, ACTION_CLICK);
        clickIntent.putExtra("weather_warn_city", cityName);
        clickIntent.putExtra("weather_warn", true);
        clickIntent.putExtra(WEATHER_WARN_ID, cityData.getCityId());
        clickIntent.putExtra(EXTRA_GRADE, weatherWarning.getGrade());
        // Both PendingIntents share request code WEATHER_WARNING_REQUEST_ID but carry different
        // actions, so they stay distinct. FLAG_UPDATE_CURRENT replaces the extras, so a click
        // always carries the latest city and grade.
        PendingIntent clickPendIntent = PendingIntent.getBroadcast(context, PushConstant.WEATHER_WARNING_REQUEST_ID, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Flag 0 reuses an existing matching PendingIntent without replacing its extras. That does
        // no harm here because the cancel extras never change.
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, PushConstant.WEATHER_WARNING_REQUEST_ID, cancelIntent, 0);
        // The channel id depends on PushHelper.isRingtone(). On Android 8 and later a channel with
        // that id has to exist for the notification to be shown.
        String channelId = PushHelper.isRingtone() ? "0x8887" : "0x9001";
        Notification notification = new NotificationCompat.Builder(context, channelId).setDeleteIntent(cancelPendingIntent).setContentIntent(clickPendIntent).setSmallIcon(R.drawable.ic_alerts).setContent(remoteViews).setWhen(System.currentTimeMillis()).build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The fixed id means each call replaces the previous warning notification instead of
            // adding another.
            notificationManager.notify(PushConstant.WEATHER_WARNING_ID, notification);
        }
    }

    /**
     * Returns the warning that should be shown now, or null when there is none or it is not to be
     * displayed.
     */
    @Nullable
    public static WeatherData.WeatherWarning getCurrentWeatherWarning(Context context) {
        WeatherData data = WeatherData.getInstance();
        // When the data is not usable yet, the object is given a context and filled by
        // DataHandler.parseData before the warning is read.
        if (!data.isCanUse()) {
            WeatherData.getInstance().setContext(context);
            DataHandler.parseData(context);
        }
        WeatherData.WeatherWarning warning = data.getWeatherWarning();
        if (warning != null) {
            // compareTime returns false for an empty or unparseable display time, so such a
            // warning is still returned as long as it is flagged for display.
            if (warning.isShowWarning() && !compareTime(warning.getDisplayTime())) {
                return warning;
            }
        }
        return null;
    }

}
