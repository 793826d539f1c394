/*
 * Checks for an app update in two steps. requestDataAndJudgeUpdateApp stamps the request time and
 * starts a thread. That thread's requestAndSave queries the server with the package, version code
 * and language, then writes the offer, the force flag and the reply into MulPreference. If an
 * update is offered and a dialog was asked for, the main thread hands the context to the
 * UpdateAppUtils of the utils package.
 */
package weather.forecast.widget.weatherandclock.common.updateapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Locale;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;

import org.json.JSONObject;

/**
 * Asks the update server whether a newer version of this app is out. The answer is kept in
 * MulPreference (update_app_or_not, the message JSON the update dialog reads, the forced flag);
 * when asked to, the update dialog is shown over the calling activity once the answer is in.
 */
public class UpdateAppUtils {

    /** The store campaign of downloads started from the update dialog. */
    public static final String UPDATE_APP_CAMPAIGN = "update_app";
    private static final String TAG = "UpdateAppUtils";
    /**
     * Queried with spkg, appver and lang parameters.
     */
    private static final String UPDATE_URL = "https://update.service.example/app/check_update.php";

    /**
     * Requests the update information on a background thread and stores it. With showDialog and an
     * update offered, the dialog opens over context if it is an activity still running.
     */
    public static void requestDataAndJudgeUpdateApp(final Context context, final boolean showDialog) {
        // Preference writes and the background request use the application context; the original
        // context is kept only to show the dialog.
        final Context appContext = context.getApplicationContext();
        // Stamped before the thread starts, so the time is recorded even when the request then
        // fails.
        MulPreference.setUpdateAppRequestTime(appContext, System.currentTimeMillis());
        // A separate thread keeps the blocking network call off the main thread, where Android
        // forbids it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // requestAndSave runs first on every call, so the answer is stored even when no
                // dialog is wanted.
                if (requestAndSave(appContext) && showDialog && context instanceof Activity) {
                    // Showing the dialog is a UI step, so it is posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The activity may have finished while the request ran, and a
                            // finishing activity gets no dialog.
                            if (!((Activity) context).isFinishing()) {
                                // The full package name is needed because this class has the same
                                // simple name.
                                weather.forecast.widget.weatherandclock.common.mulWidget.utils.UpdateAppUtils
                                        .parseUpdateAppJsonInflateView(context);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /** Asks the server and stores its answer; true when an update is offered. */
    private static boolean requestAndSave(Context context) {
        try {
            // The installed versionCode goes to the server as appver.
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // lang is the language code of the default locale, such as "en".
            String url = UPDATE_URL + "?spkg=" + context.getPackageName() + "&appver=" + versionCode
                    + "&lang=" + Locale.getDefault().getLanguage();
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            // A failed status returns false and leaves the previously stored answer in place.
            if (!response.isSuccessful()) {
                return false;
            }
            String body = response.body().string();
            JSONObject reply = new JSONObject(body);
            // optInt yields 0 for a missing or non-numeric field, so only a value of 1 counts as
            // an offer.
            boolean offered = reply.optInt("update") == 1;
            MulPreference.setUpdateAppOrNot(context, offered);
            // The force flag is set only together with an offer: update 0 with force 1 stores
            // false.
            MulPreference.setUpdateAppForceOrNot(context, offered && reply.optInt("force") == 1);
            // The raw reply is stored only with an offer; otherwise the stored message is set to
            // null.
            MulPreference.setUpdateAppMsgJson(context, offered ? body : null);
            return offered;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            // Any other failure, network or JSON, is logged at debug level and returns false.
            // Parsing happens before the writes, so the stored answer stays as it was.
            Log.d(TAG, "update check failed: " + e);
            return false;
        }
    }
}
