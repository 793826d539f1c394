package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for QuadFlask ColorPicker's ColorPickerView: a square view showing a colour wheel of
 * dots, {@code density} rings from white at the centre to full saturation at the rim, the hue
 * going round. Touching a dot selects its colour (opaque, full brightness); until then the
 * selected colour is the initial one. The wheel is drawn as this circle.
 */
public class ColorPickerView extends View {
    /** The wheel style the app asks for; the stand-in draws it as its circle. */
    public enum WHEEL_TYPE {
        CIRCLE
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context) {
        super(context);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(4f);
    }

    public void setInitialColor(int color) {
        selectedColor = color;
        invalidate();
    }

    /**
     * The wheel type is ignored here, so the wheel is always this circle of dots, unlike the
     * library, which switches its renderer by it (flower or circle).
     */
    public void setWheelType(WHEEL_TYPE wheelType) {
    }

    /** The number of rings of dots, at least 2. */
    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height == 0
                ? width : Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float ringGap() {
        return Math.min(getWidth(), getHeight()) / 2f / density;
    }

    /** Dots on a ring: one in the middle, then about as many as fit its circumference. */
    private static int dotsOn(int ring) {
        return ring == 0 ? 1 : (int) Math.round(2 * Math.PI * ring);
    }

    private static int colorAt(int ring, int dot, int rings) {
        float hue = 360f * dot / dotsOn(ring);
        return Color.HSVToColor(new float[]{hue, ring / (float) (rings - 1), 1f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = ringGap();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int ring = 0; ring < density; ring++) {
            int dots = dotsOn(ring);
            for (int dot = 0; dot < dots; dot++) {
                double angle = 2 * Math.PI * dot / dots;
                float x = cx + (float) (ring * gap * Math.cos(angle));
                float y = cy - (float) (ring * gap * Math.sin(angle));
                int color = colorAt(ring, dot, density);
                dotPaint.setColor(color);
                canvas.drawCircle(x, y, gap * 0.4f, dotPaint);
                if ((color | 0xff000000) == (selectedColor | 0xff000000)) {
                    markPaint.setColor(Color.DKGRAY);
                    canvas.drawCircle(x, y, gap * 0.5f, markPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float gap = ringGap();
        if (gap <= 0) {
            return false;
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = getHeight() / 2f - event.getY();
        int ring = Math.min(density - 1, Math.round((float) Math.hypot(dx, dy) / gap));
        double angle = Math.atan2(dy, dx);
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        int dots = dotsOn(ring);
        int dot = (int) Math.round(angle / (2 * Math.PI) * dots) % dots;
        selectedColor = colorAt(ring, dot, density);
        invalidate();
        return true;
    }
}
