package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.CityManageActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.SettingActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper.CollectWpUtils;
import weather.forecast.widget.weatherandclock.common.view.MarqueeHorizontalTextView;
import weather.forecast.widget.weatherandclock.mul_store.event.PayVipEvent;
import weather.forecast.widget.weatherandclock.mul_store.plugin.VipPluginDialog;

/**
 * Top bar of the weather screen that shows the current city name and opens settings, city
 * management or a VIP plugin dialog on tap. onCreate stores the activity as context, onCreateView
 * inflates the layout and wires the clicks in initView, and each onWeatherDateUpdate refills the
 * address text and sets the spacer's visibility from the wallpaper switch. A PayVipEvent delivered
 * on the main thread makes the ad-wall button invisible.
 */
public class ToolBarFragment extends BaseWeatherFragment {
    private MarqueeHorizontalTextView mAddressText;
    /**
     * Set in onCreate from getActivity(); the click handlers and fillData use it, and fillData
     * does nothing while it is null.
     */
    private Context context;

    private View toolbarSpaceView;
    private FrameLayout mAdWallBtnLayout;
    private ImageView ivBlockAd;

    /**
     * Needs the inflated layout; mAddressText and toolbarSpaceView assigned here are used later by
     * onWeatherDateUpdate, so that callback depends on onCreateView having run first.
     */
    private void initView(View view) {
        mAddressText = (MarqueeHorizontalTextView) view.findViewById(R.id.text_address);

        final FrameLayout mSettingBtnLayout = (FrameLayout) view.findViewById(R.id.img_setting_btn);
        LinearLayout mTopAddressLLayout = (LinearLayout) view.findViewById(R.id.layout_top_address);


        mSettingBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingIntent = new Intent(context, SettingActivity.class);
                // Started through the fragment, while the city screen below is started through the
                // stored context.
                ToolBarFragment.this.startActivity(settingIntent);
            }
        });

        mTopAddressLLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cityManagerActivity = new Intent(context, CityManageActivity.class);
                context.startActivity(cityManagerActivity);
            }
        });

        toolbarSpaceView = view.findViewById(R.id.iv_toolbar_space_view);

        ivBlockAd = view.findViewById(R.id.iv_block_ad);

        ivBlockAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument 0 is passed as given.
                new VipPluginDialog(context, 0).show();
            }
        });
    }

    /**
     * Delivered on the main thread because it changes a view's visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayVipEvent event) {
        mAdWallBtnLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * For a city with id 0 the short name wins; if it is empty, the long name is used unless it is
     * empty or the literal "not set", and in that case the empty short name is set anyway.
     * Example: id 0, name "", long name "not set" gives an empty text. Any other id shows the
     * short name, and no current city leaves the text unchanged.
     */
    private void fillData() {
        if(context != null) {
            CityDataManager cityDataManager = new CityDataManager(context);
            CityData currentCity = cityDataManager.getCurrentCityDate();
            if (currentCity != null) {
                if (currentCity.getCityId() == 0) {
                    if (!TextUtils.isEmpty(currentCity.getCityName())) {
                        mAddressText.setText(currentCity.getCityName());
                    } else {
                        if (!TextUtils.isEmpty(currentCity.getLongName()) && !currentCity.getLongName().equals("not set")) {
                            mAddressText.setText(currentCity.getLongName());
                        } else {
                            mAddressText.setText(currentCity.getCityName());
                        }
                    }
                } else {
                    mAddressText.setText(currentCity.getCityName());
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.weather_fragment_tool_bar_layout, null);

        initView(view);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();

    }

    @Override
    public void onWeatherDateUpdate() {
        fillData();
        // INVISIBLE keeps the spacer's room in the layout while the wallpaper switch is on; GONE
        // removes that room.
        if (CollectWpUtils.isWpFunctionSwitchOpen(context)) {
            toolbarSpaceView.setVisibility(View.INVISIBLE);
        } else {
            toolbarSpaceView.setVisibility(View.GONE);
        }
    }
}
