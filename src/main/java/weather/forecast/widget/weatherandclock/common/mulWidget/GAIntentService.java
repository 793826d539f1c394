/*
 * Sends one retention analytics event, tagged with the app's package name, on the IntentService
 * worker thread each time an intent arrives. It then records in MulPreference that today's event
 * was sent.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;

public class GAIntentService extends IntentService {

    public GAIntentService() {
        super("GAIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent sends nothing and leaves the sent flag untouched.
        if (intent != null) {
            ga(this);
        }
    }

    private void ga(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pkgName", context.getPackageName());
        MobclickAgent.onEvent(context, "retention", map);
        MulPreference.saveIsTodayGaSend(context, true);
    }
}
