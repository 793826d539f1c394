/*
 * Invisible entry point for the "store.apply.widget" action that applies a theme package named in
 * the "theme_package_name" extra. If any widget is in use, the theme is stored and the widgets are
 * refreshed before an ad activity opens. With no widgets in use, the request goes to the main
 * widget app when this package is not it; otherwise the theme goes through AmberThemeUtils if
 * WidgetTaskUtils reports the weather app installed, or a how-to-add-widget page opens. The
 * activity finishes in onCreate on every path, including other or null actions.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.widgetRender;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import weather.forecast.widget.weatherandclock.common.WidgetTaskUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.ApplySuccessActivityForAd;
import weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.HowToAddWidgetActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.AmberThemeUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.PageTimeUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.RemoteViewUtil;
import weather.forecast.widget.weatherandclock.mul_store.utils.Utils;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class ApplyStoreWidgetActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("mul_theme,", "3=========<========");

        Intent intent = getIntent();
        String action = intent.getAction();
        // Any other action, or none, does nothing but finish.
        if(action!= null && action.equals("store.apply.widget")){
            String  themePkg = intent.getStringExtra("theme_package_name");
            // A positive count means widgets already exist, so the stored theme applies directly
            // to them.
            if (WidgetStatusManager.getInstance().getUsingWidgetNumber() > 0) {
                WidgetStatusManager.getInstance().setUsingTheme(themePkg);
                RemoteViewUtil.updateWidget(this);
                showAd(this);
            } else {
                // Compares this app's package name with the main widget's package to decide
                // whether to delegate the theme to that other app.
                if (!getPackageName().equals(WidgetStatusManager.getInstance().getMainWidget())) {
                    Utils.startActivityApplyWidget(this, WidgetStatusManager.getInstance().getMainWidget(), themePkg, true);
                } else {
                    if(WidgetTaskUtils.isWeatherInstalled(this))
                        AmberThemeUtils.applyThemeForDorroTo(this, themePkg);
                    else{
                        Intent intent2 = new Intent(this, HowToAddWidgetActivity.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent2);
                    }
                }
            }
        }
        // Runs on every path, so the activity never stays on screen.
        finish();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added because the activity calling this is already finishing.
     */
    private void showAd(Context context){
        Intent intent = new Intent(context, ApplySuccessActivityForAd.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so PageTimeUtils sees matching resume and pause calls for this page.
        PageTimeUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTimeUtils.onPause(this);
    }
}
