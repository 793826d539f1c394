/*
 * Base class for the content of a pop window: a Context wrapper that holds one content view,
 * receives the FloatCallback life cycle and closes itself through WindowDisappearObserver.
 * onCreate reads the window type from its bundle and registers the observer, and onDestroy
 * unregisters it and clears the type and view, so the two calls must be paired. finish takes
 * effect only after setCallback has supplied a callback. Each instance's random id keeps a close
 * request from reaching other components.
 */
package weather.forecast.widget.weatherandclock.fwindow.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;

import java.util.UUID;

import weather.forecast.widget.weatherandclock.fwindow.WindowDisappearObserver;

/**
 * Base pattern provide api for caller to use.
 * <p>
 * A component holds a content view and receives the window life cycle callbacks;
 * each instance is identified by a random component id used to close it.
 */
@SuppressWarnings("all")
public class WindowComponent extends ContextWrapper implements FloatCallback {

    public static final String KEY_WINDOW_TYPE = "key_window_type";
    private View mContentView;
    @FloatWindowService.DropWay
    private int mDropWay = FloatWindowService.WAY_LIFE_PAUSE;
    @FloatWindowService.PopType
    private int mWindowType;
    private final WindowDisappearObserver mDisappearObserver;
    private final String mComponentId;

    public WindowComponent(Context context) {
        super(context);
        this.mDisappearObserver = new WindowDisappearObserver();
        // A fresh UUID per instance, so two components of the same class still have different ids.
        this.mComponentId = UUID.randomUUID().toString();
    }

    /**
     * Left empty, so any later call cannot replace the base context passed to the constructor.
     */
    @Override
    protected final void attachBaseContext(Context baseContext) {
        // forbid base context from manipulated
    }

    @Override
    public void onCreate(Bundle argument) {
        // argument must not be null; a missing key reads as 0, which is TYPE_UNKNOWN.
        this.mWindowType = argument.getInt(KEY_WINDOW_TYPE);
        // Registers with this component as the context; onDestroy must unregister it, or the local
        // broadcast manager keeps this instance reachable.
        mDisappearObserver.register(this);
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onDestroy() {
        mDisappearObserver.unregister(this);
        this.mWindowType = FloatWindowService.TYPE_UNKNOWN;
        this.mContentView = null;
    }

    public @FloatWindowService.PopType
    int getWindowType() {
        return mWindowType;
    }

    public @FloatWindowService.DropWay
    int getDropWay() {
        return mDropWay;
    }

    /**
     * set window content view; its layout params fall back to
     * {@link #generateDefaultLayoutParams()} when the view has none.
     */
    protected final void setContentView(View view) {
        this.mContentView = view;
    }

    protected ViewGroup.MarginLayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCallback(WindowDisappearObserver.Callback callback) {
        mDisappearObserver.setCallback(mComponentId, callback);
    }

    public final ViewGroup.MarginLayoutParams getWindowLayoutParams() {
        ViewGroup.MarginLayoutParams lp;
        // A view without layout params gets the default. MarginLayoutParams are returned as the
        // same object, so changes to them reach the view; other params are copied into new
        // MarginLayoutParams, so changes to those do not.
        if (mContentView == null) {
            lp = generateDefaultLayoutParams();
        } else {
            ViewGroup.LayoutParams origin = mContentView.getLayoutParams();
            if (origin == null) {
                return generateDefaultLayoutParams();
            } else if (origin instanceof ViewGroup.MarginLayoutParams) {
                return (ViewGroup.MarginLayoutParams) origin;
            } else {
                return new ViewGroup.MarginLayoutParams(origin);
            }
        }
        return lp;
    }

    /**
     * tell service what you want to close dynamic;
     */
    public void finish() {
        // Sends WAY_USER with this instance's id; nothing closes unless setCallback was called
        // first.
        WindowDisappearObserver.performWindowDisappear(this, mComponentId);
    }

    /**
     * Searches only inside the content view and returns null before setContentView.
     */
    protected final <T extends View> T findViewById(@IdRes final int id) {
        // forbid first layer from manipulated
        return mContentView == null ? null : mContentView.findViewById(id);
    }

    public void setDropWay(int dropWay) {
        this.mDropWay = dropWay;
    }

    @SuppressLint("RtlHardcoded")
    public int generateGravity() {
        // Overridable; the default, PopWindow.CENTER, is 0x11.
        return PopWindow.CENTER;
    }

    public View getContentView() {
        return mContentView;
    }

    public String getComponentId() {
        return mComponentId;
    }
}
