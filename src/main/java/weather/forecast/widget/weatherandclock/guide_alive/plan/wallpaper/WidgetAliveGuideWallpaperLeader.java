/*
 * Implements the live-wallpaper keep-alive plan. It opens the wallpaper dialog and decides whether
 * the plan applies. The plan does not fit when the app declares no wallpaper service, and it is
 * already set when that service is the current live wallpaper.
 */
package weather.forecast.widget.weatherandclock.guide_alive.plan.wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;

import weather.forecast.widget.weatherandclock.guide_alive.BaseWidgetAliveGuideLeader;
import weather.forecast.widget.weatherandclock.guide_alive.callback.Condition;

/**
 * Keep-alive plan of setting the app's live wallpaper: a running wallpaper service keeps the app's
 * process alive. Already set when the current live wallpaper is the app's own.
 */
public class WidgetAliveGuideWallpaperLeader extends BaseWidgetAliveGuideLeader {

    @Override
    protected void startGuideDialog(Context context) {
        WidgetAliveGuideWallpaperDialog.startWallpaperDialog(context);
    }

    @Override
    public Condition.Result getConditionResult(Context context) {
        // Without its own wallpaper service the app cannot offer this plan, so it returns
        // NOT_FILL.
        ComponentName wallpaper = WidgetAliveGuideWallpaperDialog.findWallpaperService(context);
        if (wallpaper == null) {
            return Condition.Result.NOT_FILL;
        }
        // getWallpaperInfo returns null for a static wallpaper, which counts as not set.
        WallpaperInfo current = WallpaperManager.getInstance(context).getWallpaperInfo();
        if (current != null && wallpaper.equals(current.getComponent())) {
            return Condition.Result.ALREADY_SET;
        }
        // Any other case is left to the base class to decide.
        return super.getConditionResult(context);
    }
}
