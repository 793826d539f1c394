/*
 * Runs a live wallpaper whose engine loads the image behind the current wallpaper URI (or a
 * bundled night-sky drawable) into an AmberLiveWallpaperView and redraws it about once a second.
 * Redraws are driven by one Runnable posted to a Handler created in the engine constructor.
 * drawView always cancels the pending Runnable before reposting, and reposts only while the engine
 * is visible. onVisibilityChanged restarts or stops the loop, and surface destruction or engine
 * destruction cancels it. Any start command sets a shared flag that the next visible drawView
 * consumes to swap in the newly chosen wallpaper bitmap.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper.service;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.io.IOException;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper.CollectWpUtils;

public class AmberLiveWallpaperService extends WallpaperService {

    public static final String BG_RESOURCE_URI = "bg_resource_id";
    /**
     * Delay in milliseconds between redraws while visible, so the loop runs at most once per
     * second.
     */
    private static final long REFRESH_GAP_TIME = 1000l;
    /**
     * Service-level flag, so one start command is seen by whichever engine's visible tick reads it
     * first; drawView clears it after that one read.
     */
    private boolean isChangeWallPaper = false;

    @Override
    public Engine onCreateEngine() {
        return new AmberLiveWallpaperEngine();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start request marks a pending change, whatever the intent holds; the new bitmap is
        // only loaded on the next visible drawView tick.
        isChangeWallPaper = true;
        return super.onStartCommand(intent, flags, startId);
    }

    private class AmberLiveWallpaperEngine extends Engine{

        /**
         * Captured during engine construction and reused for every draw, so all redraws target
         * this one holder.
         */
        private final SurfaceHolder surfaceHolder = getSurfaceHolder();

        private AmberLiveWallpaperView liveWallpaperView = new AmberLiveWallpaperView(getBaseContext());
        private Handler handler;
        private Runnable viewDrawRunnable;

        AmberLiveWallpaperEngine(){
            // Both an empty URI and an IOException from reading it fall back to the bundled
            // drawable, so initView always receives a bitmap.
            String wpPaperUri = CollectWpUtils.getCurrentWpPaperUri(getApplicationContext());
            if(!TextUtils.isEmpty(wpPaperUri)){
                try {
                    liveWallpaperView.initView(surfaceHolder, MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(wpPaperUri)));
                } catch (IOException e) {
                    liveWallpaperView.initView(surfaceHolder, BitmapFactory.decodeResource(getResources(), R.drawable.weather_clear_night_1));
                    e.printStackTrace();
                }
            }else{
                liveWallpaperView.initView(surfaceHolder, BitmapFactory.decodeResource(getResources(), R.drawable.weather_clear_night_1));
            }
            // The handler must exist before initRunnable and post run; the post schedules the
            // first draw without waiting for a surface callback.
            handler = new Handler();
            initRunnable();
            handler.post(viewDrawRunnable);

            //传递偏移量通知
            if(Build.VERSION.SDK_INT > 15)
                setOffsetNotificationsEnabled(true);
        }

        private void initRunnable(){
            viewDrawRunnable = new Runnable() {
                @Override
                public void run() {
                    drawView();
                }
            };
        }

        /**
         * Called from the Runnable, onSurfaceCreated and onSurfaceChanged; removing pending
         * callbacks first keeps at most one queued Runnable, otherwise each surface callback would
         * start another parallel one-second loop.
         */
        private void drawView(){
            if(liveWallpaperView != null) {
                handler.removeCallbacks(viewDrawRunnable);
                // Passes format -1 and the view's own width and height rather than the surface
                // size reported to onSurfaceChanged.
                liveWallpaperView.surfaceChanged(surfaceHolder, -1, liveWallpaperView.getWidth(), liveWallpaperView.getHeight());
                if (isVisible()) {
                    // Rescheduling only when visible means a hidden wallpaper stops redrawing
                    // until onVisibilityChanged(true) posts the Runnable again.
                    handler.postDelayed(viewDrawRunnable, REFRESH_GAP_TIME);

                    //判断切换壁纸，若切换则再切换完成后再设置新的背景
                    if(isChangeWallPaper){
                        String wpPaperUri = CollectWpUtils.getCurrentWpPaperUri(getApplicationContext());
                        // A blank URI keeps the current bitmap; the flag below is still cleared,
                        // so the change request is consumed either way.
                        if(!TextUtils.isEmpty(wpPaperUri.trim())){
                            try {
                                liveWallpaperView.loadNextWallpaperBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(wpPaperUri)));
                            } catch (IOException e) {
                                liveWallpaperView.loadNextWallpaperBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.weather_clear_night_1));
                                e.printStackTrace();
                            }
                        }
                        isChangeWallPaper = false;
                    }
                }
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // drawView runs before the view is told the surface was created, so the first redraw
            // after creation precedes that notification.
            drawView();
            if(liveWallpaperView != null)
                liveWallpaperView.surfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            drawView();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if(handler != null){
                // Posting on show restarts the redraw loop; removing on hide stops it, matching
                // the visibility check in drawView.
                if(visible)
                    handler.post(viewDrawRunnable);
                else
                    handler.removeCallbacks(viewDrawRunnable);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if(handler != null)
                handler.removeCallbacks(viewDrawRunnable);
            if(liveWallpaperView != null)
                liveWallpaperView.surfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if(handler != null)
                handler.removeCallbacks(viewDrawRunnable);
        }
    }
}
