/*
 * Picks a localized forecast sentence for a weather icon index, in a today or a tomorrow wording.
 * getSmartHiContent groups icon indexes into condition buckets, and the private getString helper
 * then picks between the two resource ids of the chosen bucket. Each index outside the listed
 * cases falls back to the default pair, so the result is always a resource string and never the
 * initial null.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

import android.content.Context;

import weather.forecast.widget.weatherandclock.common.R;

public class AlertUtils {


    /**
     * Both ids are resolved through the context's resources; isToday true yields the first id,
     * false yields the second.
     */
    private static String getString(Context context, boolean isToday, int today, int tomorrow) {
        return isToday ? context.getResources().getString(today)
                : context.getResources().getString(tomorrow);
    }

    /**
     * Maps iconIndex to one of twelve string pairs and returns the today or tomorrow text; for
     * example iconIndex 20 with isToday false resolves the snow tomorrow string, and iconIndex 99
     * resolves the default today or tomorrow string.
     */
    public static String getSmartHiContent(Context context, int iconIndex, boolean isToday) {
        String content = null;
        // Several indexes share one bucket by falling through; adding an index to a bucket only
        // needs another case label above that bucket's assignment.
        switch (iconIndex) {
            case 3:
            case 6:
            case 7:
            case 8:
            case 34:
            case 35:
            case 36:
            case 38:
                content = getString(context, isToday, R.string.smart_report_smarthi_content_cloudy_today,
                        R.string.smart_report_smarthi_content_cloudy_tomorrow);
                break;
            case 5:
            case 11:
            case 37:
                content = getString(context, isToday, R.string.smart_report_smarthi_content_foggy_today,
                        R.string.smart_report_smarthi_content_foggy_tomorrow);
                break;
            case 12:
            case 13:
            case 18:
            case 39:
            case 40:
                content = getString(context, isToday, R.string.smart_report_smarthi_content_rain_today,
                        R.string.smart_report_smarthi_content_rain_tomorrow);
                break;
            case 14:
            case 15:
            case 32:
            case 41:
            case 42:
                content = getString(context, isToday, R.string.smart_report_smarthi_content_storm_today,
                        R.string.smart_report_smarthi_content_storm_tomorrow);
                break;
            case 16:
            case 17:
                content = getString(context, isToday, R.string.smart_report_smarthi_content_thunder_today,
                        R.string.smart_report_smarthi_content_thunder_tomorrow);
                break;
            case 20:
            case 21:
                content = getString(context, isToday, R.string.smart_report_smarthi_content_snow_today,
                        R.string.smart_report_smarthi_content_snow_tomorrow);
                break;
            // Index 23 has its own case but resolves exactly the same snow pair as 20 and 21.
            case 23:
                content = getString(context, isToday, R.string.smart_report_smarthi_content_snow_today,
                        R.string.smart_report_smarthi_content_snow_tomorrow);
                break;
            case 25:
                content = getString(context, isToday, R.string.smart_report_smarthi_content_hail_today,
                        R.string.smart_report_smarthi_content_hail_tomorrow);
                break;
            case 26:
            case 29:
                content = getString(context, isToday, R.string.smart_report_smarthi_content_sleet_today,
                        R.string.smart_report_smarthi_content_sleet_tomorrow);
                break;
            case 30:
                content = getString(context, isToday, R.string.smart_report_smarthi_content_sweltering_today,
                        R.string.smart_report_smarthi_content_sweltering_tomorrow);
                break;
            case 31:
                content = getString(context, isToday, R.string.smart_report_smarthi_content_freezing_today,
                        R.string.smart_report_smarthi_content_freezing_tomorrow);
                break;
            // Any index not listed above, including negatives and 0, lands here.
            default:
                content = getString(context, isToday, R.string.smart_report_smarthi_content_default_today,
                        R.string.smart_report_smarthi_content_default_tomorrow);
                break;
        }
        // content is always assigned by one of the branches, so the initial null is never
        // returned.
        return content;
    }


}
