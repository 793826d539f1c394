/*
 * Applies an installed live wallpaper and fetches a recommended one. After an install, a dialog
 * lets the user open the system live wallpaper preview for the package, optionally saving it with
 * LockScreenSetting first, or skip to LwpInstalledTipActivity, which offers the same choices
 * again. The event name constants are shared with that activity for statistics. Separately,
 * getLwpPushData downloads push data when a new day is reported and keeps only the first message.
 * It does so only if the message's app is not installed and its id was neither pushed nor stored
 * before. Such a message is then stored as JSON through MulPreference and its video is downloaded.
 */
package weather.forecast.widget.weatherandclock.common.lwp;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.renrafen.lib.ticker.TimeTickerManager;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;
import com.google.gson.Gson;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.lwp.push.LwpPushInfo;
import weather.forecast.widget.weatherandclock.common.lwp.push.LwpPushResponse;
import weather.forecast.widget.weatherandclock.lockscreen.LockScreenSetting;
import weather.forecast.widget.weatherandclock.mul_store.data.DownloadListener;
import weather.forecast.widget.weatherandclock.mul_store.data.StoreDataRequest;

public class LwpManager {
    public static final String LWP_SETTING_SHOW_TIMES = "lwp_setting_show_times";
    public static final String LWP_SETTING_HOME = "lwp_setting_home_click";
    public static final String LWP_SETTING_HOME_LOCKER = "lwp_setting_home_locker_click";
    public static final String LWP_APPLAY_LOCKER_SUCCESS = "lwp_applay_locker_success";

