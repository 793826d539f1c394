/*
 * Dispatches widget button actions: applying a theme via AmberThemeUtils, opening the widget
 * store, or starting the weather app download through WidgetTaskUtils. A null or unknown action is
 * ignored.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.widgetRender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import weather.forecast.widget.weatherandclock.common.WidgetTaskUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.AmberThemeUtils;
import weather.forecast.widget.weatherandclock.store.ui.store.AmberWidgetStoreActivity;

public class WidgetActionReceiver extends BroadcastReceiver {

    /**
     * Action strings that the switch below matches exactly; widget click intents must use these
     * values.
     */
    public static final String APPLY_FOR_AMBER = "widget.action.apply_for_amber";
    public static final String MORE_SKIN = "widget.action.more_skin";
    public static final String DOWNLOAD_AMBER_WEATHER = "widget.action.download_amber";
    /**
     * Extra key holding the theme package for APPLY_FOR_AMBER; note it differs from
     * "theme_package_name" used by the store receivers.
     */
    public static final String THEME_PKG_EXTRA = "theme_pkg";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ReceiverUtils", "WidgetActionReceiver: " + intent.getAction());
        String action = intent.getAction();
        if(action != null){
            switch (action){
                case APPLY_FOR_AMBER:
                    String themePkg = intent.getStringExtra(THEME_PKG_EXTRA);
                    AmberThemeUtils.applyThemeForDorroTo(context, themePkg);
                    break;
                case MORE_SKIN:
                    Intent tmIntent = new Intent(context, AmberWidgetStoreActivity.class);
                    // setFlags replaces any existing flags with NEW_TASK, which is required to
                    // start an activity from a receiver context.
                    tmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(tmIntent);
                    break;
                case DOWNLOAD_AMBER_WEATHER:
                    // Passes a fixed source tag to WidgetTaskUtils.downloadDorroTo.
                    WidgetTaskUtils.downloadDorroTo(context, "WIDGET_ONLY_AMBER");
                    break;
                default:
                    break;
            }
        }
    }
}
