/*
 * Frame layout that takes the height of an inflated placeholder layout and shows an animated
 * AdLoadingView inside that space. setPlaceHolderLayout inflates the layout only to measure it,
 * adds a loading view and starts its animation. Every other setter and the lifecycle calls act on
 * that loading view, and do nothing before setPlaceHolderLayout or after removeLoadingView.
 * onResume and onPause start and stop the animation.
 */
package weather.forecast.widget.weatherandclock.widget_base.adplaceholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdPlaceHolder extends FrameLayout {
    @Nullable
    private View placeView;
    @Nullable
    private AdLoadingView adLoadingView;

    public AdPlaceHolder(@NonNull Context context) {
        this(context, null);
    }

    public AdPlaceHolder(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdPlaceHolder(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlaceHolderLayout(int layoutId) {
        setPlaceHolderLayout(layoutId, Gravity.CENTER);
    }

    public void setPlaceHolderLayout(int layoutId, int placeViewGravity) {
        // The view is inflated with this as root for layout params but is never attached; it is
        // used only in onMeasure.
        this.placeView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        // Each call creates and adds a new loading view and replaces the reference to it.
        adLoadingView = new AdLoadingView(getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = placeViewGravity;
        addView(adLoadingView, params);
        playLoadingAnimation();
    }

    public void setLoadingViewPadding(int left, int top, int right, int bottom) {
        if (adLoadingView != null) {
            adLoadingView.setPadding(left, top, right, bottom);
        }
    }

    public void setLoadViewOrientation(@AdLoadingView.LoadingViewOrientation int orientation) {
        if (adLoadingView != null) {
            adLoadingView.setOrientation(orientation);
        }
    }

    public void setLoadingViewTextSpace(float space) {
        if (adLoadingView != null) {
            adLoadingView.setTextSpace(space);
        }
    }

    public void setLoadingViewIconSize(int size) {
        if (adLoadingView != null) {
            adLoadingView.setIconSize(size);
        }
    }

    private void playLoadingAnimation() {
        if (adLoadingView != null) {
            adLoadingView.startAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (placeView != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // (1 << 30) - 1 is the largest size a MeasureSpec holds, so AT_MOST with it lets the
            // placeholder report its natural height at this width.
            placeView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST));
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            // Forces this frame to exactly the placeholder's height, whatever height the parent
            // offered.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(placeView.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void stopLoadingAnimation() {
        if (adLoadingView != null) {
            adLoadingView.stopAnimation();
        }
    }

    public void onResume() {
        playLoadingAnimation();
    }

    public void onPause() {
        stopLoadingAnimation();
    }

    public void removeLoadingView() {
        if (adLoadingView != null) {
            adLoadingView.stopAnimation();
            removeView(adLoadingView);
            // Clearing the reference makes later setters, onResume and onPause do nothing.
            adLoadingView = null;
        }
    }

    public void hiddenLoadingView() {
        if (adLoadingView != null) {
            adLoadingView.stopAnimation();
            // The view and its reference are kept, so a later onResume restarts the animation even
            // though the view is invisible.
            adLoadingView.setVisibility(INVISIBLE);
        }
    }
}
