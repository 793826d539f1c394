/*
 * Shows a weather warning as a floating overlay near the top of the screen and handles taps on it.
 * A caller builds it with a click listener and then calls showPopWindow with a WarningInfo. That
 * call fills the layout's texts and icons, adds the view to the WindowManager and plays a
 * drop-down animation. closePopWindow takes the view out of the window and drops its
 * PopCacheManager entry under "warning_pop_window", while hasRemoved records whether the view is
 * currently detached. Tapping the body opens the detail screen for the stored city, and tapping
 * close only closes.
 */
package weather.forecast.widget.weatherandclock.common.warn.core;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;

import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.widget.PopCacheManager;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.ScreenUtil;
import weather.forecast.widget.weatherandclock.common.push.animation.AmberAnimator;
import weather.forecast.widget.weatherandclock.common.push.listener.AnimationEndListener;
import weather.forecast.widget.weatherandclock.common.push.listener.PopWindowClickListener;
import weather.forecast.widget.weatherandclock.common.push.utils.OverlayUtils;
import weather.forecast.widget.weatherandclock.common.warn.entity.WarningInfo;
import weather.forecast.widget.weatherandclock.mul_store.utils.Utils;

public class PopWarningView extends FrameLayout implements View.OnClickListener, AnimationEndListener {

    private Context mContext;
    private PopWindowClickListener mClickListener;
    private AmberAnimator mAmberAnimation;
    private WindowManager mWindowManager;
    /**
     * Set false after showPopWindow adds the view and true once closePopWindow runs; it also
     * starts false, even though the view is not attached yet.
     */
    private boolean hasRemoved =false;

    /**
     * City of the last shown warning, kept so openDetailPage can pass it to the detail screen.
     */
    private String cityName;

    public boolean isHasRemoved() {
        return hasRemoved;
    }

    public PopWarningView(Context context, PopWindowClickListener listener) {
        super(context);
        // The application context is used for inflation, system services and startActivity, so the
        // view holds no activity.
        mContext = context.getApplicationContext();
        mClickListener = listener;
        initView(mContext);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pop_warning_layout, this);
        findViewById(R.id.pop_alert_content_layout_container).setOnClickListener(this);
        findViewById(R.id.pop_alert_content_close).setOnClickListener(this);
        // Hidden until showPopWindow makes it visible.
        setVisibility(GONE);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mAmberAnimation = new AmberAnimator();
    }

    public void showPopWindow(WarningInfo data) {
        if (mContext == null) {
            return;
        }
        cityName = data.getCityName();
        updateDate(data);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.windowAnimations = R.style.window_exit_animation;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window spans the screen width less one margin on each side and is offset by the same
        // margin from the top-left corner; e.g. with a 30-pixel margin on a 1080-pixel screen,
        // width is 1020 and x and y are 30.
        int margin = Utils.dip2px(mContext, 10);
        int lw = ScreenUtil.getPhoneWidth(mContext) - margin * 2;
        wmlp.width = lw;
        wmlp.type = OverlayUtils.getFloatWindowType();
        wmlp.format = 1;
        wmlp.flags = 8;
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = margin;
        wmlp.y = margin;
        View v = findViewById(R.id.pop_alert_content_layout_container);
        v.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        mAmberAnimation.playDropDownAnimator(mContext, v, R.anim.drop_down, true, this);
        // addView throws if this view is already attached, which is why the manager closes a
        // still-shown view before calling here.
        mWindowManager.addView(this, wmlp);
        // Reset only after addView returns, so a failed add leaves the flag as it was.
        hasRemoved =false;
        StatisticalManager.getInstance().sendDefaultEvent(mContext,"push_warning_float_show");
    }

    /**
     * Builds the title as "<city> - <alert text>", shows the warning content and the current clock
     * time, and tints the alert icon with the warning's color.
     */
    private void updateDate(WarningInfo data) {
        String appname = mContext.getResources().getString(R.string.pluginName);
        TextView name = findViewById(R.id.pop_alert_content_app_name);
        name.setText(appname);
        ImageView icon = findViewById(R.id.pop_alert_content_icon);
        icon.setImageResource(R.drawable.icon);
        TextView alertTitle = findViewById(R.id.pop_alert_content_title);
        String tmp = mContext.getResources().getString(R.string.weather_alert);
        alertTitle.setText(data.getCityName() + " - " + tmp);
        TextView desc = findViewById(R.id.pop_alert_content_desc);
        desc.setText(data.getContent());
        TextView time = findViewById(R.id.pop_alert_content_time);
        time.setText(ToolUtils.getCurrentClockOnFormatString(mContext));
        ImageView alertIcon = findViewById(R.id.pop_alert_content_layout_ic_alert);
        alertIcon.setColorFilter(data.getIconFilterColor());
    }


    /**
     * Marks the view removed first and then detaches it at once. removeViewImmediate throws
     * IllegalArgumentException when the view is not attached, so a second close is logged instead
     * of crashing. Dropping the cache entry means the next showFloatWindow builds a fresh view.
     */
    public void closePopWindow() {
        hasRemoved = true;
        if (mContext != null) {
            if (mWindowManager != null) {
                try {
                    mWindowManager.removeViewImmediate(this);
                } catch (IllegalArgumentException ile) {
                    ile.printStackTrace();
                }
                PopCacheManager.getInstance().removeCache("warning_pop_window");
            }

        }

    }

    @Override
    public void onClick(View view) {
        // On a body tap the listener runs before the detail page opens, and the page opens only
        // when a listener is set; the click event is sent either way.
        if (view.getId() == R.id.pop_alert_content_layout_container) {
            if (mClickListener != null) {
                mClickListener.onWeatherDetailClick(mContext);
                openDetailPage();
            }
            StatisticalManager.getInstance().sendDefaultEvent(mContext,"push_warning_float_click");
        } else if (view.getId() == R.id.pop_alert_content_close) {
            if (mClickListener != null) {
                // On a close tap the listener runs before the window is removed.
                mClickListener.onCloseClick(mContext);
            }
            closePopWindow();
            StatisticalManager.getInstance().sendDefaultEvent(mContext,"push_warning_float_close");
        }
    }

    private void openDetailPage() {
        closePopWindow();
        hasRemoved = true;
        Intent start = new Intent(mContext, FragmentManagerActivity.class);
        start.setPackage(mContext.getPackageName());
        // The detail screen receives the stored city and a true warning flag as extras.
        start.putExtra("weather_warn_city", cityName);
        start.putExtra("weather_warn", true);
        // mContext is the application context, and starting an activity from a non-activity
        // context needs FLAG_ACTIVITY_NEW_TASK.
        start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(start);
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
    }
}
