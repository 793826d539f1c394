/*
 * Request and result codes shared by the brief report screens for starting an activity for a
 * result and telling the caller where to go next.
 */
package weather.forecast.widget.weatherandclock.common.briefreport;

public class BriefReportConstants {

    /**
     * 启动简报界面的ActivityResult
     */
    public static final int REQUEST_CODE_START_BRIEF_REPORT = 0X6F;

    public static final int RESULT_CODE_GO_DETAIL = 0X70;

    public static final int RESULT_CODE_GO_BACK = 0X71;
}
