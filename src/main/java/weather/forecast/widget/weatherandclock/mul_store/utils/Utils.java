/*
 * Static helpers for the multi-widget store that query the package manager and send apply
 * requests. applyWidgetByPkgName chooses the receiving app, either the main widget app named by
 * WidgetStatusManager or this app, and startActivityApplyWidget then tries that app's apply
 * activity and falls back to a broadcast carrying the same extra. The two installed-package scans
 * build ItemData lists for the store pages, marking every entry as downloaded. Several helpers
 * simply pass through to StoreDataUtils.
 */
package weather.forecast.widget.weatherandclock.mul_store.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.widget.weatherandclock.common.mulWidget.utils.Constants;
import weather.forecast.widget.weatherandclock.mul_store.data.ItemData;
import weather.forecast.widget.weatherandclock.store.data.utils.StoreDataUtils;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

/**
 * Package and apply helpers of the multi-widget store.
 */
public class Utils {

    /**
     * The same action string is used for the activity intent and for the fallback broadcast, so
     * the receiving app can handle both.
     */
    private static final String APPLY_WIDGET_ACTION = "store.apply.widget";
    /** Package prefix of the widget skin apps. */
    private static final String SKIN_PACKAGE_PREFIX = "mobi.rennovik.ezweather.widget.";
    /**
     * The extra key under which the chosen theme's package name travels in both the activity
     * intent and the broadcast.
     */
    private static final String THEME_PACKAGE_NAME_EXTRA = "theme_package_name";
    /** The apply screen; every widget app of this code base has it under this name. */
    private static final String APPLY_WIDGET_ACTIVITY =
            "weather.forecast.widget.weatherandclock.common.mulWidget.widgetRender.ApplyStoreWidgetActivity";

    public static boolean checkAppInstalled(Context context, String pkgName) {
        // A null or empty name returns false without calling the package manager; this also covers
        // a main widget that has not been set.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            // Only the exception matters here: getPackageInfo throws NameNotFoundException for a
            // package that is not installed.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Applies a theme to the widget: through the main widget app when that is another installed
     * app, otherwise through this one.
     */
    public static void applyWidgetByPkgName(Context context, String themePkgName) {
        String mainWidget = WidgetStatusManager.getInstance().getMainWidget();
        // The request goes to the main widget app only when that app is a different package and is
        // installed. A null main widget fails both tests, so the request falls back to this app.
        boolean toMain = !TextUtils.equals(context.getPackageName(), mainWidget) && checkAppInstalled(context, mainWidget);
        startActivityApplyWidget(context, mainWidget, themePkgName, toMain);
    }

    /**
     * Asks the apply screen of the main widget app (targetMainWidget) or of this app to use the
     * theme; when that screen can't be started the request goes as a broadcast to the same app.
     */
    public static void startActivityApplyWidget(Context context, String mainWidget, String themePkgName, boolean targetMainWidget) {
        // When targetMainWidget is false, mainWidget is ignored and the request goes to this app's
        // own package.
        String target = targetMainWidget ? mainWidget : context.getPackageName();
        // An explicit component intent that combines the target package with a fixed activity
        // class name, so the target app must contain that class.
        Intent intent = new Intent(APPLY_WIDGET_ACTION).setClassName(target, APPLY_WIDGET_ACTIVITY);
        intent.putExtra(THEME_PACKAGE_NAME_EXTRA, themePkgName);
        // NEW_TASK is required because the context passed in may not be an Activity, for example
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent broadcast = new Intent(APPLY_WIDGET_ACTION).setPackage(target);
            broadcast.putExtra(THEME_PACKAGE_NAME_EXTRA, themePkgName);
            // Without this flag, a target app that has never been launched or was force-stopped
            // would not receive the broadcast.
            broadcast.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.sendBroadcast(broadcast);
        }
    }

    public static boolean isAppExist(Context context, String pkgName) {
        return checkAppInstalled(context, pkgName);
    }

    /** The width bucket the store servers take as "w". */
    public static int getWidthDimen(Context context) {
        return StoreDataUtils.getWidthDimen(context);
    }

    /** Whether the package declares the meta-data MUL_WIDGET (a skin this app applies itself). */
    public static boolean isMulWidget(Context context, String pkgName) {
        return StoreDataUtils.isMulWidget(context, pkgName);
    }

    public static void startAPP(Context context, String pkgName) {
        StoreDataUtils.startAPP(context, pkgName);
    }

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static List<PackageInfo> getInstalledAppList(Context context, int flags) {
        return context.getPackageManager().getInstalledPackages(flags);
    }

    /**
     * The installed widget skins: this app's own (default) skin and every package that carries
     * the skin prefix or declares WIDGET_API_LEVEL, the theme level the widget reads from a skin.
     */
    public static ArrayList<ItemData> getInstalledPluginsForStore(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<ItemData> list = new ArrayList<>();
        // GET_META_DATA is requested so that app.metaData is filled in for the WIDGET_API_LEVEL
        // check; apps without meta-data have a null metaData.
        for (ApplicationInfo app : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
            boolean own = app.packageName.equals(context.getPackageName());
            // A package qualifies if it is this app, or has the skin prefix, or declares
            // WIDGET_API_LEVEL; meeting any one of the three is enough.
            if (own || app.packageName.startsWith(SKIN_PACKAGE_PREFIX)
                    || (app.metaData != null && app.metaData.containsKey("WIDGET_API_LEVEL"))) {
                ItemData item = new ItemData();
                item.setPackageName(app.packageName);
                item.setName(String.valueOf(pm.getApplicationLabel(app)));
                item.setDownload(true);
                item.setDefault(own);
                item.setWidget(true);
                // This app's entry is inserted at index 0 and every other entry is appended. So
                // whatever order the packages arrive in, for example skin A, this app, skin B, the
                // list comes out as this app, A, B.
                list.add(own ? 0 : list.size(), item);
            }
        }
        return list;
    }

    /** The installed lockers: every package that carries the weather locker prefix. */
    public static ArrayList<ItemData> getInstalledLockersForStore(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<ItemData> list = new ArrayList<>();
        // Flag 0 is enough because lockers are matched by package prefix alone, without reading
        // meta-data.
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if (app.packageName.startsWith(Constants.WEATHER_LOCKER_PACKAGE_NAME_PREFIX)) {
                ItemData item = new ItemData();
                item.setPackageName(app.packageName);
                item.setName(String.valueOf(pm.getApplicationLabel(app)));
                item.setDownload(true);
                list.add(item);
            }
        }
        return list;
    }
}
