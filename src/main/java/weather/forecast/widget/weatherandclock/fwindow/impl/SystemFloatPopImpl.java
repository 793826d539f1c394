/*
 * Shows a window component as a system overlay added straight to the WindowManager. requestPopView
 * builds the component by reflection from the intent's target class and creates it with the
 * intent's extras. It then registers a disappear callback that tears the component down, adds the
 * content view with params from handleLayoutParams, and calls onAttach. Subclasses change only the
 * window type, through layoutParamTypeSettings and getType.
 */
package weather.forecast.widget.weatherandclock.fwindow.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import weather.forecast.widget.weatherandclock.fwindow.Utils;
import weather.forecast.widget.weatherandclock.fwindow.WindowDisappearObserver;
import weather.forecast.widget.weatherandclock.fwindow.api.WindowComponent;

public class SystemFloatPopImpl extends BasePopWindow {
    private final WindowManager mWindowManager;

    public SystemFloatPopImpl(Context context) {
        super(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void requestPopView(Intent intent) {
        View popView = null;
        WindowComponent component = null;

        try {
            String className = Utils.requireNonNull(intent.getComponent()).getClassName();
            // The component class must have a public constructor taking a Context; any reflection
            // failure is caught below and leaves popView null, so nothing is shown.
            component = (WindowComponent) Class.forName(className).getConstructor(Context.class).newInstance(getContext());

            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // Components learn how they are hosted from this key; here it carries getType(), so
            // each subclass reports its own value.
            bundle.putInt("key_window_type", getType());
            component.onCreate(bundle);
            popView = component.getContentView();

            final WindowComponent finalComponent = component;
            component.setCallback(new WindowDisappearObserver.Callback() {
                @Override
                public void onReceiveDisappearWindowCommand(int way) {
                    finalComponent.setDropWay(way);

                    // The view is looked up again at dismissal time; removeView throws if the view
                    // is not attached, and that is ignored so onDetach and onDestroy still run.
                    View popView = finalComponent.getContentView();
                    if (popView != null) {
                        try {
                            mWindowManager.removeView(popView);
                        } catch (Throwable ignored) {

                        }
                    }

                    finalComponent.onDetach();
                    finalComponent.onDestroy();
                    finalComponent.setCallback(null);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FloatWindow", e.toString());
        }

        // Layout params are built only after onCreate, because WindowParamsHandler measures the
        // content view the component created there.
        if (popView != null) {
            WindowManager.LayoutParams wlp = handleLayoutParams(component);
            try {
                mWindowManager.addView(popView, wlp);
                mWindowManager.updateViewLayout(popView, wlp);

            } catch (Exception ignored) {

            }

            component.onAttach();
        }
    }


    private WindowManager.LayoutParams handleLayoutParams(WindowComponent component) {
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();

        wlp.packageName = getContext().getPackageName();

        int flags = 0;

        flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;

        // NOT_FOCUSABLE keeps key input with the window behind, and NOT_TOUCH_MODAL lets touches
        // outside the overlay reach that window too.
        flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        wlp.flags = flags;

        layoutParamTypeSettings(wlp);
        wlp.format = PixelFormat.RGBA_8888;

        WindowParamsHandler.ParamsStore store = WindowParamsHandler.ParamsStore.attach(component);
        WindowParamsHandler.location(store, wlp);
        return wlp;
    }

    protected void layoutParamTypeSettings(WindowManager.LayoutParams wlp) {
        if (wlp != null) {
            // Apps targeting Android O or later cannot use TYPE_PHONE for overlays, so
            // TYPE_APPLICATION_OVERLAY is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                wlp.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
    }


    @Override
    public int getType() {
        return 3;
    }
}
