/*
 * Handles the home-screen widget's broadcasts, redraws the widget through RemoteViewUtil and
 * tracks how many widgets are placed. onReceive redraws on the update action and on a custom
 * action that first switches the forecast type. onEnabled, run when the first widget is placed,
 * starts HeartService and then either locates the device to create a current city or refreshes
 * stale weather. onUpdate and onDeleted keep WidgetStatusManager's shared widget count matched to
 * placements.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renrafen.lib.statistical.StatisticalManager;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.UpdateWeatherDataService;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.WidgetPreference;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.RemoteViewUtil;
import weather.forecast.widget.weatherandclock.compat.receiver.library.utils.AmberCompatReceiverUtils;
import weather.forecast.widget.weatherandclock.location_library.AddressController;
import weather.forecast.widget.weatherandclock.location_library.AmberLocation;
import weather.forecast.widget.weatherandclock.location_library.LocationUpdateListener;
import weather.forecast.widget.weatherandclock.mul_store.utils.StorePreference;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class WidgetProvider extends AppWidgetProvider {


    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard callbacks such as onUpdate and onEnabled before
        // the custom handling below.
        super.onReceive(context, intent);
        Log.d("ReceiverUtils", "WidgetProvider: " + intent.getAction());
        // The action is taken from AmberCompatReceiverUtils. A null result skips all handling
        // below.
        String intentAction = AmberCompatReceiverUtils.getIntentAction(intent);
        if (intentAction != null) {
            Log.d("wzw", "WIDGET PROVIDER ON RECEIVE:" + intentAction);
            switch (intentAction) {
                case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
                    RemoteViewUtil.updateWidget(context);
                    break;
                // The stored forecast type is switched first, so the redraw that follows shows the
                // new type.
                case "SWITCH_FOREST_TYPE":
                    WidgetPreference.updateWidgetForecastType(context);
                    RemoteViewUtil.updateWidget(context);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);
        RemoteViewUtil.updateWidget(context);
        StorePreference.setUseAsMainAppStatus(context, 1);
        // A RuntimeException from starting the service is caught and printed, so the rest of
        // onEnabled still runs.
        try {
            HeartService.start(context, "WidgetProvider");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        final CityDataManager manager = new CityDataManager(context);
        //如果当前没有城市，获取当前地理位置刷新天气

        CityData currentCityDate = manager.getCurrentCityDate();
        // With no current city, the location is looked up on a new thread. On success, the located
        // city is saved and a weather update is started. On error nothing happens, so the widget
        // stays without a city.
        if (currentCityDate == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AddressController.updateAddressOnNewThread(context, "provider", false, new LocationUpdateListener() {
                        @Override
                        public void onSuccess(AmberLocation amberLocation) {
                            CityData data = new CityData();
                            data.setCityName(amberLocation.getCityName());
                            data.setLat(amberLocation.getLatitude());
                            data.setLon(amberLocation.getLongitude());
                            data.setShownAddressName(amberLocation.getShownAddressName());
                            manager.changeLocatedCity(data);
                            UpdateWeatherDataService.startUpdateService(context);
                        }

                        @Override
                        public void onError(int errorCode) {

                        }
                    });
                }
            }).start();
        } else if ((System.currentTimeMillis() - MulPreference.getLastUpdateWeatherTime(context)
                >= ToolUtils.getRefreshInterval(context))) {
            // The weather is refreshed only when the last update is at least one refresh interval
            // old. For example, with a 3,600,000 ms interval, data updated 59 minutes ago is kept.
            UpdateWeatherDataService.startUpdateService(context);
        }
        StatisticalManager.getInstance().sendDefaultEvent(context, "WIDGET_ON_ENABLE");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // The redraw receives only the context, not appWidgetIds. Then a delta is passed, for
        // example +2 when 3 widgets are placed and 1 was counted, or 0 when all 3 were already
        // counted.
        RemoteViewUtil.updateWidget(context);
        // Moves the count to the number of widgets placed, so an update of widgets already
        // counted (the system repeats it after a boot) doesn't count them again.
        WidgetStatusManager.getInstance().updateUsingWidgetNumber(appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class)).length
                - WidgetStatusManager.getInstance().getUsingWidgetNumber());
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Null ids change nothing. Otherwise each deleted widget lowers the count by one, so
        // removing two passes -2.
        WidgetStatusManager.getInstance().updateUsingWidgetNumber(appWidgetIds == null ? 0 : -appWidgetIds.length);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }
}
