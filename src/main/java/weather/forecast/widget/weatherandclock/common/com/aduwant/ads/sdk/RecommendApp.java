/*
 * Carries a recommended app's display, download and ad-tracking values and lets them cross Android
 * component boundaries as a Parcelable. The full constructor fills every field through the
 * setters. The empty constructor lets CREATOR start a blank instance and refill it field by field
 * from a Parcel. writeToParcel and createFromParcel must stay in the same order, because the
 * parcel holds only values.
 */
package weather.forecast.widget.weatherandclock.common.com.aduwant.ads.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendApp implements Parcelable{

    private String mPackageName;
    private String mTitle;
    private String mDescription;
    private String mIconPath;
    private String mPromotionImagePath;
    private String downloadPath;
    private String hash;
    private String sig;
    private int adunitId;
    private int adgroupId;
    /**
     * Set through setExpireTime and written as the last int in the parcel; no unit is fixed by
     * this class.
     */
    private int expire;

    public RecommendApp() {
    }

    /**
     * Argument order differs from parcel order: the two ids come before hash and sig here.
     * Swapping neighbouring String or int arguments still compiles and stores values in the wrong
     * fields.
     */
    public RecommendApp(String packageName, String title, String description, String iconPath,
                        String promotionImgPath, String downloadPath, int adunitID, int adgroupID,
                        String hash, String sig, int expire) {
        setPackageName(packageName);
        setTitle(title);
        setDescription(description);
        setIconPath(iconPath);
        setDownloadPath(downloadPath);
        setPromotionImagePath(promotionImgPath);
        setAdunitId(adunitID);
        setAdgroupId(adgroupID);
        setHash(hash);
        setSig(sig);
        setExpireTime(expire);
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setIconPath(String path) {
        mIconPath = path;
    }

    public void setPromotionImagePath(String path) {
        mPromotionImagePath = path;
    }

    public String getIconPath() {
        return mIconPath;
    }

    public String getPromotionImagePath() {
        return mPromotionImagePath;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public void setDownloadPath(String downPath) {
        downloadPath = downPath;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getHash() {
        return hash;
    }

    public void setAdunitId(int id) {
        adunitId = id;
    }

    public int getAdunitId() {
        return adunitId;
    }

    public void setAdgroupId(int id) {
        adgroupId = id;
    }

    public int getAdgroupId() {
        return adgroupId;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public void setExpireTime(int expire) {
        this.expire = expire;
    }

    public int getExpireTime() {
        return expire;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes eight strings, then three ints. A Parcel has no field names, so a read in any
        // other order shifts every later value. Parcel writes a null string and reads it back as
        // null.
        dest.writeString(this.getPackageName());
        dest.writeString(this.getTitle());
        dest.writeString(this.getDescription());
        dest.writeString(this.getIconPath());
        dest.writeString(this.getPromotionImagePath());
        dest.writeString(this.getDownloadPath());
        dest.writeString(this.getHash());
        dest.writeString(this.getSig());
        dest.writeInt(this.getAdunitId());
        dest.writeInt(this.getAdgroupId());
        dest.writeInt(this.expire);
    }

    /**
     * Android finds this exact static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<RecommendApp> CREATOR = new Creator<RecommendApp>() {
        @Override
        public RecommendApp createFromParcel(Parcel source) {
            // Starts blank and refills through the setters in the same order writeToParcel used.
            RecommendApp bean = new RecommendApp();
            bean.setPackageName(source.readString());
            bean.setTitle(source.readString());
            bean.setDescription(source.readString());
            bean.setIconPath(source.readString());
            bean.setPromotionImagePath(source.readString());
            bean.setDownloadPath(source.readString());
            bean.setHash(source.readString());
            bean.setSig(source.readString());
            bean.setAdunitId(source.readInt());
            bean.setAdgroupId(source.readInt());
            bean.setExpireTime(source.readInt());
            return bean;
        }

        @Override
        public RecommendApp[] newArray(int size) {
            // Returns an array of nulls of the requested size, used when a Parcel unpacks arrays
            // of this type.
            return new RecommendApp[size];
        }
    };
}
