/*
 * Data for one selectable tip: an id, a category label, a display name, two drawable resource ids,
 * a mask string, and a mutable selection flag. The flag is the only field with a setter. The tips
 * view and the utils scan it to find the chosen tips, so it is the single record of what the user
 * picked.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.initialize.entites;

import android.support.annotation.DrawableRes;

public class WeatherReportTips {
    private int id;
    private String tipCategory;
    private String tipName;
    @DrawableRes
    private int tipIconNormal;
    @DrawableRes
    private int tipIconPress;
    private String tipMask;
    /**
     * Changed only through setSelect; since lists hold references to this object, every holder
     * sees the change.
     */
    private boolean isSelect ;


    public WeatherReportTips(int id, String tipCategory,
                             String tipName, int tipIconNormal,
                             int tipIconPress,
                             String tipMask) {
        // The six-argument form creates the tip unselected.
        this(id,tipCategory,tipName,tipIconNormal,tipIconPress,tipMask,false);
    }

    public WeatherReportTips(int id, String tipCategory,
                             String tipName, int tipIconNormal,
                             int tipIconPress,
                             String tipMask, boolean isSelect) {
        this.id = id;
        this.tipCategory = tipCategory;
        this.tipName = tipName;
        this.isSelect = isSelect;
        this.tipIconNormal = tipIconNormal;
        this.tipIconPress = tipIconPress;
        this.tipMask = tipMask;
    }

    public int getId() {
        return id;
    }

    public String getTipMask() {
        return tipMask;
    }

    /**
     * Only mutator; it notifies no one, so any change in overall selection has to be reported
     * separately.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public String getTipCategory() {
        return tipCategory;
    }

    public String getTipName() {
        return tipName;
    }

    public int getTipIconNormal() {
        return tipIconNormal;
    }

    public int getTipIconPress() {
        return tipIconPress;
    }

}
