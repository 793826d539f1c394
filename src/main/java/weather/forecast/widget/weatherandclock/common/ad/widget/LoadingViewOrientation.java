/*
 * Integer constants that choose the row or column layout of AdLoadingView.
 */
package weather.forecast.widget.weatherandclock.common.ad.widget;

public @interface LoadingViewOrientation {

    int HORIZONTAL = 0;
    int VERTICAL = 1;

}
