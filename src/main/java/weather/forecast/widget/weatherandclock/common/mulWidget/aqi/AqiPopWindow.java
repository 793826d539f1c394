/*
 * Shows an air-quality alert as a floating overlay card added straight to the WindowManager, from
 * which the user can open the detail screen, open a cached news item, or dismiss the card.
 * showPopWindow fills the card from an AqiEntity, attaches this view and starts a drop-down
 * animation with this class as the end listener. When that animation ends, onAnimationEnd inflates
 * a news card from the PopCacheManager entry keyed "aqi_pop_window" and slides it in below. Taps
 * log a statistics event and then close the window through closePopWindow (the card tap only when
 * a listener is set). mAqiLevel and mShowPopTime are set while showing and read by later click
 * events, so showPopWindow must run before any click.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.aqi;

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

import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.details.current.CurrentDetailActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.entity.AqiEntity;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.utils.AqiResourceUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.widget.PopCacheManager;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.ScreenUtil;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.TimeFormatUtils;
import weather.forecast.widget.weatherandclock.common.newsPush.NewsPushPopManager;
import weather.forecast.widget.weatherandclock.common.push.animation.AmberAnimator;
import weather.forecast.widget.weatherandclock.common.push.listener.AnimationEndListener;
import weather.forecast.widget.weatherandclock.common.push.listener.PopWindowClickListener;
import weather.forecast.widget.weatherandclock.common.push.utils.OverlayUtils;
import weather.forecast.widget.weatherandclock.mul_store.utils.Utils;

public class AqiPopWindow extends LinearLayout implements View.OnClickListener, AnimationEndListener {

    /**
     * Receives the card-tap and close-tap callbacks; when it is null, a card tap does nothing at
     * all.
     */
    private PopWindowClickListener mClickListener;

    private WindowManager mWindowManager;

    private AmberAnimator mAmberAnimation;

    /**
     * Set false on each show and true after the card or news tap; the close button leaves it
     * unchanged.
     */
    private boolean hasRemoved = false;

    private Context mContext;

    private String mAqiLevel;

    /**
     * Wall-clock millis when the card was shown, used to compute click_gap in seconds.
     */
    private long mShowPopTime;

    public boolean isHasRemoved() {
        return hasRemoved;
    }

    public AqiPopWindow(Context context, PopWindowClickListener listener) {
        super(context);
        // Keeps the application context, so inflation, resources, service lookup and startActivity
        // all run against it rather than a caller's Activity.
        mContext = context.getApplicationContext();
        mClickListener = listener;
        initView(mContext);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pop_aqi_layout, this);

        findViewById(R.id.pop_alert_content_layout_container).setOnClickListener(this);
        findViewById(R.id.pop_alert_content_close).setOnClickListener(this);
        // The root stays hidden until showPopWindow makes it and the container visible.
        setVisibility(GONE);

        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mAmberAnimation = new AmberAnimator();

    }
    /**
     * Does nothing if the entity is null; otherwise a second call adds the same view again without
     * removing it first.
     */
    public void showPopWindow(AqiEntity aqiEntity) {
        if (mContext != null && aqiEntity != null) {


            // Must run before sendShowPopEvent, which reports the mAqiLevel this sets.
            updateDate(aqiEntity);

            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.windowAnimations = R.style.window_exit_animation;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            int marginDp = 10;
            int margin = Utils.dip2px(mContext,marginDp);
            // Full screen width minus a 10dp inset on each side, e.g. a 1080px screen at density 3
            // gives margin 30 and width 1020.
            wmlp.width = ScreenUtil.getPhoneWidth(mContext) - (margin * 2);
            wmlp.type = OverlayUtils.getFloatWindowType();
            wmlp.format = PixelFormat.RGBA_8888;
            // The overlay never takes focus, so key input stays with whatever app is underneath.
            wmlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // With a top-start gravity, x and y are offsets from the top-left corner, so the card
            // sits inset by the same margin on both axes.
            wmlp.gravity = Gravity.START | Gravity.TOP;
            wmlp.x = margin;
            wmlp.y = margin;

            View v = findViewById(R.id.pop_alert_content_layout_container);
            v.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);

            // Passing this as the listener is what later triggers onAnimationEnd and the news
            // card.
            mAmberAnimation.playDropDownAnimator(mContext, v, R.anim.drop_down, true, this);

            mWindowManager.addView(this, wmlp);

            hasRemoved = false;

            sendShowPopEvent();
        }
    }

    private void sendShowPopEvent() {
        // has_news reports whether a news item was cached for this window when it was shown; the
        // item itself is read again in onAnimationEnd.
        News news = PopCacheManager.getInstance().getNews("aqi_pop_window");
        HashMap<String,String> eventMap = new HashMap<>();
        eventMap.put("change_level",mAqiLevel);
        eventMap.put("has_news",String.valueOf(news != null));
        StatisticalManager.getInstance().sendDefaultEvent(mContext,"change_aqi_float_show",eventMap);

        mShowPopTime = System.currentTimeMillis();
    }

    /**
     * Fills every card field for the given reading; the level, text, background and icon all come
     * from AqiResourceUtils mappings of data.aqi.
     */
    private void updateDate(AqiEntity data) {


        mAqiLevel = String.valueOf(AqiResourceUtils.getAqiLevel(data.aqi));

        String appname = mContext.getResources().getString(R.string.pluginName);
        TextView name = (TextView) findViewById(R.id.pop_alert_content_app_name);

        name.setText(appname);

        ImageView icon = (ImageView) findViewById(R.id.pop_alert_content_icon);

        icon.setImageResource(R.drawable.icon);

        TextView alertTitle = (TextView) findViewById(R.id.pop_alert_content_title);

        CityDataManager manager = new CityDataManager(mContext);

        CityData currentCityDate = manager.getCurrentCityDate();

        // Title uses the current city from CityDataManager, e.g. "<city> - <alert title string>".
        alertTitle.setText(currentCityDate.getCityName() + " - " + getResources().getString(R.string.aqi_alert_title));

        TextView desc = (TextView) findViewById(R.id.pop_alert_content_desc);

        desc.setText(getResources().getString(AqiResourceUtils.getTitleByAqi(data.aqi)));

        TextView time = (TextView) findViewById(R.id.pop_alert_content_time);

        // The time shown is when the card is filled, not the entity's updateTime.
        time.setText(TimeFormatUtils.getTimeFormatFullName(mContext,System.currentTimeMillis()));

        ImageView bg = (ImageView) findViewById(R.id.pop_alert_content_layout_bg);
        ImageView aqiLevelIcon = (ImageView) findViewById(R.id.pop_alert_content_layout_ic_alert);

        int bgColor = AqiResourceUtils.getPopBackgroundColorByAqi(data.aqi);
        bg.setBackgroundColor(bgColor);

        int levelIcon = AqiResourceUtils.getPopIconByAqi(data.aqi);
        aqiLevelIcon.setImageResource(levelIcon);


    }

    /**
     * Safe to call more than once: removeViewImmediate throws IllegalArgumentException for a view
     * that is not attached, and that exception is caught here.
     */
    public void closePopWindow() {
        if (mContext != null && mWindowManager != null) {
            try {
                mWindowManager.removeViewImmediate(this);
            }catch (IllegalArgumentException ile) {
                ile.printStackTrace();
            }

            // Dropping the cached news means anything reading it afterwards sees null.
            PopCacheManager.getInstance().removeCache("aqi_pop_window");
        }
    }

    public void clickNews() {
        StatisticalManager.getInstance().sendDefaultEvent(mContext,"change_aqi_news_click");

        // Must run before closePopWindow, because closing removes the cached news this page needs.
        openNewsDetailPage();
        hasRemoved=true;
        closePopWindow();

    }

    private void openNewsDetailPage() {
        Intent intent = new Intent();
        News news = PopCacheManager.getInstance().getNews("aqi_pop_window");
        // Without a cached news item no activity is started, though the window is still closed.
        if(news != null){
            ComponentName componentName = new ComponentName(mContext.getPackageName(),
                    "weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity");
            intent.setComponent(componentName);
            // NEW_TASK is required because the activity is started from the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(FragmentManagerActivity.EXTRA_FROM_ID,FragmentManagerActivity.EXTRA_FROM_NEWS);
            intent.putExtra(NewsPushPopManager.EXTRA_NEWS_URL, news.article_url);
            intent.putExtra(NewsPushPopManager.EXTRA_NEWS_TITLE, news.title);
            mContext.startActivity(intent);
        }
    }

    public void clickWeatherAlert() {
        HashMap<String,String> eventMap = new HashMap<>();
        eventMap.put("change_level",mAqiLevel);
        // Whole seconds since the card was shown, truncated; e.g. a tap 12,500 ms later reports
        // 12.
        long clickGap = (System.currentTimeMillis() - mShowPopTime)/1000;
        eventMap.put("click_gap",String.valueOf(clickGap));
        StatisticalManager.getInstance().sendDefaultEvent(mContext,"change_aqi_float_click",eventMap);

        CurrentDetailActivity.invoke(mContext, "aqi_push");
        closePopWindow();
        hasRemoved=true;
    }

    @Override
    public void onClick(View view) {
        // The card tap logs and opens details only when a listener exists; the news container id
        // is wired in fillNews.
        if (view.getId() == R.id.pop_alert_content_layout_container) {
            if (mClickListener != null) {
                mClickListener.onWeatherDetailClick(mContext);
                clickWeatherAlert();
            }
        } else if (view.getId() == R.id.include_pop_news_layout_container) {
            clickNews();
        } else if(view.getId() == R.id.pop_alert_content_close) {
            HashMap<String,String> eventMap = new HashMap<>();
            eventMap.put("change_level",mAqiLevel);
            StatisticalManager.getInstance().sendDefaultEvent(mContext,"change_aqi_float_close",eventMap);
            if (mClickListener != null) {
                mClickListener.onCloseClick(mContext);
            }
            closePopWindow();
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        // The cache is read after the animation, so news cached while the card was dropping in is
        // still shown.
        News news = PopCacheManager.getInstance().getNews("aqi_pop_window");

        View view = fillNews(news);
        if (view != null) {
            view.setVisibility(VISIBLE);
            mAmberAnimation.playDropDownAnimator(mContext, view, R.anim.drop_down_ad, false, null);
        }
    }

    /**
     * Returns null when there is no news; otherwise builds a hidden news card, appends it to the
     * parent layout and returns it for the caller to reveal.
     */
    private View fillNews(News news) {
        View newsLayout = null;
        if (news == null){
            newsLayout = null;
        }else {
            ViewGroup parentView = (ViewGroup) findViewById(R.id.pop_alert_layout_parent);

            // A cover image selects the larger layout with a preview sized from the screen width.
            if(news.cover_image_list != null && news.cover_image_list.size() > 0) {
                int dp = 20;
                int margin = Utils.dip2px(mContext, dp);
                // Uses a 20dp side inset here, e.g. at density 3 a 1080px screen gives 960, so the
                // preview is 240 by 160.
                int windowWidth = ScreenUtil.getPhoneWidth(mContext) - (margin * 2);
                newsLayout = LayoutInflater.from(mContext).inflate(R.layout.include_pop_news_video_layout,parentView,false);
                ImageView previewImg = (ImageView) newsLayout.findViewById(R.id.include_pop_news_video_layout_preview_img);
                previewImg.setLayoutParams(new FrameLayout.LayoutParams(windowWidth / 4 , windowWidth / 6));
                GlideUtils.load(getContext().getApplicationContext(), news.cover_image_list.get(0).url, previewImg);
                // Video items hide the detail row and show a play icon over the preview.
                if (news.has_video) {
                    newsLayout.findViewById(R.id.include_pop_news_layout_detail).setVisibility(GONE);
                    newsLayout.findViewById(R.id.include_pop_news_video_layout_play_img).setVisibility(VISIBLE);
                }
            } else {
                newsLayout = LayoutInflater.from(mContext).inflate(R.layout.include_pop_news_layout,parentView,false);
            }

            TextView newsTitle = (TextView) newsLayout.findViewById(R.id.include_pop_news_layout_title);

            TextView newsTime = (TextView) newsLayout.findViewById(R.id.include_pop_news_layout_time);

            // behot_time is multiplied by 1000 into milliseconds, the unit the formatter is given
            // elsewhere via currentTimeMillis.
            newsTime.setText(TimeFormatUtils.getTimeFormatFullName(mContext,news.behot_time * 1000L));

            newsTitle.setText(news.title);

            newsLayout.findViewById(R.id.include_pop_news_layout_container).setOnClickListener(this);

            // Added hidden so onAnimationEnd can make it visible and animate it in.
            newsLayout.setVisibility(View.GONE);

            parentView.addView(newsLayout);
        }

        return newsLayout;
    }
}
