/*
 * First-run personalization screen made of a ViewPager, whose adapter serves the views in
 * mPageViewList, and a next button that ends the screen through PersonalizedFinishListener.
 * Creating the view records a page-view event and stores the current time in InitializePreference,
 * which sendPageFinishEvent later subtracts to report how long the step took. A
 * WeatherReportTipsView is built and wired to this fragment: its first skip press shows a confirm
 * dialog and a later one finishes directly, and its selection changes switch the next button
 * between save and next. mContext comes from onAttach, which runs before onCreateView.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.initialize;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.tools.ToolUtils;

import java.util.HashMap;

import weather.forecast.widget.weatherandclock.base_library.BaseCommonUtils;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.fragments.BaseFragment;

public class PersonalizedFragment extends BaseFragment implements View.OnClickListener, WeatherReportTipsView.EventListener {
    private View mainView;
    private ViewPager mViewPager;
    /**
     * Pages served by the adapter; it holds only the inflated first page, so the pager shows one
     * page.
     */
    private View[] mPageViewList;
    private Context mContext;
    private TextView mNextView;
    /**
     * Built and given this fragment as its event listener, but not placed in mPageViewList.
     */
    private WeatherReportTipsView pageTwo;
    /**
     * Set once the dialog is shown, so a later skip press finishes without asking again.
     */
    private boolean isHasShowDialog = false;
    private PersonalizedFinishListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mainView =  inflater.inflate(R.layout.fragment_personalized, container, false);
        initViewPager(inflater);
        StatisticalManager.getInstance().sendDefaultEvent(mContext, "initialize_p1_pv");
        InitializePreference.saveShowWeatherReportTipsTime(mContext, System.currentTimeMillis());
        return mainView;
    }

    private void initViewPager(LayoutInflater inflater) {
        mNextView = mainView.findViewById(R.id.fragment_personalized_next);
        mNextView.setOnClickListener(this);
        mViewPager = mainView.findViewById(R.id.fragment_personalized_view_pager);
        View pageOne = inflater.inflate(R.layout.fragment_personalized_one, mViewPager, false);
        pageTwo = new WeatherReportTipsView(mContext);
        pageTwo.setEventListener(this);
        mPageViewList = new View[]{pageOne};
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPageViewList.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the view itself, so an identity check is enough.
                return  view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Adds and removes the same cached view instances instead of creating new ones.
                container.addView(mPageViewList[position]);
                return mPageViewList[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mPageViewList[position]);
            }
        });

        mViewPager.setCurrentItem(0);
    }

    private void showDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_weather_report, null);
        // miss closes only the dialog; skip reports "default", finishes the screen and then closes
        // the dialog.
        View miss = view.findViewById(R.id.dialog_weather_report_miss);
        View skip = view.findViewById(R.id.dialog_weather_report_skip);
        final Dialog dialog = new Dialog(mContext, R.style.dialog_temp);
        dialog.setContentView(view);
        miss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticalManager.getInstance().sendDefaultEvent(mContext, "initialize_p2_dialog_cancel");
                dialog.cancel();
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticalManager.getInstance().sendDefaultEvent(mContext, "initialize_p2_dialog_skip");
                sendPageFinishEvent("default");
                finish();
                dialog.cancel();
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Dialog width is the screen width minus 56dp, e.g. a 1080px screen at density 3 gives
            // 1080 − 168 = 912px; the attributes are applied after show.
            attributes.width = BaseCommonUtils.getPhoneScreenWidth(mContext) - ToolUtils.dp2px(mContext, 56.0F);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
        StatisticalManager.getInstance().sendDefaultEvent(mContext, "initialize_p2_dialog_show");
        // Marked only after the dialog is shown, so checkIfShowDialog finishes directly on the
        // next skip.
        isHasShowDialog = true;
    }

    @Override
    public void setSystemBarTransparent() {
        ImageView imageView = (ImageView) mainView.findViewById(R.id.top_image);
        // The package is fully qualified because the imported com.renrafen.lib.tools.ToolUtils has
        // the same simple name.
        mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils.setTransparentImageVisableForFragment(getActivity(), imageView);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.fragment_personalized_next) {
            StatisticalManager.getInstance().sendDefaultEvent(mContext, "initialize_p1_next");
            finish();
        }
    }

    /**
     * 发送天气预报提示弹窗结束的事件
     * @param select 用户选择了哪些选项
     */
    private void sendPageFinishEvent(String select) {
        // The gap is counted in milliseconds from the time saved in onCreateView and sent in whole
        // seconds, e.g. 12,500 ms becomes "12"; with no saved time the start is 0.
        long start = InitializePreference.getShowWeatherReportTipsTime(mContext);
        long gap = System.currentTimeMillis() - start;
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("p2_selected", select);
        eventMap.put("time_gap", String.valueOf(gap / 1000));
        StatisticalManager.getInstance().sendDefaultEvent(mContext, "initialize_p2_end", eventMap);
    }

    private void checkIfShowDialog() {
        if (!isHasShowDialog) {
            showDialog();
        } else {
            sendPageFinishEvent("default");
            finish();
        }
    }

    /**
     * Without a listener, finishing does nothing.
     */
    private void finish() {
        if (listener != null) {
            listener.onPersonalizedFinish();
        }
    }

    @Override
    public void onSelectChange(boolean isHasSelect) {
        // The label follows the state the tips view reports for its last change.
        mNextView.setText(isHasSelect ? R.string.save : R.string.next);
    }

    @Override
    public void onSkipPress() {
        checkIfShowDialog();
    }

    public void setListener(PersonalizedFinishListener listener) {
        this.listener = listener;
    }

    public interface PersonalizedFinishListener {
        void onPersonalizedFinish();
    }
}
