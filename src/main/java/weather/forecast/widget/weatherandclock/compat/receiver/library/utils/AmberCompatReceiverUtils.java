package weather.forecast.widget.weatherandclock.compat.receiver.library.utils;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class AmberCompatReceiverUtils {
    public static final String TAG = "ReceiverUtils";

    /**
     * @return null if intent is null, otherwise the action; on API 26+ without its "amber_" prefix
     */
    @Nullable
    public static String getIntentAction(Intent intent) {
        if (intent == null) {
            return null;
        }
        String action = intent.getAction();
        // Null and empty actions are returned as they are. On API 26+ a forwarded "amber_refresh"
        // becomes "refresh"; actions delivered directly (boot, widget clicks) keep their name.
        if (!TextUtils.isEmpty(action) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && action.startsWith("amber_")) {
            action = action.substring("amber_".length());
        }
        return action;
    }
}
