/*
 * Callback pair for a background request: the response body text on success, or a bare error
 * signal.
 */
package weather.forecast.widget.weatherandclock.mul_store.data;

/**
 * Description : 下载 区分回调接口
 */
public interface DownloadListener {

    void onComplete(String data);

    void onError();
}
