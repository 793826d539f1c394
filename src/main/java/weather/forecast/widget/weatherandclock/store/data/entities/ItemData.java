package weather.forecast.widget.weatherandclock.store.data.entities;

/**
 * One widget skin of the store: an entry of the server's list (see DataParse) or an installed
 * skin (see StoreMineCase). A default item is this app's own built-in skin.
 */
public class ItemData {
    private int id;
    private String packageName;
    private String name;
    private String promotionImage;
    private String description;
    private float downloads;
    private int featured;
    private int isNew;
    private float price;
    private int productId;
    private String downloadUrl;
    private float ratingScore;
    private String imgGroupName;
    private boolean download;
    private boolean isDefault;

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

    public void setDownloads(float downloads) {
        this.downloads = downloads;
    }

    public void setFeatured(int featured) {
        this.featured = featured;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    /** The server's "paid" figure; 0 is a free skin. */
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

    public void setRatingScore(float ratingScore) {
        this.ratingScore = ratingScore;
    }

    public void setImgGroupName(String imgGroupName) {
        this.imgGroupName = imgGroupName;
    }

    /** Whether the skin's package is installed. */
    public void setDownload(boolean download) {
        this.download = download;
    }

    /** True for this app's own skin, which the server is not asked about. */
    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
