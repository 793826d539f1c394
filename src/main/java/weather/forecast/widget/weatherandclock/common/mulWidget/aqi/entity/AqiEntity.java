/*
 * Holds one air-quality reading: a name, the overall aqi value, two nested AqiData sets and an
 * update time string, passed around as a Parcelable.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.aqi.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AqiEntity implements Parcelable {

    public String name;
    /**
     * Overall index that AqiPopWindow maps to a level, text, colour and icon.
     */
    public float aqi;
    public AqiData normal;
    public AqiData density;
    public String updateTime;

    public AqiEntity() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; the nested sets are read
     * with AqiData's class loader.
     */
    protected AqiEntity(Parcel in) {
        name = in.readString();
        aqi = in.readFloat();
        normal = in.readParcelable(AqiData.class.getClassLoader());
        density = in.readParcelable(AqiData.class.getClassLoader());
        updateTime = in.readString();
    }

    public static final Creator<AqiEntity> CREATOR = new Creator<AqiEntity>() {
        @Override
        public AqiEntity createFromParcel(Parcel in) {
            return new AqiEntity(in);
        }

        @Override
        public AqiEntity[] newArray(int size) {
            return new AqiEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeFloat(aqi);
        // Each nested set is written with its concrete class name, so readParcelable can rebuild
        // it, including null.
        dest.writeParcelable(normal, flags);
        dest.writeParcelable(density, flags);
        dest.writeString(updateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
