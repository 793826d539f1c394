package com.renrafen.newslib.api;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.renrafen.newslib.entity.News;
import com.renrafen.newslib.utils.NewsPreUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Stands in for the news library's Retrofit client of the news server (Retrofit 2 + RxJava 2).
 * Every request carries the region located for the news and the device language; the client is
 * rebuilt when the region changes.
 */
public class ApiRetrofit {

    public static final String BASE_URL = "https://api.news-service.example/";

    /** The news server's calls. */
    public interface NewsApi {

        @FormUrlEncoded
        @POST("v1/token")
        Observable<TokenResult> token(@Field("device_id") String deviceId);

        /** One page of a channel, newest first; page counts from 0. */
        @GET("v1/news")
        Observable<NewsResult> news(@Query("channel") String channel, @Query("page") int page,
                                    @Query("count") int count, @Query("token") String token);
    }

    /** The token answer: ret 0 with a token valid for expires_in seconds. */
    public static class TokenResult {
        public int ret;
        public String token;
        public long expires_in;
    }

    /** A page of news: ret 0, or 1001 (bad token) / 1004 (expired token); tip is the line to show. */
    public static class NewsResult {
        public int ret;
        public String tip;
        public List<News> data;
    }

    private static NewsApi sApi;

    public static synchronized NewsApi getApi(Context context) {
        if (sApi == null) {
            sApi = build(context.getApplicationContext());
        }
        return sApi;
    }

    /** Rebuilds the client so its requests carry the region now stored. */
    public static synchronized void resetAPiRetrofit(Context context) {
        sApi = build(context.getApplicationContext());
    }

    private static NewsApi build(Context context) {
        final String region = NewsPreUtils.getLocationRegion(context);
        final String lang = Locale.getDefault().getLanguage();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    HttpUrl url = request.url().newBuilder()
                            .addQueryParameter("region", region)
                            .addQueryParameter("lang", lang)
                            .build();
                    return chain.proceed(request.newBuilder().url(url).build());
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(NewsApi.class);
    }

    /** Asks the server for a token and stores it with its expiry; emits the token. */
    public static Observable<String> requestToken(final Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return getApi(context).token(deviceId == null ? "unknown" : deviceId).map(result -> {
            if (result.ret != 0 || TextUtils.isEmpty(result.token)) {
                throw new IOException("token refused, ret " + result.ret);
            }
            NewsPreUtils.setToken(context, result.token, System.currentTimeMillis() + result.expires_in * 1000);
            return result.token;
        });
    }
}
