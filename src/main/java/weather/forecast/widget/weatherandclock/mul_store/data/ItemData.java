/*
 * A mutable holder for one store entry, filled through setters either by the server-list parsers
 * or by the installed-package scans in Utils. The store screens read back only the fields that
 * have getters; the rest are write-only in this class. The three flags download, isDefault and
 * isWidget are set by local code rather than parsed from the server: the Utils scans mark every
 * entry they build as downloaded, and only the widget-skin scan sets the other two.
 */
package weather.forecast.widget.weatherandclock.mul_store.data;

/**
 * One item of the multi-store: a widget, locker or live-wallpaper entry of the server's lists
 * (DataParse, StoreRequest) or an installed plugin (Utils.getInstalledPluginsForStore). A default
 * item is this app's own built-in skin or locker.
 */
public class ItemData {
    private int id;
    private String packageName;
    private String name;
    private String promotionImage;
    private String description;
    /**
     * A float, so any fraction in the value passed to setDownloads is kept and returned unchanged.
     */
    private float downloads;
    private int featured;
    private int isNew;
    private float price;
    private int productId;
    private String downloadUrl;
    private float ratingScore;
    private String imgGroupName;
    /**
     * Defaults to false; both installed-package scans in Utils set it to true for every entry they
     * build.
     */
    private boolean download;
    /**
     * Set to true only by getInstalledPluginsForStore, and only for the entry whose package is
     * this app's own.
     */
    private boolean isDefault;
    /**
     * Set to true by getInstalledPluginsForStore; getInstalledLockersForStore never sets it, so
     * its locker entries keep false.
     */
    private boolean isWidget;

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPromotionImage() {
        return promotionImage;
    }

    public void setPromotionImage(String promotionImage) {
        this.promotionImage = promotionImage;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getDownloads() {
        return downloads;
    }

    public void setDownloads(float downloads) {
        this.downloads = downloads;
    }

    public void setFeatured(int featured) {
        this.featured = featured;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    /** The server's "paid" figure; 0 is a free item. */
    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public float getRatingScore() {
        return ratingScore;
    }

    public void setRatingScore(float ratingScore) {
        this.ratingScore = ratingScore;
    }

    public void setImgGroupName(String imgGroupName) {
        this.imgGroupName = imgGroupName;
    }

    /** Whether the item's package is installed. */
    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    /** True for this app's own skin or locker, which the server is not asked about. */
    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /** True for a widget skin, false for a locker. */
    public boolean isWidget() {
        return isWidget;
    }

    public void setWidget(boolean isWidget) {
        this.isWidget = isWidget;
    }
}
