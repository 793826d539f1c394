/*
 * Integer constants for the states of a collect ad request; the IntDef annotation lets lint check
 * that annotated ints take only one of these four values.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({CollectAdRequestStatus.REQUESTING, CollectAdRequestStatus.SUCCESSFILL, CollectAdRequestStatus.ERROR, CollectAdRequestStatus.UNKNOWN})
@Retention(RetentionPolicy.CLASS)
public @interface CollectAdRequestStatus {
    int REQUESTING = 1;
    int SUCCESSFILL = 2;
    int ERROR = 3;
    int UNKNOWN = 4;
}
