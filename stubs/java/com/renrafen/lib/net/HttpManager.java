package com.renrafen.lib.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renrafen.lib.net.params.HttpRequestParamsImpl;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the base library's HTTP helper, on okhttp3: GET requests whose parameters are
 * appended to the URL's query, either synchronously (body text) or asynchronously with the
 * answer handed to an {@link IHttpStrListener} on the main thread.
 */
public class HttpManager {

    private static HttpManager sInstance;

    private final Context mContext;
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger mNextRid = new AtomicInteger();

    private HttpManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /** One manager per application (a new application, as in tests, gets a fresh one). */
    public static synchronized HttpManager getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new HttpManager(context);
        }
        return sInstance;
    }

    /**
     * Starts a GET; the listener gets a request id (rid) of its own. A URL that does not parse
     * fails at once with status -1.
     */
    public void get(Context context, String url, HttpRequestParamsImpl params, final IHttpStrListener listener) {
        final int rid = mNextRid.incrementAndGet();
        final Context callbackContext = context != null ? context : mContext;
        HttpUrl httpUrl = buildUrl(url, params);
        if (httpUrl == null) {
            deliver(listener, callbackContext, rid, false, -1, "bad url: " + url);
            return;
        }
        mClient.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, callbackContext, rid, false, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body = response.body() != null ? response.body().string() : "";
                    deliver(listener, callbackContext, rid, response.isSuccessful(), response.code(), body);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Runs a GET on the calling thread (never the main one) and returns the body of a 2xx
     * answer, or null on any other status or error.
     */
    public String getSyncString(Context context, String url, HttpRequestParamsImpl params) {
        HttpUrl httpUrl = buildUrl(url, params);
        if (httpUrl == null) {
            return null;
        }
        try (Response response = mClient.newCall(new Request.Builder().url(httpUrl).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static HttpUrl buildUrl(String url, HttpRequestParamsImpl params) {
        HttpUrl base = url == null ? null : HttpUrl.parse(url);
        if (base == null || params == null) {
            return base;
        }
        HttpUrl.Builder builder = base.newBuilder();
        for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    private void deliver(final IHttpStrListener listener, final Context context, final int rid,
                         final boolean success, final int code, final String text) {
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onSuccess(context, rid, code, text);
                } else {
                    listener.onFail(context, rid, code, text);
                }
                listener.onFinal(context, rid);
            }
        });
    }
}
