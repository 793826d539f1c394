/*
 * Runs a version check off the main thread while a cancelable progress dialog is shown, then
 * reports the outcome to a CheckerEventListener. onPreExecute opens the dialog, and doInBackground
 * calls VersionChecker.checkUpdateWithdata and keeps its CheckerResult in mResult. onPostExecute
 * closes the dialog and calls hasUpdate with the result's JSON, or calls noUpdateNotification. The
 * integer passed between the stages is 1 when an update is needed and 0 otherwise.
 */
package weather.forecast.widget.weatherandclock.common.com.aduwant.ads.sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

public class CheckUpdateTask extends AsyncTask<String, Integer, Integer> {

    private Context mContext;
    /**
     * Self reference used by the anonymous cancel listener, so backing out of the dialog cancels
     * this task with interruption allowed.
     */
    private CheckUpdateTask mCheckUpdateTask;
    private VersionChecker mVersionChecker;
    private ProgressDialog mProgressDialog;
    private CheckerEventListener listener;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs only after the
     * background step has returned.
     */
    private CheckerResult mResult;
    private DialogInterface.OnCancelListener cancelListener;

    private String dialogTitle;
    private String dialogContent;

    public CheckUpdateTask(Context context, CheckerEventListener callback,
                           String dialogtitle,String dialogcontent) {
        super();
        mContext = context;
        mVersionChecker = new VersionChecker(context, callback, false);
        listener = callback;
        mCheckUpdateTask = this;
        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mCheckUpdateTask.cancel(true);
            }
        };
        dialogTitle = dialogtitle;
        dialogContent = dialogcontent;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The two true arguments make the dialog indeterminate and cancelable. A cancelled
        // AsyncTask gets onCancelled instead of onPostExecute, so neither listener callback fires
        // then.
        mProgressDialog = ProgressDialog.show(mContext, dialogTitle, dialogContent, true, true,
                cancelListener);
    }

    @Override
    protected Integer doInBackground(String... params) {
        mResult = mVersionChecker.checkUpdateWithdata();
        // params are ignored; the boolean becomes 1 or 0 for the result check in onPostExecute.
        return mResult.needUpdate?1:0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        mProgressDialog.dismiss();
        if(result == 1) {
            listener.hasUpdate(mResult.js);
        } else {
            listener.noUpdateNotification();
        }
    }
}
