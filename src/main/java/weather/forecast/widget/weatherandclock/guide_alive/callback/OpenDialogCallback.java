/*
 * Listener for the end of a guide dialog, registered with the manager. SET_SUCCESS and SET_FAIL
 * come from the external screen's result code; the battery dialog sends ERROR when the external
 * screen cannot be started.
 */
package weather.forecast.widget.weatherandclock.guide_alive.callback;

import weather.forecast.widget.weatherandclock.guide_alive.BaseWidgetAliveGuideDialog;

public interface OpenDialogCallback {
    /**
     * 引导页结束后的回调
     */
    enum Result {
        /**
         * 设置成功
         */
        SET_SUCCESS,
        /**
         * 回调之后没设置
         */
        SET_FAIL,
        /**
         * 打开系统页面之前就出错了
         */
        ERROR
    }

    /**
     * 回调，回调之前是什么页面没关系，如果对这个页面有兴趣需要自己获取
     *
     * @param result 打开页面的回调
     */
    void onWidgetAliveSystemViewCallback(BaseWidgetAliveGuideDialog guideDialog, Result result);
}
