/*
 * Holds one weather warning (city name, icon tint color and warning text) and makes it Parcelable
 * so it can travel in an Intent or Bundle.
 */
package weather.forecast.widget.weatherandclock.common.warn.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WarningInfo implements Parcelable {
    private String cityName;
    /**
     * Color that PopWarningView passes to setColorFilter on the alert icon.
     */
    private int iconFilterColor;
    private String content;

    public WarningInfo(String cityName, int iconFilterColor, String content) {
        this.cityName = cityName;
        this.iconFilterColor = iconFilterColor;
        this.content = content;
    }

    /**
     * Reads fields in the same order writeToParcel writes them: city, color, content. Changing one
     * order without the other would mix up the fields.
     */
    private WarningInfo(Parcel in) {
        cityName = in.readString();
        iconFilterColor = in.readInt();
        content = in.readString();
    }

    public String getCityName() {
        return cityName;
    }

    public int getIconFilterColor() {
        return iconFilterColor;
    }

    public String getContent() {
        return content;
    }

    public static final Creator<WarningInfo> CREATOR = new Creator<WarningInfo>() {
        @Override
        public WarningInfo createFromParcel(Parcel in) {
            return new WarningInfo(in);
        }

        @Override
        public WarningInfo[] newArray(int size) {
            return new WarningInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityName);
        dest.writeInt(iconFilterColor);
        dest.writeString(content);
    }
}
