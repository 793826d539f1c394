/*
 * Picker offering preset screen-saver timers of 15 minutes, 30 minutes, 1 hour and 2 hours, plus
 * Customize, Cancel and Close entries. A preset is converted to minutes, passed to the
 * TimerCallBack, logged as a "t_saver_timer" event and followed by message 101 to the hosting
 * activity. Customize instead sends message 100 naming SSCustomizePickerFragment. Whether Cancel
 * is active is set from outside through setCancelStatus, which also restyles the button.
 */
package weather.forecast.widget.weatherandclock.screensaver.ui.fragment.picker;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;
import java.util.Map;

import weather.forecast.widget.weatherandclock.screensaver.R;
import weather.forecast.widget.weatherandclock.screensaver.base.SSBaseFragment;
import weather.forecast.widget.weatherandclock.screensaver.ui.numberpicker.ScreenSaverBottomSheetDialogFragment;

public class SSTimerPickerFragment extends SSBaseFragment implements View.OnClickListener {

    private TextView mFifteenMin, mThirtyMin, mOneHour, mTwoHour, mCustomize, mCancel;
    private ImageView mClose;
    private View parent;
    private boolean isClickOk = false;
    private int sum;

    private ScreenSaverBottomSheetDialogFragment.TimerCallBack timerCallBack;

    /**
     * Decides whether Cancel both looks enabled and actually cancels the timer; it stays false
     * until setCancelStatus is called.
     */
    private boolean canClickCancel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Keeps the root view so bindListener can attach a click handler to it.
        return parent = inflater.inflate(R.layout.fragment_ss_saver_time_pick_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
        bindListener();
    }

    private void initView() {
        mFifteenMin = (TextView) mActivity.findViewById(R.id.ss_clock_time_set_fifteen_min);
        mThirtyMin = (TextView) mActivity.findViewById(R.id.ss_clock_time_set_thirty_min);
        mOneHour = (TextView) mActivity.findViewById(R.id.ss_clock_time_set_one_hour);
        mTwoHour = (TextView) mActivity.findViewById(R.id.ss_clock_time_set_two_hour);
        mCustomize = (TextView) mActivity.findViewById(R.id.ss_clock_time_set_customize);
        mCancel = (TextView) mActivity.findViewById(R.id.ss_clock_time_set_cancel);
        mClose = (ImageView) mActivity.findViewById(R.id.ss_clock_time_set_close);

        // Applies any cancel state set before the view existed; the null check below lets
        // setCancelStatus be called before initView, with the style applied once the button is
        // found here.
        initCancelStatus();
    }

    private void initCancelStatus() {
        if (mCancel != null) {
            // An active Cancel uses the normal background with white text; an inactive one uses
            // the unclick background with grey text.
            if (canClickCancel) {
                mCancel.setBackgroundResource(R.drawable.ss_clock_time_set_btn_bg);
                mCancel.setTextColor(Color.WHITE);
            } else {
                mCancel.setBackgroundResource(R.drawable.ss_clock_time_set_btn_bg_unclick);
                mCancel.setTextColor(Color.parseColor("#666666"));
            }
        }
    }

    private void bindListener() {
        // Swallows clicks on the background so they don't reach views below
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mFifteenMin.setOnClickListener(this);
        mThirtyMin.setOnClickListener(this);
        mOneHour.setOnClickListener(this);
        mTwoHour.setOnClickListener(this);
        mCustomize.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reset up front; only the preset branches fall through to the total below, while
        // Customize, Cancel and Close return early without logging.
        sum = 0;
        isClickOk = true;
        int hour = 0;
        int min = 0;
        if (v.getId() == R.id.ss_clock_time_set_fifteen_min) {
            min = 15;
        } else if (v.getId() == R.id.ss_clock_time_set_thirty_min) {
            min = 30;
        } else if (v.getId() == R.id.ss_clock_time_set_one_hour) {
            hour = 1;
        } else if (v.getId() == R.id.ss_clock_time_set_two_hour) {
            hour = 2;
        } else if (v.getId() == R.id.ss_clock_time_set_customize) {
            // The literal matches SSCustomizePickerFragment's simple name, the same form that
            // fragment uses in its own messages.
            mActivity.onHandlerFragmentMessage(100, "SSCustomizePickerFragment");
            return;
        } else if (v.getId() == R.id.ss_clock_time_set_cancel) {
            // When Cancel is inactive the click does nothing at all: no callback and no message.
            if (canClickCancel) {
                if (timerCallBack != null) {
                    timerCallBack.cancelTimer();
                }
                mActivity.onHandlerFragmentMessage(101, SSTimerPickerFragment.class.getSimpleName());
            }
            return;
        } else if (v.getId() == R.id.ss_clock_time_set_close) {
            // Close leaves any existing timer untouched and logs nothing.
            mActivity.onHandlerFragmentMessage(101, SSTimerPickerFragment.class.getSimpleName());
            return;
        }

        // Example: Thirty gives 0 * 60 + 30 = 30, One Hour gives 1 * 60 + 0 = 60, and Two Hour
        // gives 120.
        sum = hour * 60 + min;
        if (sum == 0) {
            if (timerCallBack != null) {
                timerCallBack.cancelTimer();
            }
        } else if (sum > 0) {
            if (timerCallBack != null) {
                timerCallBack.onTimerSet(sum);
            }
        }
        // Logs set_yes=yes with the period, then hands control back with message 101.
        sendStatistical();
        mActivity.onHandlerFragmentMessage(101, SSTimerPickerFragment.class.getSimpleName());
    }

    private void sendStatistical() {
        Map<String, String> map = new HashMap<>();
        if (isClickOk) {
            map.put("set_yes", "yes");
            map.put("period", "" + sum);
            StatisticalManager.getInstance().sendAllEvent(getContext(), "t_saver_timer", map);
            isClickOk = false;
        } else {
            map.put("set_yes", "no");
            StatisticalManager.getInstance().sendAllEvent(getContext(), "t_saver_timer", map);
        }
    }

    public void setTimerCallBack(ScreenSaverBottomSheetDialogFragment.TimerCallBack timerCallBack) {
        this.timerCallBack = timerCallBack;
    }

    /**
     * May be called before or after the view is created; the flag is stored, and the button is
     * restyled if it already exists.
     */
    public void setCancelStatus(boolean canClick) {
        this.canClickCancel = canClick;
        initCancelStatus();
    }
}
