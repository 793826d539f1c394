/*
 * Floating news card shown by the floating-window framework. onCreate takes the one item stored
 * under "news_push_window" and removes it so it is shown once; it closes itself if nothing is
 * there. It then inflates a video, image or text layout from ViewStubs, depending on the cover
 * image and video flag. A touch listener on the card turns a tap or a downward swipe into opening
 * the article in FragmentManagerActivity, and an upward or sideways fling into dismissal, while
 * the close button fades the card out. Attach and detach keep NewsPushPopManager's list of open
 * news windows in step, and statistics events record clicks and removals.
 */
package weather.forecast.widget.weatherandclock.common.newsPush;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.newslib.entity.News;
import com.renrafen.newslib.utils.GlideUtils;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.taskManager.Utils;
import weather.forecast.widget.weatherandclock.common.mulWidget.widgetRender.TextRenderUtil;
import weather.forecast.widget.weatherandclock.common.push.pop.PopNewsManager;
import weather.forecast.widget.weatherandclock.fwindow.api.WindowComponent;

public class NewsWindow extends WindowComponent {

    public NewsWindow(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent; the window framework supplies layout params through
        // generateDefaultLayoutParams.
        final View view = LayoutInflater.from(this).inflate(R.layout.float_news, null);
        setContentView(view);

        /**
         * 获得新闻
         */
        final News news = PopNewsManager.getInstance().getNews("news_push_window");
        // Removing the item right after reading it means a recreated window finds nothing and
        // finishes.
        PopNewsManager.getInstance().removeNews("news_push_window");

        if (news == null) {
            finish();
            return;
        }

        //选取第一张图片
        String pictureUrl = null;

        // Only the first cover image is used; a null or empty list leads to the text-only layout.
        if (news.cover_image_list != null && news.cover_image_list.size() > 0) {
            pictureUrl = news.cover_image_list.get(0).url;
        }

        // Each branch inflates exactly one stub, so iv_news_pic is looked up only when an image or
        // video layout exists, while tv_title and tv_push_time are expected in every variant.
        if (pictureUrl != null) {
            if (news.has_video) {
                ViewStub vsNewsFloatVideo = (ViewStub) findViewById(R.id.view_stub_video_news);
                vsNewsFloatVideo.inflate();
            } else {
                ViewStub vsNewsFloatImage = (ViewStub) findViewById(R.id.view_stub_image_news);
                vsNewsFloatImage.inflate();
            }
            // Shows the gary color while the image loads.
            GlideUtils.load(this, pictureUrl, (ImageView) findViewById(R.id.iv_news_pic), R.color.gary);
        } else {
            ViewStub vsNewsFloatText = (ViewStub) findViewById(R.id.view_stub_text_news);
            vsNewsFloatText.inflate();
        }

        //标题
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setTypeface(TextRenderUtil.getTypeface(this, "roboto_medium.ttf"));
        tvTitle.setText(news.title);

        //时间
        try {
            // The pattern is the country-specific date pattern followed by hour and minute in
            // 24-hour form.
            SimpleDateFormat sdfTime = new SimpleDateFormat(ToolUtils.getDateFormatByCountry(this) + " HH:mm");
            // behot_time is in seconds; appending "000" turns it into milliseconds, so 12 becomes
            // 12000. A value that is not a number throws here, and the time text then stays unset.
            Time timestamp = new Time(Long.parseLong(news.behot_time + "000"));
            TextView tvPushTime = (TextView) findViewById(R.id.tv_push_time);
            tvPushTime.setTypeface(TextRenderUtil.getTypeface(this, "roboto_light.ttf"));
            tvPushTime.setText(sdfTime.format(timestamp));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //initViewListener
        initViewListener(view, news);

    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Registering lets NewsPushPopManager close this window when a newer push arrives.
        NewsPushPopManager.getInstance().addNewsPopComponent(getComponentId());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters so that a window already closed is not stopped again by a later push.
        NewsPushPopManager.getInstance().removeNewsPopComponent(getComponentId());
    }

    private void initViewListener(final View view, final News news) {
        // rl_box is the card that moves with the finger; the outer view is what fades out on
        // delete.
        final View touchView = view.findViewById(R.id.rl_box);

        View ivDelete = view.findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticalManager.getInstance().sendEvent(
                        NewsWindow.this, 25, "windows_push_news_delete");
                // Fades the card instead of sliding it, then finishes.
                removeViewOnAlphaAnm(view, touchView);
            }
        });

        View.OnTouchListener onTouchListener = new View.OnTouchListener() {

            /**
             * 是否已经滑动
             */
            boolean isMoved;
            /**
             * 触摸时按下的位置
             */
            float downY, downX;
            /**
             * true 代表上下滑动  false 代表左右滑动  null 代表未确定
             */
            Boolean orientationIsY = null;

            // On release, vertical swipes must pass 38 dp to count, and sideways ones must pass
            // 100 dp.
            float minDy = Utils.dip2px(NewsWindow.this, 38.0F);
            float minDx = Utils.dip2px(NewsWindow.this, 100.0F);

            // The downward drag and its enlargement stop growing past 20 dp.
            float dyMax = Utils.dip2px(NewsWindow.this, 20.0F);

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float dy;
                float dx;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each gesture starts undecided, so its direction is chosen afresh.
                        orientationIsY = null;
                        isMoved = false;
                        downY = event.getRawY();
                        downX = event.getRawX();
                        break;

                    case MotionEvent.ACTION_MOVE:

                        dy = event.getRawY() - downY;
                        dx = event.getRawX() - downX;

                        // A 15 px dead zone separates a tap from a drag; a press that never leaves
                        // it is treated as a tap on release.
                        if (Math.abs(dx) > 15 || Math.abs(dy) > 15) {
                            isMoved = true;
                        }
                        // Direction is locked on the first move past the dead zone, with equal
                        // movement counting as vertical; later moves never change it.
                        if (isMoved) {
                            //方向未确定时按位移大小判断上下或左右
                            if (orientationIsY == null && Math.abs(dy) >= Math.abs(dx)) {
                                orientationIsY = true;
                            }
                            if (orientationIsY == null && Math.abs(dy) < Math.abs(dx)) {
                                orientationIsY = false;
                            }
                        }
                        if (orientationIsY != null) {
                            //处理滑动
                            if (orientationIsY) {
                                //往上滑动
                                if (dy < 0) {
                                    // Upward drags follow the finger with no limit.
                                    touchView.setTranslationY(dy);
                                }
                                //往下滑动
                                if (dy > 0 && dy < dyMax) {
                                    touchView.setTranslationY(dy);
                                    // Scale grows linearly up to 4 percent at dyMax; at half of
                                    // dyMax it is 0.02, so the card is drawn at 1.02. Beyond
                                    // dyMax, the last translation and scale are kept.
                                    float scale = dy / dyMax * 0.04f;
                                    touchView.setScaleX(1 + scale);
                                    touchView.setScaleY(1 + scale);
                                }
                            } else {
                                // Sideways drags follow the finger freely in both directions.
                                touchView.setTranslationX(dx);
                            }
                        }

                        break;

                    case MotionEvent.ACTION_UP:

                        dy = event.getRawY() - downY;
                        dx = event.getRawX() - downX;
                        // No move past the dead zone means a tap, so the article opens and the
                        // window closes.
                        if (!isMoved) {
                            try {
                                startNewsPage(news);
                                finish();
                            } catch (NullPointerException nPtrEx) {
                                nPtrEx.printStackTrace();
                            }

                            return true;
                        }

                        //处理滑动
                        if (orientationIsY) {
                            //往上滑动
                            if (dy < -minDy) {
                                // The listener is removed so that further touches cannot restart
                                // the gesture during the exit animation.
                                touchView.setOnTouchListener(null);
                                // Slides from the current offset to the card's own height above
                                // its rest position, so it leaves the top fully.
                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(touchView, "translationY", touchView.getTranslationY(), -touchView.getMeasuredHeight());
                                objectAnimator.setInterpolator(new LinearInterpolator());
                                objectAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // The removal event and finish run only once the slide
                                        // ends.
                                        StatisticalManager.getInstance().sendEvent(
                                                NewsWindow.this, 25, "windows_push_news_remove");
                                        finish();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                objectAnimator.start();
                            } else if (dy > minDy) {
                                //往下滑动
                                try {
                                    // A downward pull past minDy opens the article, the same as a
                                    // tap.
                                    startNewsPage(news);
                                    finish();
                                } catch (NullPointerException nPtrEx) {
                                    nPtrEx.printStackTrace();
                                    // If opening throws a null pointer exception, the card springs
                                    // back to rest.
                                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(touchView, "translationY", touchView.getTranslationY(), 0);
                                    objectAnimator.setInterpolator(new LinearInterpolator());
                                    objectAnimator.setDuration(100);
                                    objectAnimator.start();
                                    touchView.setScaleX(1F);
                                    touchView.setScaleY(1F);
                                }
                            } else {
                                // Short vertical swipes snap back over 100 ms and drop the
                                // pull-down enlargement.
                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(touchView, "translationY", touchView.getTranslationY(), 0);
                                objectAnimator.setInterpolator(new LinearInterpolator());
                                objectAnimator.setDuration(100);
                                objectAnimator.start();
                                touchView.setScaleX(1F);
                                touchView.setScaleY(1F);
                            }
                        } else {
                            //左右滑动
                            if (Math.abs(dx) > minDx) {
                                float left;
                                // The exit target is one card width in the swipe direction; a
                                // right fling moves the card to plus its width.
                                if (dx > 0) {
                                    left = touchView.getMeasuredWidth();
                                } else {
                                    left = -touchView.getMeasuredWidth();
                                }

                                touchView.setOnTouchListener(null);
                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(touchView, "translationX", touchView.getTranslationX(), left);
                                objectAnimator.setInterpolator(new LinearInterpolator());
                                objectAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        StatisticalManager.getInstance().sendEvent(
                                                NewsWindow.this, 25, "windows_push_news_remove");
                                        finish();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                objectAnimator.start();
                            } else {
                                // Short sideways drags return to the center over 100 ms.
                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(touchView, "translationX", touchView.getTranslationX(), 0);
                                objectAnimator.setInterpolator(new LinearInterpolator());
                                objectAnimator.setDuration(100);
                                objectAnimator.start();
                            }
                        }
                        break;
                }
                // Consumes every event so the card handles the whole gesture itself.
                return true;
            }
        };

        touchView.setOnTouchListener(onTouchListener);
    }


    private void removeViewOnAlphaAnm(final View view, final View touchView) {
        // Detaches the touch listener so the card cannot be dragged while it fades.
        touchView.setOnTouchListener(null);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        objectAnimator.start();
    }

    private void startNewsPage(News news) {

        StatisticalManager.getInstance().sendEvent(
                NewsWindow.this, 25, "windows_push_news_click");

        // The detail-open event is sent before the activity starts.
        newsEvent("news_detail_open", news);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(),
                FragmentManagerActivity.class.getName()));
        // Starts the activity in a new task; the extras mark the request as coming from a news
        // push and carry the article URL and title.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(FragmentManagerActivity.EXTRA_FROM_ID, FragmentManagerActivity.EXTRA_FROM_NEWS);
        intent.putExtra(NewsPushPopManager.EXTRA_NEWS_URL, news.article_url);
        intent.putExtra(NewsPushPopManager.EXTRA_NEWS_TITLE, news.title);

        startActivity(intent);
    }

    public void newsEvent(String event, News news) {
        Map<String, String> map = new HashMap<>();

        String pictureUrl = null;
        String newsType;

        // The type code mirrors onCreate's layout choice: a cover with video is 2, a cover without
        // video is 1, and no cover is 0.
        if (news.cover_image_list != null && news.cover_image_list.size() > 0) {
            pictureUrl = news.cover_image_list.get(0).url;
        }

        // 2 视频新闻 1 图片新闻 0 文字新闻
        if (pictureUrl != null) {
            if (news.has_video) {
                newsType = "2";
            } else {
                newsType = "1";
            }
        } else {
            newsType = "0";
        }

        String newsLevel = String.valueOf(news.important_level);

        map.put("news_type", newsType);
        map.put("news_level", newsLevel);

        // Only the detail-open event is tagged as coming from a push.
        if (event.equals("news_detail_open")) {
            map.put("from", "push");
        }

        StatisticalManager.getInstance().sendEvent(this
                , 29
                , event, map);
    }


    @Override
    protected ViewGroup.MarginLayoutParams generateDefaultLayoutParams() {
        int statusBarHeight = ToolUtils.getStatusBarHeight(this);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Adds a top margin of the status bar height unless the window type is 1, in which case no
        // margin is added.
        if(getWindowType()!=1){
            layoutParams.topMargin = statusBarHeight;
        }
        return layoutParams;
    }

    @Override
    public int generateGravity() {
        // Pins the card to the top center of its window.
        return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    }
}
