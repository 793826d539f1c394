/*
 * Defines what each pop window implementation provides, a PopType and a request to show the view
 * an intent describes. It also defines gravity bit constants built the same way as
 * android.view.Gravity.
 */
package weather.forecast.widget.weatherandclock.fwindow.api;

import android.content.Intent;
import android.support.annotation.IntDef;

/**
 * presence a window base on view pattern.
 */
public interface PopWindow {

    // constants same as android.view.Gravity
    int AXIS_SPECIFIED = 0x0001;
    int AXIS_PULL_BEFORE = 0x0002;
    int AXIS_PULL_AFTER = 0x0004;
    int AXIS_Y_SHIFT = 4;

    /**
     * Vertical flags sit four bits above horizontal ones: TOP is (2|1)<<4 = 0x30 and BOTTOM is
     * (4|1)<<4 = 0x50, while LEFT is 3 and RIGHT is 5.
     */
    int TOP = (AXIS_PULL_BEFORE | AXIS_SPECIFIED) << AXIS_Y_SHIFT;
    int BOTTOM = (AXIS_PULL_AFTER | AXIS_SPECIFIED) << AXIS_Y_SHIFT;
    int LEFT = AXIS_PULL_BEFORE | AXIS_SPECIFIED;
    int RIGHT = AXIS_PULL_AFTER | AXIS_SPECIFIED;
    int CENTER_VERTICAL = AXIS_SPECIFIED << AXIS_Y_SHIFT;
    int FILL_VERTICAL = TOP | BOTTOM;
    int CENTER_HORIZONTAL = AXIS_SPECIFIED;
    int FILL_HORIZONTAL = LEFT | RIGHT;
    /**
     * CENTER is 0x10|0x01 = 0x11 and FILL is 0x77.
     */
    int CENTER = CENTER_VERTICAL | CENTER_HORIZONTAL;
    int FILL = FILL_VERTICAL | FILL_HORIZONTAL;
    /**
     * Each mask isolates one axis; for example, CENTER & VERTICAL_GRAVITY_MASK gives 0x10, which
     * is CENTER_VERTICAL.
     */
    int HORIZONTAL_GRAVITY_MASK = 0x07;
    int VERTICAL_GRAVITY_MASK = 0x07 << 4;

    @IntDef({TOP, BOTTOM, LEFT, RIGHT, CENTER_VERTICAL, CENTER_HORIZONTAL, FILL_VERTICAL, FILL_HORIZONTAL,
            CENTER, FILL})
    @interface Gravity {
    }

    @FloatWindowService.PopType
    int getType();

    /**
     * request to pop the view described by the intent.
     */
    void requestPopView(Intent intent);
}
