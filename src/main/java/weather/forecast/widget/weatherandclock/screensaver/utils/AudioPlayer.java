/*
 * Keeps one process-wide MediaPlayer that loops a single audio source. play compares the requested
 * path with the static mPath: a new path releases the old player and creates a looping one, while
 * the same path only resumes it. stop clears mPath so the next play always rebuilds, and the
 * Context kept is the one passed on the first getInstance call.
 */
package weather.forecast.widget.weatherandclock.screensaver.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

public class AudioPlayer {
    private Context context;
    private MediaPlayer audioPlayer;
    private static AudioPlayer instance;
    private static String mPath;

    private AudioPlayer(Context context) {
        this.context = context;
    }

    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer(context);
                }
            }
        }
        return instance;
    }

    /**
     * An exception from any setup step is swallowed; if the player was never created it stays null
     * and the other methods do nothing.
     */
    public void play(String path) {
        if (!TextUtils.equals(mPath, path)) {
            stop();
            mPath = path;
            try {
                Uri uri = Uri.parse(path);
                audioPlayer = MediaPlayer.create(context, uri);
                audioPlayer.setLooping(true);
                audioPlayer.prepareAsync();
            } catch (Exception e) {
            }

            if (audioPlayer != null) {
                audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if(!audioPlayer.isPlaying()){
                            audioPlayer.start();
                        }
                    }
                });
            }
        }
        start();
    }

    public boolean isPlaying() {
        return audioPlayer != null ? audioPlayer.isPlaying() : false;
    }

    public void start() {
        if (audioPlayer != null && !audioPlayer.isPlaying()) {
            audioPlayer.start();
        }
    }

    public void pause() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    public void stop() {
        // Cleared even when no player exists, so a later play with the previous path builds a new
        // player.
        mPath = "";
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.reset();
            audioPlayer.release();
            audioPlayer = null;
        }
    }
}
