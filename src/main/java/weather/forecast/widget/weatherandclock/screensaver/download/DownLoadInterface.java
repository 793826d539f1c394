/*
 * Callbacks for a download-and-unzip task: start, percentage progress for each phase, failure, and
 * the start and end of unzipping a named item.
 */
package weather.forecast.widget.weatherandclock.screensaver.download;

public interface DownLoadInterface {
    void onPreExecute();

    void onDownLoadProgressUpdate(Integer... percent);

    void onUnZipProgressUpdate(Integer... percent);

    void downloadError();

    void startUnZIP(String name);

    void endUnZIP();
}
