/*
 * Static helpers that widget screens and services call on demand. Most read a setting from
 * MulPreference and turn the stored index into a unit name, a refresh period or a clock pattern.
 * Day/night checks read the first forecast day of the shared WeatherData singleton. isNewDay keeps
 * one end-of-day mark per calling method in the MulPreference preferences file. The other members
 * work with the framework directly: the status bar, a service in another package and a
 * ProgressDialog wrapper.
 */
package mobi.rennovik.ezweather.widget.common.mulWidget.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;

/**
 * Helpers of the weather widget: units and formats chosen in the settings, the refresh interval,
 * day/night and date checks, the status bar, redrawing a sibling widget app and a progress dialog.
 */
public class ToolUtils {

    /**
     * With DEBUG false, l() never writes to the log, so calls to it can stay in place.
     */
    private static final boolean DEBUG = false;

    /** Settings choices, in the order of the settings rows (the stored value is the index). */
    private static final String[] SPEED_UNITS = {"mph", "m/s", "km/h", "kt", "BFT"};
    private static final String[] PRES_UNITS = {"inHg", "mmHg", "hPa", "mbar", "kPa", "atm"};
    /**
     * The refresh index picks minutes from this array. An index outside 0-5 throws
     * ArrayIndexOutOfBoundsException, and so does an out-of-range index into the two unit arrays
     * above.
     */
    private static final long[] REFRESH_MINUTES = {15, 30, 60, 120, 180, 360};

    public static void l(String log) {
        if (DEBUG) {
            Log.d("ToolUtils", log);
        }
    }

    public static int c2F(int celsius) {
        // Rounds to the nearest degree: 20 gives 68.0 and returns 68, and 21 gives 69.8 and
        // returns 70.
        return Math.round(celsius * 9f / 5f + 32);
    }

    public static double f2C(int fahrenheit) {
        // The subtraction and the times five stay in int, and only the division by 9.0 is done in
        // double. So 50 gives 90 / 9.0 = 10.0, and 33 gives about 0.56 with no rounding.
        return (fahrenheit - 32) * 5 / 9.0;
    }

    public static String getSavedSpeedUnit(Context context, int widgetId) {
        // The stored value is used directly as the array index, so 2 gives "km/h".
        return SPEED_UNITS[MulPreference.getWindspeedUnit(context, widgetId)];
    }

    public static String getSavedPresUnit(Context context, int widgetId) {
        return PRES_UNITS[MulPreference.getPresUnit(context, widgetId)];
    }

    /** How old the weather may get before it is downloaded again, in ms. */
    public static long getRefreshInterval(Context context) {
        // The interval is read for widget id 0, not for a particular widget. Index 2 gives 60 * 60
        // * 1000 = 3,600,000 ms.
        return REFRESH_MINUTES[MulPreference.getUpdateInterval(context, 0)] * 60 * 1000;
    }

    /** The wind direction as shown (the compass point the server sends, e.g. "SW"). */
    public static String getDirection(Context context, String direction) {
        // A fixed locale keeps the upper-casing the same under any default locale, and null gives
        // an empty string.
        return direction == null ? "" : direction.toUpperCase(Locale.US);
    }

    /** Whole hours since the last weather update; the hourly forecast starts at that hour. */
    public static int getHourOffSet(Context context) {
        long hour = 60 * 60 * 1000;
        long last = MulPreference.getLastUpdateWeatherTime(context);
        // Both times are cut to whole epoch hours before subtracting, so an update at 10:50 read
        // at 12:10 gives 2 even though only 80 minutes passed. No stored update (0 or less) gives
        // 0, and so does a stored time ahead of the clock.
        return last <= 0 ? 0 : (int) Math.max(0, System.currentTimeMillis() / hour - last / hour);
    }

