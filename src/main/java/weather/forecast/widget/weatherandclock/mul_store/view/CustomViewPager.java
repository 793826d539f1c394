package weather.forecast.widget.weatherandclock.mul_store.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the store's "Mine" and widget pages, declared under this name in their layouts; it
 * pages by swipe and by the title row like a plain ViewPager.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
