/*
 * Sends store analytics events through StatisticalManager from one shared instance, created lazily
 * by the holder class. Events with parameters fill a single reused map, clearing it first so
 * values from an earlier event are not sent again.
 */
package weather.forecast.widget.weatherandclock.store.data.statistics;

import android.content.Context;
import android.util.Log;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 主题商店 统计
 */
public class AmberStoreStatistics {
    private final String TAG = getClass().getSimpleName();
    private final String ACTION_NEW_ITEM_CLICK = "new_item_click";
    private final String ACTION_HOW_TO_ADD = "HowToAddWidgetActivity";

    private Map<String, String> mParams = new HashMap<>();

    private static final class Holder {
        private static final AmberStoreStatistics INSTANCE = new AmberStoreStatistics();
    }

    private AmberStoreStatistics() {
    }

    public static final AmberStoreStatistics get() {
        return Holder.INSTANCE;
    }

    /**
     * 主题商店 新上item的点击
     *
     * @param pContext
     * @param pPosition    顺序号
     * @param pPackageName 主题包名
     * @param isFree       是否免费 true  免费  false 付费
     */
    public void sendNewItemClick(Context pContext, int pPosition, String pPackageName, boolean isFree) {
        // String concatenation turns a null package name into "null" rather than failing. The
        // event and its parameters are also written to the log at error level.
        mParams.clear();
        mParams.put("item_order", pPosition + "");
        mParams.put("pkg_name", pPackageName + "");
        mParams.put("widget_type", "" + (isFree ? "free" : "paid"));
        Log.e(TAG, "ACTION -- " + ACTION_NEW_ITEM_CLICK + ", PARAMS -- " + mParams.toString());
        StatisticalManager.getInstance().sendDefaultEvent(pContext, ACTION_NEW_ITEM_CLICK,
                mParams);
    }

    /**
     * 主题商店 how to add统计
     *
     * @param pContext
     */
    public void sendHowToAdd(Context pContext) {
        // Sent without any parameters.
        StatisticalManager.getInstance().sendDefaultEvent(pContext, ACTION_HOW_TO_ADD);


    }

    /**
     * 插件商店弹出插件店的widget更多详情
     *
     * @param context
     * @param pkgName
     */
    public void sendPlugStoreDialogShow(Context context, String pkgName) {
        // Here the name is stored as given, without the null-to-text conversion used for item
        // clicks.
        mParams.clear();
        mParams.put("pkgName", pkgName);
        StatisticalManager.getInstance().sendDefaultEvent(context, "plug_store_dialog_show", mParams);
    }


}
