/*
 * Declares an activity that inherits all its behavior from the news library's web view screen.
 */
package weather.forecast.widget.weatherandclock.common.extra;

import com.renrafen.newslib.ui.activity.WebViewActivity;

public class NewsDetailActivity extends WebViewActivity {
}
