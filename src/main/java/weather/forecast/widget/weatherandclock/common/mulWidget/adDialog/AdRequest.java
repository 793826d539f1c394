/*
 * downloadAd fetches the list on a background thread and stores the raw text in MulPreference.
 * parseData later turns a stored text into AdInfo objects and drops apps that are already
 * installed. The two are linked only through the stored string, and parseData works on whatever
 * string it is given.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.adDialog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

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
        // The application context keeps the thread from holding an activity.
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list URL names this app's package, for example AD_URL?pkg=p.
                String json = OKHttpGetClientUtil.getDataStringFromUrl(AD_URL + "?pkg=" + app.getPackageName());
                // Only non-empty text is saved, so an empty or failed reply leaves the last saved
                // list in place; the text is not checked to be JSON before saving.
                if (!TextUtils.isEmpty(json)) {
                    MulPreference.saveAdJsonData(app, json);
                }
                // Success means non-empty text was saved, even if that text later fails to parse.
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

    /**
     * The apps of a saved list ({"apps":[{package_name, name, description, download_url,
     * app_promotion_image}]}) that are not installed here; empty when there is no usable list.
     */
    public static List<AdInfo> parseData(Context context, String json) {
        // Returned even after bad JSON, so callers always get a list, possibly empty.
        List<AdInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            // getJSONArray throws when "apps" is missing, which ends in the catch with an empty
            // list.
            JSONArray apps = new JSONObject(json).getJSONArray("apps");
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                String pkg = app.optString("package_name");
                // Entries whose package is installed on this device are skipped.
                if (isInstalled(context, pkg)) {
                    continue;
                }
                list.add(new AdInfo(pkg, app.optString("name"), app.optString("description"),
                        app.optString("download_url"), app.optString("app_promotion_image")));
            }
        } catch (JSONException e) {
            // A malformed entry stops the loop, but apps read before it are still returned.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Found by the package manager means installed; a lookup that throws NameNotFoundException
     * means not installed.
     */
    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
