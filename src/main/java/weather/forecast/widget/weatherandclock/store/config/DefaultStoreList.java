/*
 * Supplies fixed store list settings: theme color resource ids for the indicator and function
 * titles, -1 for list row and title color, widget plug switch on, and null for export entries and
 * the click listener.
 */
package weather.forecast.widget.weatherandclock.store.config;

import java.util.List;

import weather.forecast.widget.weatherandclock.store.R;
import weather.forecast.widget.weatherandclock.store.delegate.IExportEntryItem;
import weather.forecast.widget.weatherandclock.store.delegate.IPlugItemClickListener;
import weather.forecast.widget.weatherandclock.store.delegate.IStoreList;

public class DefaultStoreList implements IStoreList {


    @Override
    public int providerIndicateTitleColor() {
        return R.color.apex_theme_color;
    }


    @Override
    public int providerListRow() {
        // Returns -1 rather than a resource id, unlike the color providers here that return
        // R.color values.
        return -1;
    }

    @Override
    public int providerTitleColor() {
        return -1;
    }

    @Override
    public int providerFunctionTitleColor() {
        return R.color.apex_theme_color;
    }

    @Override
    public boolean providerWidgetPlugSwitch() {
        return true;
    }

    @Override
    public List <IExportEntryItem> providerExportEntryItem() {
        // Callers receive null, not an empty list, for export entry items.
        return null;
    }

    @Override
    public IPlugItemClickListener providerClickListener() {
        return null;
    }
}
