/*
 * Immutable value that AdRequest.parseData builds from one JSON entry. The fields keep the JSON
 * key names, and the package name is read back only through toString, which leaves out the
 * description and image.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.adDialog;

/**
 * One promoted app of the ad list: its package, name, description, store link and picture.
 */
public class AdInfo {

    private final String package_name;
    private final String name;
    private final String description;
    private final String download_url;
    private final String app_promotion_image;

    /**
     * parseData fills these with optString, so a missing key arrives as an empty string, not null.
     */
    public AdInfo(String packageName, String name, String description, String downloadUrl, String promotionImage) {
        this.package_name = packageName;
        this.name = name;
        this.description = description;
        this.download_url = downloadUrl;
        this.app_promotion_image = promotionImage;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getApp_promotion_image() {
        return app_promotion_image;
    }

    @Override
    public String toString() {
        // For example, AdInfo{p, Name, url}.
        return "AdInfo{" + package_name + ", " + name + ", " + download_url + "}";
    }
}
