/*
 * Turns store JSON into ItemData lists for the store screens. A DataParse holds one raw response
 * and a data type. getWidgetItemList reads either a bare array (mine type) or the
 * "themes"/"f_themes" array of an object, copies fixed fields from each entry and marks whether
 * its package is installed, optionally dropping installed ones. onParserWidget parses a string
 * passed to it, always drops installed packages, and passes the rest through the StoreManager
 * header filter when one is provided.
 */
package weather.forecast.widget.weatherandclock.store.data.parser;

import android.content.Context;

import com.renrafen.lib.tools.ToolUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weather.forecast.widget.weatherandclock.store.StoreManager;
import weather.forecast.widget.weatherandclock.store.data.entities.ItemData;

/**
 * 解析数据
 */
public class DataParse {

    /**
     * Data type codes choose how the raw string is read: the mine type is a bare JSON array, the
     * others a JSON object holding the list. The live-wallpaper type keys packages by
     * "real_package_name".
     */
    public static final int DATA_TYPE_HOME = 0;
    public static final int DATA_TYPE_PLUGIN = 1;
    public static final int DATA_TYPE_MINE = 3;
    public static final int DATA_TYPE_LWP = 4;//桌面背景store


    private String dataString;//原始的data数据
    private int dataType;

    public DataParse(String dataString, int dataType) {
        this.dataString = dataString;
        this.dataType = dataType;
    }

    /**
     * Shorthand that keeps installed items in the result.
     */
    public ArrayList<ItemData> getWidgetItemList(Context context , int size,boolean isFeature){
        return getWidgetItemList(context,size,isFeature,false);
    }
    /**
     * 获取小部件items
     *
     * @param context 上下文
     * @param size    要获取item的数量
     * @return items
     */
    public ArrayList<ItemData> getWidgetItemList(Context context, int size,boolean isFeature,boolean isFilterInstall) {
        // The home page's four-item view: the whole array is scanned, installed items are skipped,
        // and parsing stops once four items are collected.
        boolean isMainPager = size == 4 && dataType == DATA_TYPE_HOME;
        ArrayList<ItemData> itemList = new ArrayList<>();
        String dataListString = dataString;
        if (dataType != DATA_TYPE_MINE) {
            JSONObject data;
            try {
                data = new JSONObject(dataString);
            } catch (JSONException e) {
                e.printStackTrace();
                // Unparsable input gives null, not an empty list, so callers must check for null.
                return null;
            }
            if (isFeature && dataType == DATA_TYPE_HOME) {//是否是推荐数据item,仅主界面
                dataListString = data.optString("f_themes");
            }else{
                dataListString=data.optString("themes");
            }
        }
        JSONArray dataList;
        try {
            dataList = new JSONArray(dataListString);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // Zero, a short array or the home page means every entry is scanned. For example, size 10
        // on a 6-entry array scans 6, while size 3 scans only the first 3, so skipped installed
        // entries can leave fewer than size items.
        if(size==0||isMainPager||dataList.length()<size){//size为0或者大于dataList的长度
           size=dataList.length();
        }
        String pkgNameKey = "package_name";
        if (dataType == DATA_TYPE_LWP) {
            pkgNameKey = "real_package_name";
        }
        for (int i = 0; i < size; i++) {
            JSONObject itemData = dataList.optJSONObject(i);
            ItemData item = new ItemData();
            // The same package key drives the install check and the stored package name. Installed
            // entries are flagged as downloaded and are dropped on the home page or when filtering
            // is requested.
            if (ToolUtils.checkAppInstalled(context, itemData.optString(pkgNameKey))) {
                item.setDownload(true);
                if(isMainPager||isFilterInstall){
                    continue;
                }
            }else{
                item.setDownload(false);
            }
            item.setId(itemData.optInt("id"));
            item.setPackageName(itemData.optString(pkgNameKey));
            item.setName(itemData.optString("name"));
            item.setPromotionImage(itemData.optString("promotion_image"));
            item.setDescription(itemData.optString("description"));
            // Missing numeric fields fall back to org.json defaults: optDouble gives NaN and
            // optInt gives 0.
            item.setDownloads((float) itemData.optDouble("downloads"));
            item.setFeatured(itemData.optInt("featured"));
            item.setIsNew(itemData.optInt("is_new"));
            item.setPrice((float) itemData.optDouble("paid"));
            item.setProductId(itemData.optInt("product_id"));
            item.setDownloadUrl(itemData.optString("download_url"));
            item.setRatingScore((float) itemData.optDouble("rating_score"));
            item.setImgGroupName(itemData.optString("img_group_name"));
            itemList.add(item);
            // Example: on the home page with entries A (installed), B, C, D (installed), E, F, the
            // kept items are B, C, E, F and the loop ends at F.
            if(isMainPager&&itemList.size()==4){
                break;
            }
        }
        return itemList;
    }

    //微件插件数据解析
    public List<ItemData> onParserWidget(Context context_, String data) {
        List<ItemData> list = new ArrayList<ItemData>();
        try {
            JSONObject obj = new JSONObject(data);
            if (obj == null) {
                return list;
            }
            JSONArray themes = obj.optJSONArray("themes");
            if (themes != null) {
                String pkgNameKey = "package_name";
                for (int i = 0; i < themes.length(); i++) {
                    JSONObject itemData = themes.optJSONObject(i);
                    ItemData item = new ItemData();
                    if (ToolUtils.checkAppInstalled(context_, itemData.optString(pkgNameKey))) {
                        continue;
                    }
                    item.setId(itemData.optInt("id"));
                    item.setPackageName(itemData.optString(pkgNameKey));
                    item.setName(itemData.optString("name"));
                    item.setPromotionImage(itemData.optString("promotion_image"));
                    item.setDescription(itemData.optString("description"));
                    item.setDownloads((float) itemData.optDouble("downloads"));
                    item.setFeatured(itemData.optInt("featured"));
                    item.setIsNew(itemData.optInt("is_new"));
                    item.setPrice((float) itemData.optDouble("paid"));
                    item.setProductId(itemData.optInt("product_id"));
                    item.setDownloadUrl(itemData.optString("download_url"));
                    item.setRatingScore((float) itemData.optDouble("rating_score"));
                    item.setImgGroupName(itemData.optString("img_group_name"));
                    //小部件过滤
                    if(StoreManager.get().providerHeaderFilter() != null){
                        if(StoreManager.get().providerHeaderFilter().onFilter(context_,item)){// true 添加到列表
                            list.add(item);
                        }
                    }else{
                        list.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
