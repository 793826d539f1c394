/*
 * Pairs a store-package BaseFragment (from store.base, not the BaseFragment in this package) with
 * its TabEntity as a plain mutable holder. Both values come from the constructor and can be
 * replaced through the setters, with no null checks on either.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments;

public class AmberFragment {
    TabEntity tabEntity;
    weather.forecast.widget.weatherandclock.store.base.BaseFragment baseFragment;

    public AmberFragment(weather.forecast.widget.weatherandclock.store.base.BaseFragment baseFragment, TabEntity tabEntity){
        this.baseFragment = baseFragment;
        this.tabEntity = tabEntity;
    }

    public weather.forecast.widget.weatherandclock.store.base.BaseFragment getBaseFragment() {
        return baseFragment;
    }

    public void setBaseFragment(weather.forecast.widget.weatherandclock.store.base.BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    public TabEntity getTabEntity() {
        return tabEntity;
    }

    public void setTabEntity(TabEntity tabEntity) {
        this.tabEntity = tabEntity;
    }
}
