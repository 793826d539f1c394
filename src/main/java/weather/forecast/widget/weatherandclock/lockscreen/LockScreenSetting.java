/*
 * Stores the lock-screen choices in LockScreenPreference's shared preferences: the main locker
 * package, its skin package and the live-wallpaper package. The on/off switch goes through
 * LockScreenPreference's own save and read calls. An unset package reads back as "".
 */
package weather.forecast.widget.weatherandclock.lockscreen;

import android.content.Context;

/**
 * The lock-screen choices shared by the settings, the store's locker list and the live-wallpaper
 * tips: which locker app is the main one and which skin it wears, whether the locker is switched
 * on (LockScreenPreference's switch file), and which live wallpaper the locker shows.
 */
public class LockScreenSetting {
    /**
     * Preference keys. Renaming them would lose values already saved under the old names.
     */
    private static final String MAIN_LOCKER = "main_locker";
    private static final String SKIN_LOCKER = "skin_locker";
    private static final String LWP_PKG = "apply_lwp_pkg";

    public static String getMainLocker(Context context) {
        return LockScreenPreference.getSharedPreferences(context).getString(MAIN_LOCKER, "");
    }

    /** Makes the package both the main locker and its skin. */
    public static void setMainAndSkinLocker(Context context, String pkg) {
        // One edit writes both keys together. apply saves in the background, and later reads in
        // this process already see the new values.
        LockScreenPreference.getSharedPreferences(context).edit()
                .putString(MAIN_LOCKER, pkg).putString(SKIN_LOCKER, pkg).apply();
    }

    public static String getSkinLocker(Context context) {
        return LockScreenPreference.getSharedPreferences(context).getString(SKIN_LOCKER, "");
    }

    public static void setSkinLocker(Context context, String pkg) {
        LockScreenPreference.getSharedPreferences(context).edit().putString(SKIN_LOCKER, pkg).apply();
    }

    public static void openLockScreen(Context context) {
        // The switch is saved as the string "true" or "false".
        LockScreenPreference.saveLockScreenSwitch(context, Boolean.TRUE.toString());
    }

    public static void closeLockScreen(Context context) {
        LockScreenPreference.saveLockScreenSwitch(context, Boolean.FALSE.toString());
    }

    public static boolean isAmberLockerOpened(Context context) {
        return LockScreenPreference.isLockScreenSwitch(context);
    }

    /** Saves the live-wallpaper package the locker shows; "" clears it. */
    public static void saveLwpPkgToSd(Context context, String pkg) {
        LockScreenPreference.getSharedPreferences(context).edit().putString(LWP_PKG, pkg).apply();
    }

    /** The saved live-wallpaper package, or "" when none is applied. */
    public static String getApplyLwpName(Context context) {
        return LockScreenPreference.getSharedPreferences(context).getString(LWP_PKG, "");
    }
}
