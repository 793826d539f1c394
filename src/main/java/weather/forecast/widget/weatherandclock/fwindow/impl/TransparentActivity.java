/*
 * Hosts a window component inside a borderless activity rather than an overlay. launch copies the
 * target component's class name and extras into an intent for this activity. handleIntent rebuilds
 * the component by reflection, sizes and places the activity window with WindowParamsHandler, and
 * sets the component's view as content. mComponent and mPopCancelled are shared by the disappear
 * callback and onDestroy, so setDropWay and onDetach run once per component, before onDestroy.
 */
package weather.forecast.widget.weatherandclock.fwindow.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import weather.forecast.widget.weatherandclock.fwindow.Utils;
import weather.forecast.widget.weatherandclock.fwindow.WindowDisappearObserver;
import weather.forecast.widget.weatherandclock.fwindow.api.WindowComponent;

public class TransparentActivity extends Activity {

    private static final String KEY_CLASS = "key_class";

    private WindowComponent mComponent;

    /**
     * Set once the component has been detached; reset for each new component built in
     * handleIntent.
     */
    private boolean mPopCancelled;

    public static void launch(Context context, Intent source) {
        Intent intent = new Intent(context, TransparentActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra(KEY_CLASS, Utils.requireNonNull(source.getComponent()).getClassName());
        Bundle bundle = source.getExtras();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing 0,0 suppresses the open animation, so the window appears without a transition.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to the running activity builds a fresh component the same way.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            String className = intent.getStringExtra(KEY_CLASS);
            if (!TextUtils.isEmpty(className)) {
                try {
                    mComponent = (WindowComponent) Class.forName(className).getConstructor(Context.class).newInstance(this);
                    mPopCancelled = false;

                    Bundle bundle = intent.getExtras();
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putInt("key_window_type", 1);
                    mComponent.onCreate(bundle);
                    View popView = mComponent.getContentView();

                    // A component without a view has nothing to show, so the activity closes at
                    // once without animation.
                    if (popView == null) {
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        // The activity window's current attributes are edited in place;
                        // WindowParamsHandler then sets their size, gravity and x/y offset.
                        WindowManager.LayoutParams wlp = getWindow().getAttributes();

                        wlp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

                        WindowParamsHandler.ParamsStore store = WindowParamsHandler.ParamsStore.attach(mComponent);
                        WindowParamsHandler.location(store, wlp);
                        getWindow().setAttributes(wlp);

                        final WindowComponent finalComponent = mComponent;
                        mComponent.setCallback(new WindowDisappearObserver.Callback() {
                            @Override
                            public void onReceiveDisappearWindowCommand(int way) {
                                // Drop way 1 marks a dismissal by command; the later onDestroy
                                // sees mPopCancelled and skips a second onDetach.
                                cancelPop(false);
                                finalComponent.setCallback(null);
                            }
                        });

                        // The content view gets the same width and height as the window, either
                        // WRAP_CONTENT or measured pixels.
                        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(wlp.width, wlp.height);
                        setContentView(popView, flp);
                        mComponent.onAttach();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Sets drop way 0 and runs onDetach before the component's onDestroy, unless already done.
        cancelPop(true);
        if (mComponent != null) {
            mComponent.onDestroy();
            mComponent = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        //不相应 back 事件
    }

    private void cancelPop(boolean isLifeCycle) {
        if (mComponent != null && !mPopCancelled) {
            mPopCancelled = true;
            // Drop way 0 means the teardown came from the activity lifecycle, and 1 means it came
            // from the component's disappear command.
            mComponent.setDropWay(isLifeCycle ? 0 : 1);
            mComponent.onDetach();
        }
        // The activity finishes on every call, even when the component was already detached.
        finish();
        overridePendingTransition(0, 0);
    }
}
