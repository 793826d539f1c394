/*
 * Shows a floating overlay card that announces a weather change, filled from PushWeatherData and
 * added to the WindowManager near the top of the screen. Once its drop-down animation ends, the
 * card appends a news item taken from PopCacheManager under the "alert_pop_window" key, if one is
 * cached. Taps on the alert body, the news row and the close button are all routed through
 * onClick. Every path that closes the card removes the view and drops that cache entry, and each
 * tap sends a statistics event.
 */
package weather.forecast.widget.weatherandclock.common.push.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.newslib.entity.News;
import com.renrafen.newslib.utils.GlideUtils;

import java.util.HashMap;

import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.details.hourly.HourlyDetailActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.widget.PopCacheManager;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.ScreenUtil;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.TimeFormatUtils;
import weather.forecast.widget.weatherandclock.common.newsPush.NewsPushPopManager;
import weather.forecast.widget.weatherandclock.common.push.PushWeatherData;
import weather.forecast.widget.weatherandclock.common.push.animation.AmberAnimator;
import weather.forecast.widget.weatherandclock.common.push.impl.AirConditionType;
import weather.forecast.widget.weatherandclock.common.push.listener.AnimationEndListener;
import weather.forecast.widget.weatherandclock.common.push.listener.PopWindowClickListener;
import weather.forecast.widget.weatherandclock.common.push.utils.OverlayUtils;
import weather.forecast.widget.weatherandclock.mul_store.utils.Utils;

public class PopAlertWindow extends LinearLayout implements View.OnClickListener, AnimationEndListener{
    private Context                 mContext;
    private WindowManager           mWindowManager;
    private AmberAnimator mAmberAnimation;
    private PopWindowClickListener  mClickListener;
    /**
     * Set to false on each show and to true after a weather or news tap. The close button and
     * closePopWindow alone leave it unchanged.
     */
    private boolean                  hasRemoved = false;
    /**
     * Recorded when the background is chosen, then reported as "change_type" in the click and
     * close events.
     */
    private int weatherType;

    public PopAlertWindow(Context context, PopWindowClickListener listener) {
        super(context);
        // The application context is used for inflating views, getting the window service and
        // starting activities, so the card is not tied to any one activity.
        mContext = context.getApplicationContext();
        mClickListener = listener;
        initView(mContext);
    }

