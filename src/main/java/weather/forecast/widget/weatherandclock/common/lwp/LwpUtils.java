/*
 * Helpers for live wallpaper packages. They detect installed weather wallpapers through a manifest
 * meta-data flag, check market links against installed packages, build the push info URL, and
 * download recommended videos into a cache subfolder. LwpManager uses
 * checkLinkWithAppInstallOrNot, downloadRecommVideo and getLwpPushUrl in its push flow, and the
 * file name it passes is appended directly to getLwpVideoFileDir. getLwpSurfacView obtains a
 * SurfaceView by reflection from a helper class in the caller's own package. Failures are mostly
 * logged and turned into false or null results.
 */
package weather.forecast.widget.weatherandclock.common.lwp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import weather.forecast.widget.weatherandclock.base_library.SplitRequestUrlUtils;
import weather.forecast.widget.weatherandclock.mul_store.utils.Utils;

public class LwpUtils {
    public static final String MARKET_ARGUMENT = "market";
    public static final String IS_WEATHER_LWP = "is_weather_lwp";
    public static final String LWP_PKG_PRE = "mobi.rennovik.ezweather.livewallpaper";
    public static final String LWP_PUSH_INFO_URL = "http://push.weatherapp.example/message.php?appid=PUSH_APP_ID";
    public static final String LWP_PUSH_INFO__TEST_URL = "http://push.test.weatherapp.example/message.php?appid=TEST_PUSH_APP_ID";
    /**
     * Filled lazily by getLwpVideoFileDir. Because the field is public and mutable, any value set
     * elsewhere that is not empty is returned as is.
     */
    public static String LWP_VIDEO_FILE_DIR = null;

    /**
     * Synchronized so concurrent first calls compute the path once. The result ends in "/" so file
     * names can be appended directly, for example a cache dir "/c" gives "/c/lwpvideo/" and then
     * "/c/lwpvideo/12.mp4".
     */
    public static synchronized String getLwpVideoFileDir(Context context) {
        if (TextUtils.isEmpty(LWP_VIDEO_FILE_DIR)){
            LWP_VIDEO_FILE_DIR = context.getCacheDir() + "/lwpvideo/";
        }
        return LWP_VIDEO_FILE_DIR;
    }

