/*
 * Talks to the wallpaper store over HTTP through one lazily created instance that holds a single
 * Retrofit client. Both request methods build the API proxy, run the call on the RxJava io
 * scheduler, read the body to a string and parse it with Gson into the class the caller passes.
 * Nothing runs until a caller subscribes, and no observeOn is applied, so results arrive on an io
 * thread. getCommonParams builds the shared query map of paging, image size, locale and device
 * fields that callers pass as params.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.renrafen.lib.device.DeviceId;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class WallPaperHttp {

  private String TAG = "WallPaperHttp";
  static final String STORE_ADDRESS = "https://api.store-host.example";
  public static final String CATEGORY_FEATURED = "featured";
  /**
   * The page size is used both as the "p" count and as the multiplier that turns a page index into
   * the "o" offset.
   */
  static final int SINGLE_PAGE_NUMBER = 12;

  private static WallPaperHttp wallPaperHttp;
  private Retrofit mRetrofit;

  private WallPaperHttp() {
    initRetrofit();
  }

  public static WallPaperHttp getInstance() {
    // The instance is created on the first call and reused after that, so every request shares one
    // OkHttp client and its connection pool.
    if (wallPaperHttp == null) {
      wallPaperHttp = new WallPaperHttp();
    }
    return wallPaperHttp;
  }

  private void initRetrofit() {
    if (mRetrofit == null) {
      HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
      // BODY level logs the full request and response bodies of every call.
      httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

      // Failed connections are retried, and connecting gives up after 10 seconds; read and write
      // timeouts stay at OkHttp defaults.
      OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
          .retryOnConnectionFailure(true)
          .connectTimeout(10, TimeUnit.SECONDS)
          .addInterceptor(httpLoggingInterceptor)
          .build();

      mRetrofit = new Retrofit.Builder()
          .addConverterFactory(GsonConverterFactory.create())
          .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
          .client(mOkHttpClient)
          .baseUrl(STORE_ADDRESS)
          .build();

    }

  }

  /**
   * url is resolved against the store base address as an encoded path, so a caller can pass a
   * relative path that contains slashes.
   */
  public <T> Observable<T> getCategoryIndex(String url, Map params, final Class<T> repClass) {

    Observable<T> tObservable = mRetrofit.create(WallPaperBaseApi.class)
        .getStoreData(url, params)
        .subscribeOn(Schedulers.io())
        .map(new Function<ResponseBody, String>() {
          @Override
          public String apply(ResponseBody responseBody) {
            String string = "";
            try {
              string = responseBody.string();
            } catch (IOException e) {
              e.printStackTrace();
            }
            // An unreadable body leaves "", which Gson turns into null; RxJava 2 rejects a null
            // from map, so the subscriber receives an error instead of a value.
            return TextUtils.isEmpty(string) ? "" : string;
          }
        })
        .map(new Function<String, T>() {
          @Override
          public T apply(String s) {
            return new Gson().fromJson(s, repClass);
          }
        });

    return tObservable;
  }

  /**
   * Runs the same pipeline as getCategoryIndex, but against the /1/{category}/list path.
   */
  public <T> Observable<T> getCategoryDetail(String category, Map params, final Class<T> repClass) {
    Observable<T> tObservable = mRetrofit.create(WallPaperBaseApi.class)
        .getCategoryData(category, params)
        .subscribeOn(Schedulers.io())
        .map(new Function<ResponseBody, String>() {
          @Override
          public String apply(ResponseBody responseBody) {
            String responseBodyJson = "";
            try {
              responseBodyJson = responseBody.string();
            } catch (IOException e) {
              e.printStackTrace();
            }
            return TextUtils.isEmpty(responseBodyJson) ? "" : responseBodyJson;
          }
        })
        .map(new Function<String, T>() {
          @Override
          public T apply(String s) {
            return new Gson().fromJson(s, repClass);
          }
        });

    return tObservable;
  }

  public static Map getCommonParams(Context c, int starIndex, boolean categoryIndex) {
    String vcode = "";
    try {
      // If the app's own package cannot be found, appver is sent as an empty string.
      vcode = String.valueOf(c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    Map<String, String> params = new HashMap<>();
    // The offset is the page index times 12. For example, starIndex 2 gives o = 24 with p = 12,
    // which is the third page.
    params.put("o", String.valueOf(starIndex * SINGLE_PAGE_NUMBER));
    params.put("p", String.valueOf(SINGLE_PAGE_NUMBER));
    // Index requests ask for two sizes, a square thumbnail plus a density-based one; other
    // requests get only the density-based size.
    if (categoryIndex) {
      params.put("w", getPicWParams4CategoryIndex(c));
    } else {
      params.put("w", getPicW(c, categoryIndex));
    }
    params.put("spkg", c.getPackageName());
    params.put("appver", vcode);
    params.put("cc", Locale.getDefault().getCountry());
    String language = Locale.getDefault().toString();
    if (language != null) {
      // Locale toString marks a script with '#', so for example zh_CN_#Hans is sent as
      // zh_CN__Hans.
      language = language.replaceAll("#", "_");
    }
    params.put("lang", language);
    params.put("uid", DeviceId.getDeviceAndroidID(c));
    params.put("sw", String.valueOf(c.getResources().getDisplayMetrics().widthPixels));
    params.put("sh", String.valueOf(c.getResources().getDisplayMetrics().heightPixels));
    params.put("brand", Build.BRAND);
    params.put("model", Build.MODEL);
    params.put("os_ver", Build.VERSION.RELEASE);
    params.put("os_vcode", String.valueOf(Build.VERSION.SDK_INT));
    params.put("ftime", "");

    return params;
  }

  private static String getPicWParams4CategoryIndex(Context context) {
    int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    String result = "252x252";
    // A density at or above DENSITY_XXHIGH (480 dpi) picks the larger size. For example, 420 dpi
    // gives "252x252,235x414".
    if (densityDpi >= DisplayMetrics.DENSITY_XXXHIGH) {
      result += ",470x827";
    } else if (densityDpi >= DisplayMetrics.DENSITY_XXHIGH) {
      result += ",470x827";
    } else {
      result += ",235x414";
    }
    return result;
  }

  /**
   * With categoryIndex true, only the square thumbnail size is returned, whatever the density.
   * Otherwise the same density split as in getPicWParams4CategoryIndex applies.
   */
  static String getPicW(Context context, boolean categoryIndex) {
    int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    String w = "";
    if (categoryIndex) {
      w = "252x252";
    } else {
      if (densityDpi >= DisplayMetrics.DENSITY_XXXHIGH) {
        w = "470x827";
      } else if (densityDpi >= DisplayMetrics.DENSITY_XXHIGH) {
        w = "470x827";
      } else {
        w = "235x414";
      }
    }
    return w;
  }

}
