/*
 * Holds one guide option: its own list of conditions, a flag that tells the manager whether to
 * keep searching when this option is already set, and the abstract step that shows its dialog.
 * Subclasses may override getConditionResult to check system state and report ALREADY_SET.
 */
package weather.forecast.widget.weatherandclock.guide_alive;

import android.content.Context;

import java.util.ArrayList;

import weather.forecast.widget.weatherandclock.guide_alive.callback.Condition;

public abstract class BaseWidgetAliveGuideLeader {
    /**
     * 条件列表，当前Leader的条件
     */
    private ArrayList<Condition> conditions = new ArrayList<>();
    
    /**
     * Read by the manager only when getConditionResult returns ALREADY_SET: true skips to the next
     * leader, while false ends the search with no leader.
     */
    private boolean isContinueForAlreadySet = false;

    /**
     * 显示Dialog指引
     */
    abstract protected void startGuideDialog(Context context);

    public BaseWidgetAliveGuideLeader addCondition(Condition condition) {
        conditions.add(condition);
        return this;
    }

    public void setIsContinueForAlreadySet(boolean isContinueForAlreadySet) {
        this.isContinueForAlreadySet = isContinueForAlreadySet;
    }

    public boolean isContinueForAlreadySet() {
        return isContinueForAlreadySet;
    }

    /**
     * Returns NOT_FILL at the first unmet condition; with no conditions added the result is FILL.
     * This version never returns ALREADY_SET and does not use the context.
     */
    public Condition.Result getConditionResult(Context context) {
        for (Condition condition : conditions) {
            if (!condition.isFillCondition()) {
                return Condition.Result.NOT_FILL;
            }
        }
        return Condition.Result.FILL;
    }
}
