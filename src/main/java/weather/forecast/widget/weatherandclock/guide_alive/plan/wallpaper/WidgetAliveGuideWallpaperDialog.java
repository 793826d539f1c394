/*
 * Shows the live-wallpaper guide dialog. Allow hides the dialog and opens the platform's
 * live-wallpaper preview for this app's own wallpaper service. If that cannot start, it reports
 * ERROR to WidgetAliveGuideManager and closes. Cancel closes without a callback here. The
 * preview's result arrives in onSystemViewResult, which closes the activity. findWallpaperService
 * is shared with the leader's condition check.
 */
package weather.forecast.widget.weatherandclock.guide_alive.plan.wallpaper;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import java.util.List;

import weather.forecast.widget.weatherandclock.guide_alive.BaseWidgetAliveGuideDialog;
import weather.forecast.widget.weatherandclock.guide_alive.R;
import weather.forecast.widget.weatherandclock.guide_alive.WidgetAliveGuideManager;
import weather.forecast.widget.weatherandclock.guide_alive.callback.OpenDialogCallback;

/**
 * Asks the user to set the app's live wallpaper; Allow opens the system's live-wallpaper preview of
 * it and its result goes to the guide's listeners.
 */
public class WidgetAliveGuideWallpaperDialog extends BaseWidgetAliveGuideDialog {

    /**
     * Returned by activityRequestCode() and passed to startSystemView for startActivityForResult.
     */
    private static final int REQUEST_CODE = 565;

    public static void startWallpaperDialog(Context context) {
        Intent intent = new Intent(context, WidgetAliveGuideWallpaperDialog.class);
        // Needed because the caller's context may not be an Activity, and starting an activity
        // from such a context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The app's own wallpaper service, or null when it declares none. */
    static ComponentName findWallpaperService(Context context) {
        // The query is limited to this package, so only the app's own wallpaper services can
        // match.
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            return null;
        }
        // If several services match, the first one returned is used.
        return new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guide_alive_wallpaper);
        findViewById(R.id.dialog_guide_alive_btn_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDialogGone();
                // When the preview starts, the activity stays open until the result comes back.
                // Otherwise the failure is reported and the activity closes at once.
                if (!startSystemView(activityRequestCode())) {
                    WidgetAliveGuideManager.getInstance().sendCloseCallback(WidgetAliveGuideWallpaperDialog.this, OpenDialogCallback.Result.ERROR);
                    finish();
                }
            }
        });
        findViewById(R.id.dialog_guide_alive_img_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int activityRequestCode() {
        return REQUEST_CODE;
    }

    @Override
    protected boolean startSystemView(int requestCode) {
        ComponentName wallpaper = findWallpaperService(this);
        if (wallpaper == null) {
            return false;
        }
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // The component extra makes the platform open the preview for this wallpaper directly, not
        // the general picker.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, wallpaper);
        try {
            startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onSystemViewResult(boolean isCurrent) {
        // Closes the activity whatever the outcome.
        finish();
    }
}
