/*
 * Shows a row of page-indicator dots. setDotNum rebuilds the row with that many dot images, and
 * setCurrentSelect then marks one of them as selected. Until setDotNum runs, dotNum is 0 and
 * setCurrentSelect does nothing.
 */
package weather.forecast.widget.weatherandclock.mul_store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import weather.forecast.widget.weatherandclock.mul_store.R;

public class ViewPagerDotView extends LinearLayout{

    private Context context;

    private int dotNum = 0;

    public ViewPagerDotView(Context context) {
        super(context);
        this.context = context;
    }

    public ViewPagerDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context  = context;
    }

    public ViewPagerDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context  = context;
    }


    public void setCurrentSelect(int id) {
        // Iterates up to dotNum rather than the child count and casts each child to ImageView, so
        // the children must be exactly the dots setDotNum added. An id outside 0 to dotNum-1
        // leaves every dot unselected; with 3 dots and id 1, only the middle dot is selected.
        for (int i = 0; i < dotNum; i++) {
            if (i == id) {
                ((ImageView) getChildAt(i)).setImageResource(R.drawable.recommend_dot_select);
            } else {
                ((ImageView) getChildAt(i)).setImageResource(R.drawable.recommend_dot);
            }
        }
    }

    public void setDotNum(int num) {
        dotNum = num;
        // Clears the previous dots so repeated calls do not pile up; the new dots all start
        // unselected until setCurrentSelect is called.
        removeAllViews();
        for (int i = 0; i < num; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.recommend_dot);
            addView(imageView);
        }
    }
}
