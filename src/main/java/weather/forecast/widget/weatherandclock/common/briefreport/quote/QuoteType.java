/*
 * Quote category codes 0 to 9, 0 meaning none; with source retention the annotation only marks int
 * parameters at compile time.
 */
package weather.forecast.widget.weatherandclock.common.briefreport.quote;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface QuoteType {

    int NONE = 0;
    int SUNNY = 1;
    int SUNNY_MOON = 2;
    int OVERCAST = 3;
    int RAIN = 4;
    int SLEET = 5;
    int SNOW = 6;
    int THUNDER = 7;
    int FOG = 8;
    int STORM = 9;
}
