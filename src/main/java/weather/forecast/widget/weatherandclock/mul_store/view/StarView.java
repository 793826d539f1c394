/*
 * Shows a five-star rating in two ways: as a compound view whose five star images are inflated
 * from a layout and tinted, and as a static helper that paints the same row into a bitmap without
 * any view. For the view, setColor stores the highlight color and optionally tints all stars a
 * base color; setStarNum then tints stars from the first up to the rating with the stored color.
 * setStarNum only adds tint and never restores the base color, so lowering the rating later leaves
 * higher stars tinted from the earlier call.
 */
package weather.forecast.widget.weatherandclock.mul_store.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import weather.forecast.widget.weatherandclock.mul_store.R;
import weather.forecast.widget.weatherandclock.mul_store.utils.Utils;

public class StarView extends LinearLayout {

    private Context mContext;
    private ImageView mStar1Img;
    private ImageView mStar2Img;
    private ImageView mStar3Img;
    private ImageView mStar4Img;
    private ImageView mStar5Img;

    /**
     * 0 means no color was set; setStarNum then substitutes a fixed opaque fallback.
     */
    private int mStarSelectColor;

    public StarView(Context context) {
        super(context);
        init(context);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        initView();
    }

    private void initView() {
        View.inflate(mContext, R.layout.view_star, this);

        mStar1Img = (ImageView) findViewById(R.id.star_1_img);
        mStar2Img = (ImageView) findViewById(R.id.star_2_img);
        mStar3Img = (ImageView) findViewById(R.id.star_3_img);
        mStar4Img = (ImageView) findViewById(R.id.star_4_img);
        mStar5Img = (ImageView) findViewById(R.id.star_5_img);
    }

    public void setColor(int selectColor, int defaultColor) {
        // A defaultColor of 0 skips the base tint and leaves each star's current filter in place.
        if (defaultColor != 0) {
            mStar1Img.setColorFilter(defaultColor);
            mStar2Img.setColorFilter(defaultColor);
            mStar3Img.setColorFilter(defaultColor);
            mStar4Img.setColorFilter(defaultColor);
            mStar5Img.setColorFilter(defaultColor);
        }
        mStarSelectColor = selectColor;
    }

    /**
     * starNum is a float compared against whole thresholds, so 3.5 tints stars 1 to 3 (3.5 >= 3
     * holds, 3.5 >= 4 does not). Star 5 needs exactly 5, so 4.9 tints four stars. Values below 1
     * tint nothing.
     */
    public void setStarNum(float starNum) {
        if (mStarSelectColor == 0) {
            mStarSelectColor = 0xfffecd49;
        }
        if (starNum == 5) {
            mStar5Img.setColorFilter(mStarSelectColor);
        }
        if (starNum >= 4) {
            mStar4Img.setColorFilter(mStarSelectColor);
        }
        if (starNum >= 3) {
            mStar3Img.setColorFilter(mStarSelectColor);
        }
        if (starNum >= 2) {
            mStar2Img.setColorFilter(mStarSelectColor);
        }
        if (starNum >= 1) {
            mStar1Img.setColorFilter(mStarSelectColor);
        }

    }

    /**
     * Draws a row of five stars into a bitmap, the first starNum tinted with
     * selectStarColor and the rest with defaultColor.
     */
    public static Bitmap getStarViewBitmap(Context context, int starNum, int selectStarColor, int defaultColor) {
        if (defaultColor == 0) {
            defaultColor = 0xffe5e5e5;
        }
        Bitmap orgbm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_star);
        Paint paint = new Paint();
        // MULTIPLY scales each ic_star pixel by the color, so the star's shape and shading stay
        // while its hue follows the color.
        ColorFilter f = new PorterDuffColorFilter(selectStarColor, PorterDuff.Mode.MULTIPLY);
        paint.setColorFilter(f);
        // Canvas of 265 by 40 dp; stars are drawn 50 dp apart, at x = 0, 50, 100, 150 and 200 dp.
        Bitmap myBitmap = Bitmap.createBitmap(Utils.dip2px(context, 265),
                Utils.dip2px(context, 40), Bitmap.Config.ARGB_4444);
        Canvas myCanvas = new Canvas(myBitmap);
        for (int i = 0; i < 5; i++) {
            // Once i+1 passes starNum the paint switches to the default filter and keeps it for
            // the rest of the loop. For starNum 3, stars 0 to 2 use the selected color and stars 3
            // and 4 the default; starNum 0 gives all default, and 5 or more gives all selected.
            if (i+1 > starNum) {
                ColorFilter f2 = new PorterDuffColorFilter(defaultColor, PorterDuff.Mode.MULTIPLY);
                paint.setColorFilter(f2);
            }
            myCanvas.drawBitmap(orgbm,
                    (i * Utils.dip2px(context, 50)), 0,
                    paint);
        }
        return myBitmap;
    }
}
