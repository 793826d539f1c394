/*
 * An AsyncTask that extracts every entry of a zip file into a folder and reports to a
 * DownLoadInterface on the main thread. The first progress update carries 0 and the entry count;
 * each later update carries how many entries are finished. Any exception, including an entry that
 * would land outside the folder, ends the task with downloadError; otherwise it ends with
 * endUnZIP.
 */
package weather.forecast.widget.weatherandclock.screensaver.download;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips a downloaded theme into a folder. It reports (0, entry count), then the number of
 * entries done; at the end it calls endUnZIP, or downloadError when the zip cannot be read.
 */
public class ZipExtractorTask extends AsyncTask<Void, Integer, Boolean> {

    private final String mZip;
    private final String mDir;
    private final DownLoadInterface mListener;

    public ZipExtractorTask(String zip, String dir, DownLoadInterface listener) {
        mZip = zip;
        mDir = dir;
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try (ZipFile zip = new ZipFile(mZip)) {
            // zip.size() is the number of entries, directories included, so the count of finished
            // entries ends at exactly this figure.
            publishProgress(0, zip.size());
            int done = 0;
            byte[] buffer = new byte[8192];
            // The folder's canonical path is the reference that every entry's resolved path is
            // compared against.
            String base = new File(mDir).getCanonicalPath();
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements() && !isCancelled(); ) {
                ZipEntry entry = entries.nextElement();
                File target = new File(mDir, entry.getName());
                String path = target.getCanonicalPath();
                // An entry name such as "../x" resolves outside the folder and aborts the whole
                // extraction; the added separator stops a sibling folder like "theme2" from
                // passing as a child of "theme".
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("Entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parent folders are created first, because a zip may list a file before, or
                    // without, its directory entry.
                    target.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
                // Directory entries count as well, so for example a zip with 10 entries reports 1
                // through 10.
                publishProgress(++done);
            }
            return true;
        } catch (Exception e) {
            // Cancelling stops the loop early but still returns true, so endUnZIP is called; only
            // an exception leads to false.
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mListener.onUnZipProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (ok) {
            mListener.endUnZIP();
        } else {
            mListener.downloadError();
        }
    }
}
