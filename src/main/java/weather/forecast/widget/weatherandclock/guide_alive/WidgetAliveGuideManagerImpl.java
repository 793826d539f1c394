/*
 * Keeps the guide registry: global conditions, an ordered list of leaders, result callbacks and an
 * optional event. getCurrentLeader picks the first leader whose conditions are met, provided every
 * global condition is met, and caches it in the leader field. showGuideDialog relies on that
 * cache: isFillAllCondition runs the search, and showGuideDialog then starts the cached leader.
 * Close results arrive from dialogs through sendCloseCallback and go to each non-null callback,
 * then to the event.
 */
package weather.forecast.widget.weatherandclock.guide_alive;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.ArrayList;

import weather.forecast.widget.weatherandclock.guide_alive.callback.Condition;
import weather.forecast.widget.weatherandclock.guide_alive.callback.Event;
import weather.forecast.widget.weatherandclock.guide_alive.callback.OpenDialogCallback;

public final class WidgetAliveGuideManagerImpl extends WidgetAliveGuideManager {

    /**
     * Kept in registration order. A callback added twice is called twice, and unregistering
     * removes only its first copy.
     */
    private final ArrayList<OpenDialogCallback> openDialogCallbacks = new ArrayList<>();
    /**
     * The order of addition is the priority order used by getCurrentLeader.
     */
    private final ArrayList<BaseWidgetAliveGuideLeader> leaderArrayList = new ArrayList<>();
    private final ArrayList<Condition> conditions = new ArrayList<>();
    private Event event;

    /**
     * Set only when getCurrentLeader finds a FILL leader; showGuideDialog reads it right after a
     * successful search.
     */
    private BaseWidgetAliveGuideLeader leader = null;

    protected WidgetAliveGuideManagerImpl() {
    }

    @Override
    public void registerSystemViewCallback(OpenDialogCallback openDialogCallback) {
        this.openDialogCallbacks.add(openDialogCallback);
    }

    @Override
    public void unregisterSystemViewCallback(OpenDialogCallback openDialogCallback) {
        this.openDialogCallbacks.remove(openDialogCallback);
    }

    @Override
    public void sendCloseCallback(BaseWidgetAliveGuideDialog baseDialog, OpenDialogCallback.Result result) {
        // The list is iterated directly, so a callback must not register or unregister from inside
        // this loop.
        for (OpenDialogCallback openDialogCallback : openDialogCallbacks) {
            if (openDialogCallback != null) {
                openDialogCallback.onWidgetAliveSystemViewCallback(baseDialog, result);
            }
        }
        if (event != null) {
            event.onWidgetAliveSystemViewCallbackEvent(baseDialog, result);
        }
    }

    @Override
    public void showGuideDialog(@NonNull Context context) {
        // This check runs the leader search, which sets this.leader; the call below depends on
        // that side effect.
        if (isFillAllCondition(context)) {
            this.leader.startGuideDialog(context);
            if (this.event != null) {
                this.event.onWidgetAliveSystemViewShowEvent(this.leader);
            }
        }
    }

    @Override
    public boolean isFillAllCondition(Context context) {
        // True exactly when a leader is chosen, so each leader's own conditions are checked too,
        // not only the global ones.
        return this.getCurrentLeader(context) != null;
    }

    @Override
    public WidgetAliveGuideManager addConditionForAll(Condition condition) {
        this.conditions.add(condition);
        return this;
    }

    @Override
    public WidgetAliveGuideManager addLeader(BaseWidgetAliveGuideLeader leader) {
        this.leaderArrayList.add(leader);
        return this;
    }

    @Override
    public WidgetAliveGuideManager setEvent(Event event) {
        this.event = event;
        return this;
    }

    /**
     * 获取当前要显示的Leader
     *
     * @return 当前要显示的Leader
     */
    @Override
    public BaseWidgetAliveGuideLeader getCurrentLeader(Context context) {
        BaseWidgetAliveGuideLeader baseDialogLeader = null;
        // Any unmet global condition stops the search before a single leader is examined.
        for (Condition condition : this.conditions) {
            if (!condition.isFillCondition()) {
                return baseDialogLeader;
            }
        }
        for (BaseWidgetAliveGuideLeader dialogLeader : this.leaderArrayList) {
            //如果Leader的条件都符合
            Condition.Result tempResult = dialogLeader.getConditionResult(context);
            if (tempResult == Condition.Result.NOT_FILL) {
                continue;
            }
            if (tempResult == Condition.Result.ALREADY_SET) {
                if (dialogLeader.isContinueForAlreadySet()) {
                    continue;
                } else {
                    return baseDialogLeader;
                }
            }
            if (tempResult == Condition.Result.FILL) {
                this.leader = dialogLeader;
                return this.leader;
            }
        }
        // Reached when no leader reports FILL or the leader list is empty.
        return baseDialogLeader;
    }

}
