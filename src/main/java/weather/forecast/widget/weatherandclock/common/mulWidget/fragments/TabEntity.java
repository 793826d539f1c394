/*
 * Immutable set of three resource ids that FragmentManagerActivity gives each tab; showTabIcons
 * picks between the two icons by whether the tab is the pager's current page.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments;

/**
 * What a main-screen tab shows in the tab bar: its title and its icon, selected and not.
 */
public class TabEntity {
    private final int titleRes;
    private final int selectedIcon;
    private final int unselectedIcon;

    public TabEntity(int titleRes, int selectedIcon, int unselectedIcon) {
        this.titleRes = titleRes;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    public int getTabTitle() {
        return titleRes;
    }

    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
