/*
 * Helpers for the store: version code and locale strings, a screen-width bucket, a meta-data check
 * for multi-widget support, and launching apps. Applying a theme first picks the widget package to
 * address and records the theme as in use when this app is that package. It then starts the apply
 * activity by explicit component. If that start throws, it sends the same request as a
 * package-scoped broadcast, with the theme package name as an extra.
 */
package weather.forecast.widget.weatherandclock.store.data.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.renrafen.lib.tools.ToolUtils;

import java.util.Locale;

import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

/**
 * 商店扩展包用到的数据处理
 */
public class StoreDataUtils {

    public static final String THEME_PACKAGE_NAME_EXTRA = "theme_package_name";

    public static final String APPLY_WIDGET_INTENT = "store.apply.widget";

    /**
     * Returns the version code as text, or an empty string if the package lookup fails.
     */
    public static String getVcode(Context context) {
        String vcode = "";
        try {
            vcode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            //don't worry it will have PackageManager.NameNotFoundException;
            e.printStackTrace();
        }
        return vcode;
    }

    public static String getLang() {
        // Language and country joined by an underscore, for example en_US.
        return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
    }

    /**
     * Maps the display width in pixels to a bucket: above 720 gives 4, 481–720 gives 3, 321–480
     * gives 2, and 320 or less gives 5. 5 is also returned when reading the display fails.
     * Example: a width of 1080 gives 4.
     */
    public static int getWidthDimen(Context context) {
        int width = 5;
        try {

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            Display display = wm.getDefaultDisplay();
            width = display.getWidth();
            // 按屏幕宽度分档
            if (width > 720) {
                width = 4;
            } else if (width > 480) {
                width = 3;
            } else if (width > 320) {
                width = 2;
            } else {
                width = 5;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return width;
    }

    /**
     * 是否是 支持mul widget
     *
     * @return
     */
    public static boolean isMulWidget(Context context, String pkgName) {
        boolean isMulWidget = false;
        try {
            ApplicationInfo ai = context
                    .getPackageManager()
                    .getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            // Reads the boolean MUL_WIDGET meta-data flag; a missing package or an absent
            // meta-data bundle ends in the catch and yields false.
            isMulWidget = ai.metaData.getBoolean("MUL_WIDGET");//detect if the app support multi-widgets
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMulWidget;
    }

    public static void applyWidgetByPkgName(Context context, String themePkgName){
        String mainPkgName = WidgetStatusManager.getInstance().getMainWidget();
        if (!ToolUtils.checkAppInstalled(context, mainPkgName)) {// 主widget未安装时使用自身包名
            mainPkgName = context.getPackageName();
        }
        // With targetMainWidget false, the apply activity is addressed in this app's own package.
        startActivityApplyWidget(context,mainPkgName,themePkgName,false);
    }

    public static void startActivityApplyWidget(Context context , String mainWidget, String themePkgName,boolean targetMainWidget) {
//        targetMainWidget 目标widget应用  是主widget true  否false
        if (TextUtils.equals(context.getPackageName(), mainWidget)) {// 如果是 store 使用中的主题包
            WidgetStatusManager.getInstance().setUsingTheme(themePkgName);
        }
        Intent intent = new Intent();
        // The component class name is fixed; only its package changes: the main widget when
        // targetMainWidget is true, otherwise this app.
        ComponentName cn = new ComponentName(targetMainWidget ? mainWidget : context.getPackageName(),
                "com.renrafen.lib.store.activity.ApplyStoreWidgetActivity");
        intent.setComponent(cn);
        intent.setAction(APPLY_WIDGET_INTENT);
        intent.putExtra(THEME_PACKAGE_NAME_EXTRA, themePkgName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // 启动失败时改为发送广播
            e.printStackTrace();
            senBroadcastApplyWidget(context,mainWidget,themePkgName,targetMainWidget);
        }

    }

    private static void senBroadcastApplyWidget(Context context ,String mainWidget, String themePkgName,boolean targetMainWidget) {
        if (TextUtils.equals(context.getPackageName(), mainWidget)) {// 如果是 store 使用中的主题包
            WidgetStatusManager.getInstance().setUsingTheme(themePkgName);
        }
        Intent intent = new Intent(APPLY_WIDGET_INTENT);
        intent.putExtra(THEME_PACKAGE_NAME_EXTRA, themePkgName);
        intent.setPackage(!targetMainWidget ? context.getPackageName() : mainWidget);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach a target package that has been
        // stopped.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    public static void startAPP(Context context, String appPackageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(appPackageName);
            // getLaunchIntentForPackage gives null for a package with no launcher entry; that case
            // and any start failure are caught and only printed.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
