/*
 * Holds the recovery prompt settings, reads and writes them in a private preferences table, and
 * decides whether they apply to this app. The title and button getters fall back to string
 * resources when the stored text is empty, choosing the disaster set when force is true and the
 * select set otherwise. clear empties both the table and the fields. It also stamps the manager's
 * last update time, so the next fetch waits its full interval.
 */
package weather.forecast.widget.weatherandclock.widget_status.process.recovery;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import weather.forecast.widget.weatherandclock.widget_status.status.R;

public class Recovery {
    private static final String TAB_NAME = "sp_recovery_info";

    private static final String KEY_TITLE = "key_title";
    private static final String KEY_PKG = "key_pkg";
    private static final String KEY_TO_PKG = "key_to_pkg";
    private static final String KEY_BTN_OK = "key_btn_ok";
    private static final String KEY_BTN_CANCEL = "key_btn_cancel";
    private static final String KEY_FORCE = "key_force";

    /**
     * Package-private so RecoveryManagerImpl can fill the fields directly before calling save.
     */
    String title;
    String pkg;
    String toPkg;
    String btnOk;
    String btnCancel;
    boolean force;

    Recovery(Context c) {
        // A null context skips the read and leaves every string field null; the manager uses this
        // to build a fresh record from server data.
        if (c != null) {
            SharedPreferences tab = c.getSharedPreferences(TAB_NAME, Context.MODE_PRIVATE);
            title = tab.getString(KEY_TITLE, "");
            pkg = tab.getString(KEY_PKG, "");
            toPkg = tab.getString(KEY_TO_PKG, "");
            btnOk = tab.getString(KEY_BTN_OK, "");
            btnCancel = tab.getString(KEY_BTN_CANCEL, "");
            force = tab.getBoolean(KEY_FORCE, false);
        }
    }

    /** 检查灾难恢复包名和toPkg是不是可用格式。*/
    public boolean checkValue(Context c) {
        //包名一致检查，toPkg检查
        return TextUtils.equals(c.getPackageName(), pkg) &&
                (!TextUtils.isEmpty(toPkg));
    }

    public String getTitle(Context c) {
        // Example: an empty stored title with force true gives disaster_recovery_desc, while a
        // non-empty stored title is returned as is, whatever force says.
        return TextUtils.isEmpty(title) ?
                (isForce() ?
                        c.getResources().getString(R.string.disaster_recovery_desc) :
                        c.getResources().getString(R.string.select_mode_desc)) :
                title;
    }

    public String getBtnOk(Context c) {
        return TextUtils.isEmpty(btnOk) ?
                (isForce() ?
                        c.getResources().getString(R.string.disaster_recovery_btn_ok) :
                        c.getResources().getString(R.string.select_mode_btn_ok)) :
                btnOk;
    }

    public String getBtnCancel(Context c) {
        return TextUtils.isEmpty(btnCancel) ?
                (isForce() ?
                        c.getResources().getString(R.string.disaster_recovery_btn_cancel)
                        : c.getResources().getString(R.string.select_mode_btn_cancel))
                : btnCancel;
    }

    public String getPkg() {
        return pkg;
    }

    public String getToPkg() {
        return toPkg;
    }

    public boolean isForce() {
        return force;
    }

    public void save(Context c) {
        SharedPreferences tab = c.getSharedPreferences(TAB_NAME, Context.MODE_PRIVATE);
        tab.edit()
                .putString(KEY_TITLE, title)
                .putString(KEY_PKG, pkg)
                .putString(KEY_TO_PKG, toPkg)
                .putString(KEY_BTN_OK, btnOk)
                .putString(KEY_BTN_CANCEL, btnCancel)
                .putBoolean(KEY_FORCE, force)
                .apply();
    }

    public void clear(Context c) {
        // Writes the same keys as save with empty values instead of removing them, so the
        // constructor later reads empty strings and false.
        SharedPreferences tab = c.getSharedPreferences(TAB_NAME, Context.MODE_PRIVATE);
        tab.edit()
                .putString(KEY_TITLE, "")
                .putString(KEY_PKG, "")
                .putString(KEY_TO_PKG, "")
                .putString(KEY_BTN_OK, "")
                .putString(KEY_BTN_CANCEL, "")
                .putBoolean(KEY_FORCE, false)
                .apply();
        // The fields are reset to match, so checkValue now fails. The write below puts the current
        // time into the manager's last update key, so updateInfo skips fetching for the next six
        // hours.
        title = "";
        pkg = "";
        toPkg = "";
        btnOk = "";
        btnCancel = "";
        force = false;

        // 更新记录
        c.getSharedPreferences(RecoveryManagerImpl.TAB_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(RecoveryManagerImpl.KEY_NAME, System.currentTimeMillis())
                .apply();
    }
}
