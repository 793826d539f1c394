/*
 * Holds one day's figures for the seven-day time-machine card. TimeMachineData.getDayDate copies
 * the value at one index of each of its parallel lists into a new DayData.
 * DayItemView.fillTextViewInfo reads the date, the unit flag, the mean temperatures and the two
 * precipitation counts to fill its labels. Fields are package-private, so same-package code can
 * also read them directly.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.timeMachine;

public class DayData {
    public boolean getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(boolean tempUnit) {
        this.tempUnit = tempUnit;
    }

    /**
     * When true, DayItemView shows the temperature means unchanged; when false, it passes them
     * through ToolUtils.c2F.
     */
    boolean tempUnit;
    /**
     * Epoch milliseconds, which DayItemView formats into a date string and a weekday name.
     */
    long dateMills;
    /**
     * Position of the day in TimeMachineData's lists, as passed to the constructor.
     */
    int index;

    /**
     * The tmax_, tmin_ and prcp_ fields mirror the JSON arrays of the same names that
     * TimeMachineData parses, one element per day.
     */
    float tmax_vmax;
    float tmax_vmean;
    int tmax_ymax;
    int tmax_ll;

    float tmin_vmin;
    float tmin_vmean;
    int tmin_ymin;
    int tmin_ll;

    float prcp_vmax;
    float prcp_vmean;
    /**
     * prcp_lp divided by prcp_ll gives the rain percentage DayItemView shows; for example, 3 and
     * 10 show 30%.
     */
    int prcp_ll;
    int prcp_lp;
    int prcp_ymax;
    /**
     * Package-private, so only same-package code such as TimeMachineData creates instances.
     */
    DayData(int index){
        setIndex(index);
    }

    @Override
    public String toString() {
        return "DayData{" +
                "index=" + index +
                ", tmax_vmax=" + tmax_vmax +
                ", tmax_vmean=" + tmax_vmean +
                ", tmax_ymax=" + tmax_ymax +
                ", tmax_ll=" + tmax_ll +
                ", tmin_vmin=" + tmin_vmin +
                ", tmin_vmean=" + tmin_vmean +
                ", tmin_ymin=" + tmin_ymin +
                ", tmin_ll=" + tmin_ll +
                ", prcp_vmax=" + prcp_vmax +
                ", prcp_vmean=" + prcp_vmean +
                ", prcp_ymax=" + prcp_ymax +
                ", prcp_ll=" + prcp_ll +
                ", prcp_lp=" + prcp_lp +
                '}';
    }

    public long getDateMills() {
        return dateMills;
    }

    public void setDateMills(long dateMills) {
        this.dateMills = dateMills;
    }

    public int getPrcp_ymax() {
        return prcp_ymax;
    }

    public void setPrcp_ymax(int prcp_ymax) {
        this.prcp_ymax = prcp_ymax;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getTmax_vmax() {
        return tmax_vmax;
    }

    public void setTmax_vmax(float tmax_vmax) {
        this.tmax_vmax = tmax_vmax;
    }

    public float getTmax_vmean() {
        return tmax_vmean;
    }

    public void setTmax_vmean(float tmax_vmean) {
        this.tmax_vmean = tmax_vmean;
    }

    public int getTmax_ymax() {
        return tmax_ymax;
    }

    public void setTmax_ymax(int tmax_ymax) {
        this.tmax_ymax = tmax_ymax;
    }

    public int getTmax_ll() {
        return tmax_ll;
    }

    public void setTmax_ll(int tmax_ll) {
        this.tmax_ll = tmax_ll;
    }

    public float getTmin_vmin() {
        return tmin_vmin;
    }

    public void setTmin_vmin(float tmin_vim) {
        this.tmin_vmin = tmin_vim;
    }

    public float getTmin_vmean() {
        return tmin_vmean;
    }

    public void setTmin_vmean(float tmin_vmean) {
        this.tmin_vmean = tmin_vmean;
    }

    public int getTmin_ymin() {
        return tmin_ymin;
    }

    public void setTmin_ymin(int tmin_ymin) {
        this.tmin_ymin = tmin_ymin;
    }

    public int getTmin_ll() {
        return tmin_ll;
    }

    public void setTmin_ll(int tmin_ll) {
        this.tmin_ll = tmin_ll;
    }

    public float getPrcp_vmax() {
        return prcp_vmax;
    }

    public void setPrcp_vmax(float prcp_vmax) {
        this.prcp_vmax = prcp_vmax;
    }

    public float getPrcp_vmean() {
        return prcp_vmean;
    }

    public void setPrcp_vmean(float prcp_vmean) {
        this.prcp_vmean = prcp_vmean;
    }

    public int getPrcp_ll() {
        return prcp_ll;
    }

    public void setPrcp_ll(int prcp_ll) {
        this.prcp_ll = prcp_ll;
    }

    public void setPrcp_lp(int prcp_lp) {
        this.prcp_lp = prcp_lp;
    }

    public int getPrcp_lp() {
        return prcp_lp;
    }

}
