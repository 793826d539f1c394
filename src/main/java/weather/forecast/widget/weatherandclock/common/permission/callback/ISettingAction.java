/*
 * A single-method hook, passed to PermissionHelper.goToSettingPage, that runs a follow-up action.
 */
package weather.forecast.widget.weatherandclock.common.permission.callback;

public interface ISettingAction {

    void onAction();
}