    /**
     * 显示弹出的设置对话框，允许设置锁屏，设置桌面或者不做任何选项再启动提示页面
     * @param context
     */
    public static void showLwpSettingDialog(Context context, String packageName, String appName) {
        // A Dialog needs a context that can host a window, such as an activity, for show to
        // succeed.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.lwp_setting_dialog, null, false);

        TextView desktopTv = (TextView) view.findViewById(R.id.set_desktop_tv);
        TextView desktopAndLockerTv = (TextView) view.findViewById(R.id.set_desktop_locker_tv);
        TextView cancelTv = (TextView) view.findViewById(R.id.set_cancel_tv);

        // Every option dismisses the dialog before acting, so the dialog never stays open behind
        // the wallpaper preview or the tip screen.
        desktopTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                launchWallpaperChooser(context, packageName);
            }
        });
        // Same as the desktop option, except the package is first saved through LockScreenSetting.
        desktopAndLockerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LockScreenSetting.saveLwpPkgToSd(context, packageName);
                launchWallpaperChooser(context, packageName);
            }
        });
        // Cancel does not apply anything. It hands off to the tip screen, which offers the same
        // two options again.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startLwpTipActivity(context, packageName, appName);
            }
        });

        // Back or an outside tap dismisses the dialog without opening the tip screen, unlike the
        // cancel text.
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 启动提示页面的Activity
     * @param context
     * @param pkgName
     * @param appName
     */
    public static void startLwpTipActivity(Context context, String pkgName, String appName) {
        Intent i = new Intent(context, LwpInstalledTipActivity.class);
        i.putExtra("packageName", pkgName);
        i.putExtra("appName", appName);
        // NEW_TASK lets a non-activity context start the screen. Combined with CLEAR_TASK, any
        // existing task for it is cleared, so only one tip screen remains.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }

    /**
     * 设置桌面
     * @param context
     * @param pkgName
     */
    public static void launchWallpaperChooser(Context context, String pkgName) {
        try {
            // The service class name is fixed, so the preview works only for packages that declare
            // a wallpaper service under exactly this name. Only ActivityNotFoundException is
            // caught, so other failures reach the caller.
            ComponentName compName = new ComponentName(pkgName,
                    "mobi.rennovik.ezweather.lwplib.wallpaper.BaseWallpaper");
            // ACTION_CHANGE_LIVE_WALLPAPER opens the preview of the given component directly.
            Intent intent=new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, compName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            //Launch chooser

            try {
                // The toast is created first but shown only after the chooser starts. If the
                // chooser is also missing, only the second toast appears.
                Toast toast = Toast.makeText(context, "Choose Parallax\n in the list to start the Live Wallpaper.",
                        Toast.LENGTH_LONG);

                Intent intent=new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                toast.show();

            } catch (ActivityNotFoundException ex) {

                Toast toast = Toast.makeText(context,
                        "Please go to your system settings or long press on your homescreen to set Live Wallpaper",
                        Toast.LENGTH_LONG);
                toast.show();
            }
        }

    }

    /**
     * A null info is ignored. If serialization throws, the string stays empty, nothing is written,
     * and any previously stored info is kept.
     */
    public static void savePushLwp(Context context, LwpPushInfo info) {
        if (info != null) {
            Gson gson = new Gson();
            String string = "";
            try {
                string = gson.toJson(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(string)) {
                MulPreference.saveLwpPushInfo(context, string);
            }
        }
    }

    /**
     * Returns null when nothing is stored or the stored JSON cannot be parsed. Callers such as
     * getLwpPushData treat both cases as having no stored push.
     */
    public static LwpPushInfo getPushLwpInfo(Context context) {
        String string = MulPreference.getLwpPushInfo(context);
        LwpPushInfo info = null;
        if (!TextUtils.isEmpty(string)) {
            Gson gson = new Gson();
            try {
                info = gson.fromJson(string, LwpPushInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return info;
    }

    /**
     * Users who paid to block ads never fetch push data.
     */
    public static void getLwpPushData(final Context context) {

        // 判断是否付过款
        boolean flag = AmberAdBlocker.hasPayForBlockerAd(context);
        if (flag) {
            return;
        }

        // The download starts only when TimeTickerManager.isNewDay reports a new day for the key
        // "LwpManager", the class's simple name.
        if (TimeTickerManager.isNewDay(context, LwpManager.class.getSimpleName())) {
            StoreDataRequest.downloadData(LwpUtils.getLwpPushUrl(context), new DownloadListener() {
                @Override
                public void onComplete(String data) {
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        LwpPushResponse pushResponse = null;
                        try {
                            pushResponse = gson.fromJson(data, LwpPushResponse.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Only the first message of the response is considered. The rest of the
                        // list is ignored.
                        if (pushResponse != null && pushResponse.getMsg() != null
                                && !pushResponse.getMsg().isEmpty()) {
                            LwpPushInfo pushInfo = (LwpPushInfo) pushResponse.getMsg().get(0);
                            // Already-pushed ids are matched as the substring "msgId:<id>,". For
                            // example, id 12 matches "msgId:12," but not "msgId:123,", because the
                            // trailing comma prevents prefix matches.
                            String lwpHavePushIds = MulPreference.getLwpHavePushedIds(context);
                            LwpPushInfo lwpPushInfo = LwpManager.getPushLwpInfo(context);
                            if (pushInfo != null && !LwpUtils.checkLinkWithAppInstallOrNot(context, pushInfo.getLink())) {
                                if (!lwpHavePushIds.contains("msgId:" + pushInfo.getId() + ",")) {
                                    // Skips a message whose id equals the stored one, so an
                                    // already saved push is not saved or downloaded again.
                                    if (lwpPushInfo == null || lwpPushInfo.getId() != pushInfo.getId()) {
                                        LwpManager.savePushLwp(context, pushInfo);
                                        // The video is saved under its id, for example id 12
                                        // becomes "12.mp4" in LwpUtils.getLwpVideoFileDir.
                                        LwpUtils.downloadRecommVideo(context, pushInfo.getVideo(), pushInfo.getId() + ".mp4");
                                    }
                                }
                            }
                        }
                    }
                }

                // Errors are dropped. Another attempt happens only on a later call that passes the
                // isNewDay check.
                @Override
                public void onError() {

                }
            });
        }
    }
}
