/*
 * A base fragment for the screen-saver screens that keeps its host activity and offers empty
 * hooks, which subclasses override for the events the host forwards to them.
 */
package weather.forecast.widget.weatherandclock.screensaver.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Base of the screen-saver fragments: holds the host screen and the events the host hands on
 * (close, back, a new intent, a message, window focus).
 */
public class SSBaseFragment extends Fragment {

    protected SSBaseActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means these fragments can only be attached to an SSBaseActivity; any other host
        // throws ClassCastException.
        mActivity = (SSBaseActivity) context;
    }

    public void onClose() {
    }

    public void onBackPressed() {
    }

    public void onActivityNewIntent(Intent intent) {
    }

    public void onHandlerFragmentMessage(int what, String msg) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
