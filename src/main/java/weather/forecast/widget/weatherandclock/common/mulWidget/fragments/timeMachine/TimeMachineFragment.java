/*
 * Shows a card with seven days of weather centered on a date the user picks, for the current city.
 * onCreateView inflates the card hidden, and fillData makes it visible with a default placeholder
 * only when a current city and usable WeatherData exist. Tapping the card opens a date picker
 * whose choice goes to requestData, which posts LOADING, downloads JSON through TimeMachineUtils,
 * parses it into timeMachineData and fills dayDatasList. setDayItemViews then builds the
 * DayItemViews and posts SUCCESS. UiHandler swaps the container among the loading, error and
 * seven-day views, so background callbacks change the screen only by sending it messages.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.timeMachine;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.WidgetPreference;
import weather.forecast.widget.weatherandclock.common.mulWidget.fragments.weather.BaseWeatherFragment;
import weather.forecast.widget.weatherandclock.mul_store.plugin.VipPluginDialog;

public class TimeMachineFragment extends BaseWeatherFragment {
    private Context context;
    private LinearLayout containerLayout;
    private UiHandler uiHandler;
    private View rootView;
    private TextView dateString;
    private CityData cityData;
    /**
     * Values of Message.what that UiHandler switches on.
     */
    private static final int VIEW_GONE = -1;
    private static final int SUCCESS = 0;
    private static final int LOADING = 1;
    private static final int ERROR = 2;

    /**
     * Reused across requests; each parse refills the per-day entries read back through getDayDate.
     */
    private TimeMachineData timeMachineData = new TimeMachineData();
    private ArrayList<DayData> dayDatasList = new ArrayList<DayData>();
    private ArrayList<DayItemView> dayItemViewsList = new ArrayList<DayItemView>();
    private WeatherData weatherData;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        context = getActivity();
        // Inflated with a null parent, so the fragment container does not supply layout params for
        // the root.
        rootView = inflater.inflate(R.layout.card_tab_time_machine_all, null);
        // A Handler built without a Looper binds to the calling thread's looper, which is the main
        // thread here, so messages sent from download threads are handled on the UI thread.
        uiHandler = new UiHandler();
        dateString = (TextView) rootView.findViewById(R.id.card_time_machine_date_picker_text);
        dateString.setText(simpleDateFormat.format(System.currentTimeMillis()));
        rootView.setOnClickListener(new DefaultViewClickListener());

        // Kept hidden until fillData finds a city and usable weather data.
        rootView.setVisibility(View.GONE);
        fillData();

        /**-----试用时长-----*/
        TextView limitDay = (TextView) rootView.findViewById(R.id.tv_limit_day);
        // The trial label is hidden when either package check passes; otherwise it shows the
        // remaining trial time and opens VipPluginDialog when tapped.
        if (AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.ad.widget.vip")
                || AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.ad.widget")) {
            limitDay.setVisibility(View.GONE);
        }
        else {
            limitDay.setText(String.format(getString(R.string.plug_card_vip_trial_des),
                    String.valueOf(WidgetPreference.getVipFunctionRemainingTrialTime(context))));


            limitDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 弹出精致安装弹框提示
                    new VipPluginDialog(context, 5).show();
                }
            });
        }

        return rootView;
    }

    /**
     * Hides the card when the city, the WeatherData instance or its usable flag is missing;
     * otherwise resets the container to the default placeholder. It also runs on every weather
     * update, which discards any seven-day result on screen.
     */
    private void fillData() {
        cityData = new CityDataManager(context).getCurrentCityDate();
        weatherData = WeatherData.getInstance();
        if (cityData == null || weatherData == null || (!weatherData.isCanUse())) {
            rootView.setVisibility(View.GONE);
        } else {
            resetContainerView(context);
        }
    }

    /**
     * Attached to the whole root view, so a tap anywhere on the card opens the date picker.
     */
    class DefaultViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TimeMachineUtils.showDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // getInstance starts at the current moment and set replaces only year, month
                    // and day, so a date picked at 14:30 gives that date at 14:30. monthOfYear is
                    // zero-based, as Calendar expects.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, monthOfYear, dayOfMonth);
                    long time = calendar.getTime().getTime();
                    // Uses the cityData found by the most recent fillData.
                    requestData(time, cityData.getLongName());

                }
            });
        }
    }


    /**
     * containerLayout is assigned only here, and UiHandler's states rely on it, so a message needs
     * this to have run first. In this fragment, fillData calls it whenever the card is made
     * visible.
     */
    private void resetContainerView(Context context) {

        rootView.setVisibility(View.VISIBLE);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.card_time_machine_days_container);
        containerLayout.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is true, so the placeholder goes straight into the emptied container.
        layoutInflater.inflate(R.layout.card_tab_time_machine_default, containerLayout, true);
    }

    class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case VIEW_GONE:
                    rootView.setVisibility(View.GONE);
                    rootView.invalidate();
                    break;
                case SUCCESS:
                    containerLayout.removeAllViews();
                    for (int i = 0; i < 7; i++) {
                        DayItemView dayItemView = dayItemViewsList.get(i);
                        // The container's own LayoutParams object is given weight 1 and passed to
                        // each child. The weight is set on that shared object, so the container's
                        // params change as well.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
                        layoutParams.weight = 1.0f;
                        containerLayout.addView(dayItemView, layoutParams);
                    }
                    TimeMachineUtils.l(" SET_SUCCESS ");
                    rootView.invalidate();
                    break;
                case LOADING:
                    containerLayout.removeAllViews();
                    // Inflated without a parent, then given the container's params with weight 1,
                    // as in the other states.
                    View loadingView = LayoutInflater.from(context).inflate(R.layout.card_tab_time_machine_loading, null);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
                    layoutParams.weight = 1.0f;
                    containerLayout.addView(loadingView, layoutParams);
                    rootView.invalidate();
                    break;
                case ERROR:
                    containerLayout.removeAllViews();
                    View errorView = LayoutInflater.from(context).inflate(R.layout.card_tab_time_machine_error, null);
                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
                    layoutParams2.weight = 1.0f;
                    containerLayout.addView(errorView, layoutParams2);
                    rootView.invalidate();
                    break;
            }
        }
    }


    /**
     * Builds one DayItemView per index 0 to 6 from dayDatasList, then posts SUCCESS so the views
     * are added on the handler's thread.
     */
    private void setDayItemViews(Context context) {
        for (int i = 0; i < 7; i++) {
            DayItemView dayItemView = new DayItemView(context, i);
            dayItemView.fillTextViewInfo(dayDatasList.get(i));
            dayItemViewsList.add(i, dayItemView);
        }

        Message msg = uiHandler.obtainMessage();
        msg.what = SUCCESS;
        uiHandler.sendMessage(msg);
    }

    /**
     * Shows the picked date right away and posts LOADING before the download starts. The station
     * id comes from the value saved for this city name. A download failure and a parse failure
     * both end in ERROR.
     */
    private void requestData(final long time, final String cityName) {
        String dayString = simpleDateFormat.format(time);
        dateString.setText(dayString);
        Message msg = uiHandler.obtainMessage();
        msg.what = LOADING;
        uiHandler.sendMessage(msg);
        // The boxed Double values are unboxed into getJsonFromServer's double parameters.
        Double lat = cityData.getLat();
        Double lng = cityData.getLon();
        String sid = WidgetPreference.getSavedSidByCityName(context, cityName);

        TimeMachineUtils.getJsonFromServer(context, lat, lng, time, sid, new JsonDownloadEventListener() {
            @Override
            public void onLoaded(String resultString) {
                timeMachineData.parseJson(context, resultString, cityName, new TimeMachineData.ParserJsonListener() {
                    @Override
                    public void onComplete() {
                        for (int i = 0; i < 7; i++) {
                            DayData dayData = timeMachineData.getDayDate(i);
                            // The picked day is centered at index 3 and 86400000 ms is one day.
                            // For example, i = 0 gives three days before, i = 3 the picked day and
                            // i = 6 three days after.
                            dayData.setDateMills(time + 86400000L * (i - 3));
                            // The temperature unit follows the app setting, kept under id 0.
                            dayData.setTempUnit(MulPreference.getCelsiusStat(context, 0));
                            dayDatasList.add(i, dayData);
                        }
                        setDayItemViews(context);
                    }

                    @Override
                    public int onError(int errorCode) {
                        // l writes to the log only when TimeMachineUtils.DEBUG is true.
                        TimeMachineUtils.l("PARSER ERROR ,CODE :" + errorCode);
                        Message msg = uiHandler.obtainMessage();
                        msg.what = ERROR;
                        uiHandler.sendMessage(msg);
                        return 0;
                    }

                });
            }

            @Override
            public int onError(int errorCode) {
                TimeMachineUtils.l("DOWNLOAD ERROR ,CODE :" + errorCode);
                Message msg = uiHandler.obtainMessage();
                msg.what = ERROR;
                uiHandler.sendMessage(msg);
                return 0;
            }
        });
    }



    /**
     * Re-runs fillData, so the card shows or hides according to the new weather data.
     */
    @Override
    public void onWeatherDateUpdate() {
        fillData();
    }
}
