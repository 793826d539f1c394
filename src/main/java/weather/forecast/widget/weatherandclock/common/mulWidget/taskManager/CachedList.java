/*
 * Keeps a list of package names in memory and mirrors it as one "|"-joined string in the "iTag"
 * shared preferences under a caller-given key. Every mutator keeps the list and the StringBuilder
 * in step and then writes the builder out, so the stored string follows each add, remove, update
 * or removeAll. Loading happens in the constructor and falls back to a string-array resource when
 * nothing is stored yet. Name comparisons ignore case throughout.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.taskManager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class CachedList {
    private Context mContext;
    private String mKey;
    private StringBuilder mCachedListBuilder;
    /**
     * A value of -1 means there is no default resource, and load then skips the resource lookup.
     */
    private int mDefaultCachedItemsRes;

    private List<String> mCachedList;

    public CachedList(Context context, String key) {
        this(context, key, -1);
    }

    public CachedList(Context context, String key, int defaultCachedItemsRes) {
        mContext = context;
        mKey = key;
        mDefaultCachedItemsRes = defaultCachedItemsRes;

        load();
    }

    /**
     * Duplicates are detected ignoring case, so adding "Foo" when "foo" is present changes nothing
     * and does not save.
     */
    public void add(String packageName) {

        int size = mCachedList.size();
        for (int i = 0; i < size; i++) {
            if (mCachedList.get(i).equalsIgnoreCase(packageName)) {
                return;
            }
        }

        mCachedList.add(packageName);

        addToStringCache(packageName);

        save();
    }

    /**
     * Joins with "|" without a leading separator, so adding "a" and then "b" yields "a|b".
     */
    private void addToStringCache(String packageName) {
        if (mCachedListBuilder.length() == 0) {
            mCachedListBuilder.append(packageName);
        } else {
            mCachedListBuilder.append("|").append(packageName);
        }
    }

    /**
     * Each name is checked against the list as it grows, so duplicates within the input are also
     * dropped. It saves once at the end, even if nothing was added.
     */
    public void add(List<String> packageNameList) {

        int size = packageNameList.size();
        for (int i = 0; i < size; i++) {
            String str = packageNameList.get(i);
            boolean isExists = false;
            for (int j = 0; j < mCachedList.size(); j++) {
                if (str.equalsIgnoreCase(mCachedList.get(j))) {
                    isExists = true;
                    break;
                }
            }
            if (!isExists) {
                mCachedList.add(str);
                addToStringCache(str);
            }
        }

        save();
    }

    /**
     * Clears and saves, then adds and saves again, so the stored string is written twice.
     */
    public void update(List<String> packageNameList) {
        removeAll();
        add(packageNameList);
    }

    public void save() {
        SharedPreferences sp = mContext
                .getSharedPreferences("iTag", Context.MODE_PRIVATE);
        sp.edit()
                .putString(mKey,
                        mCachedListBuilder.toString()).commit();
    }

    public void load() {
        String ignoredPackages = "";
        // The stored value wins over the resource default; the joined resource array is used only
        // when the key is absent.
        if (mDefaultCachedItemsRes != -1) {
            String[] items = mContext.getResources().getStringArray(
                    mDefaultCachedItemsRes);
            ignoredPackages = join(items);
        }

        SharedPreferences sp = mContext
                .getSharedPreferences("iTag", Context.MODE_PRIVATE);
        String ignoreListStr = sp.getString(mKey,
                ignoredPackages);

        mCachedList = new ArrayList<String>();
        mCachedListBuilder = new StringBuilder();
        if (!ignoreListStr.equals("")) {
            // The "|" is escaped because split takes a regex. Pieces that are empty or 100
            // characters or longer are dropped, so "a||b" loads as two items.
            String[] ignores = ignoreListStr.split("\\|");

            for (int i = 0; i < ignores.length; i++) {
                String item = ignores[i];
                if (item.length() == 0 || item.length() >= 100) {
                    continue;
                }
                if (mCachedList != null) {
                    mCachedList.add(item);
                }
                addToStringCache(item);
            }
        }
    }

    public void remove(String packageName) {

        // The builder is rebuilt from scratch while walking the list. The i-- after a removal
        // revisits the index that now holds the next item, so every case-insensitive match is
        // removed.
        mCachedListBuilder.delete(0, mCachedListBuilder.length());
        for (int i = 0; i < mCachedList.size(); i++) {
            if (mCachedList.get(i).equalsIgnoreCase(packageName)) {
                mCachedList.remove(i);
                i--;
            } else {
                addToStringCache(mCachedList.get(i));
            }
        }

        save();
    }

    /**
     * Each matched name is removed from the caller's list, which is therefore modified. As a
     * result, each entry in it cancels at most one cached item.
     */
    public void remove(List<String> packageNameList) {
        mCachedListBuilder.delete(0, mCachedListBuilder.length());
        for (int i = 0; i < mCachedList.size(); i++) {
            boolean isExist = false;

            for (int j = 0; j < packageNameList.size(); j++) {
                if (mCachedList.get(i).equalsIgnoreCase(
                        packageNameList.get(j))) {
                    isExist = true;
                    packageNameList.remove(j);
                    break;
                }
            }

            if (isExist) {
                mCachedList.remove(i);
                i--;
            } else {
                addToStringCache(mCachedList.get(i));
            }
        }
        save();
    }

    public void removeAll() {
        mCachedList.clear();
        mCachedListBuilder.delete(0, mCachedListBuilder.length());
        save();
    }

    /**
     * Returns true on a case-insensitive match, or as soon as the scan reaches any name starting
     * with one of three hard-coded prefixes.
     */
    public boolean exists(String packageName) {
        for (int i = 0; i < mCachedList.size(); i++) {
            if (mCachedList.get(i).equalsIgnoreCase(packageName)) {
                return true;
            } else if (packageName.startsWith("mobi.rennovik")
                    || packageName.startsWith("com.dorroto")
                    || packageName.startsWith("com.facebook")) {
                return true;
            }
        }
        return false;

    }

    public List<String> getCachedList() {
        return mCachedList;
    }

    /**
     * Returns a new array sized to the list, so later changes to the list do not affect it.
     */
    public String[] getCachedStringArray() {
        String[] result = new String[mCachedList.size()];
        return mCachedList.toArray(result);
    }

    /**
     * A null array gives "", which load then treats as no items.
     */
    private String join(String[] stringArray) {
        String result = "";
        if (stringArray == null) {
            return result;
        }

        StringBuilder sb = new StringBuilder();
        int stringArrayLen = stringArray.length;
        for (int i = 0; i < stringArrayLen; i++) {
            sb.append(stringArray[i]);
            if (i < stringArrayLen - 1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }
}