    /** "5 minutes ago" and the like. */
    public static String getLastUpateTime(Context context, long time) {
        // The span is counted in whole minutes, and its wording follows the device language.
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** The clock now, always five characters: "HH:mm", or "hh:mm" on a 12-hour clock. */
    public static String getCurrentClockOnFormatString(Context context) {
        // The 12-hour pattern has no AM/PM marker, so 13:05 shows as "01:05".
        String pattern = MulPreference.get24FormatStat(context, 0) ? "HH:mm" : "hh:mm";
        return new SimpleDateFormat(pattern, Locale.US).format(System.currentTimeMillis());
    }

    /** Month-day pattern: month first in the US, day first elsewhere. */
    public static String getDateFormatByCountry(Context context) {
        // Only the country of the default locale decides the order, not the widget settings.
        return "US".equals(Locale.getDefault().getCountry()) ? "MMM dd" : "dd MMM";
    }

    /**
     * Whether the time of day of time falls between today's sunrise and sunset (6:00-18:00 when no
     * weather is known).
     */
    public static boolean isLight(Context context, long time) {
        int rise = 6 * 60;
        int set = 18 * 60;
        WeatherData data = WeatherData.getInstance();
        // Falls back to 6:00-18:00 when the data is not usable or has no days. Each bound also
        // falls back on its own when its string cannot be parsed.
        if (data.isCanUse() && !data.getDayForecast().getDays().isEmpty()) {
            WeatherData.Day today = data.getDayForecast().getDay(0);
            rise = minutes(today.getSunRiseMills(), rise);
            set = minutes(today.getSunSetMills(), set);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // Both sides are minutes since midnight in the default time zone. Sunrise is inclusive and
        // sunset exclusive, so with sunset at 18:00 a time of exactly 1080 counts as dark.
        return now >= rise && now < set;
    }

    /**
     * Turns "06:45" into 405. A null string, a string with no colon or a non-numeric part throws a
     * RuntimeException, and the fallback is returned instead.
     */
    private static int minutes(String hhmm, int fallback) {
        try {
            String[] parts = hhmm.split(":");
            return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * True on the first call of a calendar day from each daily-reset getter of MulPreference (the
     * end of the day is then stored for that getter), false on its later calls that day. The
     * getters share no mark, so the one that runs first each day does not use up the others'
     * reset (the minute tick reads the GA flag before the temperature-push flag).
     */
    public static boolean isNewDay(Context context) {
        // Entry 1 of the stack trace is the direct caller, so the key is built from that caller's
        // method name. If the caller is renamed, it gets a fresh mark and its next call returns
        // true.
        String key = "todayMaxMills_" + new Throwable().getStackTrace()[1].getMethodName();
        SharedPreferences preferences = context.getSharedPreferences(MulPreference.SP_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0, so the first call ever always returns true.
        if (System.currentTimeMillis() <= preferences.getLong(key, 0)) {
            return false;
        }
        // The mark becomes 23:59:59 of today, so later calls return false until the clock passes
        // it.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        preferences.edit().putLong(key, calendar.getTimeInMillis()).apply();
        return true;
    }

    /** Whether date ("yyyy-MM-dd") is yesterday. */
    public static boolean isYesterday4Today(Context context, String date) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            // Parsing and then formatting again normalizes the input, so one-digit fields still
            // match. Parsing reads from the start of the string and ignores any trailing text.
            // Text that cannot be parsed, or null, gives false.
            return format.format(yesterday.getTime()).equals(format.format(format.parse(date)));
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the platform has no such dimen, this returns 0 and the spacer gets no height.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Makes the status bar translucent and shows the view that stands under it, if any. */
    public static void setTransparentBar(Activity activity, View statusBarView) {
        // The translucent flag exists from KitKat on. On older versions the window is left as it
        // is, and the spacer view is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (statusBarView != null) {
            statusBarView.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.VISIBLE : View.GONE);
        }
    }

    /** Sizes a fragment's status-bar image to the status bar and shows it. */
    public static void setTransparentImageVisableForFragment(Context context, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // The view must already have layout params. requestLayout below applies the new height.
        imageView.getLayoutParams().height = getStatusBarHeight(context);
        imageView.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.VISIBLE : View.GONE);
        imageView.requestLayout();
    }

    /** Asks the widget app widgetPkg to redraw its widget with the theme themePkg. */
    public static void updateWidget(Context context, String widgetPkg, String themePkg) {
        // Only the package varies here and the service class name is fixed, so each target app
        // must have its service at this exact class name.
        Intent intent = new Intent().setComponent(new ComponentName(widgetPkg,
                "weather.forecast.widget.weatherandclock.common.mulWidget.widgetRender.UpdateWidgetService"));
        intent.putExtra("theme_package_name", themePkg);
        try {
            // A failed start is only printed, so the caller gets no signal that the widget was not
            // redrawn.
            context.startService(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** A progress dialog with a message. */
    public class Dialogs {
        private final ProgressDialog dialog;

        public Dialogs(Activity activity, String message) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage(message);
            // Indeterminate, so the bar style shows motion rather than a percentage.
            dialog.setIndeterminate(true);
        }

        /** Shows the dialog in the given ProgressDialog style (0 spinner, 1 bar). */
        public void showDialog(int style) {
            dialog.setProgressStyle(style);
            dialog.show();
        }

        public void dismissDialog() {
            // The isShowing check makes a second dismiss, or a dismiss before showDialog, do
            // nothing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
