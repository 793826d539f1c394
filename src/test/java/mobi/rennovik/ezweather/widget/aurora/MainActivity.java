/*
 * A theme entry class for tests. getBaseRemoteViews ignores the theme context and builds
 * RemoteViews from the test app's own package and its type-1 layout, writing Aurora into the
 * condition view so a test can tell that the theme was used.
 */
package mobi.rennovik.ezweather.widget.aurora;

import android.content.Context;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;

import weather.forecast.widget.weatherandclock.common.R;

/**
 * Test fixture: the entry class an installed widget theme of render type 1 ships; the widget app
 * loads it by name and asks it for the theme's views.
 */
public class MainActivity {

    public RemoteViews getBaseRemoteViews(Context themeContext) {
        RemoteViews views = new RemoteViews(RuntimeEnvironment.getApplication().getPackageName(), R.layout.widget_cw_type1);
        views.setTextViewText(R.id.condition, "Aurora");
        return views;
    }
}
