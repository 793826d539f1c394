/*
 * Keeps the surface holder it is handed and redraws whenever the surface is created or changed.
 * Each draw fills the surface black, then draws the current bitmap scaled to cover the surface
 * frame. initView and loadNextWallpaperBitmap only store values, so nothing is drawn until a
 * surface callback runs.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Draws the collected wallpaper bitmap on the live wallpaper's surface, scaled to cover it and
 * centred. The engine calls surfaceChanged on each refresh; a bitmap given through
 * loadNextWallpaperBitmap replaces the shown one from the next draw.
 */
public class AmberLiveWallpaperView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Cleared in surfaceDestroyed, which makes drawWallpaper return at once until a new surface
     * arrives.
     */
    private SurfaceHolder mHolder;
    private Bitmap mBitmap;
    /**
     * Bitmap filtering smooths the scaled image.
     */
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public AmberLiveWallpaperView(Context context) {
        super(context);
    }

    /** Keeps the engine's surface holder and the first bitmap to draw. */
    public void initView(SurfaceHolder holder, Bitmap bitmap) {
        mHolder = holder;
        mBitmap = bitmap;
    }

    /** Shows the given bitmap from the next draw on. */
    public void loadNextWallpaperBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, so the previous one stays on screen.
        if (bitmap != null) {
            mBitmap = bitmap;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        drawWallpaper();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mHolder = holder;
        drawWallpaper();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
    }

    private void drawWallpaper() {
        // Drawing needs a live, valid surface; without one there is nothing to lock.
        if (mHolder == null || mHolder.getSurface() == null || !mHolder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = mHolder.lockCanvas();
        // lockCanvas can still return null, for example when the surface goes away in between.
        if (canvas == null) {
            return;
        }
        try {
            // Black is all that shows when there is no bitmap or it has been recycled.
            canvas.drawColor(Color.BLACK);
            if (mBitmap != null && !mBitmap.isRecycled()) {
                Rect frame = mHolder.getSurfaceFrame();
                // The larger ratio covers the frame and crops the overflow: a 1000x1000 bitmap on
                // a 1080x1920 frame takes max(1.08, 1.92) = 1.92, so it is drawn at 1920x1920.
                float scale = Math.max(frame.width() / (float) mBitmap.getWidth(),
                        frame.height() / (float) mBitmap.getHeight());
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                // Centring splits the overflow evenly: the x offset (1080 - 1920) / 2 = -420 crops
                // 420 px off each side, and the y offset is 0.
                matrix.postTranslate((frame.width() - mBitmap.getWidth() * scale) / 2f,
                        (frame.height() - mBitmap.getHeight() * scale) / 2f);
                canvas.drawBitmap(mBitmap, matrix, mPaint);
            }
        } finally {
            // Once locked, the canvas is always posted, even if drawing throws, so the surface is
            // not left locked.
            mHolder.unlockCanvasAndPost(canvas);
        }
    }
}
