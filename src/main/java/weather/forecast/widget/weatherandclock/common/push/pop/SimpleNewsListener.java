/*
 * Implements IGetNewsListener with both callbacks empty, so a news result or error is ignored
 * unless a subclass overrides it.
 */
package weather.forecast.widget.weatherandclock.common.push.pop;

import com.renrafen.newslib.callback.IGetNewsListener;
import com.renrafen.newslib.entity.News;

import java.util.List;

public class SimpleNewsListener implements IGetNewsListener {
    @Override
    public void onGetNewsSuccess(List<News> newsList) {

    }

    @Override
    public void onGetNewsError() {

    }
}
