/*
 * Base activity for a guide dialog that opens an external settings screen and reports how it
 * ended. Subclasses supply the screen launch, the request code to match and the handling of the
 * outcome. onActivityResult ties these together: it maps the result code to SET_SUCCESS or
 * SET_FAIL, notifies the manager's listeners, and then calls the subclass. setDialogGone lets a
 * subclass make its own window invisible while the external screen is in front.
 */
package weather.forecast.widget.weatherandclock.guide_alive;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import weather.forecast.widget.weatherandclock.guide_alive.callback.OpenDialogCallback;

/**
 * 自启动引导基类页面，继指定的自启动页面，当关闭对话框时会回调
 */
public abstract class BaseWidgetAliveGuideDialog extends AppCompatActivity {

    private final static String TAG = BaseWidgetAliveGuideDialog.class.getName();

    /**
     * 掉端外部应用自启动页面
     */
    protected abstract boolean startSystemView(int requestCode);

    /**
     * 外部页面返回结果
     */
    protected abstract void onSystemViewResult(boolean isCurrent);

    /**
     * 用于检测是否有外部页面返回
     *
     * @return 外部页面响应的请求码
     */
    protected abstract int activityRequestCode();

    /**
     * 隐藏对话框
     */
    protected void setDialogGone() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 使得背景透明
        params.alpha = 0.0f;
        getWindow().setAttributes(params);
        // A dim amount of 0 also removes any darkening behind the window, so nothing of the dialog
        // shows while the activity waits for the result.
        getWindow().setDimAmount(0f);
    }
    /**
     * 监听外部页面对结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code of 0 turns matching off. For example, the battery dialog returns 564, so
        // only the result of the request it launched with 564 is handled here.
        if (activityRequestCode() != 0 && requestCode == activityRequestCode()) {
            OpenDialogCallback.Result result;
            // Only RESULT_OK counts as success; a cancel or any other code becomes SET_FAIL.
            if (resultCode == RESULT_OK) {
                result = OpenDialogCallback.Result.SET_SUCCESS;
            } else {
                result = OpenDialogCallback.Result.SET_FAIL;
            }
            if (resultCode != RESULT_OK) {
                Log.e(TAG, "onActivityResult: 失败，结果码：" + resultCode);
            }
            // Listeners and the event hear the result before the subclass, which may finish the
            // activity in onSystemViewResult.
            WidgetAliveGuideManager.getInstance().sendCloseCallback(
                    this,
                    result
            );
            onSystemViewResult(result == OpenDialogCallback.Result.SET_SUCCESS);
        }

    }
}
