/*
 * Holds the string names of store analytics events as constants, so page-view, click, install,
 * download, load-error and reload events are spelled in one place. Each value is its constant's
 * name in lower case, which keeps the values unique as long as new entries follow the same
 * pattern. Names are grouped by store section and by kind of event.
 */
package weather.forecast.widget.weatherandclock.mul_store.utils;

public class EventContansts {

    /**
     * Download-click events, one per content kind: widget, locker and store card.
     */
    public static final String STORE_CLICK_DOWNLOAD_WIDGET = "store_click_download_widget";

    public static final String STORE_CLICK_DOWNLOAD_LOCKER = "store_click_download_locker";

    public static final String STORE_CLICK_DOWNLOAD_STORE_CARD = "store_click_download_store_card";

    public static final String STORE_CLICK = "store_click";

    /**
     * Page-view events for the store's top-level sections and the user's own locker and widget
     * lists.
     */
    public static final String STORE_PV_LWP = "store_pv_lwp";

    public static final String STORE_PV_SCREEN_SAVER = "store_pv_screen_saver";

    public static final String STORE_PV_WIDGET = "store_pv_widget";

    public static final String STORE_PV_MINE = "store_pv_mine";

    public static final String STORE_PV_MINE_LOCKER = "store_pv_mine_locker";

    public static final String STORE_PV_MINE_WIDGET = "store_pv_mine_widget";

    /**
     * The live-wallpaper group has a play-download event, a download count and a store download
     * click.
     */
    public static final String PLAY_DOWNLOAD_LWP = "play_download_lwp";
    public static final String DOWNLOAD_LWP_COUNT = "download_lwp_count";
    public static final String STORE_CLICK_DOWNLOAD_LWP = "store_click_download_lwp";

    public static final String PLAY_DOWNLOAD_STORE_CARD = "play_download_store_card";

    /**
     * Click and install names come in pairs per section. An install name used as the event field
     * of getDownloadUMData must never contain "#", or sendUmInstallEvent drops the event.
     */
    public static final String ST_MAIN_ITEM_CLICK = "st_main_item_click";
    public static final String ST_MAIN_ITEM_INSTALL = "st_main_item_install";
    //top
    public static final String ST_TOP_ITEM_CLICK = "st_top_item_click";
    public static final String ST_TOP_ITEM_INSTALL = "st_top_item_install";
    //feature
    public static final String ST_FEATURE_ITEM_CLICK = "st_feature_item_click";
    public static final String ST_FEATURE_ITEM_INSTALL = "st_feature_item_install";
    //recomm more
    public static final String ST_RECOMM_MORE_ITEM_CLICK = "st_recomm_more_item_click";
    public static final String ST_RECOMM_MORE_ITEM_INSTALL = "st_recomm_more_item_install";
    //hot more
    public static final String ST_HOT_MORE_ITEM_CLICK = "st_hot_more_item_click";
    public static final String ST_HOT_MORE_ITEM_INSTALL = "st_hot_more_item_install";
    //locker
    public static final String ST_LOCKER_ITEM_CLICK = "st_locker_item_click";
    public static final String ST_LOCKER_ITEM_INSTALL = "st_locker_item_install";


    /**
     * Page views for the top and feature lists and for the category screens.
     */
    public static final String STORE_PV_TOP = "store_pv_top";
    public static final String STORE_PV_FEATURE = "store_pv_feature";

    public static final String STORE_PV_CATEGORY = "store_pv_category";
    public static final String STORE_PV_CATEGORY_RECOMM = "store_pv_category_recomm";
    public static final String STORE_PV_CATEGORY_HOT = "store_pv_category_hot";

