/*
 * Integer constants, checked by IntDef, that name weather change kinds: rain, cold, snow, thunder
 * and warm as 0 to 4.
 */
package weather.forecast.widget.weatherandclock.common.push.impl;

import android.support.annotation.IntDef;

@IntDef(
        {
                AirConditionType.RAIN,
                AirConditionType.COLD,
                AirConditionType.SNOW,
                AirConditionType.THUNDER,
                AirConditionType.WARM,
                AirConditionType.NONE
        }
)
public @interface AirConditionType {
    int RAIN = 0;
    int COLD = 1;
    int SNOW = 2;
    int THUNDER = 3;
    int WARM = 4;
    // NONE is -1, outside the 0 to 4 range of real kinds.
    int NONE = -1;
}