    public boolean isHasRemoved() {
        return hasRemoved;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pop_alert_layout, this);
        findViewById(R.id.pop_alert_content_layout_container).setOnClickListener(this);
        findViewById(R.id.pop_alert_content_close).setOnClickListener(this);
        // Stays hidden until showPopWindow makes it visible.
        setVisibility(View.GONE);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mAmberAnimation = new AmberAnimator();
    }

    public void showPopWindow(PushWeatherData data) {
        if(mContext != null) {
            updateDate(data);
            // Worked example: if dip2px turns 10 dp into 30 px on a 1080 px wide screen, the card
            // is 1080 - 60 = 1020 px wide and is offset 30 px from the top-left corner, which
            // leaves equal side margins.
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.windowAnimations = R.style.window_exit_animation;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int margin = Utils.dip2px(mContext,10);
            wmlp.width = ScreenUtil.getPhoneWidth(mContext) - margin * 2;
            wmlp.type = OverlayUtils.getFloatWindowType();
            wmlp.format = PixelFormat.RGBA_8888;
            // Not focusable, so key input keeps going to whatever window is underneath, while taps
            // on the card still reach it.
            wmlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            wmlp.gravity = Gravity.START | Gravity.TOP;
            wmlp.x = margin;
            wmlp.y = margin;
            View v = findViewById(R.id.pop_alert_content_layout_container);
            v.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
            // Passing this as the end listener makes onAnimationEnd run when the drop-down
            // finishes, and that is where the news row is attached.
            mAmberAnimation.playDropDownAnimator(mContext, v, R.anim.drop_down, true, this);
            mWindowManager.addView(this, wmlp);
            hasRemoved = false;
        }
    }

    private void updateDate(PushWeatherData data) {
        String appname = mContext.getResources().getString(R.string.pluginName);

        TextView name = (TextView) findViewById(R.id.pop_alert_content_app_name);
        name.setText(appname);
        ImageView icon = (ImageView) findViewById(R.id.pop_alert_content_icon);
        icon.setImageResource(R.drawable.icon);
        TextView alertTitle = (TextView)findViewById(R.id.pop_alert_content_title);
        alertTitle.setText(data.getTitle());

        TextView desc = (TextView) findViewById(R.id.pop_alert_content_desc);
        // Shown as "city - content".
        desc.setText(data.getCityName() + " - " + data.getContent());

        TextView time = (TextView) findViewById(R.id.pop_alert_content_time);
        time.setText(ToolUtils.getCurrentClockOnFormatString(mContext));

        ImageView bg = (ImageView) findViewById(R.id.pop_alert_content_layout_bg);
        generateBackgroundByType(data.getWeatherType(), bg);
    }

    public void closePopWindow() {
        if(mContext != null && mWindowManager != null) {
            try{
                // removeViewImmediate throws IllegalArgumentException when the view is not
                // attached, for example on a second close. The exception is caught so the cache
                // entry is still removed.
                mWindowManager.removeViewImmediate(this);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            PopCacheManager.getInstance().removeCache("alert_pop_window");
        }
    }

    /**
     * Types 0 to 4 each pick one background, so type 3 shows the thunder image. Any other value
     * leaves the image unchanged but is still stored for the events.
     */
    private void generateBackgroundByType( @AirConditionType int type, ImageView view) {
        weatherType = type;
        switch (type) {
            case 0:
                view.setImageResource(R.drawable.pop_bg_rain);
                break;
            case 1:
                view.setImageResource(R.drawable.pop_bg_cold);
                break;
            case 2:
                view.setImageResource(R.drawable.pop_bg_snow);
                break;
            case 3:
                view.setImageResource(R.drawable.pop_bg_thunder);
                break;
            case 4:
                view.setImageResource(R.drawable.pop_bg_warm);
                break;
        }
    }

    public void clickNews() {
        StatisticalManager.getInstance().sendDefaultEvent(mContext, "change_1h_news_click");
        // The page is opened before closePopWindow, because closing removes the cached news that
        // openNewsDetailPage reads.
        openNewsDetailPage();
        hasRemoved = true;
        closePopWindow();
    }

    private void openNewsDetailPage() {
        Intent intent = new Intent();
        News news= PopCacheManager.getInstance().getNews("alert_pop_window");
        // With no cached news the tap only closes the card.
        if (null == news) {
            return;
        } else {
            // The target activity is named by its string class name, and NEW_TASK is set because
            // the start comes from the application context.
            intent.setComponent(new ComponentName(mContext.getPackageName(), "weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(FragmentManagerActivity.EXTRA_FROM_ID, FragmentManagerActivity.EXTRA_FROM_NEWS);
            intent.putExtra(NewsPushPopManager.EXTRA_NEWS_URL, news.article_url);
            intent.putExtra(NewsPushPopManager.EXTRA_NEWS_TITLE, news.title);
            mContext.startActivity(intent);
        }
    }

    public void clickWeatherAlert() {
        HourlyDetailActivity.invoke(mContext, "weather_condition_push");
        closePopWindow();
        hasRemoved = true;
        HashMap<String, String> eventMap = new HashMap();
        eventMap.put("change_type", String.valueOf(weatherType));
        StatisticalManager.getInstance().sendAllEvent(mContext, "change_1h_float_click", eventMap);
    }

    @Override
    public void onClick(View view) {
        // A body tap does nothing unless a listener was supplied. The news container id belongs to
        // the row inflated in fillNews.
        if (view.getId() == R.id.pop_alert_content_layout_container) {
            if(mClickListener != null) {
                mClickListener.onWeatherDetailClick(mContext);
                clickWeatherAlert();
            }
        } else if (view.getId() == R.id.include_pop_news_layout_container) {
            clickNews();
        } else if (view.getId() == R.id.pop_alert_content_close) {
            if(mClickListener != null) {
                mClickListener.onCloseClick(mContext);
            }

            closePopWindow();
            HashMap<String, String> eventMap = new HashMap();
            eventMap.put("change_type", String.valueOf(weatherType));
            StatisticalManager.getInstance().sendDefaultEvent(mContext, "change_1h_float_close", eventMap);
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        // With no cached news, fillNews returns null and nothing more is animated.
        News news = PopCacheManager.getInstance().getNews("alert_pop_window");
        View view = fillNews(news);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            mAmberAnimation.playDropDownAnimator(mContext, view, R.anim.drop_down_ad, false, null);
        }
    }

    /**
     * Returns null for null news. Otherwise it inflates a row, hidden, into the card's parent
     * layout: the image layout when cover images exist, and the plain layout when they don't.
     */
    private View fillNews(News news){
        if(news == null){
            return null;
        }

        View view;
        ViewGroup parent = (ViewGroup)findViewById(R.id.pop_alert_layout_parent);
        if (news.cover_image_list != null && news.cover_image_list.size() > 0){
            int margin = Utils.dip2px(mContext,20);
            // Example: on a 1080 px screen with a 20 dp margin of 60 px, width is 960, so the
            // preview is 240 by 160 px.
            int width = ScreenUtil.getPhoneWidth(mContext) - margin * 2;

            view = LayoutInflater.from(mContext).inflate(R.layout.include_pop_news_video_layout, parent,false);
            ImageView imageView = (ImageView) view.findViewById(R.id.include_pop_news_video_layout_preview_img);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(width/4,width/6));
            GlideUtils.load(getContext(),news.cover_image_list.get(0).url,imageView);

            // Video items swap the detail area for a play icon.
            if (news.has_video){
                view.findViewById(R.id.include_pop_news_layout_detail).setVisibility(GONE);
                view.findViewById(R.id.include_pop_news_video_layout_play_img).setVisibility(VISIBLE);
            }
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.include_pop_news_layout, parent, false);
        }
        TextView title = (TextView) view.findViewById(R.id.include_pop_news_layout_title);
        TextView time = (TextView) view.findViewById(R.id.include_pop_news_layout_time);
        // behot_time is multiplied by 1000L to turn seconds into milliseconds, and the long
        // literal keeps the product in long arithmetic.
        time.setText(TimeFormatUtils.getTimeFormatFullName(mContext, news.behot_time * 1000L));
        title.setText(news.title);

        // Taps on the row reach onClick, which sends them to clickNews.
        view.findViewById(R.id.include_pop_news_layout_container).setOnClickListener(this);
        // Kept hidden until onAnimationEnd shows it and plays its own drop-down.
        view.setVisibility(GONE);
        parent.addView(view);
        return view;
    }
}
