/*
 * One-method callback for code that must run after an animation finishes.
 */
package weather.forecast.widget.weatherandclock.common.push.listener;

public interface AnimationEndListener {
    void onAnimationEnd();
}
