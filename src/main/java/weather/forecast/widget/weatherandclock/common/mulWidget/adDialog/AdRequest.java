package weather.forecast.widget.weatherandclock.common.mulWidget.adDialog;

import android.content.Context;
import android.text.TextUtils;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;

import weather.forecast.widget.weatherandclock.location_library.OKHttpGetClientUtil;

/**
 * The publisher's promoted apps shown by AdDialogActivity: downloaded from the ad server and kept
 * in MulPreference (getAdJsonData) until the next download.
 */
public class AdRequest {

    static final String AD_URL = "https://promo.ads-service.example/apps.json";

    /** Told on the download thread whether a new list was saved. */
    public interface LoadAdResultListener {
        void onSuccess();

        void onFailed();
    }

    public static void downloadAd(Context context) {
        downloadAd(context, null);
    }

    /** Downloads the list on a new thread; a failed download keeps the saved list. */
    public static void downloadAd(Context context, final LoadAdResultListener listener) {
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = OKHttpGetClientUtil.getDataStringFromUrl(AD_URL + "?pkg=" + app.getPackageName());
                if (!TextUtils.isEmpty(json)) {
                    MulPreference.saveAdJsonData(app, json);
                }
                if (listener != null) {
                    if (TextUtils.isEmpty(json)) {
                        listener.onFailed();
                    } else {
                        listener.onSuccess();
                    }
                }
            }
        }).start();
    }
}
