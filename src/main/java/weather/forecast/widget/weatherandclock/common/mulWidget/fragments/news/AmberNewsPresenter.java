/*
 * Sends a shop-tab click from the news page to the statistics manager as one named event, using
 * the context passed to the constructor.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.news;

import android.content.Context;

import com.renrafen.lib.statistical.StatisticalManager;

public class AmberNewsPresenter implements AmberNewsContract.Presenter {

    private Context mContext;

    public AmberNewsPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void clickShopBtn() {
        StatisticalManager.getInstance().sendDefaultEvent(mContext,"tab_news_shop_click");
    }
}
