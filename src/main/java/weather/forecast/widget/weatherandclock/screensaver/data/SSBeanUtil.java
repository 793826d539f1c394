/*
 * Builds and caches screensaver content descriptors and string arrays in static fields, loading
 * each one on its first call and returning the cached value afterwards. getData returns three
 * bundled entries whose media paths are android.resource URIs produced by getPathForRes. getUrls,
 * getIdNames and getIdListNames each read a string array from resources once. isExistLocal treats
 * indexes 0 to 2 as bundled content, and checks any higher index against a directory under the app
 * files dir, named by getIdNames at index minus 3.
 */
package weather.forecast.widget.weatherandclock.screensaver.data;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import weather.forecast.widget.weatherandclock.screensaver.R;
import weather.forecast.widget.weatherandclock.screensaver.data.bean.SSBean;

public class SSBeanUtil {

    public static final String[] Names = {""};

    private static String[] urls;

    private static String[] idNames;

    private static String[] idListNames;

    private static List<SSBean> data;

    /**
     * After the first call the same list instance is returned and the Context is ignored, so any
     * caller that mutates the list changes it for every later caller.
     */
    public static List<SSBean> getData(Context pContext){
        if (data != null){
            return data;
        }

        data = new ArrayList<>();
        SSBean ssBean = new SSBean();
        ssBean.setIdName("rain");
        ssBean.setDownloadUrl("");
        ssBean.setLocal(true);
        ssBean.setVideoPath(getPathForRes(pContext, R.raw.rain_video));
        ssBean.setVoicePath(getPathForRes(pContext, R.raw.rain_audio));
        ssBean.setImagePath(getPathForRes(pContext, R.drawable.ss_bg_rain));
        data.add(ssBean);

        ssBean = new SSBean();
        ssBean.setIdName("river");
        ssBean.setDownloadUrl("");
        ssBean.setLocal(true);
        ssBean.setVideoPath(getPathForRes(pContext, R.raw.river_video));
        ssBean.setVoicePath(getPathForRes(pContext, R.raw.river_audio));
        ssBean.setImagePath(getPathForRes(pContext, R.mipmap.image_blurry23));
        data.add(ssBean);

        ssBean = new SSBean();
        ssBean.setIdName("moonlight");
        ssBean.setDownloadUrl("");
        ssBean.setLocal(true);
        ssBean.setVideoPath(getPathForRes(pContext, R.raw.moonlit_night_video));
        ssBean.setVoicePath(getPathForRes(pContext, R.raw.moonlit_night_audio));
        ssBean.setImagePath(getPathForRes(pContext, R.mipmap.image_blurry14));
        data.add(ssBean);
        return data;
    }

    public static String[] getUrls(Context pContext){
        if (urls != null){
            return urls;
        }
        // The Context is used only to fill the cache; later calls return the first array even when
        // given a different Context.
        urls = pContext.getResources().getStringArray(R.array.screen_saver_beans_url);
        return urls;
    }

    public static String[] getIdNames(Context pContext){
        if (idNames != null){
            return idNames;
        }
        idNames = pContext.getResources().getStringArray(R.array.screen_saver_beans_id_names);
        return idNames;
    }

    public static String[] getIdListNames(Context pContext){
        if (idListNames != null){
            return idListNames;
        }
        idListNames = pContext.getResources().getStringArray(R.array.screen_saver_beans_id_names_list);
        return idListNames;
    }

    /**
     * For pName "x" this yields filesDir + "/screensaver/x", the directory whose presence
     * isExistLocal tests.
     */
    private static String getParentPath(Context pContext, String pName){
        return pContext.getFilesDir() + "/screensaver/" + pName;
    }

    public static String getPathForRes(Context pContext, int pRaw) {
        return "android.resource://" + pContext.getPackageName() + "/" + pRaw;
    }

    /**
     * For pName "x" and pSuffix ".mp4" this yields filesDir + "/screensaver/x/x.mp4", a file
     * inside the getParentPath directory.
     */
    private static String getPath(Context pContext, String pName, String pSuffix){
        return pContext.getFilesDir() + "/screensaver/" + pName +  "/" + pName + pSuffix;
    }

    /**
     * Index 3 maps to getIdNames()[0], and so on; a negative index also returns true because it
     * passes the index <= 2 test, and an index above idNames.length + 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static boolean isExistLocal(Context pContext, int index){
        // The first three entries are bundled resources
        if (index <= 2){
            return true;
        }
        File file = new File(getParentPath(pContext, getIdNames(pContext)[index - 3]));
        return file.exists();
    }
}
