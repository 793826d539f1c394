/*
 * Builds the shared parameters sent with push statistics events and sends them through
 * StatisticalManager. There is one instance per push type, each holding a single mEventMap that
 * collects the common fields. Per-message setters add fields, sendEvent refreshes the network
 * state and hour before each send, and clearEventMap removes the per-message fields. The expected
 * order is to set the message fields, send one or more events, then clear them so they do not
 * carry over into the next message's events.
 */
package weather.forecast.widget.weatherandclock.common.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.renrafen.lib.net.NetUtil;
import com.renrafen.lib.statistical.StatisticalManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weather.forecast.widget.weatherandclock.base_library.BaseCommonUtils;

/**
 * 推送事件收集
 */
public class PushEventUtils {
    private static final String TAG = PushEventUtils.class.getSimpleName();
    /**
     * Indexed by pushType, so only PUSH_NOTIFICATION_ID (0) and PUSH_IN_APP_ID (1) fit; any other
     * value throws ArrayIndexOutOfBoundsException.
     */
    private static PushEventUtils[] INSTANCE = new PushEventUtils[2];
    private static final String GOOGLE_PLAY_PKG_NAME = "com.android.vending";

    private Context context;
    private int pushType;
    private HashMap<String, String> mEventMap;

    public static final int PUSH_NOTIFICATION_ID = 0;//推送类型:消息推送
    public static final int PUSH_IN_APP_ID = 1;//推送类型:应用内推送

    /**
     * Created on the first call for each type, and that call's Context is kept. Later calls return
     * the same instance and ignore their context argument.
     */
    public static PushEventUtils getInstance(Context context, int pushType) {
        if (INSTANCE[pushType] == null) {
            INSTANCE[pushType] = new PushEventUtils(context, pushType);
        }
        return INSTANCE[pushType];
    }

    private PushEventUtils(Context context, int pushType) {
        this.context = context;
        this.pushType = pushType;
        // hasPermission, push_type and ab_test_isB are computed only here, so they reflect the
        // state when the instance was first created.
        initEventMap();
    }

    /**
     * 初始化发送push-event
     */
    private void initEventMap() {
        if (mEventMap == null) {
            mEventMap = new HashMap<>();
        }
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (!manager.areNotificationsEnabled()) {
            mEventMap.put("hasPermission", String.valueOf(false));
        } else {
            mEventMap.put("hasPermission", String.valueOf(true));
        }
        mEventMap.put("push_type", String.valueOf(pushType));
        mEventMap.put("ab_test_isB", String.valueOf(BaseCommonUtils.amberAbTestIsB(context)));
    }

