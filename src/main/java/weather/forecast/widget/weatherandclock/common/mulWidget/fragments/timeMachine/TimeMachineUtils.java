/*
 * Helpers for the seven-day card: a background request, a date picker limited to a future window,
 * weekday name lookup, a scale animation and a check on saved monthly data. getJsonFromServer
 * sends coordinates, the chosen time, a station id, and app, locale, device and screen details. It
 * returns the raw response to a JsonDownloadEventListener on a pool thread, so callers must move
 * to the UI thread themselves, as TimeMachineFragment does with its Handler. canTimeMachineUse
 * reports whether the stored monthly JSON holds both a sid and a station.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.timeMachine;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.DatePicker;

import com.renrafen.lib.appuser.AppUseInfo;
import com.renrafen.lib.net.HttpManager;
import com.renrafen.lib.net.params.HttpRequestParamsImpl;
import com.dorroto.sdk.amberadsdk.analytics.AndroidDeviceID;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import weather.forecast.widget.weatherandclock.base_library.BaseCommonUtils;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.WidgetPreference;
import weather.forecast.widget.weatherandclock.common.WidgetScheduledThreadPool;

public class TimeMachineUtils {
    /**
     * Gates every message sent through l.
     */
    static boolean DEBUG = false;
    public static final String DEFAULT_RESULT = "---default---";
    public static final String DU = "°";


    public static void l(String log) {
        if (DEBUG) {
            Log.d("TIME_MACHINE", log);
        }
    }

    public static final String TIME_MACHINE_SERVER_URL_BASE = "https://api.forecast-service.example/qd.php";

    public static final int ERROR_CODE_NETWORK_UNAVAILABLE = 10;
    /**
     * Reported when the synchronous request returns null or an empty string.
     */
    public static final int ERROR_CODE_UNKNOWN_ERROR = 11;

    /**
     * Scheduled with zero delay, so the task runs as soon as a pool thread is free and the time
     * unit has no effect. The listener is called on that pool thread.
     */
    public static void getJsonFromServer(final Context context, final double lat, final double lng, final long time, final String sid, final JsonDownloadEventListener listener) {
        WidgetScheduledThreadPool.getInstance().getScheduledThreadPool().schedule(new Runnable() {
            @Override
            public void run() {

                HttpRequestParamsImpl httpRequestParams = new HttpRequestParamsImpl();
                httpRequestParams.put("lat", String.valueOf(lat));
                httpRequestParams.put("lng", String.valueOf(lng));
                httpRequestParams.put("st", String.valueOf(time));
                httpRequestParams.put("appid", "YOUR_APP_ID");
                httpRequestParams.put("sid", sid);

                // Spaces are replaced with underscores in the text values taken from the app,
                // locale and device.
                httpRequestParams.put("spkg", context.getPackageName().replace(" ", "_"));
                httpRequestParams.put("cc", Locale.getDefault().getCountry().replace(" ", "_"));
                // Combines language and country with an underscore, for example "en_US".
                httpRequestParams.put("lang", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry().replace(" ", "_"));

                httpRequestParams.put("uid", AndroidDeviceID.getAndroidDeviceID(context).replace(" ", "_"));
                httpRequestParams.put("sw", String.valueOf(BaseCommonUtils.getPhoneScreenWidth(context)).replace(" ", "_"));
                httpRequestParams.put("sh", String.valueOf(BaseCommonUtils.getPhoneScreenHeight(context)).replace(" ", "_"));

                httpRequestParams.put("brand", Build.BRAND.replace(" ", "_"));
                httpRequestParams.put("model", Build.MODEL.replace(" ", "_"));
                httpRequestParams.put("os_ver", Build.VERSION.RELEASE.replace(" ", "_"));
                httpRequestParams.put("os_vcode", String.valueOf(Build.VERSION.SDK_INT).replace(" ", "_"));
                httpRequestParams.put("ftime", String.valueOf(AppUseInfo.getInstance(context).getInstallTime(context)));

                // Blocks the pool thread until the response arrives.
                String data = HttpManager.getInstance(context).getSyncString(context, TIME_MACHINE_SERVER_URL_BASE, httpRequestParams);

                if (TextUtils.isEmpty(data)) {
                    listener.onError(ERROR_CODE_UNKNOWN_ERROR);
                } else {
                    listener.onLoaded(data);
                }
            }
        }, 0, TimeUnit.MICROSECONDS);
    }

    public static void showDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener onDateSetListener) {
        // The starting date is overridden in effect, since the min and max dates set below pull
        // the shown date into the allowed range.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, onDateSetListener, 2016, 1, 1);
        datePickerDialog.setCanceledOnTouchOutside(true);

        DatePicker datePicker = datePickerDialog.getDatePicker();

        datePicker.setCalendarViewShown(false);
        datePickerDialog.setTitle(context.getResources().getString(R.string.time_machine_date_picker_title));
        long now = System.currentTimeMillis();
        Date date1 = new Date(now);
        // Date.getYear counts years from 1900, so year + 1 below moves endYearDate to the same day
        // next year, at 23:59:59 of that day.
        int year = date1.getYear();

        Date endYearDate = new Date(now);
        endYearDate.setSeconds(59);
        endYearDate.setMinutes(59);
        endYearDate.setHours(23);
        endYearDate.setYear(year + 1);

        // selectable range: from 11 days ahead up to one day before the same date next year
        datePicker.setMinDate(System.currentTimeMillis() + 86400000L * 11);
        datePicker.setMaxDate(endYearDate.getTime() - 86400000L);

        datePickerDialog.show();
    }

    /**
     * Maps 0 to 6 to the week_0 to week_6 string resources and returns "--" for any other index.
     */
    public static String getWeekNameByIndex(Context context, int i) {
        String mWeek = "";
        switch (i) {
            case 0:
                mWeek = TimeMachineUtils.getString(context, R.string.week_0);
                break;
            case 1:
                mWeek = TimeMachineUtils.getString(context, R.string.week_1);
                break;
            case 2:
                mWeek = TimeMachineUtils.getString(context, R.string.week_2);
                break;
            case 3:
                mWeek = TimeMachineUtils.getString(context, R.string.week_3);
                break;
            case 4:
                mWeek = TimeMachineUtils.getString(context, R.string.week_4);
                break;
            case 5:
                mWeek = TimeMachineUtils.getString(context, R.string.week_5);
                break;
            case 6:
                mWeek = TimeMachineUtils.getString(context, R.string.week_6);
                break;
            default:
                mWeek = "--";
                break;
        }
        return mWeek;

    }

    public static String getString(Context context, int id) {
        return context.getResources().getString(id);
    }

    /**
     * Scales from full size to scale around the horizontal center and bottom edge. The 1 ms
     * duration with fillAfter makes the change almost immediate and keeps the final scale, while
     * layout bounds stay the same.
     */
    public static void scaleView(View v, float scale) {
        ScaleAnimation myAnimation_Scale = new ScaleAnimation(1.0f, scale, 1.0f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        myAnimation_Scale.setInterpolator(new AccelerateInterpolator());

        AnimationSet myAnimationSet = new AnimationSet(true);
        myAnimationSet.addAnimation(myAnimation_Scale);

        myAnimationSet.setDuration(1);
        myAnimationSet.setFillAfter(true);

        v.startAnimation(myAnimationSet);

    }

    /**
     * Returns false whenever the saved string is missing, fails to parse, lacks status "ok", or
     * has an empty sid or station, so any exception simply leaves the result false.
     */
    public static boolean canTimeMachineUse(Context context, int weatherDataId) {
        String monthlyString = WidgetPreference.getMonthlyData(context, weatherDataId);
        boolean result = false;

        if (monthlyString != null) {

            try {
                JSONObject object = new JSONObject(monthlyString);
                if (object.optString("status").equals("ok")) {
                    // The data field is read as text and parsed again, which works whether it is
                    // stored as a nested object or as a JSON string.
                    JSONObject data = new JSONObject(object.optString("data"));
                    String sid = data.optString("sid");
                    String station = data.optString("station");
                    // org.json's optString turns a JSON null into the text "null", so that text is
                    // rejected along with empty values.
                    if (!sid.equals("null") && !station.equals("null") && !TextUtils.isEmpty(sid) && !TextUtils.isEmpty(station)) {
                        result = true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return result;
    }
}
