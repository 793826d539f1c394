/*
 * An AsyncTask that downloads one URL into a file in the given folder, reporting progress and
 * results to a DownLoadInterface on the main thread. Progress updates with two values mark the
 * start (0 and total length) or a failure (0 and -1); updates with one value carry the running
 * byte count. Only a download that completes without being cancelled passes its path on to
 * startUnZIP.
 */
package weather.forecast.widget.weatherandclock.screensaver.download;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a theme zip into a folder, under the URL's file name. It reports (0, length) once the
 * length is known, or (0, -1) on failure, then the bytes loaded so far; when done it hands the
 * file to startUnZIP.
 */
public class DownLoaderTask extends AsyncTask<Void, Integer, String> {

    private final String mUrl;
    private final String mDir;
    private final DownLoadInterface mListener;

    public DownLoaderTask(String url, String dir, DownLoadInterface listener) {
        mUrl = url;
        mDir = dir;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        mListener.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        // The file name is the last segment of the URL's path, so for example
        // ".../themes/rain.zip" is saved as rain.zip in mDir.
        File file = new File(mDir, Uri.parse(mUrl).getLastPathSegment());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int length = connection.getContentLength();
            // A non-200 status, or a length that is unknown (-1) or zero, is treated as a failure;
            // it takes the catch branch and produces the (0, -1) report.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK || length <= 0) {
                throw new IOException("no theme at " + mUrl);
            }
            // Sent before any bytes arrive so that the listener knows the total; for example, a
            // length of 2,000,000 lets later counts be turned into a percentage.
            publishProgress(0, length);
            int loaded = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                // A read returning -1 ends the loop at end of stream, and cancelling also stops
                // the copy between buffers.
                for (int n; (n = in.read(buffer)) > 0 && !isCancelled(); ) {
                    out.write(buffer, 0, n);
                    loaded += n;
                    publishProgress(loaded);
                }
            }
            // A cancelled download returns null, so onPostExecute does not start unzipping the
            // partial file.
            return isCancelled() ? null : file.getPath();
        } catch (Exception e) {
            // Any failure, including a timeout after 15 seconds, deletes the partial file and
            // reports (0, -1).
            file.delete();
            publishProgress(0, -1);
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mListener.onDownLoadProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String path) {
        // A null path covers both failure and cancellation; the listener has already been told of
        // a failure through the progress report.
        if (path != null) {
            mListener.startUnZIP(path);
        }
    }
}
