/*
 * Optional hooks with empty bodies, so a subclass overrides only what it needs. The manager calls
 * the show hook after a leader starts its dialog, and the callback hook after all registered
 * callbacks have been notified.
 */
package weather.forecast.widget.weatherandclock.guide_alive.callback;

import weather.forecast.widget.weatherandclock.guide_alive.BaseWidgetAliveGuideDialog;
import weather.forecast.widget.weatherandclock.guide_alive.BaseWidgetAliveGuideLeader;

public class Event {

    /**
     * 当系统的页面显示时回调，可以用于统计
     *
     * @param guideLeader 伪装引导者
     */
    public void onWidgetAliveSystemViewShowEvent(BaseWidgetAliveGuideLeader guideLeader) {
    }

    /**
     * 回调事件，可以用于统计
     *
     * @param guideDialog 伪装页面
     * @param result      系统打开页面的回调
     */
    public void onWidgetAliveSystemViewCallbackEvent(BaseWidgetAliveGuideDialog guideDialog, OpenDialogCallback.Result result) {
    }
}
