/*
 * Holds the lunar and sun phase results side by side behind plain getters and setters; either is
 * null until its setter is called, and nothing here computes or checks them.
 */
package weather.forecast.widget.weatherandclock.common.details.current;

public class PhaseData {

    private LunarPhaseData lunarPhaseData;
    private SunPhaseData sunPhaseData;

    public LunarPhaseData getLunarPhaseData() {
        return lunarPhaseData;
    }

    public void setLunarPhaseData(LunarPhaseData lunarPhaseData) {
        this.lunarPhaseData = lunarPhaseData;
    }

    public SunPhaseData getSunPhaseData() {
        return sunPhaseData;
    }

    public void setSunPhaseData(SunPhaseData sunPhaseData) {
        this.sunPhaseData = sunPhaseData;
    }
}
