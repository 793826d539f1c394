/*
 * Mirrors the reply's nesting: the entity holds data, and data holds the result list of
 * AmberCategoryEntity.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper.entities;

import java.util.List;

/**
 * The wallpaper store's reply to a category request: {"data":{"result":[wallpaper, ...]}}.
 */
public class AmberStoreEntity {

    /**
     * Named after the reply's "data" key; null until filled.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The reply's data part: the wallpapers of the category.
     */
    public static class DataBean {

        /**
         * The category's wallpapers, in reply order.
         */
        private List<AmberCategoryEntity> result;

        public List<AmberCategoryEntity> getResult() {
            return result;
        }
    }
}
