/*
 * Loads an animation resource, optionally attaches an end callback to it, and starts it on the
 * view.
 */
package weather.forecast.widget.weatherandclock.common.push.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import weather.forecast.widget.weatherandclock.common.push.listener.AnimationEndListener;

/**
 * Plays the drop-down animation of the floating alert windows.
 */
public class AmberAnimator {

    /**
     * Starts the animation resource {@code animRes} on {@code view}. When {@code notifyEnd} is
     * true and a listener is given, the listener's onAnimationEnd runs once the animation ends.
     */
    public void playDropDownAnimator(Context context, View view, int animRes, boolean notifyEnd,
                                     final AnimationEndListener listener) {
        // Without a context or a view, nothing is loaded or started and the listener is never
        // called.
        if (context == null || view == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        // With notifyEnd false, the listener is ignored even when one is given.
        if (notifyEnd && listener != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    listener.onAnimationEnd();
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
        }
        // startAnimation replaces any animation already running on the view.
        view.startAnimation(animation);
    }
}
