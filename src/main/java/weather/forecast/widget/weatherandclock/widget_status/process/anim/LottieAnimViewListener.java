/*
 * Callbacks a LottieAnimView fires through its animation-then-interstitial sequence, ending with
 * onComplete.
 */
package weather.forecast.widget.weatherandclock.widget_status.process.anim;

public interface LottieAnimViewListener {
    void onLoadAd();
    void onShowAd();
    void onCloseAd();
    void onComplete();
    void onAnimatorStart();
    void onAnimatorFinished();
}
