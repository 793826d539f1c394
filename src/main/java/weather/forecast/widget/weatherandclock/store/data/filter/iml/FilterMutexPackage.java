/*
 * Lets at most one item from a given set of packages pass per pass through the chain, while items
 * outside the set go straight to the next node. The isFirstAppear flag tracks whether that one
 * slot is still open; onResetNode reopens it. The hash code is derived from the set's contents.
 */
package weather.forecast.widget.weatherandclock.store.data.filter.iml;

import android.content.Context;

import java.util.Set;

import weather.forecast.widget.weatherandclock.store.data.entities.ItemData;
import weather.forecast.widget.weatherandclock.store.data.filter.AbsStoreEntityFilter;

public class FilterMutexPackage extends AbsStoreEntityFilter {

    private Set <String> mMutexPackage;
    private boolean isFirstAppear = true;

    public FilterMutexPackage(Set <String> mutexPackage) {
        // Until onResetNode runs the flag is false, so every item whose package is in the set is
        // rejected; after a reset the first such item may pass.
        this.isFirstAppear = false;
        this.mMutexPackage = mutexPackage;
    }

    @Override
    public boolean onFilter(Context context, ItemData itemData) {
        boolean isLegal = false;
        // With the set {A, B} after a reset, an item for A takes the slot and is forwarded, and a
        // later item for B returns false.
        if (mMutexPackage.contains(itemData.getPackageName())) {
            if (isFirstAppear) {
                isFirstAppear = false;
            } else {
                return isLegal;
            }
        }

        if (mNextNode != null) {
            isLegal = mNextNode.onFilter(context, itemData);
        } else {
            isLegal = true;
        }
        return isLegal;
    }

    @Override
    public void onResetNode() {
        isFirstAppear = true;
        if (mNextNode != null) {
            mNextNode.onResetNode();
        }
    }

    @Override
    public int hashCode() {
        // Copies the set into an array in the set's iteration order before hashing.
        String[] dest = mMutexPackage.toArray(new String[]{});
        return hashCode(dest);
    }

    private int hashCode(Object[] items) {
        if (items == null) {
            return 0;
        } else {
            int result = 1;

            for (Object element : items) {
                // Combines element hashes as 31 * result + hash, starting from 1, so an empty set
                // hashes to 1 and null elements count as 0.
                result = 31 * result + (element == null ? 0 : element.hashCode());
            }

            return result;
        }
    }
}
