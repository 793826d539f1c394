/*
 * Lets a lock screen supply its view holder and an ad unit id.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.locker;

public interface AmberLockerInterface {

    AmberLockerBean getBaseLocker();

    String getAdmobId();
}
