/*
 * Builds a GET request naming this package and its installed version code, fetches it through
 * OKHttpGetClientUtil and parses the reply into a JSONObject. checkUpdateWithdata does this on the
 * calling thread and wraps the object with its update flag in a CheckerResult. checkUpdateinThread
 * runs the same work on a new thread and routes the result to the CheckerEventListener callbacks,
 * which therefore arrive off the main thread.
 */
package weather.forecast.widget.weatherandclock.common.com.aduwant.ads.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import weather.forecast.widget.weatherandclock.location_library.OKHttpGetClientUtil;

/**
 * Asks the update server whether a newer version of this app is offered. The answer is a JSON
 * object; "update" 1 means a newer version, whose details the same object carries.
 */
public class VersionChecker {

    static final String CHECK_URL = "http://update.service.example/sdk/version_check.php";

    private static final String TAG = "VersionChecker";

    private final Context mContext;
    private final CheckerEventListener mListener;
    private final boolean mDebug;

    public VersionChecker(Context context, CheckerEventListener listener, boolean debug) {
        // Keeps only the application context, so a checker held by the background thread does not
        // hold an activity.
        mContext = context.getApplicationContext();
        mListener = listener;
        mDebug = debug;
    }

    /**
     * Blocking check; no answer counts as no update.
     */
    public CheckerResult checkUpdateWithdata() {
        JSONObject json = fetch();
        // optInt gives 0 when "update" is missing or not a number, so only an explicit 1 counts; a
        // null json gives false with a null js.
        return new CheckerResult(json != null && json.optInt("update") == 1, json);
    }

    /**
     * Checks on a new thread, then tells the listener the outcome (notifyUpdate) and hands it the
     * server's answer (notifyData). Nothing is told when no answer came.
     */
    public void checkUpdateinThread(final boolean notifyUpdate, final boolean notifyData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckerResult result = checkUpdateWithdata();
                // A null js means no reply or one that could not be parsed; a null listener leaves
                // nothing to report to.
                if (result.js == null || mListener == null) {
                    return;
                }
                if (notifyUpdate) {
                    if (result.needUpdate) {
                        mListener.hasUpdate(result.js);
                    } else {
                        mListener.noUpdateNotification();
                    }
                }
                if (notifyData) {
                    mListener.onFetchedData(result.js);
                }
            }
        }).start();
    }

    private JSONObject fetch() {
        // For example, package p with version code 12 asks CHECK_URL?pkg=p&ver=12; a failed
        // version lookup sends ver=0.
        String url = CHECK_URL + "?pkg=" + mContext.getPackageName() + "&ver=" + versionCode();
        String answer = OKHttpGetClientUtil.getDataStringFromUrl(url);
        if (mDebug) {
            Log.d(TAG, url + " -> " + answer);
        }
        if (TextUtils.isEmpty(answer)) {
            return null;
        }
        try {
            return new JSONObject(answer);
        } catch (JSONException e) {
            return null;
        }
    }

    private int versionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
