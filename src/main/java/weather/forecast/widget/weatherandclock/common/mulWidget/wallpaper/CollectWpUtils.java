/*
 * Keeps wallpaper collection state in one private SharedPreferences file: the saved wallpaper list
 * as a string, the URI of the wallpaper currently set, an on/off switch and a click counter. The
 * list is written with the List's toString and read back by splitting that text, so the save and
 * load methods depend on the same format. Other helpers build resource URIs, look for a running
 * service by class name and read the target package from Firebase Remote Config.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

public class CollectWpUtils {

  private static final String SP_NAME = "collect_sp";
  private static final String COLLECT_WP_MAP = "collect_wp_map";
  private static final String COLLECT_WP_CURRENT_URI = "collect_wp_current_uri";
  private static final String COLLECT_ICON_CLICK_COUNT = "collect_icon_click_count";
  private static final String WP_SWITCH_FUNCTION = "wp_switch_function";

  public static final String WEATHER_WALLPAPER_TARGET_PKG = "weather_wallpaper_target_pkg";

  public static List<CollectPicBean> getCollectWpMap(Context mContext) {
    SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    String collectWpMapStr = sp.getString(COLLECT_WP_MAP, "");
    // Returns null when nothing is stored, including after comeBack2WpMap clears the key. Returns
    // an empty list when "[]" was stored, since stripping the brackets leaves an empty string.
    List<CollectPicBean> wpCollectList = null;
    if (!TextUtils.isEmpty(collectWpMapStr)) {
      wpCollectList = new ArrayList<>();
      // Drops the surrounding brackets of the List text, and each item must then split on "=" into
      // at least three parts. For example, "[a=b=true]" becomes "a=b=true" and gives a bean built
      // from a, b and true.
      collectWpMapStr = collectWpMapStr.substring(1, collectWpMapStr.length() - 1);
      String[] split = collectWpMapStr.isEmpty() ? new String[0] : collectWpMapStr.split(",");
      for (int i = 0; i < split.length; i++) {
        String[] s = split[i].split("=");
        wpCollectList.add(new CollectPicBean(s[0], s[1], Boolean.parseBoolean(s[2])));
      }
    }
    return wpCollectList;
  }

  public static void saveCollectWpMap(Context mContext, List<CollectPicBean> wpList) {
    SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    // Stores whatever the list's toString gives, which getCollectWpMap expects in bracketed,
    // comma-separated form with each item's fields joined by "="; a null list throws here.
    sp.edit().putString(COLLECT_WP_MAP, wpList.toString()).apply();
  }

  public static void comeBack2WpMap(Context mContext) {
    SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    sp.edit().putString(COLLECT_WP_MAP, "").apply();
  }

  public static String getUriFromDrawableRes(Context mContext, int id) {
    Resources resources = mContext.getResources();
    String scheme = ContentResolver.SCHEME_ANDROID_RESOURCE;
    try {
      return Uri.parse(scheme + "://" + resources.getResourcePackageName(id)
          + "/" + resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id))
          .toString();
    } catch (Exception e) {
      // unknown resource id
    }
    return null;
  }

  public static boolean isWpFunctionSwitchOpen(Context mContext) {
    SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    // The switch reads as on until it is first set.
    return sp.getBoolean(WP_SWITCH_FUNCTION, true);
  }

  public static void setWpSwitchFunctionIsOpen(Context mContext,boolean isOpen) {
    SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    sp.edit().putBoolean(WP_SWITCH_FUNCTION,isOpen).apply();
  }

  public static void setCurrentWpPaperUri(Context mContext, String currentUri) {
    SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    // The URI is trimmed on write and again on read, so comparisons elsewhere see no surrounding
    // whitespace; a null URI throws here.
    sp.edit().putString(COLLECT_WP_CURRENT_URI, currentUri.trim()).apply();
  }

  public static String getCurrentWpPaperUri(Context mContext) {
    return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(COLLECT_WP_CURRENT_URI, "").trim();
  }

  public static boolean isWpServiceRunning(Context context, String serviceName) {
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // Checks at most 100 running services and matches on the fully qualified class name.
    List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(100);
    for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
      if (serviceName.equals(serviceInfo.service.getClassName())) {
        return true;
      }
    }
    return false;
  }

  public static int getCollectIconClickCount(Context mContext) {
    SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    // The count starts at 1 before any click is recorded, so the first addCollectIconClickCount
    // stores 2.
    return sp.getInt(COLLECT_ICON_CLICK_COUNT, 1);
  }

  public static void addCollectIconClickCount(Context mContext) {
    SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    sp.edit().putInt(COLLECT_ICON_CLICK_COUNT, getCollectIconClickCount(mContext) + 1).apply();
  }

  public static String getFirebaseWpRemoteRefer() {
    return "weather_guide_to_wallpaper";
  }

  public static String getFirebaseWpRemotePkg() {
    String pkg = FirebaseRemoteConfig.getInstance().getString(WEATHER_WALLPAPER_TARGET_PKG);
    // Falls back to the built-in package name when Remote Config has no value for the key.
    return TextUtils.isEmpty(pkg) ? "hd.wallpapers.backgrounds.live.new1080p.free2k4k" : pkg;
  }

}
