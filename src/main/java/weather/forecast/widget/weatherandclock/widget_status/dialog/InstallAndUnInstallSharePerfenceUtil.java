/*
 * Persists two boolean flags, one for the install page and one for the uninstall page, in a
 * private SharedPreferences file. Each setter writes its key asynchronously through apply(), and
 * each getter reads it back, returning false when the key was never written.
 */
package weather.forecast.widget.weatherandclock.widget_status.dialog;

import android.content.Context;
import android.content.SharedPreferences;

public class InstallAndUnInstallSharePerfenceUtil {
    private static final String SP_NAME = "install_and_uninstall_config";
    public static final String INSTALLPAGE_STATUS = "InstallPage_Status";
    public static final String UNINSTALLPAGE_STATUS = "UninstallPage_Status";

    /**
     * Every accessor opens this same named file, so both flags sit side by side and survive
     * process restarts.
     */
    private static SharedPreferences getSharePreferences(Context mContext) {
        return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEdit(Context mContext) {
        return getSharePreferences(mContext).edit();
    }

    public static void setInstallPageStatus(Context context, boolean isInstall) {
        getEdit(context).putBoolean(INSTALLPAGE_STATUS, isInstall).apply();
    }

    public static boolean getInstallPageStatus(Context context) {
        return getSharePreferences(context).getBoolean(INSTALLPAGE_STATUS,
                false);
    }

    /**
     * The parameter is named isInstall here too, but its value is stored under the uninstall key.
     */
    public static void setUnInstallPageStatus(Context context, boolean isInstall) {
        getEdit(context).putBoolean(UNINSTALLPAGE_STATUS, isInstall).apply();
    }

    public static boolean getUnInstallPageStatus(Context context) {
        return getSharePreferences(context).getBoolean(UNINSTALLPAGE_STATUS,
                false);
    }
}
