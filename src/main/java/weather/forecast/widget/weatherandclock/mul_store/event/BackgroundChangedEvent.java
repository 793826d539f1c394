/*
 * Holds a package name and an isWeatherLwp flag, both public and set by the constructor.
 */
package weather.forecast.widget.weatherandclock.mul_store.event;

public class BackgroundChangedEvent {
    public String pkgName;
    public boolean isWeatherLwp;

    public BackgroundChangedEvent(String pkgName,boolean isWeatherLwp){
        this.pkgName = pkgName;
        this.isWeatherLwp = isWeatherLwp;
    }

}
