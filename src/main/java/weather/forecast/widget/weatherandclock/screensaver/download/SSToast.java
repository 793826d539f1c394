/*
 * Shows custom-layout toasts one at a time. A static reference holds the latest toast, and each
 * showToast call cancels it, builds a new one from toast_layout and shows that one.
 */
package weather.forecast.widget.weatherandclock.screensaver.download;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import weather.forecast.widget.weatherandclock.screensaver.R;

public class SSToast extends Toast {
    /**
     * Latest toast created by initToast; kept so the next call can cancel it.
     */
    private static SSToast toast;

    public SSToast(Context context) {
        super(context);
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception e) {

        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {

        }
    }


    private static void initToast(Context context, CharSequence text, float yOffset) {
        try {
            SSToast.cancelToast();
            toast = new SSToast(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
            TextView toast_text = (TextView) layout.findViewById(R.id.toast_text);
            toast_text.setText(text);
            toast.setView(layout);
            // Anchored bottom-centre; the float offset is truncated to whole pixels, so 120.7
            // becomes 120.
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, (int) yOffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, CharSequence text, int duration, float yOff) {
        initToast(context, text, yOff);
        // Any duration other than LENGTH_LONG, including custom millisecond values, falls back to
        // LENGTH_SHORT.
        if (duration == Toast.LENGTH_LONG) {
            toast.setDuration(LENGTH_LONG);
        } else {
            toast.setDuration(LENGTH_SHORT);
        }
        toast.show();
    }

}
