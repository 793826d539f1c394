/*
 * Parser contract: reply text, city id and source id go in; parse errors may be thrown.
 */
package mobi.rennovik.ezweather.widget.common.mulWidget.data;

import android.content.Context;

/**
 * Turns a downloaded weather reply into {@link WeatherData}.
 */
public interface PullDataInterface {

    void parse(Context context, String inputStream, int cityId, int weatherDataSourceId) throws Exception;
}
