/*
 * A process-wide singleton that keeps widget state in the SharedPreferences file widget_status:
 * the main app's package, the theme in use and the number of placed widgets. init must run first
 * because every getter uses mContext. It works out the main app and does so again on each package
 * add or remove broadcast. Setters always write the preference but notify observers only when the
 * value really changes. The observer list is guarded by the monitor and copied before each
 * notification, so an observer may register during a callback.
 */
package weather.forecast.widget.weatherandclock.widget_status.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Which role this app plays among the installed widget apps, and the widget state it keeps.
 * Every app that declares the meta-data MUL_WIDGET can be the main widget app (owner of the widget,
 * the weather data and the main screen); the one installed first is main and the others act as
 * skins for it. With no other such app installed this app is main. The theme in use and the number
 * of placed widgets are kept too; observers hear of every change.
 */
public class WidgetStatusManager {

    /** Told when the main app, the number of placed widgets or the theme in use changes. */
    public interface Observer {
        void onMainChange(String oldMain, String newMain);

        void onUsingWidgetChange(int old, int now);

        void onUsingThemeChange(String old, String now);
    }

    private static final String SP_NAME = "widget_status";
    private static final String KEY_MAIN_WIDGET = "main_widget";
    private static final String KEY_USING_THEME = "using_theme";
    private static final String KEY_USING_WIDGET_NUMBER = "using_widget_number";
    private static final String META_MUL_WIDGET = "MUL_WIDGET";

    /**
     * Created eagerly when the class loads, so getInstance never returns null, but it is unusable
     * until init has set mContext.
     */
    private static final WidgetStatusManager INSTANCE = new WidgetStatusManager();
    private final List<Observer> mObservers = new ArrayList<>();
    private Context mContext;

    private WidgetStatusManager() {
    }

    public static WidgetStatusManager getInstance() {
        return INSTANCE;
    }

    /**
     * Works out the main app now and again whenever a package is added or removed, which may hand
     * the main role to another app or back to this one.
     */
    public synchronized void init(Context context) {
        mContext = context.getApplicationContext();
        // init empties the observer list, so any observer registered before it is dropped and
        // registration has to follow init.
        mObservers.clear();
        refreshMainWidget();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // The receiver is registered on the application context and hears every package change,
        // not only MUL_WIDGET apps; findMainWidget decides whether the change matters.
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshMainWidget();
            }
        }, filter);
    }

    public synchronized void registerObserver(Observer observer) {
        mObservers.add(observer);
    }

    /** The package of the main widget app. */
    public String getMainWidget() {
        // Until the first refresh has stored a value, this app counts as the main app.
        return prefs().getString(KEY_MAIN_WIDGET, mContext.getPackageName());
    }

    public boolean isMainWidget() {
        return TextUtils.equals(getMainWidget(), mContext.getPackageName());
    }

    /** The theme package the widget is drawn with; this app's own until another is applied. */
    public String getUsingTheme() {
        return prefs().getString(KEY_USING_THEME, mContext.getPackageName());
    }

    public void setUsingTheme(String themePkg) {
        String old = getUsingTheme();
        // The value is written even when unchanged, but observers hear only a real change.
        prefs().edit().putString(KEY_USING_THEME, themePkg).apply();
        if (!TextUtils.equals(old, themePkg)) {
            for (Observer observer : observers()) {
                observer.onUsingThemeChange(old, themePkg);
            }
        }
    }

    public int getUsingWidgetNumber() {
        return prefs().getInt(KEY_USING_WIDGET_NUMBER, 0);
    }

    /** Adds the given number of widgets (negative when widgets are removed); never below 0. */
    public void updateUsingWidgetNumber(int change) {
        int old = getUsingWidgetNumber();
        // Clamped at zero: a count of 1 with a change of -3 stores 0 and notifies (1, 0), while a
        // count of 0 with a change of -1 stores 0 and notifies nobody.
        int now = Math.max(0, old + change);
        prefs().edit().putInt(KEY_USING_WIDGET_NUMBER, now).apply();
        if (old != now) {
            for (Observer observer : observers()) {
                observer.onUsingWidgetChange(old, now);
            }
        }
    }

    private void refreshMainWidget() {
        // null on the very first refresh; then no onMainChange is sent, because there was no
        // earlier main app to report.
        String old = prefs().getString(KEY_MAIN_WIDGET, null);
        String now = findMainWidget();
        prefs().edit().putString(KEY_MAIN_WIDGET, now).apply();
        // Observers are told only after the new main app is stored, so getMainWidget already
        // returns it inside onMainChange.
        if (old != null && !old.equals(now)) {
            for (Observer observer : observers()) {
                observer.onMainChange(old, now);
            }
        }
    }

    /** Of this app and the installed MUL_WIDGET apps, the one installed first (then by name). */
    private String findMainWidget() {
        PackageManager pm = mContext.getPackageManager();
        String main = mContext.getPackageName();
        // This app is the starting candidate, so with no other MUL_WIDGET app installed it stays
        // main.
        long mainTime = firstInstallTime(pm, main);
        for (ApplicationInfo app : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
            // Bundle.getBoolean gives false for a missing key, so apps without MUL_WIDGET, or with
            // it set false, are skipped along with this app itself.
            if (app.metaData == null || !app.metaData.getBoolean(META_MUL_WIDGET) || app.packageName.equals(main)) {
                continue;
            }
            long time = firstInstallTime(pm, app.packageName);
            // The earlier first install wins and a tie goes to the smaller package name: with this
            // app at 2000 and another at 1000 the other is main, and with both at 1000 the
            // alphabetically first one is.
            if (time < mainTime || (time == mainTime && app.packageName.compareTo(main) < 0)) {
                main = app.packageName;
                mainTime = time;
            }
        }
        return main;
    }

    private static long firstInstallTime(PackageManager pm, String pkg) {
        try {
            return pm.getPackageInfo(pkg, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found sorts last, so it can never beat one that is
            // installed.
            return Long.MAX_VALUE;
        }
    }

    private synchronized List<Observer> observers() {
        // A copy taken under the lock, so callbacks run without holding it.
        return new ArrayList<>(mObservers);
    }

    private SharedPreferences prefs() {
        // Looked up on every call rather than cached, so all readers see the latest stored values.
        return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
