/*
 * Extends the library's indeterminate ring drawable and changes only the paint it prepares,
 * leaving its animation as it is.
 */
package weather.forecast.widget.weatherandclock.common.briefreport.widget;

import android.content.Context;
import android.graphics.Paint;

import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable;

/**
 * Indeterminate circular progress drawable of the brief report whose ring ends are drawn round.
 */
public class RoundCircularProgressDrawable extends IndeterminateCircularProgressDrawable {

    public RoundCircularProgressDrawable(Context context) {
        super(context);
    }

    @Override
    protected void onPreparePaint(Paint paint) {
        super.onPreparePaint(paint);
        // Set after the super call, so this one setting lands on top of whatever paint the library
        // prepared.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }
}
