package weather.forecast.widget.weatherandclock.store.delegate;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public interface IEntryItemClickListener {

    /** 出口itemstub 点击事件
     *
     * @param v 视图
     * @param attach 视图绑定Activity
     * @param entry 需外部响应的回调
     *
     * */
    public void onAction(View v , Activity attach , IExportEntryItem entry);

    /** 回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);

}
