/*
 * Click callbacks for plugin list items by position; the widget-plugin variant also passes a
 * drawable.
 */
package weather.forecast.widget.weatherandclock.store.delegate;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface IPlugItemClickListener {

    void onPlugItemClick(View v , int position);

    void onWidgetPluginItemClick(View view, int position,Drawable drawable);
}
