/*
 * Callback contract for update-check results, fetched JSON data, recommended-app data and lists of
 * package names.
 */
package weather.forecast.widget.weatherandclock.common.com.aduwant.ads.sdk;

import java.util.List;

import org.json.JSONObject;

public interface CheckerEventListener {
    void hasUpdate(JSONObject json);

    void noUpdateNotification();

    void onFetchedData(JSONObject json);

    void onSavedRecommendAppData(List<RecommendApp> appList);

    void onFetchedRecommendApp(RecommendApp app);

    void onPkgUpdateNotifcation(List<String> pkgList);
}
