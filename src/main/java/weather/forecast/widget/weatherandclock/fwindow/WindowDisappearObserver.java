/*
 * Carries close requests for window components over an in-process LocalBroadcastManager channel.
 * performWindowDisappear broadcasts the cancel action with a component id and WAY_USER. Each
 * observer, once given a callback through setCallback and registered, reacts only to its own id
 * and reports the drop way to that callback. unregister must follow, because the manager keeps a
 * reference to the receiver until then.
 */
package weather.forecast.widget.weatherandclock.fwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import weather.forecast.widget.weatherandclock.fwindow.api.FloatWindowService;

/**
 * used for invoke window component cancel it self.
 */
public class WindowDisappearObserver extends BroadcastReceiver {

    private static final String ACTION_CANCEL_POP_VIEW = "com.renrafen.ace.window.cancel.pop";
    private static final String KEY_TRIGGER_FROM = "action_trigger_from";
    private static final String KEY_COMPONENT_ID = "componentId";

    private String mWindowComponentCls;
    private Callback mCallback;

    /**
     * Static, so a caller can close a component knowing only its id; every registered observer
     * receives the broadcast and filters by id.
     */
    public static void performWindowDisappear(Context context, String componentId) {
        Intent intent = new Intent(ACTION_CANCEL_POP_VIEW);
        intent.putExtra(KEY_TRIGGER_FROM, FloatWindowService.WAY_USER);
        intent.putExtra(KEY_COMPONENT_ID, componentId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void setCallback(String componentId, Callback callback) {
        this.mWindowComponentCls = componentId;
        this.mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a callback nothing can react, so requests that arrive before setCallback are
        // ignored, not queued.
        if (mCallback == null) {
            return;
        }
        if (ACTION_CANCEL_POP_VIEW.equals(intent.getAction())) {
            // A missing extra falls back to WAY_USER, the only value performWindowDisappear sends.
            @FloatWindowService.DropWay int way = intent.getIntExtra(KEY_TRIGGER_FROM, FloatWindowService.WAY_USER);
            String componentId = intent.getStringExtra(KEY_COMPONENT_ID);
            // ensure this window when cancel
            if (TextUtils.equals(mWindowComponentCls, componentId)) {
                mCallback.onReceiveDisappearWindowCommand(way);
            }
        }
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(ACTION_CANCEL_POP_VIEW);
        // Registered with the local manager only, so only broadcasts sent through
        // LocalBroadcastManager in this process arrive here.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    public interface Callback {
        void onReceiveDisappearWindowCommand(@FloatWindowService.DropWay int way);
    }
}
