/*
 * Pairs a version check's update decision with the JSON returned alongside it.
 */
package weather.forecast.widget.weatherandclock.common.com.aduwant.ads.sdk;

import org.json.JSONObject;

public class CheckerResult {
    public boolean needUpdate;
    public JSONObject js;

    public CheckerResult(boolean needupdate, JSONObject json) {
        needUpdate = needupdate;
        js = json;
    }
}
