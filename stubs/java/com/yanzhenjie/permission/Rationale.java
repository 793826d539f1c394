package com.yanzhenjie.permission;

import android.content.Context;

/**
 * Stand-in for AndPermission's Rationale: shown before the request goes to the system; the
 * request continues only when the executor is told to.
 */
public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
