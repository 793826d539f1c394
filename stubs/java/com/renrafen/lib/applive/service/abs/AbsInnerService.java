package com.renrafen.lib.applive.service.abs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the base library's inner keep-alive service: a sticky companion that an
 * {@link AbsFrontService} starts, keeping a second component of the process running.
 */
public abstract class AbsInnerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
