/*
 * Looks up the current city's simplified Chinese name in a fixed table of cities, and reads a
 * PM2.5 value for a given name from a JSON file in the app's private storage. readStream loads
 * that file's bytes for getPmByCityName. findListedCityName returns null when there is no current
 * city or no listed match. getPmByCityName catches every exception and returns -1 instead of
 * throwing.
 */
package weather.forecast.widget.weatherandclock.common.details.current;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;

import org.json.JSONArray;
import org.json.JSONObject;

class PMUtils {
    /**
     * The file is opened with openFileInput, so it is read from the app's private files directory.
     */
    private static final String pmFileName = "PM25.json";



    /**
     * Five rows name the same cities in the same order: simplified Chinese, English, traditional
     * Chinese, lowercase pinyin, and simplified Chinese with the 市 suffix. A match at index i in
     * any row is translated through row 0 at the same index, so a city added to one row must go at
     * the same position in all of them. Names repeat within a row: "Taizhou" and "taizhou" each
     * appear twice, standing for 泰州 and 台州.
     */
    static String[][] CITY_NAME_ARRAY = { { "天津", "石家庄", "唐山", "秦皇岛", "邯郸", "保定", "张家口",
            "承德", "廊坊", "沧州", "衡水", "邢台", "太原", "呼和浩特", "沈阳", "大连", "长春", "哈尔滨",
            "上海", "南京", "苏州", "南通", "连云港", "徐州", "扬州", "无锡", "常州", "镇江", "泰州", "淮安",
            "盐城", "宿迁", "杭州", "宁波", "温州", "绍兴", "湖州", "嘉兴", "台州", "舟山", "金华", "衢州",
            "丽水", "合肥", "福州", "厦门", "南昌", "济南", "青岛", "郑州", "武汉", "长沙", "广州", "深圳",
            "珠海", "佛山", "中山", "江门", "东莞", "惠州", "肇庆", "南宁", "海口", "重庆", "成都", "贵阳", "昆明",
            "拉萨", "西安", "兰州", "西宁", "银川", "乌鲁木齐","北京", "湘潭", "株洲" }, {

            "Tianjin",  "Shijiazhuang",    "Tangshan",     "Qinhuangdao",  "Handan",   "Baoding",  "Zhangjiakou",
            "Chengde",  "Langfang",        "Cangzhou",     "Hengshui",     "Xingtai",  "Taiyuan",  "Hohhot",   "Shenyang",
            "Dalian",   "Changchun",       "Harbin",       "Shanghai",     "Nanjing",  "Suzhou",   "Nantong",  "Lianyungang",
            "Xuzhou",   "Yangzhou",        "Wuxi",         "Changzhou",    "Zhenjiang","Taizhou",  "Huai'an",  "Yancheng",
            "Suqian",   "Hangzhou",        "Ningbo",       "Wenzhou",      "Shaoxing", "Huzhou",   "Jiaxing",  "Taizhou",
            "Zhoushan", "Jinhua",          "Quzhou",       "Lishui",       "Hefei",    "Fuzhou",   "Xiamen",   "Nanchang",
            "Jinan",    "Qingdao",         "Zhengzhou",    "Wuhan",        "Changsha", "Guangzhou","Shenzhen", "Zhuhai",
            "Foshan",   "Zhongshan",       "Jiangmen",     "Dongguan",     "Huizhou",  "Zhaoqing", "Nanning",  "Haikou",
            "Chongqing","Chengdu",         "Guiyang",      "Kunming",      "Lhasa",    "Xian",     "Lanzhou",  "Xining",
             "Yinchuan","Urumqi",           "Beijing",      "Xiangtan",     "Zhuzhou" },{

              "天津",  "石家莊",        "唐山",     "秦皇島",  "邯鄲",   "保定",  "張家口",
             "承德",  "廊坊",        "滄州",    "衡水",     "邢台",  "太原",  "呼和浩特",   "瀋陽",
             "大連",   "長春",       "哈爾濱",       "上海",     "南京",  "蘇州",      "南通",  "連雲港",
            "徐州",   "揚州",        "無錫",         "常州",    "鎮江","泰州",  "淮安",     "鹽城",
            "宿遷",   "杭州",        "寧波",       "溫州",      "紹興", "湖州",   "嘉興",  "台州",
             "舟山", "金華",          "衢州",       "麗水",        "合肥",    "福州",   "廈門",   "南昌",
            "濟南",    "青島",         "鄭州",    "武漢",        "長沙", "廣州","深圳", "珠海",
             "佛山",   "中山",       "江門",     "東莞",     "惠州",  "肇慶",  "南寧",   "海口",
             "重慶","成都",         "貴陽",      "昆明",      "拉薩",    "西安",     "蘭州",   "西寧",
             "銀川", "烏魯木齊",           "北京",      "湘潭",     "株洲" },{

            "tianjin",      "shijiazhuang", "tangshan", "qinhuangdao",  "handan",   "baoding",      "zhangjiakou",
            "chengde",      "langfang",     "cangzhou", "hengshui",     "xingtai",  "taiyuan",      "huhehaote",
            "shenyang",     "dalian",       "changchun","haerbin",      "shanghai", "nanjing",      "suzhou",
            "nantong",      "lianyungang",  "xuzhou",   "yangzhou",     "wuxi",     "changzhou",    "zhenjiang",
            "taizhou",      "huaian",       "yancheng", "suqian",       "hangzhou", "ningbo",       "wenzhou",
            "shaoxing",     "huzhou",       "jiaxing",  "taizhou",      "zhoushan", "jinhua",       "quzhou",
            "lishui",       "hefei",        "fuzhou",   "xiamen",       "nanchang", "jinan",        "qingdao",
            "zhengzhou",    "wuhan",        "changsha", "guangzhou",    "shenzhen", "zhuhai",       "foshan",
            "zhongshan",    "jiangmen",     "dongguan", "huizhou",      "zhaoqing", "nanning",      "haikou",
            "chongqing",    "chengdu",      "guiyang",  "kunming",      "lasa",     "xian",         "lanzhou",
            "xining",       "yinchuan",     "wulumuqi", "beijing",      "xiangtan", "zhuzhou"

    }, {
        "天津市",    "石家庄市",  "唐山市",   "秦皇岛市",   "邯郸市",   "保定市",  "张家口市",
        "承德市",    "廊坊市",    "沧州市",    "衡水市",     "邢台市",  "太原市",  "呼和浩特市",
        "沈阳市",    "大连市",    "长春市",    "哈尔滨市",   "上海市"  ,"南京市",  "苏州市",  "南通市",
        "连云港市",  "徐州市",     "扬州市",    "无锡市",     "常州市",  "镇江市",  "泰州市",
        "淮安市",    "盐城市",     "宿迁市",    "杭州市",     "宁波市",  "温州市",  "绍兴市",
        "湖州市",    "嘉兴市",     "台州市",    "舟山市",     "金华市",  "衢州市",  "丽水市",  "合肥市",
        "福州市",    "厦门市",    "南昌市",     "济南市",     "青岛市",  "郑州市",  "武汉市",
        "长沙市",    "广州市",    "深圳市",     "珠海市",    "佛山市",    "中山市",  "江门市",
        "东莞市",    "惠州市",    "肇庆市",     "南宁市",    "海口市",    "重庆市",  "成都市",
        "贵阳市",    "昆明市",    "拉萨市",    "西安市",      "兰州市",   "西宁市",  "银川市",
        "乌鲁木齐市",  "北京市",  "湘潭市",   "株洲市"

    } };

