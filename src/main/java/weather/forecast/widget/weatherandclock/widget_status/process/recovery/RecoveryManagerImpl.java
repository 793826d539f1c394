/*
 * Fetches recovery settings from a remote endpoint at most every six hours and keeps the latest
 * record for this app in memory and in preferences. updateInfo checks and stamps the last update
 * time, then runs updateDisasterInfo on a new thread. That method sends the app version, package
 * name, recovery code and device id as query parameters. A successful reply is parsed as JSON, and
 * each entry in configure.disaster whose pkgName equals this app's package is saved and replaces
 * mRecovery. Network or parse failures are only logged, and the stored record stays as it was.
 */
package weather.forecast.widget.weatherandclock.widget_status.process.recovery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.device.DeviceId;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RecoveryManagerImpl extends RecoveryManager {

    /**
     * Separate from Recovery's own table; Recovery.clear also writes KEY_NAME here.
     */
    public static final String TAB_NAME = "_recover_update_info";
    public static final String KEY_NAME = "last_update_time";

    private static final String DISASTER_RECOVERY_URL = "http://push.service.example/message.php?appid=YOUR_APP_ID&lang=en&";
    public static final int RECOVERY_CODE = 1;
    /**
     * Loaded from preferences in onInit and replaced from the background thread when a matching
     * entry arrives.
     */
    private Recovery mRecovery;
    private Context mApplicationContext;

    @Override
    protected void onInit(Context applicationContext) {
        mApplicationContext = applicationContext;
        mRecovery = new Recovery(mApplicationContext);
    }

    @Override
    public Recovery getRecoveryInfo() {
        return mRecovery;
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void updateInfo() {
        Log.d("RecoveryManagerImpl", "Try Update");
        // Defaults to 0, so the first run always fetches; the interval 1000*60*60*6 is 21,600,000
        // ms.
        long lastTime = mApplicationContext.getSharedPreferences(TAB_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_NAME, 0);
        //6小时更新一次
        if (System.currentTimeMillis() - lastTime >= 1000 * 60 * 60 * 6) {
            //记录
            mApplicationContext.getSharedPreferences(TAB_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putLong(KEY_NAME, System.currentTimeMillis())
                    .commit();
            // The time is stored with commit before the thread starts, so a second call during the
            // fetch is skipped, and a failed fetch still waits the full interval.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    updateDisasterInfo();
                }
            }).start();
        }
    }

    private void updateDisasterInfo() {
        Log.d("RecoveryManagerImpl", "Update Recovery Info");
        PackageManager pm = mApplicationContext.getPackageManager();
        // Sent as is when the package lookup fails, so the request still goes out.
        String version = "error";
        try {
            PackageInfo pi = pm.getPackageInfo(mApplicationContext.getPackageName(), 0);
            version = pi.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The base URL already ends in '&', so the parameters are appended directly.
        String url = DISASTER_RECOVERY_URL + "appver="
                + version
                + "&spkg="
                + mApplicationContext.getPackageName()
                + "&recovery="
                + RECOVERY_CODE
                + "&UID="
                + DeviceId.getDeviceId(mApplicationContext);

        // Stays null on a non-2xx response or an IOException, which the isEmpty check below treats
        // as no info.
        String msg = null;
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();

        try {
            // execute blocks until the reply arrives, which is why this method runs on the thread
            // started in updateInfo.
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                msg = response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(msg)) {
            Log.d("RecoveryManagerImpl", "Update Recovery Info Error : no info");
        } else {
            try {
                JSONObject object = new JSONObject(msg);

                // getJSONObject throws when configure is missing, which lands in the catch; a
                // missing disaster array only logs no data.
                JSONObject configure = object.getJSONObject("configure");
                JSONArray array = configure.optJSONArray("disaster");
                if (array == null || array.length() == 0) {
                    Log.d("RecoveryManagerImpl", "Update Recovery Info Successful : no data");
                } else {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.optJSONObject(i);
                        String selfPkg = mApplicationContext.getPackageName();
                        // optString returns an empty string for a missing key, so entries without
                        // pkgName never match.
                        String to = o.optString("pkgName");
                        if (TextUtils.equals(to, selfPkg)) {
                            // Every matching entry is saved and assigned, so with several matches
                            // the last one wins; missing fields become empty strings or false.
                            Recovery recoveryInfo = new Recovery(null);
                            recoveryInfo.pkg = o.optString("pkgName");
                            recoveryInfo.toPkg = o.optString("toPkgName");
                            recoveryInfo.force = o.optBoolean("force");
                            recoveryInfo.title = o.optString("title");
                            recoveryInfo.btnOk = o.optString("btnOk");
                            recoveryInfo.btnCancel = o.optString("btnCancel");
                            recoveryInfo.save(mApplicationContext);
                            Log.d("RecoveryManagerImpl", "Update Recovery Info Successful : " + recoveryInfo.getPkg());
                            Log.d("RecoveryManagerImpl", "toPkg:" + recoveryInfo.toPkg);
                            Log.d("RecoveryManagerImpl", "force:" + recoveryInfo.force);
                            Log.d("RecoveryManagerImpl", "title:" + recoveryInfo.title);
                            Log.d("RecoveryManagerImpl", "btnOk:" + recoveryInfo.btnOk);
                            Log.d("RecoveryManagerImpl", "btnCancel:" + recoveryInfo.btnCancel);
                            mRecovery = recoveryInfo;
                        }// else ignore , continue
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("RecoveryManagerImpl", "Update Recovery Info Error");
            }
        }
    }
}