    /**
     * Play-download and store-click download events for the locker, feature, category, hot and
     * recommended lists.
     */
    public static final String PLAY_DOWNLOAD_LOCKER = "play_download_locker";
    public static final String PLAY_DOWNLOAD_FEATURE = "play_download_feature";
    public static final String PLAY_DOWNLOAD_CATEGORY = "play_download_category";
    public static final String STORE_CLICK_DOWNLOAD_FEATURE = "store_click_download_feature";
    public static final String STORE_CLICK_DOWNLOAD_HOT = "store_click_download_hot";
    public static final String STORE_CLICK_DOWNLOAD_RECOMM = "store_click_download_recomm";

    /**
     * Download-count events for lockers and widgets.
     */
    public static final String DOWNLOAD_LOCKER_COUNT = "download_locker_count";
    public static final String DOWNLOAD_WIDGET_COUNT = "download_widget_count";

    public static final String PLAY_DOWNLOAD_TOP = "play_download_top";
    public static final String STORE_CLICK_DOWNLOAD_TOP = "store_click_download_top";

    /**
     * Load-error and reload pairs per section. With the StoreEventUtils helpers, an error name
     * gets an error_type parameter and a reload name gets a type of "true" or "false".
     */
    public static final String ST_WIDGET_TOP_LOAD_ERROR = "st_widget_top_load_error";
    public static final String ST_WIDGET_TOP_RELOAD = "st_widget_top_reload";

    public static final String ST_WIDGET_FEATURE_RELOAD = "st_widget_feature_reload";
    public static final String ST_WIDGET_FEATURE_LOAD_ERROR = "st_widget_feature_load_error";

    public static final String ST_WIDGET_RECOMM_MORE_LOAD_ERROR = "st_widget_recomm_more_load_error";
    public static final String ST_WIDGET_RECOMM_MORE_RELOAD = "st_widget_recomm_more_reload";

    public static final String ST_WIDGET_HOT_MORE_LOAD_ERROR = "st_widget_hot_more_load_error";
    public static final String ST_WIDGET_HOT_MORE_RELOAD = "st_widget_hot_more_reload";

    public static final String ST_LWP_LOAD_ERROR = "st_lwp_load_error";
    public static final String ST_LWP_RELOAD = "st_lwp_reload";
    public static final String ST_LWP_ITEM_CLICK = "st_lwp_item_click";
    public static final String ST_LWP_ITEM_INSTALL = "st_lwp_item_install";

    public static final String ST_LOCKER_RELOAD = "st_locker_reload";

    /**
     * Download clicks per widget category; the category page views at the end use the same
     * category words.
     */
    public static final String STORE_CLICK_DOWNLOAD_SIMPLIFIED = "store_click_download_simplified";
    public static final String STORE_CLICK_DOWNLOAD_3D = "store_click_download_3d";
    public static final String STORE_CLICK_DOWNLOAD_CUTE = "store_click_download_cute";
    public static final String STORE_CLICK_DOWNLOAD_HOT_AC = "store_click_download_hot_ac";
    public static final String STORE_CLICK_DOWNLOAD_RECOMM_AC = "store_click_download_recomm_ac";
    public static final String STORE_CLICK_DOWNLOAD_IRREGULAR = "store_click_download_irregular";
    public static final String STORE_CLICK_DOWNLOAD_REALISTIC = "store_click_download_realistic";

    /**
     * The locker load-error name sits apart from ST_LOCKER_RELOAD but forms the same error/reload
     * pair.
     */
    public static final String ST_LOCKER_LOAD_ERROR = "st_locker_load_error";
    public static final String STORE_CARD_MORE_CLICK = "store_card_more_click";

    public static final String STORE_PV_CATEGORY_SIMPLIFIED = "store_pv_category_simplified";
    public static final String STORE_PV_CATEGORY_REALISTIC = "store_pv_category_realistic";
    public static final String STORE_PV_CATEGORY_IRREGULAR = "store_pv_category_irregular";
    public static final String STORE_PV_CATEGORY_CUTE = "store_pv_category_cute";
    public static final String STORE_PV_CATEGORY_3D = "store_pv_category_3d";
}
