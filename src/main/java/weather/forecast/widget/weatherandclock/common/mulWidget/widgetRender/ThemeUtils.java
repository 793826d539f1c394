/*
 * Builds the widget RemoteViews for a theme package, chosen by the integer meta-data
 * "WIDGET_RENDER_TYPE" in that package's manifest. Types 2 and 1 both reflectively call
 * getBaseRemoteViews on the theme's MainActivity, differing only in which ReflectUtil overload is
 * used. Any other value, including 0 when the meta-data is absent or unreadable, inflates a layout
 * from the theme itself. Every path fills the views with RemoteViewUtil.setAllData.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.widgetRender;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.RemoteViews;

import weather.forecast.widget.weatherandclock.common.mulWidget.utils.ReflectUtil;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.RemoteViewUtil;

public class ThemeUtils {

    public static RemoteViews getRemoteViewsFromTheme(Context context, String packageName){
        RemoteViews remoteViews ;
        Context themeContext = ReflectUtil.createContextByPkgName(context, packageName);

        // Stays 0 if the meta-data bundle is null or the lookup throws, which selects the layout
        // branch below.
        int renderType = 0;
        try {
            ApplicationInfo appInfo = themeContext.getPackageManager().getApplicationInfo(themeContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (null != bundle) {
                renderType = bundle.getInt("WIDGET_RENDER_TYPE");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if(renderType == 2){
            remoteViews = (RemoteViews) ReflectUtil.getObjectByReflect(context, themeContext, packageName + ".MainActivity",
                    "getBaseRemoteViews");
            // A failed reflective call returns null to the caller with no fallback to the layout
            // branch.
            if(remoteViews == null)
                return null;
            RemoteViewUtil viewUtil = new RemoteViewUtil();
            viewUtil.setAllData(context, remoteViews);
            // Returns the reflected views filled in place, not setAllData's return value as the
            // last branch does.
            return remoteViews;
        }else if(renderType == 1){
            remoteViews = (RemoteViews) ReflectUtil.getObjectByReflect(themeContext, packageName + ".MainActivity",
                    "getBaseRemoteViews");
            if(remoteViews == null)
                return null;
            RemoteViewUtil viewUtil = new RemoteViewUtil();
            viewUtil.setAllData(context, remoteViews);
            return remoteViews;
        }else {
            // Defaults to true, so a theme without the "isContain4_2" bool uses widget_cw_type1.
            boolean isContain4_2 = true;
            try{
                isContain4_2 = themeContext.getResources().getBoolean(ReflectUtil.
                        getResourceId(context, "isContain4_2", "bool", packageName));
            }catch (Exception e){
                e.printStackTrace();
            }

            int layoutID;
            if (isContain4_2) {
                layoutID = ReflectUtil.getResourceId(context, "widget_cw_type1", "layout", packageName);
            } else {
                layoutID = ReflectUtil.getResourceId(context, "widget_fw_type1", "layout", packageName);
            }
            // The RemoteViews is built against the theme's package, so layoutID must come from
            // that package's resources.
            remoteViews = new RemoteViews(themeContext.getPackageName(), layoutID);
            RemoteViewUtil viewUtil = new RemoteViewUtil();
            return viewUtil.setAllData(context, remoteViews);
        }
    }
}
