/*
 * Holds six pollutant readings as floats and carries them between components as a Parcelable.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.aqi.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AqiData implements Parcelable {

    /**
     * Default for every pollutant field before the parcel constructor overwrites it.
     */
    private static final float NULL_VALUE = -999;

    public float pm25 = NULL_VALUE;
    public float pm10 = NULL_VALUE;
    public float co = NULL_VALUE;
    public float so2 = NULL_VALUE;
    public float o3 = NULL_VALUE;
    public float no2 = NULL_VALUE;

    /**
     * Reads the floats in the same order writeToParcel writes them; changing either order alone
     * would put values into the wrong fields.
     */
    protected AqiData(Parcel in) {
        pm25 = in.readFloat();
        pm10 = in.readFloat();
        co = in.readFloat();
        so2 = in.readFloat();
        o3 = in.readFloat();
        no2 = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format read back by the parcel constructor.
        dest.writeFloat(pm25);
        dest.writeFloat(pm10);
        dest.writeFloat(co);
        dest.writeFloat(so2);
        dest.writeFloat(o3);
        dest.writeFloat(no2);
    }

    public static final Creator<AqiData> CREATOR = new Creator<AqiData>() {
        @Override
        public AqiData createFromParcel(Parcel in) {
            return new AqiData(in);
        }

        @Override
        public AqiData[] newArray(int size) {
            return new AqiData[size];
        }
    };
}
