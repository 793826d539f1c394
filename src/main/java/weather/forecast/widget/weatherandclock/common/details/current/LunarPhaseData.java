/*
 * Holds the moon figures for display; each default stays until CalculatePhaseData overwrites it
 * through the setters.
 */
package weather.forecast.widget.weatherandclock.common.details.current;

public class LunarPhaseData {
    /**
     * Built as the magnitude of phasePercent divided by 100 plus a percent sign, so it never shows
     * the sign.
     */
    private String phaseText = "0%";
    /**
     * Set with a signed value scaled by 100, e.g. -3700 for a 37% phase marked negative, not a
     * plain 0–100 percent.
     */
    private double phasePercent = 0.0;

    /**
     * Preformatted date strings from PhaseUtils.getFormatterDate, shown as is.
     */
    private String nextNewMoonDate = "05/27";
    private String nextFullMoonDate = "05/27";

    /**
     * Whole calendar days until the next new or full moon, as counted by daysBetween in
     * CalculatePhaseData; a parse failure there gives 0.
     */
    private int newMoonGap = 12;
    private int fullMoonGap = 12;

    public String getPhaseText() {
        return phaseText;
    }

    public void setPhaseText(String phaseText) {
        this.phaseText = phaseText;
    }

    public double getPhasePercent() {
        return phasePercent;
    }

    public void setPhasePercent(double phasePercent) {
        this.phasePercent = phasePercent;
    }

    public String getNextNewMoonDate() {
        return nextNewMoonDate;
    }

    public void setNextNewMoonDate(String nextNewMoonDate) {
        this.nextNewMoonDate = nextNewMoonDate;
    }

    public String getNextFullMoonDate() {
        return nextFullMoonDate;
    }

    public void setNextFullMoonDate(String nextFullMoonDate) {
        this.nextFullMoonDate = nextFullMoonDate;
    }

    public int getNewMoonGap() {
        return newMoonGap;
    }

    public void setNewMoonGap(int newMoonGap) {
        this.newMoonGap = newMoonGap;
    }

    public int getFullMoonGap() {
        return fullMoonGap;
    }

    public void setFullMoonGap(int fullMoonGap) {
        this.fullMoonGap = fullMoonGap;
    }

    @Override
    public String toString() {
        return "LunarPhaseData{" +
                "phaseText='" + phaseText + '\'' +
                ", phasePercent=" + phasePercent +
                ", nextNewMoonDate='" + nextNewMoonDate + '\'' +
                ", nextFullMoonDate='" + nextFullMoonDate + '\'' +
                ", newMoonGap=" + newMoonGap +
                ", fullMoonGap=" + fullMoonGap +
                '}';
    }
}