    /**
     * True only when the package exists and its application meta-data holds is_weather_lwp as
     * true. A missing key reads as false through getBoolean's default.
     */
    public static boolean isWeatherLwp(Context context, String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = null;
            try {
                appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (appInfo != null && appInfo.metaData != null && appInfo.metaData.getBoolean(IS_WEATHER_LWP)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The uri argument is used as a package name. Any NameNotFoundException leaves info null and
     * yields false.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(uri, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {

        }
        if (info == null) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否安装过weather lwp
     * @param context
     * @return
     */
    public static boolean haveInstallWeatherLwp(Context context) {
        // A package qualifies when its name contains the LWP_PKG_PRE prefix anywhere and its
        // meta-data flag is true. The loop stops at the first match, and a null package list
        // yields false.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = Utils.getInstalledAppList(context, 0);
        boolean flag = false;
        ApplicationInfo appInfo = null;
        if (packages != null) {
            for (PackageInfo inPackage : packages) {
                String pkName = inPackage.packageName;
                try {
                    appInfo = pm.getApplicationInfo(pkName, PackageManager.GET_META_DATA);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (appInfo != null && appInfo.metaData != null) {
                    if (appInfo.metaData == null && pkName.contains(LWP_PKG_PRE)) {
                        continue;
                    }

                    if (pkName.contains(LWP_PKG_PRE) && appInfo.metaData.getBoolean(IS_WEATHER_LWP)) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 反射调用lwp获取SurfaceView
     * @param context
     * @return lwp SurfaceView
     */
    public static SurfaceView getLwpSurfacView(Context context, String funcName, int weatherId) {
        // 获取上下文的ClassLoader
        SurfaceView lwpSurfaceView = null;
        // The class is looked up through this context's class loader and package name, so
        // LwpHelper must live in the app that owns the passed context.
        ClassLoader loader = context.getClassLoader();
        Class<?> clazz;
        try {

            // 从包里通过反射，获取要调用方法的对象(一般是一个Helper类)
            clazz = loader.loadClass(context.getPackageName()
                    + ".LwpHelper");

            // 获取刚才对象中的方法
            Method method = null;
            Object obj;

            // newInstance needs an accessible no-argument constructor. A weatherId of 0 calls
            // funcName(Context), and any other value calls funcName(Context, int) with that id.
            obj = clazz.newInstance();
            // 判断是天气对象还是时间对象
            if (weatherId == 0) {
                // 获取clock时钟的方法
                method = clazz.getMethod(funcName, new Class[]{Context.class});
                // 执行方法
                lwpSurfaceView = (SurfaceView) method.invoke(obj, new Object[]{context});
            } else {
                // 获取weather天气的方法
                method = clazz.getMethod(funcName, new Class[]{Context.class, int.class});
                // 执行方法
                lwpSurfaceView = (SurfaceView) method.invoke(obj, new Object[]{context, weatherId});
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        // Null when any caught reflective step fails.
        return lwpSurfaceView;
    }

    /**
     *
     * @param context
     * @param storeUrl googleplay的链接
     * @return true表示已安装
     */
    public static boolean checkLinkWithAppInstallOrNot(Context context, String storeUrl) {
        Uri uri = Uri.parse(storeUrl);
        String scheme = uri.getScheme();
        boolean flag = false;

        if (MARKET_ARGUMENT.equals(scheme)) {
            String pkName = uri.getQueryParameter("id");
            PackageInfo info = null;
            try {
                // True only if the id names an installed package. A NameNotFoundException is
                // logged and leaves the result false.
                info = context.getPackageManager().getPackageInfo(pkName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (info != null) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * 获取推荐的壁纸包名
     * @param storeUrl googleplay的链接
     * @return
     */
    public static String getRecommPkgByLinkUrl(String storeUrl) {
        // Parses the link the same way as checkLinkWithAppInstallOrNot but does no install check.
        // It returns null for links whose scheme is not "market".
        Uri uri = Uri.parse(storeUrl);
        String scheme = uri.getScheme();
        String pkName = null;

        if (!TextUtils.isEmpty(scheme) && scheme.equals(MARKET_ARGUMENT)) {
            pkName = uri.getQueryParameter("id");
        }

        return pkName;
    }

    /**
     * 下载推荐壁纸视频
     * 保存在本地  /data/data/视频文件夹里面
     * @param context
     * @param url
     * @param fileName 下载到本地的文件名 例如：xxxxx.mp4
     */
    public static void downloadRecommVideo(final Context context, String url, final String fileName) {
        // Nothing is requested when either the URL or the file name is empty.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            return;
        }

        Request request = new Request.Builder().url(url).build();
        // A new client is built per call, and enqueue returns at once. The callbacks run later on
        // OkHttp's worker threads, not on the caller's thread.
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                FileOutputStream fileOutputStream = null;
                if (response != null) {
                    // The write happens only while external storage reports mounted. The file
                    // itself goes to the cache subfolder from getLwpVideoFileDir.
                    String sdState = Environment.getExternalStorageState();
                    if(sdState.equals(Environment.MEDIA_MOUNTED)){
                        byte[] buffer = new byte[2048];
                        int len = 0;
                        InputStream is = response.body().byteStream();
                        File file = new File(LwpUtils.getLwpVideoFileDir(context));
                        if (!file.exists()) {
                            // mkdir creates only the last path level. This works because
                            // getCacheDir already returns an existing directory.
                            file.mkdir();
                        }
                        // Opens the file without append, so an existing file with the same name,
                        // such as "12.mp4", is overwritten.
                        fileOutputStream = new FileOutputStream(LwpUtils.getLwpVideoFileDir(context) + fileName);
                        // Copies in chunks of up to 2048 bytes until read returns -1 at the end of
                        // the stream.
                        while ((len = is.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                        }
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        is.close();
                    }else{
                        Log.d("TestFile","SD card is not avaiable/writeable right now.");
                    }
                }
            }
        });
    }

    /**
     * 获取推送信息的地址
     * @param context
     * @return
     */
    public static String getLwpPushUrl(Context context) {
        // Always starts from the production constant. The test URL constant is not used here.
        String url = LWP_PUSH_INFO_URL;
        LinkedHashMap<String, String> urlMap = new LinkedHashMap<>();

        int versionCode = 0;
        try {
            PackageInfo run = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = run.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The lang value joins language and country, for example "en_US". A locale with no country
        // gives "en_".
        urlMap.put("lang", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        // Sends 0 if the version lookup fails. The LinkedHashMap keeps lang ahead of appver when
        // SplitRequestUrlUtils combines them with the URL.
        urlMap.put("appver", versionCode + "");

        url = SplitRequestUrlUtils.splitUrlWithHashMap(context, url, urlMap);
        return url;
    }
}
