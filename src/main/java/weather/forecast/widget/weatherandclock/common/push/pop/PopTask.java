/*
 * Tracks one pop-up request: its timestamp, type, status and the window now showing it.
 * onComponentShow adopts a window only when that window's creation timestamp equals the stored
 * one, and finishes any other, so windows created for an earlier request close at once. The
 * attached window is finished and dropped by reset, by a change to PROCESSING, and by its own
 * close.
 */
package weather.forecast.widget.weatherandclock.common.push.pop;

public class PopTask {

    private long timeStamp;
    private BaseWindowComponent mWindowComponent;

    private PopManager.PopType type;

    @PopTaskStatus
    private int taskStatus = PopTaskStatus.NONE;

    PopTask() {
        reset();
    }

    /**
     * Sets the timestamp to -1 and the type to NONE, and finishes any attached window; taskStatus
     * is left unchanged.
     */
    public void reset() {
        timeStamp = -1;
        type = PopManager.PopType.NONE;
        if(mWindowComponent != null) {
            mWindowComponent.finish();
            mWindowComponent = null;
        }
    }

    boolean isProcessing() {
        return taskStatus == PopTaskStatus.PROCESSING;
    }

    /**
     * Records the status; PROCESSING also finishes and detaches any window still attached.
     */
    void changeStatus(@PopTaskStatus int taskStatus) {
        this.taskStatus = taskStatus;
        switch (taskStatus) {
            case PopTaskStatus.PROCESSING:
                if(mWindowComponent != null) {
                    mWindowComponent.finish();
                    mWindowComponent = null;
                }
                break;
        }
    }

    /**
     * 当前组件关闭时，需重置数据状态
     */
    void onComponentClose(BaseWindowComponent component) {
        // This is an identity check. A close from any window other than the attached one, such as
        // a stale one, leaves the task untouched.
        if(component == mWindowComponent) {
            reset();
        }
    }

    /**
     * 当Component显示，若时间戳不匹配，则直接关闭
     */
    void onComponentShow(BaseWindowComponent component) {
        if(timeStamp == component.getCreateTimeStamp()) {
            mWindowComponent = component;
        } else {
            component.finish();
        }
    }

    long getTimeStamp() {
        return timeStamp;
    }

    void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public PopManager.PopType getType() {
        return type;
    }

    public void setType(PopManager.PopType type) {
        this.type = type;
    }

    public @interface PopTaskStatus {
        int NONE = 0;
        int PROCESSING = 1;
    }
}
