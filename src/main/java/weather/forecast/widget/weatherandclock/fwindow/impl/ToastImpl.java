/*
 * Same overlay flow as SystemFloatPopImpl, except that the window type is TYPE_TOAST and getType
 * returns 2, which goes into the component's bundle.
 */
package weather.forecast.widget.weatherandclock.fwindow.impl;

import android.content.Context;
import android.view.WindowManager;

public class ToastImpl extends SystemFloatPopImpl {
    public ToastImpl(Context context) {
        super(context);
    }

    @Override
    protected void layoutParamTypeSettings(WindowManager.LayoutParams wlp) {
        if (wlp != null) {
            wlp.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
    }

    @Override
    public int getType() {
        return 2;
    }
}
