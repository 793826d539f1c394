/*
 * Static helpers that the widget code uses for the companion weather app and other packages:
 * checking whether a package is installed, reading its version code, launching or downloading it,
 * and disabling a launcher component. Other helpers map the stored copy-writing type to analytics
 * tag strings, apply an instant scale to a view, call an onAppStart hook on this app's
 * MainActivity through reflection, and forward events to Umeng analytics. The install, version and
 * launch helpers catch their failures and fall back to false, 0 or doing nothing instead of
 * throwing.
 */
package weather.forecast.widget.weatherandclock.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import weather.forecast.widget.weatherandclock.common.mulWidget.utils.ReflectUtil;

public class WidgetTaskUtils {

    public static Dialog dialog = null;
    public static int copyWrittingType = 0;
    public static boolean isClickDialogOk = false;
    public static boolean isClickMainInterfaceDownloadButton = false;
    /**
     * 下载AmberWeather天气
     */
    public static void downloadDorroTo(Context context, String campaign) {
        DownloadAppManager.getInstance().downloadApp(context, "mobi.rennovik.ezweather", campaign);
    }

    /**
     * 隐藏图标
     */
    public static void hideIcon(Context mcontext, Class<?> mClass) {
        PackageManager packageManager = mcontext.getPackageManager();
        ComponentName componentName = new ComponentName(mcontext, mClass);
        int res = packageManager.getComponentEnabledSetting(componentName);
        // Only a component in its default or enabled state is switched; one that is already
        // disabled is left alone. DONT_KILL_APP keeps this app's process running after the change.
        if (res == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || res == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            packageManager.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    public static String getTypeTag(Context conext){
        String typeTag = "";
        int type = WidgetPreference.getCopyWritingType(conext);
        // Types 0 and 1 pick the two tag strings; any other stored type returns typeTag unchanged
        // from its initial value.
        switch ( type){
            case 0:
                typeTag = conext.getString(R.string.widget_ga_type_one);
                break;
            case 1:
                typeTag = conext.getString(R.string.widget_ga_type_two);
                break;
        }
        return typeTag;
    }

    public static String getTypeTagnew(Context conext){
        String typeTag = "";
        int type = WidgetPreference.getCopyWritingType(conext);
        // Same mapping as getTypeTag, but onto the newer pair of tag strings.
        switch ( type){
            case 0:
                typeTag = conext.getString(R.string.widget_ga_type_new_one);
                break;
            case 1:
                typeTag = conext.getString(R.string.widget_ga_type_new_two);
                break;
        }
        return typeTag;
    }

    public static boolean checkAppInstalled(Context context, String pkgName) {
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        try
        {
            // Throws NameNotFoundException when the package is absent; the catch turns that, or
            // any other exception, into false.
            pm.getApplicationInfo(pkgName, 0);
            result = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result =  false;
        }
        return result;
    }

    public static boolean isWeatherInstalled(Context context) {
        return checkAppInstalled(context, "mobi.rennovik.ezweather");
    }
    /**
     * 空间大小变化控制方法
     * @param act
     * @param MaxScale 放大倍数
     * @param pivotX 控制横向位置动画
     * @param viewid id
     */
    public static void setScale(Activity act, float MaxScale, float pivotX, int viewid) {
        View view = act.findViewById(viewid);
        // Scales from full size to MaxScale on both axes, pivoting at the fraction pivotX of the
        // view's own width and at its vertical middle. For example, MaxScale 1.2 with pivotX 0
        // grows the view 20% to the right, and equally up and down from its centre line.
        Animation animation = new ScaleAnimation(1.0F, MaxScale, 1.0F, MaxScale, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, 0.5f);
        // Zero duration plus fill-after makes the view jump straight to the scaled size and keep
        // it.
        animation.setDuration(0);
        animation.setRepeatCount(0);
        animation.setFillAfter(true);
        view.setAnimation(animation);
        animation.startNow();
    }

    /**
     * 获取应用版本号
     */
    public static int getWeatherVersionCode(Context context, String weatherPkgName) {
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            // A missing package leaves versionCode at 0, so callers get 0 when the app is not
            // installed.
            PackageInfo info = pm.getPackageInfo(weatherPkgName, 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static void startAPPByPkgName(Context context, String appPackageName) {
        try {
            // getLaunchIntentForPackage returns null when the package has no launchable activity,
            // and startActivity then throws into the catch.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                    appPackageName);
            context.startActivity(intent);
        } catch (Exception e) {// 抛出异常就说明没安装
            e.printStackTrace();
        }
    }

    public static void startDorroTo(Context context) {
        startAPPByPkgName(context, "mobi.rennovik.ezweather");
    }

    public static boolean startCustomActivity(Context context) {
        // ReflectUtil is asked for the result of onAppStart on this app's MainActivity class; a
        // null result counts as false, like a false one.
        Object obj = ReflectUtil.getObjectByReflect(context,
                context, context.getPackageName() + ".MainActivity", "onAppStart");
        return obj != null && (boolean) obj;
    }

    /**
     * Package-private, so only classes in this package send Umeng events with a parameter map
     * through it.
     */
    static void sendUmengEvent(Context context, String event, Map map) {
        MobclickAgent.onEvent(context, event, map);
    }
}
