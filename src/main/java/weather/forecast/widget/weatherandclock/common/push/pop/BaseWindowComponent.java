/*
 * Base class for the pop windows started through the floating window service. onCreate reads the
 * launch timestamp and registers the component with PopManager. It then calls the subclass hooks
 * in a fixed order: content layout, view binding, data binding, and finally the slide-in
 * animation. onDetach reports the close to PopManager, pairing with that registration, and
 * fillNews lets subclasses append a tappable cached news item.
 */
package weather.forecast.widget.weatherandclock.common.push.pop;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.tools.ToolUtils;
import com.renrafen.newslib.entity.News;
import com.renrafen.newslib.utils.GlideUtils;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.ScreenUtil;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.TimeFormatUtils;
import weather.forecast.widget.weatherandclock.common.newsPush.NewsPushPopManager;
import weather.forecast.widget.weatherandclock.fwindow.api.WindowComponent;
import weather.forecast.widget.weatherandclock.mul_store.utils.Utils;

public abstract class BaseWindowComponent extends WindowComponent {

    /**
     * Set only by setContentView(int). If a subclass sets its view another way, this stays null,
     * no animation runs and fillNews adds nothing.
     */
    protected View mContentView;
    private long createTimeStamp;

    public BaseWindowComponent(Context base) {
        super(base);
    }

    @Override
    public void onCreate(Bundle extras) {
        super.onCreate(extras);
        // popFlag is the timestamp PopManager put in the intent when it started this component.
        // extras must not be null here.
        createTimeStamp = extras.getLong("popFlag");

        PopManager.getInstance().onComponentShow(this);

        // Order matters: setUpView looks views up in the inflated layout, and setUpData writes
        // into the fields that setUpView bound.
        setUpContentView();
        setUpView();
        setUpData(extras);

        setDefaultAnimation();
    }

    public long getCreateTimeStamp() {
        return createTimeStamp;
    }

    protected void setDefaultAnimation() {
        if (mContentView != null) {
            // Posting defers the work until after layout, when getHeight returns the real height.
            mContentView.post(new Runnable() {
                @Override
                public void run() {
                    // The card starts one full height above its place and slides down: a 300 px
                    // card moves from -300 to 0 over 500 ms.
                    mContentView.setTranslationY(-mContentView.getHeight());
                    mContentView.animate().translationY(0).setDuration(500).start();
                }
            });
        }
    }

    protected abstract void setUpContentView();

    protected abstract void setUpView();

    protected abstract void setUpData(Bundle bundle);

    protected abstract PopManager.PopType getPopType();

    @Override
    public void onAttach() {
        super.onAttach();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        PopManager.getInstance().onComponentClose(this);
    }

    public void setContentView(@LayoutRes int layoutResID) {
        // The layout is inflated without a parent, so the root's own layout params are dropped;
        // the window's params come from generateDefaultLayoutParams.
        mContentView = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(mContentView);
    }

    @Override
    protected ViewGroup.MarginLayoutParams generateDefaultLayoutParams() {

        int statusHeight = ToolUtils.getStatusBarHeight(this);
        // Width is the phone width minus the status bar height, e.g. 1080 - 72 = 1008 px, and the
        // height wraps the content.
        int screenWidth = ScreenUtil.getPhoneWidth(this) - statusHeight;
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A top margin of the status bar height is added unless getWindowType() returns 1.
        if (getWindowType() != 1) {
            marginLayoutParams.topMargin = statusHeight;
        }

        return marginLayoutParams;
    }

    protected void dismissNotification(int alertId) {
        NotificationManager nManager = ((NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE));
        if (nManager != null) {
            nManager.cancel(alertId);
        }
    }

    // 重力都在上方
    @Override
    public int generateGravity() {
        return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    }

    protected boolean fillNews(String from) {
        // The item is removed right after it is read, so each cached news item is consumed once,
        // even when it ends up not being shown.
        News news = PopNewsManager.getInstance().getNews(from);
        PopNewsManager.getInstance().removeNews(from);
        if (news != null && mContentView instanceof ViewGroup) {
            ViewGroup contentView = (ViewGroup) mContentView;
            final int margin = Utils.dip2px(this, 20);
            final View newsLayout;

            if (news.cover_image_list != null && news.cover_image_list.size() > 0) {
                // The preview is a quarter by a sixth of the phone width minus 20 dp on each side.
                // With 1080 px and 60 px margins, 960 px gives a 240 × 160 preview.
                int screenWidth = ScreenUtil.getPhoneWidth(this) - margin * 2;
                newsLayout = LayoutInflater.from(this).inflate(R.layout.include_pop_news_video_layout, contentView, false);
                ImageView imagePreview = newsLayout.findViewById(R.id.include_pop_news_video_layout_preview_img);
                imagePreview.setLayoutParams(new FrameLayout.LayoutParams(screenWidth / 4, screenWidth / 6));
                GlideUtils.load(getApplicationContext(), news.cover_image_list.get(0).url, imagePreview);

                // Video items hide the detail view and show the play icon.
                if (news.has_video) {
                    newsLayout.findViewById(R.id.include_pop_news_layout_detail).setVisibility(View.GONE);
                    newsLayout.findViewById(R.id.include_pop_news_video_layout_play_img).setVisibility(View.VISIBLE);
                }
            } else {
                newsLayout = LayoutInflater.from(this).inflate(R.layout.include_pop_news_layout, contentView, false);
            }

            TextView newsTitleTV = newsLayout.findViewById(R.id.include_pop_news_layout_title);
            TextView newsTimeTV = newsLayout.findViewById(R.id.include_pop_news_layout_time);
            newsTimeTV.setText(TimeFormatUtils.getTimeFormatFullName(this,
                    ((long) news.behot_time) * 1000));
            newsTitleTV.setText(news.title);

            newsLayout.findViewById(R.id.include_pop_news_layout_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(getPackageName(),
                            "weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(FragmentManagerActivity.EXTRA_FROM_ID, FragmentManagerActivity.EXTRA_FROM_NEWS);
                    intent.putExtra(NewsPushPopManager.EXTRA_NEWS_URL, news.article_url);
                    intent.putExtra(NewsPushPopManager.EXTRA_NEWS_TITLE, news.title);
                    BaseWindowComponent.this.startActivity(intent);
                    BaseWindowComponent.this.finish();
                    // onClickNews runs after the activity has started and the window has finished,
                    // so subclasses can log the tap.
                    onClickNews();
                }
            });

            contentView.addView(newsLayout);
            return true;
        }

        // Returns false when nothing is cached under this key or the content view is not a
        // ViewGroup.
        return false;
    }

    protected void onClickNews() {
    }
}
