/*
 * Declares an activity that inherits all its behavior from the news image pager screen.
 */
package weather.forecast.widget.weatherandclock.common.extra;

import com.renrafen.newslib.ui.activity.ImageViewPagerActivity;

public class NewsImageViewPagerActivity extends ImageViewPagerActivity {
}
