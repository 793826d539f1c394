/*
 * Compares the integer WIDGET_API_LEVEL meta-data of this app with the same entry in another
 * installed package to decide whether that package is out of date. Both comparison methods read
 * the two levels through loadMetaData and replace a missing value with a fixed default. Each
 * returns true only when one level is strictly greater than the other.
 */
package weather.forecast.widget.weatherandclock.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class WidgetVersionChecker {

    public static boolean isWeatherNeedUpdateByWidgetAPILevel(Context context, String weatherPkgName) {
        String levelFlag = "WIDGET_API_LEVEL";
        // The defaults are 1 for the weather app and 2 for this app. When neither declares the
        // flag the result is true; when only this app declares 1 the result is false, since 1 > 1
        // fails.
        int weatherWidgetAPILevel = 1;
        int currentAPPWidgetAPILevel = 2;
        Object weatheWidgetAPILevelObj = loadMetaData(context, weatherPkgName, levelFlag);
        Object currentAPPWidgetAPILevelObj = loadMetaData(context, context.getPackageName(), levelFlag);

        if(weatheWidgetAPILevelObj != null) {
            weatherWidgetAPILevel = (int) weatheWidgetAPILevelObj;
        }

        if(currentAPPWidgetAPILevelObj != null) {
            currentAPPWidgetAPILevel =(int) currentAPPWidgetAPILevelObj;
        }
        return currentAPPWidgetAPILevel > weatherWidgetAPILevel;
    }

    public static boolean isWeatherNeedUpdate(Context context, String pluginPkgName) {
        String levelFlag = "WIDGET_API_LEVEL";
        // Here the variable named for the weather level holds this app's own level (default 2) and
        // the other holds the plugin's (default 1). The result is true only when the plugin
        // declares a higher level than this app; with neither declared it is false.
        int weatherWidgetAPILevel = 2;
        int currentAPPWidgetAPILevel = 1;
        Object weatheWidgetAPILevelObj = loadMetaData(context, context.getPackageName(), levelFlag);
        Object currentAPPWidgetAPILevelObj = loadMetaData(context, pluginPkgName, levelFlag);

        if(weatheWidgetAPILevelObj != null) {
            weatherWidgetAPILevel = (int) weatheWidgetAPILevelObj;
        }

        if(currentAPPWidgetAPILevelObj != null) {
            currentAPPWidgetAPILevel =(int) currentAPPWidgetAPILevelObj;
        }

        return currentAPPWidgetAPILevel > weatherWidgetAPILevel;
    }

    public static Object loadMetaData(Context context, String pkg, String version_key){
        Object version_value = null;
        try {
            ApplicationInfo appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(
                            pkg,
                            PackageManager.GET_META_DATA);

            Bundle bundle = appInfo.metaData;
            // A package without meta-data gives a null bundle, and the exception that follows is
            // caught, so the method returns null just as it does for a missing package or key.
            version_value = bundle.get(version_key);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  version_value;
    }
}
