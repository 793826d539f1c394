/*
 * Base for pop-window implementations that keeps the Context given at construction and hands it to
 * subclasses through getContext().
 */
package weather.forecast.widget.weatherandclock.fwindow.impl;

import android.content.Context;

import weather.forecast.widget.weatherandclock.fwindow.api.PopWindow;

public abstract class BasePopWindow implements PopWindow {
    private Context mContext;

    public BasePopWindow(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
