package com.renrafen.lib.net;

import android.content.Context;

/**
 * Stand-in for the base library's string-response listener of {@link HttpManager}. All three
 * methods are called on the main thread: onSuccess or onFail first, then onFinal.
 */
public interface IHttpStrListener {

    /** A 2xx answer; response is the body text. */
    void onSuccess(Context context, int rid, int statusCode, String response);

    /** Any other status (with its body), or -1 with the error message when no answer came. */
    void onFail(Context context, int rid, int statusCode, String response);

    void onFinal(Context context, int rid);
}
