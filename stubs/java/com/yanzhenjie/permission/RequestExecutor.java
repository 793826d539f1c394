package com.yanzhenjie.permission;

/**
 * Stand-in for AndPermission's RequestExecutor, handed to a {@link Rationale}: go on with the
 * request, or cancel it (which reports it denied).
 */
public interface RequestExecutor {
    void execute();

    void cancel();
}
