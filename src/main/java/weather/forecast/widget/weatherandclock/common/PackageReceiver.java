/*
 * Reacts to system broadcasts about boot, this app's own update, and other packages being added or
 * removed. On boot or self-update it restarts HeartService while the main widget is active. On
 * removal it does the same, and it clears the applied live wallpaper if the removed package was
 * that wallpaper. On a fresh add it may open a live-wallpaper tip and posts BackgroundChangedEvent
 * on EventBus for weather or recommended wallpapers. Every add, fresh or update, then sends any
 * stored install statistics, handles a paid ad blocker, and reports each verified paid plugin once
 * through checkSendPayPluginEvent, whose sent flags live in WidgetPreference.
 */
package weather.forecast.widget.weatherandclock.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import java.util.HashMap;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;

import org.greenrobot.eventbus.EventBus;

import weather.forecast.widget.weatherandclock.common.briefreport.BriefReportPreference;
import weather.forecast.widget.weatherandclock.common.lwp.LwpManager;
import weather.forecast.widget.weatherandclock.common.lwp.LwpUtils;
import weather.forecast.widget.weatherandclock.common.lwp.push.LwpPushInfo;
import weather.forecast.widget.weatherandclock.common.mulWidget.HeartService;
import weather.forecast.widget.weatherandclock.compat.receiver.library.utils.AmberCompatReceiverUtils;
import weather.forecast.widget.weatherandclock.lockscreen.LockScreenSetting;
import weather.forecast.widget.weatherandclock.mul_store.event.BackgroundChangedEvent;
import weather.forecast.widget.weatherandclock.mul_store.event.PayVipEvent;
import weather.forecast.widget.weatherandclock.mul_store.utils.StoreEventUtils;
import weather.forecast.widget.weatherandclock.mul_store.utils.StorePreference;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class PackageReceiver extends BroadcastReceiver {

    /**
     * A prefix rather than an exact name, since the checks below use startsWith, so any package
     * whose name begins with this string counts as a live wallpaper.
     */
    public static final String LWP_PKG_NAME = "mobi.rennovik.ezweather.livewallpaper";

    /**
     * Only the fresh-add branch writes this, and it reads it right after the lookup; a failed
     * lookup throws before the assignment and leaves the previous value in place.
     */
    private PackageInfo packageInfo = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ReceiverUtils", "PackageReceiver: " + intent.getAction());
        // Every later call, including starting the service and the tip activity, uses the
        // application context.
        context = context.getApplicationContext();
        String action = AmberCompatReceiverUtils.getIntentAction(intent);
        Uri intentData = intent.getData();
        // The package branches take the package name from the data URI; boot and this app's own
        // replacement carry no data.
        if (intentData != null || Intent.ACTION_BOOT_COMPLETED.equals(action)
                || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            // True when the package is being replaced, so the removal and add that make up an
            // update skip the wallpaper handling below; defaults to false when the extra is
            // absent, as on boot.
            boolean isUpdate = intent.getBooleanExtra(
                    Intent.EXTRA_REPLACING, false);
            // Boot and this app's own update only restart HeartService, and only while the main
            // widget is active; a RuntimeException from the start is printed and swallowed so the
            // broadcast still completes.
            if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)
                    || Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                if (WidgetStatusManager.getInstance().isMainWidget()) {
                    try {
                        HeartService.start(context, "PackageReceiver");
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                if (WidgetStatusManager.getInstance().isMainWidget()) {
                    try {
                        HeartService.start(context, "PackageReceiver");
                        Log.d("PackageReceiver", "----StartHeartService---- ");
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }

                    // For data such as package:com.example.app, the scheme-specific part is the
                    // package name com.example.app.
                    String packageName = intentData.getSchemeSpecificPart();
                    if (!isUpdate) {
                        // The applied wallpaper name is cleared only for a real uninstall of a
                        // package with the live-wallpaper prefix that is the one currently
                        // applied; an update keeps it.
                        if (packageName
                                .startsWith(LWP_PKG_NAME)) {
                            String lastPkg = LockScreenSetting
                                    .getApplyLwpName(context);
                            if (lastPkg.equals(packageName)) {
                                LockScreenSetting.saveLwpPkgToSd(context, "");
                            }
                        }
                    }
                }
            } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                String packageName = intentData.getSchemeSpecificPart();
                String lwpName = "";
                if (!isUpdate) {
                    try {
                        // Looks up the label shown in the tip; if the package can't be found,
                        // lwpName stays empty and the steps below still run.
                        packageInfo = context.getPackageManager().getPackageInfo(
                                packageName, 0);
                        lwpName = packageInfo.applicationInfo.loadLabel(
                                context.getPackageManager()).toString();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The tip activity opens only when this app is the main locker saved in
                    // LockScreenSetting.
                    if (packageName
                            .startsWith(LWP_PKG_NAME)) {
                        //激活Lwp
                        String locker = LockScreenSetting.getMainLocker(context);
                        if (context.getPackageName().equals(locker)) {
                            LwpManager.startLwpTipActivity(context, packageName, lwpName);
                        }
                    }

                    //发送BackgroundChangedEvent
                    if (LwpUtils.isWeatherLwp(context, packageName)) {
                        MulPreference.setUsingLwpPkg(context, packageName);
                        long time = MulPreference.getFirstApplyLwpTime(context);
                        if (time == 0L) {
                            MulPreference.setFirstApplyLwpTime(context, System.currentTimeMillis());
                        }
                        EventBus.getDefault().post(new BackgroundChangedEvent(packageName, true));
                    } else {
                        //如果是推荐的Lwp
                        LwpPushInfo info = LwpManager.getPushLwpInfo(context);
                        if (info != null && !TextUtils.isEmpty(LwpUtils.getRecommPkgByLinkUrl(info.getLink())) && LwpUtils.getRecommPkgByLinkUrl(info.getLink()).equals(packageName)) {
                            EventBus.getDefault().post(new BackgroundChangedEvent(packageName, false));
                        }
                    }
                }

                // Runs on every add, updates included: an event name or data saved earlier for
                // this package is sent, and an empty value sends nothing.
                String eventName = StorePreference.getDownloadFromPlayEventName(context, packageName);
                if (!TextUtils.isEmpty(eventName)) {
                    StatisticalManager.getInstance().sendDefaultEvent(context, eventName);
                }
                String umData = StorePreference.getDownloadFromPlayUMData(context, packageName);
                if (!TextUtils.isEmpty(umData)) {
                    StoreEventUtils.sendUmInstallEvent(context, umData);
                }

                // With a paid ad blocker, only the first such add resets the user-closed-push flag
                // to false and turns off the morning and night brief switches, guarded by the
                // first-install flag; PayVipEvent is posted on every add.
                if (AmberAdBlocker.hasPayForBlockerAd(context)) {
                    if (WidgetPreference.isFirstInstallVipPlugin(context)) {
                        WidgetPreference.setNotFirstInstallVipPlugin(context);
                        MulPreference.setUserClosePushOrNot(context, false);
                        BriefReportPreference.saveMorningSwitchOn(context, false);
                        BriefReportPreference.saveNightSwitchOn(context, false);
                    }

                    EventBus.getDefault().post(new PayVipEvent());

                }

                checkSendPayPluginEvent(context);

            }
        }
    }

    /**
     * Checks five paid plugin packages in turn, each with its own event name, so each reports
     * independently; being public and static, it can also be called outside the receiver.
     */
    public static void checkSendPayPluginEvent(Context context) {
        sendPayPluginEvent(context, "com.dorroto.widget.vip", "old_adblocker");
        sendPayPluginEvent(context, "com.renrafen.vip.ad.widget", "old_vip");
        sendPayPluginEvent(context, "com.renrafen.vip.ad.widget.vip", "vip");
        sendPayPluginEvent(context, "com.renrafen.vip.ad", "adblocker");
        sendPayPluginEvent(context, "com.renrafen.vip.widget", "widget_free");
    }

    /**
     * Sends plugin_<eventName>_install, for example plugin_vip_install, only when the package
     * passes the package and signature check and nothing under that name was sent before. The flag
     * is stored before sending, so later calls send nothing.
     */
    public static void sendPayPluginEvent(Context context, String pkgName, String eventName) {
        if (AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, pkgName)) {
            if (!WidgetPreference.hasSendPayAndInstallPlugin(context, eventName)) {
                WidgetPreference.setHasSendPayAndInstallPlugin(context, eventName);
                HashMap<String, String> map = new HashMap<>();
                // The parameter map carries this app's own package name, not the plugin's.
                map.put("pkg_name", context.getPackageName());
                StatisticalManager.getInstance().sendDefaultEvent(context, "plugin_" + eventName + "_install", map);
            }
        }
    }

}