    /**
     * 更新网络状态以及当前时间
     */
    private void updateEventMap() {
        mEventMap.put("net_state", NetUtil.getNetTypeName(context));
        // now_time is the hour of day, from 0 to 23, taken at send time.
        mEventMap.put("now_time", String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
    }

    /**
     * 消息id,在推送接收到时记录
     */
    public void setMid(String mid) {
        mEventMap.put("mid", mid);
    }

    /**
     * 推送的gid,在推送接收到时记录
     */
    public void setGid(String gid) {
        mEventMap.put("gid", gid);
    }

    /**
     * 设置推送展示时间
     */
    public void setShowTime(){
        // show_time also holds the hour of day (0–23), captured when this is called rather than
        // when an event is sent.
        mEventMap.put("show_time", String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
    }

    /**
     * 推送图标url是否为空
     */
    public void setHasIcon(String hasIcon) {
        mEventMap.put("has_icon", hasIcon);
    }

    /**
     * 推送大图url是否为空
     */
    public void setHasBigImg(String hasBigImg) {
        mEventMap.put("has_big_img", hasBigImg);
    }

    /**
     * 设置应用类型
     */
    public void setAppType(String hasBigImg) {
        mEventMap.put("app_type", hasBigImg);
    }

    /**
     * widget自定义事件
     */
    public void sendEvent(@NonNull String eventName, @NonNull Map<String, String> eventMap) {
        updateEventMap();
        // Copies the common fields into the caller's map, which is changed in place; a common
        // field with the same key overwrites the caller's value.
        eventMap.putAll(mEventMap);
        StatisticalManager.getInstance().sendDefaultEvent(context, eventName, eventMap);
    }

    /**
     * 发送公共参数事件
     */
    public void sendEvent(@NonNull String eventName) {
        updateEventMap();
        // Sends mEventMap itself, so it carries every field currently set.
        StatisticalManager.getInstance().sendDefaultEvent(context, eventName, mEventMap);
    }

    /**
     *  发送已安装的其他应用市场
     */
    public void sendMarketEvent() {
        String[] otherMarketPkgs = getOtherMarket(context);
        if (otherMarketPkgs == null || otherMarketPkgs.length == 0) {
            return;
        }

        updateEventMap();
        // Sends one "push_other_market" event per market, overwriting market_pkg_name each time.
        // For example, markets [A, com.android.vending, B] give two events, with A and then B.
        for (String marketPkgName : otherMarketPkgs) {
            mEventMap.put("market_pkg_name", marketPkgName);
            sendEvent("push_other_market");
        }
    }

    /**
     * 设置是否有googleplay && 是否GooglePlay为默认市场
     */
    public void setGooglePlayStatus() {
        mEventMap.put("has_google_play", String.valueOf(hasGooglePlay(context)));
        mEventMap.put("is_google_play_default", String.valueOf(isGooglePlayDefault(context)));
    }

    /**
     * Removes only the per-message fields; hasPermission, push_type, ab_test_isB, app_type,
     * net_state, now_time and market_pkg_name stay in the map.
     */
    public void clearEventMap() {
        mEventMap.remove("has_big_img");
        mEventMap.remove("has_icon");
        mEventMap.remove("gid");
        mEventMap.remove("mid");
        mEventMap.remove("has_google_play");
        mEventMap.remove("is_google_play_default");
        mEventMap.remove("show_time");
    }

    /**
     * Asks PackageManager for the default handler of MAIN with the APP_MARKET category; the result
     * is true only when the resolved activity's package is Google Play.
     */
    private boolean isGooglePlayDefault(Context context) {
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.APP_MARKET");
        ResolveInfo resolveActivityInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveActivityInfo != null) {
            ActivityInfo activityInfo = resolveActivityInfo.activityInfo;
            if (activityInfo != null) {
                result = TextUtils.equals(GOOGLE_PLAY_PKG_NAME, activityInfo.packageName);
            }
        }
        return result;
    }

    /**
     * Returns null instead of an empty array when there are no markets or Google Play is the only
     * one; sendMarketEvent treats both cases the same way.
     */
    private String[] getOtherMarket(Context context) {
        List<String> marketPkgs = getInstalledMarketPkgs(context);
        if (marketPkgs == null || marketPkgs.size() == 0) {
            return null;
        } else {
            // remove(Object) deletes only the first matching entry, so a repeated Google Play
            // entry would remain.
            marketPkgs.remove(GOOGLE_PLAY_PKG_NAME);

            if (marketPkgs.size() == 0) {
                return null;
            } else {
                String pkgNames[] = new String[marketPkgs.size()];
                pkgNames = marketPkgs.toArray(pkgNames);
                return pkgNames;
            }
        }
    }

    /**
     * Depends on getInstalledMarketPkgs never returning null; it returns an empty list when
     * nothing is found.
     */
    private boolean hasGooglePlay(Context context) {
        List<String> marketPkgs = getInstalledMarketPkgs(context);
        boolean result = marketPkgs.contains(GOOGLE_PLAY_PKG_NAME);
        return result;
    }

    private List<String> getInstalledMarketPkgs(Context context) {
        ArrayList<String> pkgs = new ArrayList();
        if (context == null) {
            return pkgs;
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            Uri uri = Uri.parse("market://details?id=");
            intent.setData(uri);
            List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
            if (infos != null && infos.size() != 0) {
                int size = infos.size();

                for(int i = 0; i < size; ++i) {
                    String pkgName = "";

                    try {
                        ActivityInfo activityInfo = ((ResolveInfo)infos.get(i)).activityInfo;
                        pkgName = activityInfo.packageName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(pkgName)) {
                        pkgs.add(pkgName);
                    }
                }
            }
            return pkgs;
        }
    }
}
