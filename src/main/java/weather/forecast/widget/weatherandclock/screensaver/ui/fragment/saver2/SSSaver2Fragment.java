/*
 * Runs a full-screen saver that pages sideways through video items in a RecyclerView and overlays
 * a clock, battery state, a sound switch and a sleep timer. It is the view half of a presenter
 * contract: bindData creates SSSaver2Presenter, page, click and lifecycle events are passed to it,
 * and the presenter answers through the onUpdate, onShow and onHidden methods. The fields
 * isSlience, sumMinute and data are shared by the playback listeners, the toolbar and the timer
 * countdown. onViewCreated must run initView, then bindData, then initListener, because each step
 * uses fields set by the one before.
 */
package weather.forecast.widget.weatherandclock.screensaver.ui.fragment.saver2;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.renrafen.lib.screen.OnScreenStatusListener;
import com.renrafen.lib.screen.ScreenStatusManager;

import java.util.Calendar;
import java.util.List;

import weather.forecast.widget.weatherandclock.screensaver.R;
import weather.forecast.widget.weatherandclock.screensaver.ScreenSaverManager;
import weather.forecast.widget.weatherandclock.screensaver.base.SSBaseActivity;
import weather.forecast.widget.weatherandclock.screensaver.base.SSBaseFragment;
import weather.forecast.widget.weatherandclock.screensaver.data.bean.SSBean;
import weather.forecast.widget.weatherandclock.screensaver.ui.fragment.customize.SSCustomizePickerFragment;
import weather.forecast.widget.weatherandclock.screensaver.ui.fragment.picker.SSTimerPickerFragment;
import weather.forecast.widget.weatherandclock.screensaver.ui.numberpicker.ScreenSaverBottomSheetDialogFragment;
import weather.forecast.widget.weatherandclock.screensaver.utils.AdLoadingView;
import weather.forecast.widget.weatherandclock.screensaver.utils.AudioPlayer;
import weather.forecast.widget.weatherandclock.screensaver.utils.OnViewPagerListener;
import weather.forecast.widget.weatherandclock.screensaver.utils.ViewPagerLayoutManager;

/**
 * Takes the paging callbacks from the layout manager, view clicks, the contract's view methods and
 * the timer picker callback. Each of them ends in the presenter or in the shared fields below.
 */
public class SSSaver2Fragment extends SSBaseFragment implements OnViewPagerListener, View.OnClickListener, SSSaver2Contract.View, ScreenSaverBottomSheetDialogFragment.TimerCallBack {

    /**
     * Items returned by presenter.fillData(). They are indexed both by adapter position and by the
     * saved current content choice to find a voice path.
     */
    private List<SSBean> data;
    private SSSaver2Contract.Presenter mPresenter;
    private ViewPagerLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private SSSaver2Adapter mAdapter;
    private TextView mDate;
    private ImageView mBatteryStatusIcon;
    private TextView mBatteryStatusTitle;
    private ImageView mCancel;
    private ImageView mVoiceControl;
    private TextView mVoiceTitle;
    private TextView mCancelTitle;
    private View mInidcateView;
    private View mContainer;
    private TextView mIndicateTime;
    private TextView mClock;
    private TextView mSetTime;
    private TextView mClockIndicate;
    private FrameLayout mFrameLayout;
    private View mConstraint;
    private View loadingView;
    private AdLoadingView mLoading;
    private View mLottieContainer;
    private SSBaseFragment mFragment;
    /**
     * True once sound is switched off. The playback listeners and both toolbar methods read it to
     * decide whether AudioPlayer plays or pauses.
     */
    private boolean isSlience = false;
    /**
     * Set when a new intent carries a position, so that the next onResume skips the normal
     * onLoadData. onResume clears it again.
     */
    private boolean isNewIntentFromTheme = false;
    /**
     * Minutes left on the sleep timer. onTimerSet sets it and each onUpdateClock tick lowers it by
     * one.
     */
    private int sumMinute;
    private OnScreenStatusListener mScreenStatusListener;

