/*
 * Checks a redeem key passed in the launching intent and answers with dialogs. onCreate stores the
 * key and package extras, then dealWithKey checks the key's characters and compares it with the
 * promotion code. A match with a network starts a version check. The checker's listener hands the
 * fetched JSON back through the handler, so isPromotionAvailable runs on the thread that built the
 * activity, where it logs the promotion status and closes the progress dialog. The activity
 * finishes whenever it stops.
 */
package weather.forecast.widget.weatherandclock.common.lottery;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import weather.forecast.widget.weatherandclock.common.CommonUtils;
import weather.forecast.widget.weatherandclock.common.active.live.BaseActivity;
import weather.forecast.widget.weatherandclock.common.com.aduwant.ads.sdk.CheckerEventListener;
import weather.forecast.widget.weatherandclock.common.com.aduwant.ads.sdk.RecommendApp;
import weather.forecast.widget.weatherandclock.common.com.aduwant.ads.sdk.VersionChecker;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.PageTimeUtils;

public class RedeemKeyActivity extends BaseActivity {
    /**
     * The key is lowercased with the English locale before it is compared with this code, so the
     * match ignores case.
     */
    public static final String promotionCodeForAppGratis = "stelapps";
    public static String freeWidgetForAppGratis1 = "weather.forecast.widget.weatherandclock.solar";

    Context context;
    ProgressDialog progressDialog;
    VersionChecker mChecker;
    String key;
    /**
     * The handler is created while the activity is built, so posted work runs on that thread
     * rather than on whichever thread delivers the checker callbacks.
     */
    Handler handler=new Handler();
    String redeemPkgName;
    private String checkKeyUrl= CommonUtils.getStoreUrl(false)+"ezweather/verify.php?code=";
    private CheckerEventListener rennovikEventListener = new CheckerEventListener() {
        @Override
        public void onSavedRecommendAppData(List<RecommendApp> mRecommendApps) {
        }
        @Override
        public void onPkgUpdateNotifcation(List<String> hasUpdatePkgs) {}
        @Override
        public void noUpdateNotification() {}

        @Override
        public void onFetchedRecommendApp(RecommendApp recommendApp) {
        }
        @Override
        public void onFetchedData(final JSONObject jsonObject) {
            // isPromotionAvailable touches the progress dialog, so it is posted to the handler
            // instead of running inside the callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isPromotionAvailable(context,jsonObject);
                }
            });

            Message message =handler.obtainMessage(258);
            message.obj=jsonObject;
            message.sendToTarget();
        }
        @Override
        public void hasUpdate(final JSONObject jsonObject) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before dealWithKey, which uses it for every dialog, the network
        // check and the checker.
        context = this;
        Intent intent = getIntent();
        key = intent.getStringExtra("key");
        redeemPkgName = intent.getStringExtra("packagename");
        dealWithKey();
    }

    /**
     * Returns the integer under status, or 0 when the text is not JSON or has no status. A status
     * of 3 that comes with a package_name also replaces redeemPkgName.
     */
    private int parseCheckResult(String result) {
        int resultCode = 0;
        String statusKey = "status";
        String pkgNameKey = "package_name";

        try{
            JSONObject json = new JSONObject(result);
            if (json.has(statusKey)) {
                resultCode = json.getInt(statusKey);
                if (resultCode == 3) {
                    if (json.has(pkgNameKey)) {
                        redeemPkgName = json.getString(pkgNameKey);
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return resultCode;
    }

    /**
     * The key must not be null. An empty key is an error. Otherwise each char must fall in 48 to
     * 57 or 65 to 122, which covers digits, letters and the six symbols between Z and a, so 'ab_1'
     * passes and 'ab-1' fails at the hyphen.
     */
    private boolean isErrorKey() {
        boolean isErrorKey = false;
        if (key.length() == 0) {
            isErrorKey = true;
        } else {
            for (int i = 0; i < key.length(); i++) {
                char a = key.charAt(i);
                if (Integer.valueOf(a) >= 65 && Integer.valueOf(a) <= 122
                        || Integer.valueOf(a) >= 48 && Integer.valueOf(a) <= 57) {

                } else {
                    isErrorKey = true;
                    break;
                }
            }
        }
        return isErrorKey;
    }

    /**
     * Creating the builder and showing it are both wrapped, so a failure is only printed and the
     * activity keeps running. The OK button just closes the dialog.
     */
    private void showResultDialog(String title, String content) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(content);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            try {
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for the promotion code while a network is available. An offline match therefore
     * falls through to the plain progress branch in dealWithKey.
     */
    private boolean isPromotionKey() {
        boolean isPromotionKey =promotionCodeForAppGratis.equals(key.toLowerCase(Locale.ENGLISH));
        if(isPromotionKey){
            isPromotionKey = CommonUtils.isNetworkAvaliable(context);
        }
        return isPromotionKey;
    }


    /**
     * Acts only when the JSON has appturbo2. Its status is logged as a boolean, where 1 means
     * true, before promotionResult runs. The finally block closes the progress dialog even if
     * reading the int fails.
     */
    public void isPromotionAvailable(Context context,JSONObject jsonObject){
        String redeemKey="appturbo2";
        if(jsonObject.has(redeemKey)){
            try {
                int status=jsonObject.getInt(redeemKey);
                Log.i("Appturbo","appturbo2 is "+(status==1?true:false));
                promotionResult();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        }
    }

    private void promotionResult() {
    }

    /**
     * Only the promotion branch starts a network check. A later call that finds a checker already
     * created skips the dialog and goes straight to promotionResult.
     */
    private void dealWithKey() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("check");
        if (isErrorKey()) {
            showResultDialog("title", "info");
        } else if (isPromotionKey()) {

            if(mChecker == null){
                progressDialog.show();
                mChecker = new VersionChecker(context, rennovikEventListener, false);
                mChecker.checkUpdateinThread(true, true);
            }else{
                promotionResult();
            }

        } else {
            progressDialog.show();
        }
    }

    /**
     * Finishing on stop ends the screen once it leaves view, instead of keeping it in the back
     * stack.
     */
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTimeUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTimeUtils.onPause(this);
    }

}
