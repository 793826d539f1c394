/*
 * Draws an ImageView clipped to a rounded rectangle with a 3 dp corner radius. Each constructor
 * switches the view to a software layer before any drawing happens. onDraw installs the clip and
 * then lets ImageView draw the image inside it. If clipPath throws UnsupportedOperationException,
 * the exception is printed and the image is drawn unclipped.
 */
package weather.forecast.widget.weatherandclock.store.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.renrafen.lib.tools.ToolUtils;

public class RoundCornerImage extends ImageView {
    private Context context;

    public RoundCornerImage(Context context) {
        super(context);
        this.context = context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public RoundCornerImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public RoundCornerImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    /**
     * The clip must be set before super.onDraw so the image is drawn inside it. The path is
     * rebuilt on every draw from the current size. For example, a 100×60 view gets the rect
     * (0,0,100,60) with the same dp2px(3) radius on both axes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            Path clipPath = new Path();
            int w = this.getWidth();
            int h = this.getHeight();
            clipPath.addRoundRect(new RectF(0, 0, w, h), ToolUtils.dp2px(context, 3), ToolUtils.dp2px(context, 3), Path.Direction.CW);
            canvas.clipPath(clipPath);
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        super.onDraw(canvas);
    }

}
