/*
 * Carries one push notification's display data (city, time, icon, title, content, city id and
 * weather type) either between processes as a Parcelable or to the notification code directly.
 * Instances are built through the nested Builder, whose setters can be chained, or rebuilt from a
 * Parcel; no setters exist, so fields stay fixed after construction.
 */
package weather.forecast.widget.weatherandclock.common.push;

import android.os.Parcel;
import android.os.Parcelable;

import weather.forecast.widget.weatherandclock.common.push.impl.AirConditionType;

public class PushWeatherData implements Parcelable {
    private String cityName;
    private String time;
    private int icon;
    private String title;
    private String content;
    private int cityId;
    @AirConditionType
    private int weatherType;

    /**
     * Fields are read in exactly the order writeToParcel writes them (cityId first, weatherType
     * last); changing either order without the other mixes up the values.
     */
    protected PushWeatherData(Parcel in) {
        cityId = in.readInt();
        cityName = in.readString();
        time = in.readString();
        icon = in.readInt();
        title = in.readString();
        content = in.readString();
        weatherType = in.readInt();

    }

    public String getCityName() {
        return cityName;
    }

    public String getTime() {
        return time;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getCityId() {
        return cityId;
    }

    @AirConditionType
    public int getWeatherType() {
        return weatherType;
    }

    /**
     * Fields the builder never set keep Java defaults: null strings and 0 for the ints.
     */
    private PushWeatherData(Builder builder) {
        cityName = builder.cityName;
        time = builder.time;
        icon = builder.icon;
        title = builder.title;
        content = builder.content;
        cityId = builder.cityId;
        weatherType = builder.weatherType;
    }

    /**
     * Required by the Parcelable contract so the framework can rebuild single instances and arrays
     * from a Parcel.
     */
    public static final Creator<PushWeatherData> CREATOR = new Creator<PushWeatherData>() {
        @Override
        public PushWeatherData createFromParcel(Parcel in) {
            return new PushWeatherData(in);
        }

        @Override
        public PushWeatherData[] newArray(int size) {
            return new PushWeatherData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order.
        dest.writeInt(cityId);
        dest.writeString(cityName);
        dest.writeString(time);
        dest.writeInt(icon);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(weatherType);
    }

    /**
     * Setters return the same builder so calls can be chained; build copies the current values, so
     * one builder can produce several objects.
     */
    public static final class Builder {
        private String cityName;
        private String time;
        private int icon;
        private String title;
        private String content;
        private int cityId;
        @AirConditionType
        private int weatherType;

        public Builder() {
        }

        public Builder cityId(int val) {
            cityId = val;
            return this;
        }

        public Builder cityName(String val) {
            cityName = val;
            return this;
        }

        public Builder time(String val) {
            time = val;
            return this;
        }

        public Builder icon(int val) {
            icon = val;
            return this;
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        public Builder content(String val) {
            content = val;
            return this;
        }

        public Builder weatherType(@AirConditionType int val) {
            weatherType = val;
            return this;
        }

        public PushWeatherData build() {
            return new PushWeatherData(this);
        }
    }
}
