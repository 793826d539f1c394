/*
 * Holds the inputs and results of one sun-phase calculation: raw and time-of-day sunrise and
 * sunset, angles, alarm values, daylight length and progress percentages. Each value sits behind a
 * plain getter and setter with no checks. SunCanvasView reads the rise and set texts, the daylight
 * length and the phase after CalculatePhaseData has filled it.
 */
package weather.forecast.widget.weatherandclock.common.details.current;

public class SunPhaseData {

    /**
     * Kept apart from the relative values below; toString leaves these two out, along with the
     * alarm fields and both texts.
     */
    private long sunRiseL;
    private long sunSetL;

    /**
     * These start at 0 until set, and nothing here keeps them inside a single day.
     */
    private long relativeSunRiseL=0;
    private long relativeSunSetL=0;
    private long relativeNowL=0;

    private float sunRiseAngle=0;
    private float sunSetAngle=0;
    private long sunRiseAlarmL=0;
    private long sunSetAlarmL=0;
    private String sunRiseAlarmHour="";
    private String sunSetAlarmHour = "";

    private float currentAngle=0;
    /**
     * SunCanvasView divides this by 10.0 for display, so it reads as tenths of an hour: 95 shows
     * as 9.5.
     */
    private double datTime =0;
    /**
     * SunCanvasView reads this on a 0–1000 scale and draws the icon only when it is above 0 and at
     * most 1000, so the default 0 hides the icon.
     */
    private float phasePercent =0;
    private float risePercent =0;
    private float setPercent=0;

    /**
     * These defaults are returned until setSunRiseText and setSunSetText are called. SunCanvasView
     * replaces its own "--" placeholders with whatever these hold.
     */
    private String sunRiseText ="05:17";
    private String sunSetText="17:17";

    public long getSunRiseL() {
        return sunRiseL;
    }

    public void setSunRiseL(long sunRiseL) {
        this.sunRiseL = sunRiseL;
    }

    public long getSunSetL() {
        return sunSetL;
    }

    public void setSunSetL(long sunSetL) {
        this.sunSetL = sunSetL;
    }

    public String getSunRiseAlarmHour() {
        return sunRiseAlarmHour;
    }

    public void setSunRiseAlarmHour(String sunRiseAlarmHour) {
        this.sunRiseAlarmHour = sunRiseAlarmHour;
    }

    public String getSunSetAlarmHour() {
        return sunSetAlarmHour;
    }

    public void setSunSetAlarmHour(String sunSetAlarmHour) {
        this.sunSetAlarmHour = sunSetAlarmHour;
    }

    public long getSunSetAlarmL() {
        return sunSetAlarmL;
    }

    public void setSunSetAlarmL(long sunSetAlarmL) {
        this.sunSetAlarmL = sunSetAlarmL;
    }

    public long getSunRiseAlarmL() {
        return sunRiseAlarmL;
    }

    public void setSunRiseAlarmL(long sunRiseAlarmL) {
        this.sunRiseAlarmL = sunRiseAlarmL;
    }

    public float getCurrentAngle() {
        return currentAngle;
    }

    public void setCurrentAngle(float currentAngle) {
        this.currentAngle = currentAngle;
    }

    public String getSunRiseText() {
        return sunRiseText;
    }

    public void setSunRiseText(String sunRiseText) {
        this.sunRiseText = sunRiseText;
    }

    public String getSunSetText() {
        return sunSetText;
    }

    public void setSunSetText(String sunSetText) {
        this.sunSetText = sunSetText;
    }

    public float getRisePercent() {
        return risePercent;
    }

    public void setRisePercent(float risePercent) {
        this.risePercent = risePercent;
    }

    public float getSetPercent() {
        return setPercent;
    }

    public void setSetPercent(float setPercent) {
        this.setPercent = setPercent;
    }

    public float getPhasePercent() {
        return phasePercent;
    }

    public void setPhasePercent(float phasePercent) {
        this.phasePercent = phasePercent;
    }

    public long getRelativeSunRiseL() {
        return relativeSunRiseL;
    }

    public void setRelativeSunRiseL(long relativeSunRiseL) {
        this.relativeSunRiseL = relativeSunRiseL;
    }

    public long getRelativeSunSetL() {
        return relativeSunSetL;
    }

    public void setRelativeSunSetL(long relativeSunSetL) {
        this.relativeSunSetL = relativeSunSetL;
    }

    public long getRelativeNowL() {
        return relativeNowL;
    }

    public void setRelativeNowL(long relativeNowL) {
        this.relativeNowL = relativeNowL;
    }

    public float getSunRiseAngle() {
        return sunRiseAngle;
    }

    public void setSunRiseAngle(float sunRiseAngle) {
        this.sunRiseAngle = sunRiseAngle;
    }

    public float getSunSetAngle() {
        return sunSetAngle;
    }

    public void setSunSetAngle(float sunSetAngle) {
        this.sunSetAngle = sunSetAngle;
    }

    public double getDatTime() {
        return datTime;
    }

    public void setDatTime(double datTime) {
        this.datTime = datTime;
    }

    @Override
    public String toString() {
        // Debug text listing the relative times, angles, daylight length and percentages.
        return "SunPhaseData{" +
                "relativeSunRiseL=" + relativeSunRiseL +
                ", relativeSunSetL=" + relativeSunSetL +
                ", relativeNowL=" + relativeNowL +
                ", sunRiseAngle=" + sunRiseAngle +
                ", sunSetAngle=" + sunSetAngle +
                ", currentAngle=" + currentAngle +
                ", datTime=" + datTime +
                ", phasePercent=" + phasePercent +
                ", risePercent=" + risePercent +
                ", setPercent=" + setPercent +
                '}';
    }
}
