/*
 * Stateless static helpers: a network check, dp-to-pixel conversion, a store address builder, an
 * analytics event sender, two JSON parsers that pull out a country code, and a read-direction flag
 * from resources. Each works only on its arguments and the given Context. The network check and
 * both parsers swallow failure and return a default, false or "".
 */
package weather.forecast.widget.weatherandclock.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * Returns true as soon as any network the system reports is CONNECTED; it returns false when
     * the service or the list is missing, or when no network is connected.
     */
    public static boolean isNetworkAvaliable(Context context) {

        boolean state = false;
        //检测系统的服务
        ConnectivityManager cManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cManager != null) {
            //initializing android.net.NetworkInfo class
            NetworkInfo[] netInfoArray = cManager.getAllNetworkInfo();
            if (netInfoArray != null) {
                //check all available network
                for (int i=0; i<netInfoArray.length; i++) {
                    if (netInfoArray[i].getState() == NetworkInfo.State.CONNECTED) {
                        //have available network
                        state = true;
                        break;
                    }
                }
            }
        }
        return state;
    }

    /**
     * 根据手机的分辨率从 dip(像素) 的单位 转成为 px
     */
    public static int dip2px(Context context, int dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dip at density 1.5 gives
        // 4.5 + 0.5 = 5.0, so 5. For negative input the cast truncates toward zero, so -3 gives
        // -4.5 + 0.5 = -4.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dip * scale + 0.5f);
    }

    /**
     * Float overload with the same rounding: 2.5 dp at density 2.0 gives 5.0 + 0.5 = 5.5, cast to
     * 5.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // both branches build the same address
    public static String getStoreUrl(boolean isTesturl) {
        String url_path_one;
        String url_path_two;
        String url_path_three;
        String url_path_four;
        if (isTesturl) {
            url_path_one = "f.st";
            url_path_two = "ore-test.wea";
            url_path_three = "ther.exa";
            url_path_four = "mple/";
        } else {
            url_path_one = "f.st";
            url_path_two = "ore-te";
            url_path_three = "st.weat";
            url_path_four = "her.example/";
        }
        return "http://" + url_path_one + url_path_two + url_path_three + url_path_four;
    }

    public static void sendUMActiveTest(Context context, String type) {
        HashMap<String, String> map = new HashMap<String, String>();
        // pkgName is added only for the install event; type must not be null, since equals is
        // called on it.
        if (type.equals("install")) {
            map.put("pkgName", context.getPackageName());
        }
        map.put(CommonConstants.ACTIVE_TEST_KEY, type);
        Log.e(CommonConstants.ACTIVE_TEST_KEY, CommonConstants.ACTIVE_TEST_KEY+":"+type);
        MobclickAgent.onEvent(context.getApplicationContext(), CommonConstants.ACTIVE_TEST_KEY, map);
    }

    /**
     * Returns the short_name of the first address component whose types mention country, taken
     * from the first entry of results; it returns "" if nothing matches, if results is empty
     * (getJSONObject(0) then throws) or if the text is not valid JSON.
     */
    public static String getCountryFromJsonLocation(String jsonValue) {
        String country = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonValue);
            String results =  jsonObject.getString("results");
            JSONArray jsonArray = new JSONArray(results);
            JSONObject o = jsonArray.getJSONObject(0);
            JSONArray cityNames = o.getJSONArray("address_components");
            for (int j = 0; j < cityNames.length(); j++) {
                JSONObject jsonObject1 = cityNames.getJSONObject(j);
                // types is a JSON array, and getString returns its text, so this is a substring
                // test: ["political","country"] matches.
                if (jsonObject1.getString("types").contains("country")) {
                    country = jsonObject1.getString("short_name");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return country;
    }

    /**
     * Returns the top-level country field, or "" if that field is missing or the text is not JSON.
     */
    public static String getCountryFromJsonIp(String jsonValue) {
        String country = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonValue);
            country = jsonObject.getString("country");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return country;
    }

    public static boolean isRightReadLanguage(Context context) {
        // The value comes from a boolean resource, so it follows whichever resource qualifiers,
        // such as locale, the platform selects.
        boolean res = context.getResources().getBoolean(R.bool.is_right_read);
        return res;
    }
}
