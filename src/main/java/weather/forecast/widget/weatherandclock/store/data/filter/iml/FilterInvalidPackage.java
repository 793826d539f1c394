/*
 * Rejects store items whose package name is null or empty and passes all others to the next node,
 * keeping no state of its own between calls.
 */
package weather.forecast.widget.weatherandclock.store.data.filter.iml;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import weather.forecast.widget.weatherandclock.store.data.entities.ItemData;
import weather.forecast.widget.weatherandclock.store.data.filter.AbsStoreEntityFilter;

/**
 * Description :检验非法包名实体类
 */
public class FilterInvalidPackage extends AbsStoreEntityFilter {

    @Override
    public boolean onFilter(Context context, ItemData itemData) {
        Log.v(TAG, "FilterInvalidPackage -- onFilter");
        String packageName = itemData.getPackageName();
        boolean isLegal = true;

        // An empty name stops the chain here, so later nodes never see the item.
        if (TextUtils.isEmpty(packageName)) {
            isLegal = false;
        } else if (mNextNode != null) {
            // With no next node, a non-empty name is legal by default.
            isLegal = mNextNode.onFilter(context, itemData);
        }

        return isLegal;
    }

    @Override
    public void onResetNode() {
        // Forwards the reset only, since this node holds no state.
        if (mNextNode != null) {
            mNextNode.onResetNode();
        }
    }
}