    /**
     * Battery intents go to the presenter, which answers through onUpdateBatteryIcon and
     * onUpdateBatteryTitle. Any other non-empty action refreshes the clock text; with the filter
     * from onStart, that means a time or time zone change.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                        if (mPresenter != null) {
                            mPresenter.onUpdateBatteryStatus(intent);
                        }
                    } else {
                        onUpdateTime();
                    }
                }
            }
        }
    };
    /**
     * onStart sets this and onResume clears it, so data is reloaded only on a resume that follows
     * a start.
     */
    private boolean isFromStart = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ss_saver2_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initView must run first, because bindData uses mConstraint, mRecyclerView and mDate, and
        // initListener needs mLayoutManager and the presenter.
        super.onViewCreated(view, savedInstanceState);
        initView();
        bindData();
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Every view is looked up through the activity, not through the inflated fragment view.
        mConstraint = mActivity.findViewById(R.id.constraint);
        mRecyclerView = mActivity.findViewById(R.id.ss_saver2_recycler_view);
        // The horizontal paging manager reports onInitComplete, onPageSelected and onPageRelease
        // once initListener registers this fragment with it.
        mLayoutManager = new ViewPagerLayoutManager(mActivity, OrientationHelper.HORIZONTAL);
        mDate = mActivity.findViewById(R.id.tc_screen_saver_time);
        mBatteryStatusIcon = mActivity.findViewById(R.id.iv_screen_saver_battery_status);
        mBatteryStatusTitle = mActivity.findViewById(R.id.tv_screen_saver_battery_status);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mCancel = mActivity.findViewById(R.id.vv_screen_saver_cancel);
        mFrameLayout = mActivity.findViewById(R.id.vv_screen_saver_advertise_container);
        mInidcateView = mActivity.findViewById(R.id.fl_screen_saver_indicate);
        mIndicateTime = mActivity.findViewById(R.id.tv_screen_saver_indicate_time);
        mVoiceControl = mActivity.findViewById(R.id.iv_screen_saver_voice_switcher);
        mVoiceTitle = mActivity.findViewById(R.id.tv_screen_saver_voice_switcher_title);
        mContainer = mActivity.findViewById(R.id.tv_ss_saver_clock_action_layout);
        mClock = mActivity.findViewById(R.id.tv_ss_saver_clock_time);
        // The clock text stays hidden and the indicate label shown until onTimerSet starts a
        // timer.
        mClock.setVisibility(View.INVISIBLE);
        mSetTime = mActivity.findViewById(R.id.tv_ss_saver_clock_set_time);
        mClockIndicate = mActivity.findViewById(R.id.tv_ss_saver_clock_indicate);
        mClockIndicate.setVisibility(View.VISIBLE);
        mLottieContainer = mActivity.findViewById(R.id.rl_saver_lottie_container);
        mCancelTitle = mActivity.findViewById(R.id.tv_screen_saver_cancel_title);
        loadingView = mActivity.findViewById(R.id.fl_ss_saver_loading_view);
        // The loading overlay stays hidden until onShowLoadingView.
        loadingView.setVisibility(View.GONE);
        mLoading = mActivity.findViewById(R.id.adlv_ss_saver_loading_view);
    }

    /**
     * 初始化数据
     */
    private void bindData() {
        // The presenter is created only here. Later calls, including the unchecked one in
        // onDestroy, depend on bindData having run.
        mPresenter = new SSSaver2Presenter(mActivity, this);
        mConstraint.setVisibility(View.VISIBLE);
        mPresenter.onRealScreenShowShowEvent(mActivity.mFrom);
        if (mPresenter != null) {
            mPresenter.onShowMainScreenSaverStatistics(mActivity.mFrom);
        }
        onUpdateTime();
        // Obtains the AudioPlayer instance before any playback listener asks for it.
        AudioPlayer.getInstance(mActivity);
        // The adapter and playVideo share this same list, so the data must be filled before the
        // adapter is built.
        data = mPresenter.fillData();
        mAdapter = new SSSaver2Adapter(mActivity, this, data);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        mLayoutManager.setOnViewPagerListener(this);
        mCancel.setOnClickListener(this);
        mVoiceControl.setOnClickListener(this);
        // A tap on the list and the adapter's onItemClick both lead to presenter.onVideoViewClick.
        mRecyclerView.setOnClickListener(this);
        mInidcateView.setOnClickListener(this);
        mContainer.setOnClickListener(this);
        // Turning the screen off finishes the activity; turning it on does nothing.
        mScreenStatusListener = new OnScreenStatusListener() {
            @Override
            public void onScreenOn(Context context) {

            }

            @Override
            public void onScreenOff(Context context) {
                mActivity.finish();
            }
        };
        // The listener is removed again in onDestroyView.
        ScreenStatusManager.getInstance(mActivity).addScreenStatusListener(mScreenStatusListener);
    }

    /**
     * 播放视频
     */
    @Override
    public void playVideo(final int position, View playView) {
        // playView may be null. In that case the recycler's first attached child is used.
        View itemView = playView;
        if (itemView == null) {
            itemView = mRecyclerView.getChildAt(0);
        }
        if (itemView != null) {
            final ImageView imgThumb = itemView.findViewById(R.id.item_screen_saver_cover);
            if (imgThumb != null) {
                VideoView videoView = itemView.findViewById(R.id.item_screen_saver_view);
                if (videoView != null) {
                    // If the presenter reports the item is not stored locally, the video is never
                    // started: any playing audio is paused and the cover stays fully opaque.
                    if (mPresenter != null && !mPresenter.isExistLocal(position)) {
                        if (AudioPlayer.getInstance(mActivity).isPlaying()) {
                            AudioPlayer.getInstance(mActivity).pause();
                        }
                        imgThumb.setAlpha(1f);
                    } else {
                        videoView.start();
                        // One-element holder so the anonymous listeners can store the MediaPlayer,
                        // because locals they capture must be effectively final.
                        final MediaPlayer[] mediaPlayer = new MediaPlayer[1];
                        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                return false;
                            }
                        });
                        // Above API 16, the info callback fades out the cover and saves the
                        // position; at API 16 and below, onPrepared fades the cover instead. In
                        // both callbacks the video's own track is muted and looped, so the only
                        // sound comes from AudioPlayer playing the item's voice path.
                        if (Build.VERSION.SDK_INT > 16) {
                            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                @Override
                                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                    mediaPlayer[0] = mp;
                                    mp.setVolume(0, 0);
                                    mp.setLooping(true);
                                    if (!isSlience) {
                                        if (mPresenter.isExistLocal(position)) {
                                            String path = data.get(position).getVoicePath();
                                            AudioPlayer.getInstance(mActivity).play(path);
                                        }
                                    } else {
                                        AudioPlayer.getInstance(mActivity).pause();
                                    }
                                    imgThumb.animate().alpha(0).setDuration(200).start();
                                    // Saves the position as the current content choice, which
                                    // onUpdateVoiceSwitchOpen later reads to choose a voice path.
                                    ScreenSaverManager.get().mPerference.onSaveCurrentContentChoice(position);
                                    return false;
                                }
                            });
                        }
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mediaPlayer[0] = mp;
                                mp.setVolume(0, 0);
                                mp.setLooping(true);
                                if (!isSlience) {
                                    // Audio starts only when the list has at least as many items
                                    // as the saved choice value and the item is local.
                                    if (data != null && data.size() >= ScreenSaverManager.get().onReadCurrentContentChoice()) {
                                        if (mPresenter.isExistLocal(position)) {
                                            String path = data.get(position).getVoicePath();
                                            AudioPlayer.getInstance(mActivity).play(path);
                                        }
                                    }
                                } else {
                                    AudioPlayer.getInstance(mActivity).pause();
                                }
                                if (Build.VERSION.SDK_INT <= 16) {
                                    imgThumb.animate().alpha(0).setDuration(200).start();
                                }
                            }
                        });
                    }

                }
            }
        }
    }

    /**
     * Forwards an item tap to the presenter, just as a tap on the list does.
     */
    @Override
    public void onItemClick() {
        if (mPresenter != null) {
            mPresenter.onVideoViewClick();
        }
    }

    @Override
    public void onShowIndicate() {
        mInidcateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUpdateIndicateTime(int pTime) {
        // The number is shown as plain text built by string concatenation.
        mIndicateTime.setText("" + pTime);
    }

    @Override
    public void onHiddenIndicate() {
        mInidcateView.setVisibility(View.GONE);
        mConstraint.setVisibility(View.VISIBLE);
        // The presenter event fires only while the fragment is added and the activity is alive.
        // isDestroyed exists only from API 17, so at API 16 and below only the finishing check
        // applies.
        if (isAdded() && !getActivity().isFinishing() &&
                (Build.VERSION.SDK_INT <= 16 || !getActivity().isDestroyed())) {
            mPresenter.onRealScreenShowShowEvent(mActivity.mFrom);
        }
    }

    @Override
    public void onUpdateItemContent(int index) {
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onUpdateClock(int count) {
        // The count argument is ignored. A tick only counts down while mClock holds a real time
        // string, longer than one character; "" or " " means no timer is running. Example: with
        // sumMinute 2, one tick shows "00:01". The next tick reaches 0, parseClockTime cancels the
        // timer, and sound is switched off, which sets the text to "".
        String s = mClock.getText().toString();
        if (s.length() > 1) {
            sumMinute--;
            parseClockTime(sumMinute);
            if (sumMinute <= 0) {
                mPresenter.setVoice(false);
                onUpdateVoiceSwitchClose(R.drawable.ss_ic_voice_off);
            }
        }
    }

    @Override
    public void onHiddenAdvertiseContainer() {

    }

    @Override
    public void onShowLoadingView() {
        // Shows the overlay and starts its animation; onActivityFinish stops it.
        loadingView.setVisibility(View.VISIBLE);
        mLoading.startAnimation();
    }

    @Override
    public FrameLayout onProviderAdvertiseContainer() {
        return mFrameLayout;
    }

    @Override
    public void onActivityFinish() {
        mLoading.stopAnimation();
    }

    /**
     * 释放视频
     */
    @Override
    public void releaseVideo(int index, boolean shouldDone, View releaseView) {
        View itemView = releaseView;
        if (itemView != null) {
            VideoView videoView = itemView.findViewById(R.id.item_screen_saver_view);
            if (videoView != null) {
                ImageView imgThumb = itemView.findViewById(R.id.item_screen_saver_cover);
                // The cover fades back in so it hides this page until it plays again. Playback
                // itself stops only when shouldDone is true.
                imgThumb.animate().alpha(1f).start();
                if (shouldDone) {
                    videoView.stopPlayback();
                }
            }
        }
    }

    @Override
    public void onInitComplete(View view, int attachPosition) {
        // On first layout, playback starts at the attached position with the view supplied by the
        // layout manager.
        playVideo(attachPosition, view);
    }

    /**
     * 释放页面
     *
     * @param isNext 是否是下一页
     */
    @Override
    public void onPageRelease(boolean isNext, int position, View view) {
        // The paging direction is turned into an index, 0 for next and 1 for previous, and passed
        // to the presenter with the page's view.
        int index;
        if (isNext) {
            index = 0;
        } else {
            index = 1;
        }
        mPresenter.releaseVideo(position, index, view);
    }

    @Override
    public void onPageSelected(int position, boolean isBottom, View viewIdle) {
        // The selected page and its view go to the presenter, which decides what plays.
        mPresenter.onPageSelected(position, viewIdle);
    }

    @Override
    public void onClick(View v) {
        // The cancel button and the indicate overlay both close the saver.
        if (v.getId() == R.id.iv_screen_saver_voice_switcher) {
            mPresenter.onVoiceSwitchTransfer();
        } else if (v.getId() == R.id.vv_screen_saver_cancel) {
            onClose();
        } else if (v.getId() == R.id.ss_saver2_recycler_view) {
            mPresenter.onVideoViewClick();
        } else if (v.getId() == R.id.fl_screen_saver_indicate) {
            onClose();
        } else if (v.getId() == R.id.tv_ss_saver_clock_action_layout) {
            // The clock area opens a new timer picker in the picker container.
            // commitAllowingStateLoss keeps the commit from throwing if state is already saved.
            // The picker's cancel option is enabled only while a timer runs, which is when the
            // indicate label is GONE.
            mFragment = null;
            mFragment = new SSTimerPickerFragment();
            ((SSTimerPickerFragment) mFragment).setTimerCallBack(this);
            mActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom).replace(R.id.fl_ss_saver_timer_picker_container, mFragment).commitAllowingStateLoss();
            ((SSTimerPickerFragment) mFragment).setCancelStatus(mClockIndicate.getVisibility() == View.GONE);
        }
    }

    @Override
    public void onUpdateTime() {
        // The pattern follows the system 24-hour setting: 14:05 shows as "14:05" in 24-hour mode
        // and "02:05" otherwise, with no AM/PM marker. Any exception is swallowed and the old text
        // stays.
        Calendar c = Calendar.getInstance();
        try {
            if (DateFormat.is24HourFormat(mActivity))
                mDate.setText(DateFormat.format("HH:mm", c.getTimeInMillis()));
            else
                mDate.setText(DateFormat.format("hh:mm", c.getTimeInMillis()));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onUpdateAdvertise(View view) {

    }

    @Override
    public void onUpdateVoiceSwitchClose(int pRes) {

        // Switching sound off also cancels any sleep timer and clears the clock text. Once the
        // text is empty, onUpdateClock stops counting down.
        cancelTimer();
        isSlience = true;
        mVoiceControl.setImageResource(pRes);
        mVoiceTitle.setText("SOUND OFF");
        AudioPlayer.getInstance(mActivity).pause();
        setClock(R.mipmap.ic_ss_clock_not, "");

    }

    @Override
    public void onUpdateVoiceSwitchOpen(int pRes) {
        isSlience = false;
        mVoiceControl.setImageResource(pRes);
        mVoiceTitle.setText("SOUND ON");
        if (data != null) {
            // Plays the voice of the saved current content choice, not of the page passed to
            // playVideo.
            String path = data.get(ScreenSaverManager.get().onReadCurrentContentChoice()).getVoicePath();
            AudioPlayer.getInstance(mActivity).play(path);
        }
        // With no timer text, the clock is set to a single space. That is still at most one
        // character, so the countdown stays idle.
        String s = mClock.getText().toString();
        if (s.length() <= 1) {
            setClock(R.mipmap.ss_ic_clock_normal, " ");
        }

    }

    /**
     * Only the text is applied, and only while the fragment is added.
     */
    private void setClock(int pRes, String s) {
        if (isAdded() && mClock != null && s != null) {
            mClock.setText(s);
        }
    }

    @Override
    public void onUpdateContent(int pRes) {
        // Rebuilds all items. The scroll to pRes is posted 20 ms later on a Handler, so it runs
        // after the current message instead of during the data change.
        mAdapter.notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(pRes);
            }
        }, 20);
    }

    @Override
    public void onUpdateBatteryIcon(int pRes) {
        mBatteryStatusIcon.setImageResource(pRes);
    }

    @Override
    public void onUpdateBatteryTitle(String pTitle) {
        mBatteryStatusTitle.setText(pTitle);
    }

    /**
     * 设置底部工具栏
     *
     * @param existLocal
     */
    @Override
    public void onShowControlToolBar(boolean existLocal) {
        // Rebuilds the voice icon and the clock text from isSlience. A running timer keeps its
        // text; otherwise the text becomes " ".
        if (isSlience) {
            mVoiceControl.setImageResource(R.drawable.ss_ic_voice_off);
            setClock(R.mipmap.ic_ss_clock_not, "");
        } else {
            mVoiceControl.setImageResource(R.drawable.ss_ic_voice_on);
            String s = mClock.getText().toString();
            if (s.length() <= 1) {
                setClock(R.mipmap.ss_ic_clock_normal, " ");
            } else {
                setClock(R.mipmap.ss_clock_setting, s);
            }
        }
        mCancel.setVisibility(View.VISIBLE);
        mVoiceControl.setVisibility(View.VISIBLE);
        mLottieContainer.setVisibility(View.VISIBLE);
        mBatteryStatusTitle.setVisibility(View.VISIBLE);
        mBatteryStatusIcon.setVisibility(View.VISIBLE);
        mDate.setVisibility(View.VISIBLE);
        mVoiceTitle.setVisibility(View.VISIBLE);
        mCancelTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHiddenControlToolBar() {
        // Resyncs the voice icon, and the cleared clock when silent, before hiding the toolbar
        // views.
        if (isSlience) {
            mVoiceControl.setImageResource(R.drawable.ss_ic_voice_off);
            setClock(R.mipmap.ic_ss_clock_not, "");
        } else {
            mVoiceControl.setImageResource(R.drawable.ss_ic_voice_on);
        }
        mCancel.setVisibility(View.GONE);
        mVoiceControl.setVisibility(View.GONE);
        mLottieContainer.setVisibility(View.GONE);
        mBatteryStatusTitle.setVisibility(View.GONE);
        mBatteryStatusIcon.setVisibility(View.GONE);
        mDate.setVisibility(View.GONE);
        mVoiceTitle.setVisibility(View.GONE);
        mCancelTitle.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks this start so the following onResume reloads data.
        isFromStart = true;
        if (mPresenter != null) {
            mPresenter.onStart();
        }
        // Registered on every start and unregistered on every stop. ACTION_BATTERY_CHANGED is
        // sticky, so registering delivers the current battery state to the receiver right away.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        if (mActivity != null) {
            mActivity.registerReceiver(mBroadcastReceiver, intentFilter);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads data only on a resume that follows onStart and was not caused by a theme intent.
        // Both flags are then reset for the next cycle.
        if (mPresenter != null && !isNewIntentFromTheme && isFromStart) {
            mPresenter.onLoadData(mActivity.mFrom);
        }
        isNewIntentFromTheme = false;
        isFromStart = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // the try block catches. Audio is paused whenever the fragment stops.
        try {
            if (mBroadcastReceiver != null && mActivity != null) {
                mActivity.unregisterReceiver(mBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mActivity != null) {
            AudioPlayer.getInstance(mActivity).pause();
        }

    }

    @Override
    public void onClose() {
        super.onClose();
        AudioPlayer.getInstance(mActivity).pause();
        // The presenter's close logic runs only if the activity is not already finishing.
        if (mPresenter != null && !mActivity.isFinishing()) {
            mPresenter.onClose(mActivity.mFrom);
        }
    }

    @Override
    public void onActivityNewIntent(Intent pIntent) {
        super.onActivityNewIntent(pIntent);
        // The statistics event is skipped when the activity's mStatus is 3 or 4.
        if (mPresenter != null && (((SSBaseActivity) mActivity).mStatus != 3 &&
                ((SSBaseActivity) mActivity).mStatus != 4)) {
            mPresenter.onShowMainScreenSaverStatistics(mActivity.mFrom);
        }
        // A position of -1 means the extra is absent. When a position is present, the flag makes
        // the next onResume skip the normal load.
        int position = pIntent.getIntExtra("position", -1);
        if (position != -1 && mPresenter != null) {
            isNewIntentFromTheme = true;
            mPresenter.onLoadDataFromThemeClick(position);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTimerSet(int minutes) {
        // Setting a timer turns sound on through the presenter, swaps the indicate label for the
        // clock and starts the countdown. Example: 90 minutes shows "01:30".
        mPresenter.onVoiceOpenFromTimer();
        mClockIndicate.setVisibility(View.GONE);
        mClock.setVisibility(View.VISIBLE);
        mSetTime.setVisibility(View.VISIBLE);
        sumMinute = minutes;
        parseClockTime(minutes);
        mPresenter.initTimerTicker();
    }

    private void parseClockTime(int minutes) {
        // Negative parts are clamped to 0. Example: 125 gives hour 2 and minute 5, shown as
        // "02:05". Hours above 99 print as three digits, so 6000 gives "100:00".
        int hour = minutes / 60;
        if (hour < 0) {
            hour = 0;
        }
        String h;
        if (hour < 10) {
            h = "0" + hour;
        } else h = "" + hour;

        int minute = minutes % 60;
        if (minute < 0) {
            minute = 0;
        }
        String m;
        if (minute < 10)
            m = "0" + minute;
        else m = "" + minute;
        // A total of 0 or less cancels the timer instead of showing "00:00".
        if (hour == 0 && minute == 0) {
            cancelTimer();
        } else {
            setClock(R.mipmap.ss_clock_setting, h + ":" + m);
        }
    }


    @Override
    public void cancelTimer() {
        // Hides the clock and shows the label again, then the presenter cancels its clock. The
        // clock text itself is left unchanged here.
        mClockIndicate.setVisibility(View.VISIBLE);
        mClock.setVisibility(View.INVISIBLE);
        mPresenter.cancelClock();
    }

    @Override
    public void onDestroyView() {
        // Removes the screen listener so the manager stops holding this fragment's callback once
        // the view is gone.
        if (mScreenStatusListener != null && mActivity != null) {
            ScreenStatusManager.getInstance(mActivity).removeScreenStatusListener(mScreenStatusListener);
            mScreenStatusListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Called without a null check, so it relies on bindData having created the presenter.
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onHandlerFragmentMessage(int pWhat, String pMsg) {
        // Message 100 from the customize picker replaces the container with a new customize
        // picker. Message 101 from either picker removes whatever fragment mFragment currently
        // holds.
        if (pWhat == 100 && !TextUtils.isEmpty(pMsg) && pMsg.equals("SSCustomizePickerFragment")) {
            mFragment = null;
            mFragment = new SSCustomizePickerFragment();
            ((SSCustomizePickerFragment) mFragment).setTimerCallBack(this);
            mActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom).replace(R.id.fl_ss_saver_timer_picker_container, mFragment).commitAllowingStateLoss();
        } else if (pWhat == 101 && !TextUtils.isEmpty(pMsg) && pMsg.equals("SSCustomizePickerFragment")) {
            mActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom).remove(mFragment).commitAllowingStateLoss();
        } else if (pWhat == 101 && !TextUtils.isEmpty(pMsg) && pMsg.equals("SSTimerPickerFragment")) {
            mActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom).remove(mFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        if (mActivity != null) {
            // Back first closes an open picker; only when no picker is visible does it close the
            // saver.
            if (mFragment != null && mFragment.isVisible()) {
                mActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom).remove(mFragment).commitAllowingStateLoss();
            } else {
                onClose();
            }
        }
    }


}
