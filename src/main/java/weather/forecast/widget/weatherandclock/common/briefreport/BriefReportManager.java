/*
 * Decides on each screen unlock whether to show the brief report guide. It resets the per-period
 * unlock counters when the stored date differs from today, maps the current hour and weekday to a
 * morning or night window, and counts unlocks in BriefReportPreference until the window's
 * threshold. At exactly the threshold it logs the show, clears the other period's counter, and
 * starts BriefReportGuideDialog. It also maps weather icon codes to brief report backgrounds and
 * icons.
 */
package weather.forecast.widget.weatherandclock.common.briefreport;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.net.NetUtil;
import com.renrafen.lib.statistical.StatisticalManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.RemoteConfigPreferences;
import weather.forecast.widget.weatherandclock.common.newsPush.NewsPushPopManager;
import weather.forecast.widget.weatherandclock.common.newsPush.NewsSPUtil;

/**
 * 简报功能的各种判断逻辑
 */

public class BriefReportManager {

    /**
     * Intent extra key that both the guide and the report activity read the report type from.
     */
    public static final String REPORT_TYPE = "report_type";

    public static final int TYPE_MORNING = 0;

    public static final int TYPE_NIGHT = 1;

    /**
     * Weekday morning threshold: the guide opens on the third unlock inside the morning window.
     */
    private static final int UNLOCK_INDEX_TO_REPORT_MORNING = 3;

    /**
     * Night threshold: the first unlock inside the night window opens the guide.
     */
    private static final int UNLOCK_INDEX_TO_REPORT_NIGHT = 1;


    /**
     * Instance state: getRemoteType replaces it with the remote weekend trigger, and nothing in
     * this class sets it back to 3, so a later weekday morning on the same instance uses the last
     * weekend value.
     */
    private long unlockIndexToReportMorning = UNLOCK_INDEX_TO_REPORT_MORNING;

    /**
     * 启动简报界面
     */
    public static boolean startBriefReportActivity(Context context, int reportType) {
        boolean isWell = true;
        try {
            Intent briefReportIntent = new Intent();
            briefReportIntent.setClass(context, BriefReportMainActivity.class);
            // NEW_TASK is required because the caller may be a non-activity context, such as one
            // from an unlock receiver.
            briefReportIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            briefReportIntent.putExtra(REPORT_TYPE, reportType);
            context.startActivity(briefReportIntent);
        } catch (Exception e) {
            // A failed start is caught and reported as false, so the caller's unlock handling
            // carries on.
            isWell = false;
            e.printStackTrace();
        }
        return isWell;
    }

    public static boolean startBriefReportGuideActivity(Context context, int reportType) {
        boolean isWell = true;
        try {
            Intent briefReportIntent = new Intent();
            briefReportIntent.setClass(context, BriefReportGuideDialog.class);
            // CLEAR_TOP closes anything above an existing guide instance, so repeated triggers do
            // not stack copies.
            briefReportIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            briefReportIntent.putExtra(REPORT_TYPE, reportType);
            context.startActivity(briefReportIntent);
        } catch (Exception e) {
            isWell = false;
            e.printStackTrace();
        }
        return isWell;
    }

