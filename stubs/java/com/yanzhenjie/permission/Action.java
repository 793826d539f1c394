package com.yanzhenjie.permission;

/**
 * Stand-in for AndPermission's Action: the outcome callback of a request (the permissions for a
 * runtime request, nothing for an overlay request).
 */
public interface Action<T> {
    void onAction(T data);
}
