/*
 * Annotation type holding two int status constants: none and pre-requesting.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.ad;

public @interface AdSettingsPoolStatus {

    /**
     * None status.
     */
    int NONE = 0x0000;

    /**
     * 预请求中
     */
    int REQUEST = 0x0001;

}
