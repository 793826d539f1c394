/*
 * Vertical LinearLayout that places an inflated header above a ScrollView and turns downward drags
 * at the ScrollView's top into a pull-to-refresh gesture. onTouch measures each drag, moves the
 * header by changing its top margin, and tracks a status among pull, release, refreshing and
 * finished. Letting go after pulling the header past its full height calls refresh, which notifies
 * the PullToRefreshListener. After the first layout the header starts shown in the refreshing
 * state, so callers must call finishRefreshing when their work ends. refresh and hideHeader
 * animate by posting one margin change per 20 px step to a Handler.
 */
package weather.forecast.widget.weatherandclock.common.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;

public class RefreshableView extends LinearLayout implements View.OnTouchListener {

    /**
     * 下拉状态
     */
    private static final int STATUS_PULL_TO_REFRESH = 0;

    /**
     * 释放立即刷新状态
     */
    private static final int STATUS_RELEASE_TO_REFRESH = 1;

    /**
     * 正在刷新状态
     */
    private static final int STATUS_REFRESHING = 2;

    /**
     * 刷新完成或未刷新状态
     */
    private static final int STATUS_REFRESH_FINISHED = 3;

    /**
     * 下拉头部回滚的速度
     */
    private static final int SCROLL_SPEED = -20;

    private int mId = -1;

    private ImageView arrow;

    private TextView updateAt;

    private static final long ONE_MINUTE = 60 * 1000;
    private static final long ONE_HOUR   = 60 * ONE_MINUTE;
    private static final long ONE_DAY    = 24 * ONE_HOUR;
    private static final long ONE_MONTH  = 30 * ONE_DAY;
    private static final long ONE_YEAR   = 12 * ONE_MONTH;

    /**
     * 记录前一刷新状态
     */
    private int lastStatus = STATUS_REFRESH_FINISHED;

    /**
     * 当前状态
     */
    private int currentStatus = STATUS_REFRESH_FINISHED;

    private TextView description;

    /**
     * 下拉头的高度
     */
    private int hideHeaderHeight;

    /**
     * 是否允许刷新
     */
    private boolean ableToPull;

    /**
     * 下拉刷新监听器
     */
    private PullToRefreshListener mListener;

    /**
     * 需要去下拉刷新的ScrollView
     */
    private ScrollView scrollView;

    /**
     * 刷新头部
     */
    private View header;

    private Context context;

    /**
     * 当前按下的Y坐标
     */
    private float yDown;

    /**
     * 系统能识别为拖动的最小距离
     */
    private int touchSlop;

    /**
     * Every animation step is posted here without delay, so the steps run one after another, in
     * posting order, on the thread that created the view.
     */
    private Handler handler = new Handler();

    /**
     * Margin params shared by every method that moves the header; several methods fetch them
     * lazily because they stay null until the first layout.
     */
    private MarginLayoutParams headerLayoutParams;

    /**
     * 是否加载过一次layout，这里onLayout中会加载一次，只需加载一次
     */
    private boolean loadOnce;

    /**
     * 下拉刷新监听接口
     */
    public interface PullToRefreshListener {

        /**
         * 刷新时回调
         */
        void onRefresh();

    }

