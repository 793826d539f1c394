/*
 * Holds one chosen quote: its text, its image drawable and, when the three-argument constructor is
 * used, the image resource id; with the two-argument constructor that id stays 0.
 */
package weather.forecast.widget.weatherandclock.common.briefreport.quote;

import android.graphics.drawable.Drawable;

public class QuoteEntity {

    private String descStr;
    private Drawable imgRes;
    private int resId;

    public QuoteEntity(String descStr, Drawable imgRes) {
        this.descStr = descStr;
        this.imgRes = imgRes;
    }

    public QuoteEntity(String descStr, Drawable imgRes, int resId) {
        this.descStr = descStr;
        this.imgRes = imgRes;
        this.resId = resId;
    }

    public String getDescStr() {
        return descStr;
    }

    public Drawable getImgRes() {
        return imgRes;
    }

    public int getImgResId() {
        return resId;
    }
}
