/*
 * Broadcast form of the same "store.apply.widget" handling: with widgets in use it stores the
 * theme from "theme_package_name", refreshes widgets and shows an ad activity. Without widgets it
 * delegates to the main widget app, applies the theme through AmberThemeUtils when the weather app
 * is installed, or opens the how-to-add-widget page. Unlike the activity form, it asks
 * WidgetStatusManager.isMainWidget() instead of comparing package names.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.widgetRender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import weather.forecast.widget.weatherandclock.common.WidgetTaskUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.ApplySuccessActivityForAd;
import weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.HowToAddWidgetActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.AmberThemeUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.RemoteViewUtil;
import weather.forecast.widget.weatherandclock.mul_store.utils.Utils;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class ApplyStoreWidgetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("mul_theme,", "3=========<========");
        Log.d("ReceiverUtils", "ApplyStoreWidgetReceiver: " + intent.getAction());
        String action = intent.getAction();
        // Null or other actions are only logged and ignored.
        if(action!= null && action.equals("store.apply.widget")){
            String  themePkg = intent.getStringExtra("theme_package_name");
            if (WidgetStatusManager.getInstance().getUsingWidgetNumber() > 0) {
                WidgetStatusManager.getInstance().setUsingTheme(themePkg);
                RemoteViewUtil.updateWidget(context);
                showAd(context);
            } else {
                // A non-main widget app hands the theme to the main widget app instead of handling
                // it here.
                if (!WidgetStatusManager.getInstance().isMainWidget()) {
                    Utils.startActivityApplyWidget(context, WidgetStatusManager.getInstance().getMainWidget(), themePkg, true);
                } else {
                    if(WidgetTaskUtils.isWeatherInstalled(context))
                        AmberThemeUtils.applyThemeForDorroTo(context, themePkg);
                    else{
                        Intent intent2 = new Intent(context, HowToAddWidgetActivity.class);
                        // A receiver's context is not an activity, so starting an activity needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent2);
                    }
                }
            }
        }
    }

    /**
     * Started with FLAG_ACTIVITY_NEW_TASK, again because the receiver context is not an activity.
     */
    private void showAd(Context context){
        Intent intent = new Intent(context, ApplySuccessActivityForAd.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
