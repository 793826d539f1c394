/*
 * Declares the two Retrofit GET calls that the wallpaper store client uses, each returning the raw
 * response body as an RxJava Observable.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface WallPaperBaseApi {

  @GET("/1/{category}/list")
  Observable<ResponseBody> getCategoryData(@Path("category") String category, @QueryMap Map<String, String> params);

  /**
   * encoded = true lets the slashes in url reach the request path unescaped.
   */
  @GET("{url}")
  Observable<ResponseBody> getStoreData(@Path(value = "url", encoded = true) String url, @QueryMap Map<String, String> params);

}
