/*
 * Turns a store JSON response into a list of ItemData entries or a list of CategoryData entries.
 * The constructor fixes the raw text and a DATA_TYPE_* value, and that value decides three things.
 * It picks where the item array is found: the whole text for MINE, otherwise the "themes" or
 * "f_themes" field. It picks the key that gives the package name, which is real_package_name for
 * LWP. It also limits category parsing to HOME. Installed packages are flagged as downloaded
 * through Utils.isAppExist, and on the home main pager they are dropped. Malformed JSON yields
 * null rather than an empty list, so callers must check for both.
 */
package weather.forecast.widget.weatherandclock.mul_store.data;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weather.forecast.widget.weatherandclock.mul_store.utils.Utils;

public class DataParse {

    /* 商店首页数据，主要区分是否需要过滤下载过的 app */
    public static final int DATA_TYPE_HOME = 0;

    /* getPluginsV2 返回的数据 */
    public static final int DATA_TYPE_PLUGIN = 1;

    /* 我的数据using ，返回的 数据 */
    public static final int DATA_TYPE_MINE = 3;

    /* lwp 数据，包名取 real_package_name */
    public static final int DATA_TYPE_LWP = 4;

    private String dataString;

    /**
     * Holds one of the DATA_TYPE_* constants. Value 2 has no constant here and would take the
     * non-special branches.
     */
    private int dataType;

    public DataParse(String dataString, int dataType) {
        this.dataString = dataString;
        this.dataType = dataType;
    }

    public ArrayList<ItemData> getWidgetItemList(Context context, int length, boolean isFeature) {
        // The main pager case is a HOME request for exactly 4 items. It scans the whole array,
        // skips installed apps and stops once 4 items are kept. For example, 10 entries with the
        // 2nd and 3rd installed return entries 1, 4, 5 and 6.
        boolean isMainPager = false;
        if(length == 4 && dataType == DATA_TYPE_HOME) {
            isMainPager = true;
        }

        ArrayList<ItemData> itemList = new ArrayList<ItemData>();
        String dataListString;
        // MINE data arrives as a bare JSON array, so it is parsed directly without an enclosing
        // object.
        if (dataType == DATA_TYPE_MINE) {
            dataListString = dataString;
        } else {
            JSONObject data;
            try {
                data = new JSONObject(dataString);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            //主题的 featured 要取 f_themes 的数据，其他类型不变
            if(isFeature && dataType == DATA_TYPE_HOME) {
                dataListString = data.optString("f_themes");
            } else {
                dataListString = data.optString("themes");
            }
        }

        JSONArray dataList;
        try {
            dataList = new JSONArray(dataListString);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // A length of 0 means take every entry; any other length is capped at the array size. For
        // example, length 20 against 7 entries reads 7.
        if(length == 0 || isMainPager) {
            length = dataList.length();
        } else if(dataList.length() < length) {
            length = dataList.length();
        }

        String pkgNameKey;
        if(dataType == DATA_TYPE_LWP) {
            pkgNameKey = "real_package_name";
        } else {
            pkgNameKey = "package_name";
        }

        for (int i = 0; i < length; i++) {
            JSONObject itemData = dataList.optJSONObject(i);

            ItemData item = new ItemData();

            //主页数据直接过滤已安装的 app
            if(Utils.isAppExist(context, itemData.optString(pkgNameKey))) {
                item.setDownload(true);
                if(isMainPager) {
                    continue;
                }
            } else {
                item.setDownload(false);
            }

            item.setId(itemData.optInt("id"));
            item.setPackageName(itemData.optString(pkgNameKey));
            item.setName(itemData.optString("name"));
            item.setPromotionImage(itemData.optString("promotion_image"));
            item.setDescription(itemData.optString("description"));
            // optDouble yields NaN for a missing or non-numeric key, and the float cast keeps it
            // NaN.
            item.setDownloads((float) itemData.optDouble("downloads"));
            item.setFeatured(itemData.optInt("featured"));
            item.setIsNew(itemData.optInt("is_new"));
            item.setPrice((float) itemData.optDouble("paid"));
            item.setProductId(itemData.optInt("product_id"));
            item.setDownloadUrl(itemData.optString("download_url"));
            item.setRatingScore((float) itemData.optDouble("rating_score"));
            item.setImgGroupName(itemData.optString("img_group_name"));

            itemList.add(item);

            if(isMainPager && itemList.size() == 4) {
                break;
            }
        }

        return itemList;
    }

    public ArrayList<CategoryData> getSortList(int length) {
        //目前只有主页有这块的部分
        if (dataType != DATA_TYPE_HOME) {
            return null;
        }

        ArrayList<CategoryData> list = new ArrayList<CategoryData>();
        JSONArray sortListData;
        try {
            String sortListDataString = new JSONObject(dataString).optString("category");

            sortListData = new JSONArray(sortListDataString);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // Same rule as the item list: 0, or a request above the array size, reads every category.
        if (length == 0 || sortListData.length() < length) {
            length = sortListData.length();
        }

        for (int i = 0; i < length; i++) {
            JSONObject data = sortListData.optJSONObject(i);
            CategoryData sortData = new CategoryData();
            sortData.setId(data.optInt("id"));
            sortData.setName(data.optString("name"));
            sortData.setImgUrl(data.optString("image_url"));
            sortData.setType(data.optInt("type"));
            sortData.setGid(data.optInt("gid"));

            list.add(sortData);
        }
        return list;
    }
}