    /**
     * 判断当前是否为简报的发送时间段
     *
     */
    public void dealWithUnlockScreen4BriefReport(Context context) {
        //判断是否是和本地时间相同
        String saveDate = BriefReportPreference.getCurrentDate(context);
        String currentDate = getCurrentDate();

        // On first run saveDate is still "" after this block, so the check below also differs and
        // resets both counters too.
        if (TextUtils.isEmpty(saveDate)) {
            BriefReportPreference.saveCurrentDate(context, currentDate);
            NewsSPUtil.putBriefIsShow(context, false);
        }

        // Runs once per new calendar day: for example, a stored date from yesterday resets both
        // counters to 0 and stores today's date.
        if (!saveDate.equals(currentDate)) {
            //保存早晨和晚上解锁次数都为0
            BriefReportPreference.saveUnlockTimesInMorning(context, 0);
            BriefReportPreference.saveUnlockTimesInNight(context, 0);
            //保存本地日期
            BriefReportPreference.saveCurrentDate(context, currentDate);
            NewsSPUtil.putBriefIsShow(context, false);
        }

        // Called on every unlock, before and regardless of the report window check.
        NewsPushPopManager.getInstance().checkNewsPush(context);

        // -1 outside both windows, which falls to the default case and does nothing.
        int reportType = getReportType(context);

        switch (reportType) {
            case BriefReportManager.TYPE_MORNING://早晨开关打开的才会弹出。
                if (BriefReportPreference.isMorningSwitchOn(context)) {
                    int unlockTimes = BriefReportPreference.readUnlockTimesInMorning(context);
                    
                    Log.e("BriefReport","unLocktimes-moring->"+unlockTimes);
                    // With threshold 3, unlocks 1 and 2 only save the count, unlock 3 shows the
                    // guide, and later unlocks that day fail this check, so the guide shows at
                    // most once per window per day.
                    if (unlockTimes < unlockIndexToReportMorning) {
                        BriefReportPreference.saveUnlockTimesInMorning(context, ++unlockTimes);
                        //达到触发的解锁次数时弹出
                        if (unlockTimes == unlockIndexToReportMorning) {
                            statisticsShowEvent(context, BriefReportManager.TYPE_MORNING);
                            //把晚上的解锁次数清0
                            BriefReportPreference.saveUnlockTimesInNight(context, 0);
                            boolean reportIsWell = BriefReportManager.startBriefReportGuideActivity(context,TYPE_MORNING);
                            //记录和判断资讯推送条件
                            NewsPushPopManager.getInstance().initPushNewsSPData(context);
                            Log.e("BriefReport","startMoringReport--->"+reportIsWell);
                        }
                    }
                }
                break;
            case BriefReportManager.TYPE_NIGHT:
                if (BriefReportPreference.isNightSwitchOn(context)) {
                    int unlockTimes = BriefReportPreference.readUnlockTimesInNight(context);
                    Log.e("BriefReport","unLocktimes--night->"+unlockTimes);

                    if (unlockTimes < UNLOCK_INDEX_TO_REPORT_NIGHT) {
                        // The count is saved before the threshold check, so a failed guide start
                        // still uses up tonight's show.
                        BriefReportPreference.saveUnlockTimesInNight(context, ++unlockTimes);
                        //解锁的第1次回调
                        if (unlockTimes == UNLOCK_INDEX_TO_REPORT_NIGHT) {
                            statisticsShowEvent(context, BriefReportManager.TYPE_NIGHT);
                            //把早晨的解锁次数清0
                            BriefReportPreference.saveUnlockTimesInMorning(context, 0);
                            boolean reportIsWell = BriefReportManager.startBriefReportGuideActivity(context,TYPE_NIGHT);
                            // The evening report arms tomorrow's temperature check, which the
                            // minute tick runs an hour later.
                            MulPreference.saveSendEveningAlertedTime(context, System.currentTimeMillis());
                            MulPreference.setIsCheckTempChangeNotify(context, true);
                            //记录和判断资讯推送条件
                            NewsPushPopManager.getInstance().initPushNewsSPData(context);
                            Log.e("BriefReport","startNightReport"+reportIsWell);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取当前的报告类型，返回-1表示不是报告时间段
     *
     */
    private int getReportType(Context context) {
        // Returns TYPE_MORNING, TYPE_NIGHT, or -1 from the current local hour and weekday.
        int reportType = -1;
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int week = c.get(Calendar.DAY_OF_WEEK);

        //周六周日
        if (week == 7 || week == 1) {
            reportType = getRemoteType(context, hour);
        } else {
            // Bounds are inclusive whole hours, so 6:00 through 10:59 counts as morning and 19:00
            // through 23:59 as night.
            if (hour >= 6 && hour <= 10) {
                reportType = BriefReportManager.TYPE_MORNING;//早晨
            } else if ((hour >= 19) && (hour <= 23)) {
                reportType = BriefReportManager.TYPE_NIGHT;//晚间
            }
        }

        return reportType;
    }

    /**
     * Weekend variant: the morning hours come from remote config, and as a side effect the morning
     * trigger count is set to the remote value. The night window stays 19–23 as on weekdays.
     */
    private int getRemoteType(Context context, int hour) {
        int reportType = -1;
        long morningTimeStart = RemoteConfigPreferences.getWeekendMorningReportStart(context);
        long morningTimeEnd = RemoteConfigPreferences.getWeekendMorningReportEnd(context);
        long triggerCount = RemoteConfigPreferences.getWeekendMorningReportTrigger(context);
        // The morning range is tested first, so a remote window that overlaps 19–23 makes those
        // hours morning.
        if (hour >= morningTimeStart && hour <= morningTimeEnd) {
            reportType = BriefReportManager.TYPE_MORNING;
            unlockIndexToReportMorning = triggerCount;
        } else if ((hour >= 19) && (hour <= 23)) {
            reportType = BriefReportManager.TYPE_NIGHT;
        }
        return reportType;
    }

    /**
     * 获取当前的日期
     *
     */
    private String getCurrentDate() {
        // Builds a "year-month-day" key that is only compared for equality. Calendar.MONTH is
        // zero-based, so the month part runs 0–11.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        return "" + year + "-" + month + "-" + day;
    }

    /**
     * 根据天气的图标获取对应的天气的背景图片
     *
     */
    public static int getReportBgDrawableId(int trayIconID) {
        int bgId;
        switch (trayIconID) {
            case 1://晴
            case 30:
            case 31:
                bgId = R.drawable.bg_brief_sunny;
                break;
            case 2://晴转多云
            case 3://晴转多云
            case 4://多云
            case 6:
            case 7:
            case 8:
            case 34:
            case 35:
            case 36:
                bgId = R.drawable.bg_brief_cloudy;
                break;
            case 5://霾
            case 37:
            case 38:
            case 11://雾
                bgId = R.drawable.bg_brief_fog;
                break;
            case 12://雨
            case 13:
            case 14://阵雨
            case 15://雷阵雨
            case 18://雨
            case 40:
            case 42://雨
            case 41:
            case 39:
            case 25://冰雹
                bgId = R.drawable.bg_brief_rain;
                break;
            case 16://雷阵雨伴有冰雹
            case 17://雷阵雨伴有冰雹
                bgId = R.drawable.bg_brief_thunder;
                break;
            case 19://雨雪天气
            case 20://雨雪天气
            case 21://阵雨夹雪
            case 22:
            case 23:
            case 43:
            case 44:
                bgId = R.drawable.bg_brief_snow;
                break;
            case 24://冻雨
            case 26://冻雨
            case 29://雨夹雪
                bgId = R.drawable.bg_brief_sleet;
                break;
            case 32://暴风
                bgId = R.drawable.bg_brief_storm;
                break;
            case 33://月亮
                bgId = R.drawable.bg_brief_moon;
                break;
            default:
                bgId = R.drawable.bg_brief_unknown;
                break;
        }
        return bgId;
    }

    /**
     * Maps the same codes to a report icon. Some groups differ from the background mapping: 30 and
     * 31 get the very hot and very cold icons instead of sunny, 33 gets sunny instead of moon, and
     * 25 gets hail instead of rain.
     */
    public static int getWeatherImageId(int trayIcon) {
        int iconId;
        switch (trayIcon) {
            case 1://晴
            case 33:
                iconId = R.drawable.wic_rp_sunny;
                break;
            case 2://晴转多云
            case 3://晴转多云
            case 4://多云
            case 6:
            case 7:
            case 8:
            case 34:
            case 35:
            case 36:
                iconId = R.drawable.wic_rp_big_cloudy;
                break;
            case 5://霾
            case 11://雾
            case 37:
                iconId = R.drawable.wic_rp_fog_mist;
                break;
            case 38://多云
                iconId = R.drawable.wic_rp_big_cloudy;
                break;
            case 12://雨
            case 13:
            case 14://阵雨
            case 15://雷阵雨
            case 18://雨
            case 40:
            case 42://雨
            case 41:
            case 39:
                iconId = R.drawable.wic_rp_big_rain;
                break;
            case 16://雷阵雨伴有冰雹
            case 17://雷阵雨伴有冰雹
                iconId = R.drawable.wic_rp_thunder;
                break;
            case 19://雨雪天气
            case 20://雨雪天气
            case 43://雨雪天气
            case 21://阵雨夹雪
            case 22:
            case 23:
            case 44:
                iconId = R.drawable.wic_rp_snow;

                break;
            case 25://冰雹
                iconId = R.drawable.wic_rp_hail;
                break;
            case 26://冻雨
            case 29://雨夹雪
                iconId = R.drawable.wic_rp_sleet;

                break;
            case 30:
                iconId = R.drawable.wic_rp_very_hot;
                break;
            case 31:
                iconId = R.drawable.wic_rp_very_cold;
                break;
            case 32:
                iconId = R.drawable.wic_rp_storm;
                break;
            case 27:
            case 28:
            case 45:
            default:
                iconId = R.drawable.wic_rp_unknow;
                break;
        }
        return iconId;
    }

    /**
     * Adds one to the lifetime show count for the given period, saves it, and sends it with the
     * network type. For example, a stored morning count of 4 becomes 5 and is sent as "5".
     */
    private void statisticsShowEvent(Context c, int type) {
        String timeType;
        String eventType;
        int eventTime;
        Map<String, String> map = new HashMap<>();
        if (type == TYPE_MORNING) {
            timeType = "report_moring_show_times";
            eventType = "report_moring_show";
            eventTime = BriefReportPreference.getMoringReportTime(c) + 1;
            BriefReportPreference.saveMoringReportTime(c, eventTime);
        } else {
            timeType = "report_night_show_times";
            eventType = "report_night_show";
            eventTime = BriefReportPreference.getNightReportTime(c) + 1;
            BriefReportPreference.saveNightReportTime(c, eventTime);
        }
        map.put(timeType, eventTime + "");
        // Reported with the show count so each show event also records the connection type.
        map.put("network_status", NetUtil.getNetTypeName(c));
        StatisticalManager.getInstance().sendAllEvent(c, eventType, map);
    }
}