    /**
     * The header is added at index 0, so the ScrollView declared in XML becomes child 1, which
     * onLayout relies on.
     */
    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        header = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh, null, true);
        arrow = (ImageView) header.findViewById(R.id.arrow);
        description = (TextView) header.findViewById(R.id.description);
        updateAt = (TextView) header.findViewById(R.id.updated_at);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        refreshUpdatedAtValue();

        setOrientation(VERTICAL);
        addView(header, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only once, on the first layout that reports a change, because the header height is
        // known only after measuring.
        if (changed && !loadOnce) {
            // Stored as a negative number, the top margin that hides the header completely: a 150
            // px header gives -150.
            hideHeaderHeight = -header.getHeight();
            headerLayoutParams = (MarginLayoutParams) header.getLayoutParams();
            // The header starts fully shown in the refreshing state, with the updating text and
            // the spinning arrow, until finishRefreshing hides it.
            headerLayoutParams.topMargin = 0;
            currentStatus = STATUS_REFRESHING;
            updateHeaderView();

            // The second child must be a ScrollView or this cast throws; from here on its touches
            // go through onTouch.
            scrollView = (ScrollView) getChildAt(1);
            scrollView.setOnTouchListener(this);
            loadOnce = true;
        }
    }

    /**
     * 将下拉头部滚动到完全显示的位置，进入刷新状态并回调监听器。
     */
    private void refresh() {
        // Before the params exist, this starts from the positive header height. Steps of 20 px
        // move down towards 0: from 70 the loop posts 50, 30 and 10, then 70 minus 80 gives -10,
        // which is clamped to 0.
        int topMargin = headerLayoutParams == null ? -hideHeaderHeight : headerLayoutParams.topMargin;
        while (true) {
            topMargin = topMargin + SCROLL_SPEED;
            if (topMargin <= 0) {
                topMargin = 0;
                break;
            }

            final int finalTopMargin = topMargin;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateHeaderView();
                    if (headerLayoutParams == null) {
                        headerLayoutParams = (MarginLayoutParams) header.getLayoutParams();
                    }
                    headerLayoutParams.topMargin = finalTopMargin;
                    header.setLayoutParams(headerLayoutParams);
                }
            });
        }

        // Because refresh is called from onTouch on the view's thread, this is set before any
        // posted step runs, so their updateHeaderView calls see the refreshing state.
        currentStatus = STATUS_REFRESHING;
        // 回调刷新
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateHeaderView();
                if (headerLayoutParams == null) {
                    headerLayoutParams = (MarginLayoutParams) header.getLayoutParams();
                }
                headerLayoutParams.topMargin = 0;
                header.setLayoutParams(headerLayoutParams);
            }
        });
        // The listener runs synchronously, before the queued margin steps have been applied.
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /**
     * Changes the header text from any thread by posting to the UI thread; context is cast to
     * Activity, so the view must have been created with an Activity context.
     */
    public void changeRefreshViewText(final int stringId) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                description.setText(getResources().getString(stringId));
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isHandle = false;
        // Runs first so that the pull check and the yDown reset use the ScrollView's scroll
        // position for this same event.
        setIsAbleToPull(event);
        if (ableToPull) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    yDown = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // yDown is -1 after a release, so the first move of a new drag sets the start
                    // point.
                    if (yDown < 0) {
                        yDown = event.getRawY();
                    }
                    float yMove = event.getRawY();
                    int distance = (int) (yMove - yDown);

                    // A drag upward or of zero length while the header is already hidden, or a
                    // drag shorter than touchSlop, hides the header unless a refresh is running
                    // and returns false so the ScrollView scrolls normally.
                    if (distance <= 0 && headerLayoutParams.topMargin <= hideHeaderHeight) {
                        if (currentStatus != STATUS_REFRESHING) {
                            finishRefreshing();
                        }
                        return false;
                    }

                    if (distance < touchSlop) {
                        if (currentStatus != STATUS_REFRESHING) {
                            finishRefreshing();
                        }
                        return false;
                    }

                    if (currentStatus != STATUS_REFRESHING) {
                        // The status is chosen from the margin before this move: a positive margin
                        // means the header is already pulled past its full height, so letting go
                        // now refreshes.
                        if (headerLayoutParams.topMargin > 0) {
                            currentStatus = STATUS_RELEASE_TO_REFRESH;
                        } else {
                            currentStatus = STATUS_PULL_TO_REFRESH;
                        }
                        // 通过偏移下拉头部的topMargin值，来实现下拉效果
                        headerLayoutParams.topMargin = (distance / 2) + hideHeaderHeight;
                        // The header follows half the drag: with a 150 px header and a 400 px drag
                        // the margin becomes 200 - 150 = 50, so the next move enters the release
                        // state, and the arrow turns 200 degrees.
                        header.setLayoutParams(headerLayoutParams);
                        rotationArrow(distance / 2);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // There is no break here: a release resets yDown and then falls through to the
                    // end-of-gesture handling below, which refreshes or hides the header depending
                    // on the status.
                    yDown = -1;
                default:
                    if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
                        refresh();
                    } else if (currentStatus == STATUS_PULL_TO_REFRESH) {
                        hideHeader();
                    }
                    break;
            }
            // 时刻记得更新下拉头中的信息
            if (currentStatus == STATUS_PULL_TO_REFRESH || currentStatus == STATUS_RELEASE_TO_REFRESH) {
                updateHeaderView();
                // 当前正处于下拉或释放状态，要让ScrollView失去焦点，否则被点击的那一项会一直处于选中状态
                scrollView.setPressed(false);
                scrollView.setFocusable(false);
                scrollView.setFocusableInTouchMode(false);
                // lastStatus is updated only here, so updateHeaderView changes the header only
                // when the status differs from the one at the last handled touch.
                lastStatus = currentStatus;
                // 当前正处于下拉或释放状态，通过返回true屏蔽掉ScrollView的滚动事件
                isHandle = true;
            }
        }
        return isHandle;
    }

    /**
     * 隐藏下拉头部
     */
    public void hideHeader() {

        // Works like refresh but ends at hideHeaderHeight: with a 150 px header starting from 0,
        // it posts -20 through -140 and then clamps -160 to -150.
        int topMargin = headerLayoutParams == null ? -hideHeaderHeight : headerLayoutParams.topMargin;
        while (true) {
            topMargin = topMargin + SCROLL_SPEED;
            if (topMargin <= hideHeaderHeight) {
                topMargin = hideHeaderHeight;
                break;
            }
            final int finalTopMargin1 = topMargin;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (headerLayoutParams == null) {
                        headerLayoutParams = (MarginLayoutParams) header.getLayoutParams();
                    }
                    headerLayoutParams.topMargin = finalTopMargin1;
                    header.setLayoutParams(headerLayoutParams);
                }
            });
        }

        final int finalTopMargin = topMargin;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (headerLayoutParams == null) {
                    headerLayoutParams = (MarginLayoutParams) header.getLayoutParams();
                }
                headerLayoutParams.topMargin = finalTopMargin;
                header.setLayoutParams(headerLayoutParams);
                // The status becomes finished only when this last step runs, so right after a
                // release onTouch can still see the old status.
                currentStatus = STATUS_REFRESH_FINISHED;
            }
        });
    }

    @TargetApi(11)
    private void rotationArrow(int rotation) {
        // setRotation needs API 11; on older devices the arrow stays unrotated while the user
        // pulls.
        if (Build.VERSION.SDK_INT >= 11) {
            arrow.setRotation(rotation);
        }
    }

    /**
     * 为下拉刷新控件注册一个监听器。
     *
     * @param listener
     *            监听器的实现。
     */

    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        // The listener is called from refresh when a pull is released past full header display.
        mListener = listener;
        mId = id;
    }

    /**
     * 当所有的刷新逻辑完成后，记录调用一下，否则你的ScrollView将一直处于正在刷新状态。
     */

    public void finishRefreshing() {
        // Stops the refreshing spin, then animates the header back to hidden; onTouch also calls
        // this when a drag is abandoned.
        arrow.clearAnimation();
        currentStatus = STATUS_REFRESH_FINISHED;
        hideHeader();
    }

    /**
     * 判断是否做好了下拉刷新的准备
     *
     */
    private void setIsAbleToPull(MotionEvent event) {

        // Needs scrollView, which is set only after the first layout.
        View firstChild = scrollView.getChildAt(0);
        if (firstChild != null) {
            //判断scroll的滑块是否滑到最上端
            if (scrollView.getScrollY() == 0) {
                if (!ableToPull) {
                    // When pulling becomes possible partway through a gesture, the drag is
                    // measured from the point where the top was reached.
                    yDown = event.getRawY();
                }
                // ScrollView滚动到了最顶端，此时应该允许下拉刷新
                ableToPull = true;
            } else {
                if(headerLayoutParams == null) {
                    headerLayoutParams = (MarginLayoutParams) header.getLayoutParams();
                }
                if(headerLayoutParams.topMargin != hideHeaderHeight) {
                    // Once the ScrollView is scrolled away from the top, the header is hidden at
                    // once, without animation.
                    headerLayoutParams.topMargin = hideHeaderHeight;
                    header.setLayoutParams(headerLayoutParams);
                }
                ableToPull = false;
            }
        } else {
            // 如果ScrollView中没有元素，也应该允许下拉刷新
            ableToPull = true;
        }
    }

    /**
     * 更新下拉头中的信息。
     */
    private void updateHeaderView() {
        // Does nothing when the status matches lastStatus. In the refreshing state the arrow turns
        // linearly, one full turn every 1000 ms, repeating Integer.MAX_VALUE times.
        if (lastStatus != currentStatus) {
            if (currentStatus == STATUS_PULL_TO_REFRESH) {
                description.setText(getResources().getString(R.string.pull_to_refresh));
            } else if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
                description.setText(getResources().getString(R.string.release_to_refresh));
            } else if (currentStatus == STATUS_REFRESHING) {
                description.setText(getResources().getString(R.string.updating));

                arrow.clearAnimation();
                Animation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotation.setDuration(1000);
                rotation.setFillAfter(true);
                rotation.getRepeatCount();
                rotation.setInterpolator(new LinearInterpolator());
                rotation.setRepeatCount(Integer.MAX_VALUE);
                rotation.setRepeatMode(Animation.RESTART);

                arrow.startAnimation(rotation);
            }
            refreshUpdatedAtValue();
        }
    }

    private void refreshUpdatedAtValue() {
        // The label is hidden if the stored time is in the future. A stored 0 shows not updated
        // yet, less than a minute shows updated just now, and older times are formatted by
        // ToolUtils.
        long lastUpdateTime = MulPreference.getLastUpdateWeatherTime(context);
        long timePassed = System.currentTimeMillis() - lastUpdateTime;
        String updateAtValue;

        if (timePassed < 0) {
            updateAt.setVisibility(View.GONE);
        } else {
            updateAt.setVisibility(View.VISIBLE);

            if (lastUpdateTime == 0) {
                updateAtValue = getResources().getString(R.string.not_updated_yet);
            } else if (timePassed < ONE_MINUTE) {
                updateAtValue = getResources().getString(R.string.updated_just_now);
            } else {
                updateAtValue = ToolUtils.getLastUpateTime(context, lastUpdateTime);
            }
            updateAt.setText(updateAtValue);
        }
    }

}
