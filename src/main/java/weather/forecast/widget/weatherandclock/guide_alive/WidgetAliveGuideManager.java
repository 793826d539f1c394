/*
 * Abstract API for the guide manager, backed by one lazily created WidgetAliveGuideManagerImpl.
 * Callers configure it by chaining addConditionForAll, addLeader and setEvent, then call
 * showGuideDialog. Guide dialogs report their outcome back through sendCloseCallback, which passes
 * it on to registered callbacks and the event.
 */
package weather.forecast.widget.weatherandclock.guide_alive;

import android.content.Context;
import android.support.annotation.NonNull;

import weather.forecast.widget.weatherandclock.guide_alive.callback.Condition;
import weather.forecast.widget.weatherandclock.guide_alive.callback.Event;
import weather.forecast.widget.weatherandclock.guide_alive.callback.OpenDialogCallback;

public abstract class WidgetAliveGuideManager {

    /**
     * 用于子类实现单例的设计模式
     */
    protected WidgetAliveGuideManager() {
    }

    /**
     * 单例的内部类实现
     */
    private static class Holder {
        /**
         * The holder class is initialized on the first read of INSTANCE, so the implementation is
         * created the first time getInstance runs.
         */
        public static WidgetAliveGuideManager INSTANCE = new WidgetAliveGuideManagerImpl();
    }

    /**
     * 单例实现
     *
     * @return Dialog的管理器
     */
    public static synchronized WidgetAliveGuideManager getInstance() {
        // Class initialization of the holder already makes creation thread-safe; synchronized adds
        // a lock on every call.
        return Holder.INSTANCE;
    }

    /**
     * 注册回调
     */
    public abstract void registerSystemViewCallback(OpenDialogCallback openDialogCallback);

    /**
     * 注销回调
     */
    public abstract void unregisterSystemViewCallback(OpenDialogCallback dialogCallback);

    /**
     * 发送打开Dialog结束后的回调，Dialog自身调用，通知引导Dialog的回调者
     *
     * @param baseDialog 调用此方法的Dialog
     * @param result     Dialog的结果
     */
    public abstract void sendCloseCallback(BaseWidgetAliveGuideDialog baseDialog, OpenDialogCallback.Result result);

    /**
     * 展示Leader引导页
     * @param context 上下文
     */
    public abstract void showGuideDialog(@NonNull Context context);

    /**
     * 判断是否满足所有的条件才能进行判断
     * @param context 用于获取条件的执行结果
     * @return true 所有条件都满足了，false 存在条件没满足
     */
    public abstract boolean isFillAllCondition(Context context);

    /**
     * 所有的Leader添加的条件，Leader自己的条件需要在Leader中{@link BaseWidgetAliveGuideLeader#addCondition(Condition)}实现
     * @param condition 条件
     */
    public abstract WidgetAliveGuideManager addConditionForAll(Condition condition);

    /**
     * 添加伪装者
     */
    public abstract WidgetAliveGuideManager addLeader(BaseWidgetAliveGuideLeader leader);

    /**
     * 设置打开和结果事件，需要自己接收
     *
     * @param event 在打开Dialog和结果时回调的Event
     */
    public abstract WidgetAliveGuideManager setEvent(Event event);

    /**
     * 获取当前要显示的Leader
     *
     * @return 当前要显示的Leader
     */
    public abstract BaseWidgetAliveGuideLeader getCurrentLeader(Context context);
}
