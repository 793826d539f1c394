/*
 * Rejects store items whose package is already installed or already seen in this pass, and passes
 * the rest down the chain. Seen packages are kept in a set until onResetNode clears it.
 */
package weather.forecast.widget.weatherandclock.store.data.filter.iml;

import android.content.Context;
import android.util.Log;

import com.renrafen.lib.tools.ToolUtils;

import java.util.HashSet;
import java.util.Set;

import weather.forecast.widget.weatherandclock.store.data.entities.ItemData;
import weather.forecast.widget.weatherandclock.store.data.filter.AbsStoreEntityFilter;

public class FilterDownloaded extends AbsStoreEntityFilter {

    Set <String> mPackages = new HashSet <>();

    @Override
    public boolean onFilter(Context context, ItemData itemData) {
        Log.v(TAG, "FilterDownloaded -- onFilter");
        boolean isDownload = ToolUtils.checkAppInstalled(context, itemData.getPackageName());
        boolean isLegal = true;

        // With items for packages A, A in one pass, the first A is recorded and forwarded, and the
        // second returns false here.
        if (isDownload || mPackages.contains(itemData.getPackageName())) {
            isLegal = false;
        } else {
            // Recorded before forwarding, so a repeated package is rejected even if later nodes
            // rejected its first occurrence.
            mPackages.add(itemData.getPackageName());
            if (mNextNode != null) {
                isLegal = mNextNode.onFilter(context, itemData);
            }
        }

        return isLegal;
    }

    @Override
    public void onResetNode() {
        // Clears this node's state, then passes the reset on so every node in the chain starts a
        // fresh pass.
        mPackages.clear();
        if (mNextNode != null) {
            mNextNode.onResetNode();
        }
    }
}
