/*
 * Static entry point that shows a window component through one of three PopWindow implementations.
 * On each call, startComponent picks SystemFloatPopImpl when the permission checker reports
 * overlay permission, otherwise ToastImpl on supported Android versions, otherwise TransActImpl.
 * startActivityForce skips that choice, and stopComponent closes a shown component by id through
 * WindowDisappearObserver.
 */
package weather.forecast.widget.weatherandclock.fwindow.api;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.IntDef;

import java.util.Arrays;

import weather.forecast.widget.weatherandclock.fwindow.WindowDisappearObserver;
import weather.forecast.widget.weatherandclock.fwindow.impl.BasePopWindow;
import weather.forecast.widget.weatherandclock.fwindow.impl.DefaultFloatWindowChecker;
import weather.forecast.widget.weatherandclock.fwindow.impl.FloatWindowPermissionChecker;
import weather.forecast.widget.weatherandclock.fwindow.impl.SystemFloatPopImpl;
import weather.forecast.widget.weatherandclock.fwindow.impl.ToastImpl;
import weather.forecast.widget.weatherandclock.fwindow.impl.TransActImpl;

public final class FloatWindowService {
    /**
     * DropWay values reported to a component's callback; WAY_USER marks a close requested through
     * finish or stopComponent.
     */
    public static final int WAY_LIFE_PAUSE = 0x0;
    public static final int WAY_USER = 0x1;

    @IntDef({TYPE_UNKNOWN, TYPE_ACTIVITY, TYPE_TOAST, TYPE_WINDOW_ALERT})
    public @interface PopType {
    }

    /**
     * PopType values returned by determinePopWindowType; TYPE_UNKNOWN is what a WindowComponent
     * holds after onDestroy.
     */
    public static final int TYPE_UNKNOWN = 0x0;
    public static final int TYPE_ACTIVITY = 0x1;
    public static final int TYPE_TOAST = 0x2;
    public static final int TYPE_WINDOW_ALERT = 0x3;

    @IntDef({WAY_LIFE_PAUSE, WAY_USER})
    public @interface DropWay {
    }

    /**
     * Set once in the static block below and consulted on every startComponent and
     * isSupportWindowExceptActivity call.
     */
    private static FloatWindowPermissionChecker mPermissionChecker;

    /**
     * Compared against the upper-cased manufacturer; being empty, it excludes no device.
     */
    private static final String[] UN_SUPPORT_TOAST_WINDOW_ARRAY = {};

    static {
        mPermissionChecker = new DefaultFloatWindowChecker();
    }

    private FloatWindowService() {
        throw new UnsupportedOperationException();
    }

    /**
     * show a window, don't care device manufacturer and android version
     *
     * @param from   context used for manipulate window
     * @param intent target intent, must not be null
     */
    public static void startComponent(Context from, Intent intent) {
        // Rejected up front, so no window implementation is created for a missing intent.
        if (intent == null) {
            throw new IllegalArgumentException();
        }
        // A new PopWindow is built on every call, so a permission granted or revoked in between
        // takes effect at once.
        PopWindow pw = determinePopWindow(from);
        pw.requestPopView(intent);
    }

    /**
     * start activity, only by way of activity mode.
     */
    public static void startActivityForce(Context from, Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException();
        }
        // Bypasses the permission and version checks entirely.
        PopWindow popWindow = new TransActImpl(from);
        popWindow.requestPopView(intent);
    }

    public static void stopComponent(Context from, String windowComponentCls) {
        // Only broadcasts the request; the component closes itself only if its observer is
        // registered with a callback and this id.
        WindowDisappearObserver.performWindowDisappear(from, windowComponentCls);
    }

    /**
     * try determine pop view which window type you can use
     */
    @PopType
    private static int determinePopWindowType(Context context) {
        // Checked in order of preference: overlay permission wins even on toast-capable versions,
        // and TYPE_ACTIVITY is the fallback when neither applies.
        boolean hasOverlayPermission = mPermissionChecker.hasFloatWindowPermission(context);
        if (hasOverlayPermission) {
            return TYPE_WINDOW_ALERT;
        } else if (supportToastModel()) {
            return TYPE_TOAST;
        }
        return TYPE_ACTIVITY;
    }

    private static PopWindow determinePopWindow(Context context) {
        @PopType int type = determinePopWindowType(context);
        BasePopWindow pw;
        switch (type) {
            case TYPE_ACTIVITY:
                pw = new TransActImpl(context);
                break;
            case TYPE_TOAST:
                pw = new ToastImpl(context);
                break;
            case TYPE_WINDOW_ALERT:
                pw = new SystemFloatPopImpl(context);
                break;
            // determinePopWindowType never returns TYPE_UNKNOWN; any other value still gets the
            // activity fallback.
            default:
                pw = new TransActImpl(context);
                break;
        }
        return pw;
    }

    public static boolean isSupportWindowExceptActivity(Context context) {
        // True exactly when startComponent would choose something other than TransActImpl,
        // matching the first two branches of determinePopWindowType.
        return mPermissionChecker.hasFloatWindowPermission(context) || supportToastModel();
    }

    /**
     * version match 4.4 - 7.0 <br/>
     * and not in block list
     */
    private static boolean supportToastModel() {
        // The manufacturer is upper-cased, so list entries must be upper case to match.
        boolean inBlackList = Arrays.asList(UN_SUPPORT_TOAST_WINDOW_ARRAY).contains(Build.MANUFACTURER.toUpperCase());
        // Accepts API 19 to 24: on 7.0 (24) the test 24 < 25 holds and the toast window is used,
        // while on 7.1 (25, N_MR1) it fails and the activity path is taken.
        return !inBlackList && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1;
    }
}
