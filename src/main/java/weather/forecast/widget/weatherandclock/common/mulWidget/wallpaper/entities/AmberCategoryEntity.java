/*
 * Holds one store wallpaper's map from size key to preview image address.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper.entities;

import java.util.Map;

/**
 * One wallpaper of the wallpaper store's reply: its preview image address for each size
 * ("252x252", "470x827", ...).
 */
public class AmberCategoryEntity {

    /**
     * Named after the reply's key preview_image_url; null until filled.
     */
    private Map<String, String> preview_image_url;

    public Map<String, String> getPreview_image_url() {
        return preview_image_url;
    }
}
