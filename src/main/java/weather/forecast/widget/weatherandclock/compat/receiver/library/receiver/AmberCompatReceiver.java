/*
 * Forwards each broadcast that has a non-empty action to AmberCompatService by starting it with an
 * explicit intent. It carries over the original extras, records the action under TYPE_ACTION and
 * sets TYPE_VALUE to TYPE_VALUE_NORMAL.
 */
package weather.forecast.widget.weatherandclock.compat.receiver.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import weather.forecast.widget.weatherandclock.compat.receiver.library.AmberCompatService;

/**
 * 所有的广播接收者只是单纯转发
 */

public class AmberCompatReceiver extends BroadcastReceiver {
    private String TAG = "AmberCompatReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        Log.v(TAG, "-" + intent.getAction() + "-");
        Intent sIntent = new Intent(context, AmberCompatService.class);
        Bundle bundle = intent.getExtras();
        if (bundle != null)
            sIntent.putExtras(bundle);
        // Set after the copied extras, so an incoming extra with the same key is overwritten.
        sIntent.putExtra("TYPE_ACTION", intent.getAction());
        sIntent.putExtra("TYPE_VALUE", "TYPE_VALUE_NORMAL");
        try {
            // A failed start is only printed, and the broadcast is then dropped.
            context.startService(sIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
