package com.renrafen.lib.applive.service.abs;

import android.app.Service;
import android.content.Intent;

import com.renrafen.lib.applive.AppLiveManager;

/**
 * Stand-in for the base library's keep-alive front service: while it runs it is in the
 * foreground whenever {@link AppLiveManager}'s front notification is open, and it starts its
 * companion {@link AbsInnerService}.
 */
public abstract class AbsFrontService extends Service {

    public abstract Class<? extends AbsInnerService> getInnerService();

    @Override
    public void onCreate() {
        super.onCreate();
        AppLiveManager.getInstance(this).onFrontServiceCreate(this);
        try {
            startService(new Intent(this, getInnerService()));
        } catch (RuntimeException ignored) {
            // Refused in the background on API 26+; the front service still runs.
        }
    }

    @Override
    public void onDestroy() {
        AppLiveManager.getInstance(this).onFrontServiceDestroy(this);
        super.onDestroy();
    }
}