    /**
     * Returns the simplified Chinese name of the current city if it is in the list, otherwise null.
     */
    public static String findListedCityName(Context context) {
        CityDataManager cityDataManager = new CityDataManager(context);
        CityData cityData = cityDataManager.getCurrentCityDate();
        if (cityData == null) {
            return null;
        }
        // Assumes the current city has a non-null name, because it is dereferenced without a
        // check.
        String cityName = cityData.getCityName();
        boolean flag = false;


        String result = "";

        // Every row is searched, because break only leaves the inner loop, so a match in a later
        // row overwrites an earlier one. Within a row the first index wins, so "Taizhou" yields
        // 泰州, never 台州. Matching is exact and case-sensitive: "Beijing" and "beijing" both give
        // 北京, while "BEIJING" gives null.
        for(String[] cityNames :CITY_NAME_ARRAY){
            for (int i = 0; i < cityNames.length; i++){
                if (cityName.equals(cityNames[i])){
                    result = CITY_NAME_ARRAY[0][i];
                    flag = true;
                    break;
                }
            }
        }



        // result starts as an empty string, so the flag, not the string, tells whether any row
        // matched.
        if (!flag) {
            result = null;
        }

        return result;
    }

    /**
     * Returns the pm25 integer of the first array entry whose non-null "city" equals cityName, or
     * -1. The -1 stays when the file is missing, its text is not a JSON array, no entry matches,
     * or the matching pm25 is absent or not an int, since every exception is caught and only
     * printed.
     */
    public static int getPmByCityName(Context context, String cityName){
        int pm2_5 = -1;
        try{
            InputStream inputStream = context.openFileInput(pmFileName);
            byte[] data = readStream(inputStream);
            // Decoded with the platform default charset, which is UTF-8 on Android, so Chinese
            // city names compare equal only if the file is stored as UTF-8.
            String text = new String(data);
            JSONArray jsonArray = new JSONArray(text);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Entries whose city is absent or JSON null are skipped, so getString never runs
                // on them. TextUtils.equals then does the comparison.
                if (!jsonObject.isNull("city")){
                    String city = jsonObject.getString("city");
                    if (TextUtils.equals(city, cityName)){
                        pm2_5 = jsonObject.getInt("pm25");
                        break;
                    }

                }

            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return pm2_5;
    }

    /**
     * Copies the stream into memory 1024 bytes at a time until read returns -1, then closes it, so
     * the caller's stream cannot be read again afterwards. An empty stream gives an empty array.
     */
    public static byte[] readStream(InputStream inputStream) throws Exception{

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while( (len=inputStream.read(buffer)) !=-1){
            bout.write(buffer, 0, len);
        }
        bout.close();
        inputStream.close();

        return bout.toByteArray();
    }
}
