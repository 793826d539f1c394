/*
 * Pairs an empty view marker with a presenter that handles shop-button clicks.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.news;

public interface AmberNewsContract {

    interface BaseView {

    }

    interface Presenter {

        void clickShopBtn();
    }
}
