/*
 * Forwards broadcasts to AmberCompatService in the same way as AmberCompatReceiver, but also
 * passes the intent's data URI and marks the request with TYPE_VALUE_SCHEME plus the scheme given
 * at construction. Its only constructor takes that scheme, so it can only be instantiated in code,
 * not by the system from a manifest entry.
 */
package weather.forecast.widget.weatherandclock.compat.receiver.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import weather.forecast.widget.weatherandclock.compat.receiver.library.AmberCompatService;

public class AmberCompatV26SchemeReceiver extends BroadcastReceiver {
    /**
     * Same tag as AmberCompatReceiver; the log message prefix tells the two apart.
     */
    private String TAG = "AmberCompatReceiver";
    /**
     * Passed on unchanged as TYPE_SCHEME_VALUE, so the service can see which scheme this receiver
     * instance was built with.
     */
    private String mScheme;

    public AmberCompatV26SchemeReceiver(String scheme) {
        this.mScheme = scheme;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        Log.v(TAG, "AmberCompatV26SchemeReceiver -" + intent.getAction() + "-");
        // The whole intent construction sits inside the try, so any failure here is printed and
        // the broadcast is dropped.
        try {
            Intent sIntent = new Intent(context, AmberCompatService.class);
            Bundle bundle = intent.getExtras();
            if (bundle != null)
                sIntent.putExtras(bundle);
            // Copied explicitly because putExtras copies only the extras bundle; the data may be
            // null.
            sIntent.setData(intent.getData());
            sIntent.putExtra("TYPE_ACTION", intent.getAction());
            sIntent.putExtra("TYPE_VALUE", "TYPE_VALUE_SCHEME");
            sIntent.putExtra("TYPE_SCHEME_VALUE", mScheme);
            context.startService(sIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
