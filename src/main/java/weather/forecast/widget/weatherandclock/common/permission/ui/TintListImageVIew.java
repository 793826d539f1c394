/*
 * Keeps a ColorStateList and, whenever the drawable state changes, picks the colour for the
 * current state and applies it as a plain colour filter.
 */
package weather.forecast.widget.weatherandclock.common.permission.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView tinted from a ColorStateList: the colour follows the view's state, so a selected
 * (granted) row shows its icon in the selected colour.
 */
public class TintListImageVIew extends ImageView {

    private ColorStateList mTint;

    public TintListImageVIew(Context context) {
        super(context);
    }

    public TintListImageVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overload takes a list; applyTint then calls the int overload, so the two don't recurse.
     */
    public void setColorFilter(ColorStateList tint) {
        mTint = tint;
        applyTint();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Running after super means getDrawableState already holds the new state.
        applyTint();
    }

    private void applyTint() {
        // Without a list, the existing filter is left alone.
        if (mTint != null) {
            // A state with no colour of its own falls back to the list's default colour.
            setColorFilter(mTint.getColorForState(getDrawableState(), mTint.getDefaultColor()));
        }
    }
}
