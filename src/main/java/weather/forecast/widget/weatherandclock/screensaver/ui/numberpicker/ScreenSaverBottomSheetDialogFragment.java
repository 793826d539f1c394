/*
 * Shows a bottom-sheet dialog with hour and minute pickers and turns the chosen values into a
 * total number of minutes for a timer callback. OK either cancels the timer, for a total of zero,
 * or sets it, for a positive total. Every dismissal then reports whether OK was pressed and the
 * chosen period. The callback must be set through setTimerCallBack before OK can act or close the
 * sheet.
 */
package weather.forecast.widget.weatherandclock.screensaver.ui.numberpicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;
import java.util.Map;

import weather.forecast.widget.weatherandclock.screensaver.R;

public class ScreenSaverBottomSheetDialogFragment extends AppCompatDialogFragment {
    private NumberPickerView mHourPicker;
    private NumberPickerView mMinPicker;
    private TextView mOk;
    /**
     * Total minutes from the last OK press. It is read by sendStatistical when the dialog is
     * dismissed.
     */
    private int sum;
    /**
     * Tells onDismiss whether the dismissal came after OK. It is reset after being reported.
     */
    private boolean isClickOk = false;
    private TimerCallBack timerCallBack;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The theme passed here is the one set in onCreate, which runs before the dialog is
        // created.
        return new BottomSheetDialog(getContext(),getTheme());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates into the given container because the dialog supplies no parent.
        View inflate = inflater.inflate(R.layout.fragment_bottom_sheet, container);
        initView(inflate);
        initData();
        return inflate;
    }

    private void initData() {
    }

    private void initView(View inflate) {
        mHourPicker = (NumberPickerView) inflate.findViewById(R.id.picker_hour);

        mMinPicker = (NumberPickerView) inflate.findViewById(R.id.picker_min);

        mOk = (TextView) inflate.findViewById(R.id.ok);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The total is cleared and the OK flag is raised before the callback check, so a
                // press with no callback is still counted as OK at the next dismissal, with a
                // period of 0.
                sum = 0;
                isClickOk = true;
                if (timerCallBack != null) {
                    String h = mHourPicker.getContentByCurrValue();
                    String m = mMinPicker.getContentByCurrValue();
                    int hour = 0;
                    int min = 0;
                    // If the hour text fails to parse, the minute text is never parsed, so both
                    // stay 0 and the total becomes 0, which cancels the timer.
                    try {
                        hour = Integer.parseInt(h);
                        min = Integer.parseInt(m);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // For example, an hour of "1" and a minute of "30" give 1*60+30 = 90, which is
                    // passed to onTimerSet.
                    sum = hour * 60 + min;
                    if (sum == 0) {
                        timerCallBack.cancelTimer();
                    }  else if (sum > 0){
                        timerCallBack.onTimerSet(sum);
                    }
                    // Dismissal only happens inside the callback check, so with no callback set
                    // the sheet stays open.
                    dismiss();
                }
            }
        });
        setCancelable(true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        sendStatistical();
        try {
            // Sleeps the current thread for 20 ms after the statistics call. An interruption is
            // only logged.
            Thread.currentThread();
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // Reports whether OK was clicked and, if so, the chosen total minutes.
    private void sendStatistical() {
        Map map = new HashMap<String, String >();
        if (isClickOk) {
            map.put("set_yes", "yes");
            // The period is the total minutes as a string, for example "90".
            map.put("period", ""+sum);
            StatisticalManager.getInstance().sendAllEvent(getContext(), "t_saver_timer", map);
            isClickOk = false;
        } else {
            map.put("set_yes", "no");
            StatisticalManager.getInstance().sendAllEvent(getContext(), "t_saver_timer", map);
        }
    }
    

    public void setTimerCallBack(TimerCallBack timerCallBack) {
        this.timerCallBack = timerCallBack;
    }

    public interface TimerCallBack {
        void cancelTimer();
        void onTimerSet(int minutes);
    }
}
