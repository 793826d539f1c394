package mobi.rennovik.ezweather.widget.common.mulWidget.data;

/**
 * Told the outcome of {@link DataHandler#updateWeatherData}, on the download thread.
 */
public interface UrlDownloadListener {

    /** The reply was accepted; result is its text, ready to be saved with the city. */
    void onComplete(String result);

    /** No reply, or one that is not an ok weather reply. */
    void onError();
}
