package com.renrafen.newslib.utils.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Stands in for the news library's status-bar helper: colours the activity's status bar.
 */
public class Eyes {

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
