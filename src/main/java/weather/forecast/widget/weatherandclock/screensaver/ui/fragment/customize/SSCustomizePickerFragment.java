/*
 * Shows an hour picker and a minute picker with Cancel and OK buttons. OK turns the two selected
 * values into a total of minutes, hands it to the registered TimerCallBack, logs a "t_saver_timer"
 * event and then sends message 101 to the hosting activity. Cancel and the back key only send that
 * message. The callback comes in through setTimerCallBack and may be absent, in which case the
 * selection is only logged.
 */
package weather.forecast.widget.weatherandclock.screensaver.ui.fragment.customize;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;
import java.util.Map;

import weather.forecast.widget.weatherandclock.screensaver.R;
import weather.forecast.widget.weatherandclock.screensaver.base.SSBaseFragment;
import weather.forecast.widget.weatherandclock.screensaver.ui.numberpicker.NumberPickerView;
import weather.forecast.widget.weatherandclock.screensaver.ui.numberpicker.ScreenSaverBottomSheetDialogFragment;

public class SSCustomizePickerFragment extends SSBaseFragment implements View.OnClickListener {

    private TextView mCancel, mOk;
    private NumberPickerView mHourPicker, mMinPicker;
    /**
     * Set by OK so sendStatistical logs the "yes" form with the chosen period; sendStatistical
     * clears it again after logging.
     */
    private boolean isClickOk = false;
    /**
     * Total of the last OK selection in minutes, kept in a field so sendStatistical can report it.
     */
    private int sum;

    private ScreenSaverBottomSheetDialogFragment.TimerCallBack timerCallBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ss_saver_customize_time_picker_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
        bindListener();
    }

    /**
     * Views are looked up through the activity rather than the inflated view, so these ids must
     * resolve from the activity's hierarchy.
     */
    private void initView() {
        mHourPicker = (NumberPickerView) mActivity.findViewById(R.id.picker_hour);
        mMinPicker = (NumberPickerView) mActivity.findViewById(R.id.picker_min);

        mCancel = (TextView) mActivity.findViewById(R.id.tv_ss_saver_timer_picker_cancel_btn);
        mOk = (TextView) mActivity.findViewById(R.id.tv_ss_saver_timer_picker_ok_btn);
    }

    private void bindListener() {
        mCancel.setOnClickListener(this);
        mOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ss_saver_timer_picker_cancel_btn) {
            mActivity.onHandlerFragmentMessage(101, SSCustomizePickerFragment.class.getSimpleName());
        } else if (v.getId() == R.id.tv_ss_saver_timer_picker_ok_btn) {
            sum = 0;
            isClickOk = true;
            String h = mHourPicker.getContentByCurrValue();
            String m = mMinPicker.getContentByCurrValue();
            int hour = 0;
            int min = 0;
            // Both values are parsed in one try block, so a bad hour leaves both at 0, while a bad
            // minute keeps the parsed hour; e.g. "2" and "x" give 120.
            try {
                hour = Integer.parseInt(h);
                min = Integer.parseInt(m);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Example: hour "1" and minute "30" give 90, which goes to onTimerSet; "0" and "0"
            // give 0, which cancels the timer instead; a negative total calls neither.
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
            sendStatistical();
            mActivity.onHandlerFragmentMessage(101, SSCustomizePickerFragment.class.getSimpleName());
        }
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
     * The back key reuses the Cancel button's click handling, so both paths send the same message;
     * nothing happens if the views were never looked up.
     */
    @Override
    public void onBackPressed() {
        if (mCancel != null) {
            mCancel.performClick();
        }
    }
}
