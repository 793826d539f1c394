/*
 * Declares a staged first-launch flow that an activity drives. The factory returns the concrete
 * implementation. Fluent setters store the callback, the ad app id and the ad ids for the main and
 * skin animations, and startProcess begins the stages. The flow reaches the host through
 * WidgetProcessActivity: it asks about first launch and animations, hands back the main or skin
 * result and attaches the process view. It reports progress through CallBack as Start, in-progress
 * and End events for each stage. Run the setters before startProcess, because the stages read
 * these fields while they run.
 */
package weather.forecast.widget.weatherandclock.widget_status.process;

import android.content.Context;
import android.view.View;

public abstract class WidgetProcess {

    /**
     * Passed to requestPermissions when the location stage asks for fine location, so the
     * activity's permission result carries this code.
     */
    public static final int REQUEST_CODE_REQUEST_PERMISSION = 1001;

    public interface CallBack {
        void onProcessStart();

        void onProcessGDPRStart();

        void onProcessGDPR();

        void onProcessGDPREnd(boolean needInit);

        void onProcessLocationStart();

        void onProcessLocation();

        void onProcessLocationEnd(boolean needInit);

        void onProcessRecoveryStart();

        void onProcessRecovery();

        void onProcessRecoveryEnd(boolean recoveryShown, boolean recoveryForced);

        void onProcessMainAnimStart();

        void onProcessMainAnim();

        void onProcessMainAnimEnd();

        void onProcessMainStart();

        void onProcessMain();

        void onProcessMainEnd(boolean setupStageShown);

        void onProcessSkinAnimStart();

        void onProcessSkinAnim();

        void onProcessSkinAnimEnd();


        void onProcessSkinStart();

        void onProcessSkin();

        void onProcessSkinEnd(boolean recoveryForced);

        void onProcessEnd();
    }

    public interface WidgetProcessActivity {
        boolean isFirstOpenApp();

        boolean needInitAnim(boolean isMainWidget);

        void onMainStatus(boolean hadInitAnim);

        void onSkinStatus(boolean hadInitAnim);

        boolean isActivityForeground();

        void onAddProcessView(View view);
    }

        /**
         * Returns a new WidgetProcessImpl on each call, so every instance starts at its own
         * STATUS_INIT.
         */
        public static WidgetProcess createWidgetProcess(Context context, WidgetProcessActivity widgetProcessActivity) {
        return new WidgetProcessImpl(context, widgetProcessActivity);
    }

    CallBack mCallBack;
    Context mContext;
    WidgetProcessActivity mWidgetProcessActivity;

    WidgetProcess(Context context, WidgetProcessActivity widgetProcessActivity) {
        mContext = context;
        mWidgetProcessActivity = widgetProcessActivity;
    }

    /**
     * Returns this so the setters can be chained. A null callback is allowed; the event methods
     * then do nothing.
     */
    public final WidgetProcess setCallBack(CallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    String mAppId;

    public final WidgetProcess setAdAppId(String appId) {
        mAppId = appId;
        return this;
    }

    String mMainAdId;

    public final WidgetProcess setMainInitAnimAd(String id) {
        mMainAdId = id;
        return this;
    }

    String mSkinAdId;

    public final WidgetProcess setSkinInitAnimAd(String id) {
        mSkinAdId = id;
        return this;
    }

    public abstract void startProcess();

    public abstract void nextProcess();

    public abstract int getProcess();

    public abstract boolean isComplete();
}
