/*
 * Shows the current city's air quality index from cached JSON; this card fetches nothing over the
 * network. fillData finds the current city, loads its stored AQI JSON and hands it to
 * AqiRequestUtils.parseAqiDataJson, which parses it on a pool thread. The result is posted to a
 * main-looper handler and rendered there. The card starts GONE and becomes visible only once an
 * entity with a positive AQI is rendered, so missing, empty or unparseable data leaves it hidden.
 */
package weather.forecast.widget.weatherandclock.common.details.current;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.details.DetailsPreferences;
import weather.forecast.widget.weatherandclock.common.details.cardinterface.AmberCardView;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.entity.AqiEntity;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.utils.AqiResourceUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.aqi.widget.AqiProgressView;

/**
 * des: AQI空气质量显示View类
 */
public class AqiCardView extends AmberCardView {

    private LinearLayout mAqiContent;
    private TextView mAqiTitle;
    private TextView mAqiDesc;
    /**
     * Bound to the main looper so results parsed on the background thread can be applied to views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private AqiProgressView mAqiProgressView;

    public AqiCardView(Context context, String cardName) {
        super(context, cardName);
        mContext = context;
        // hidden until valid AQI data has been rendered
        this.setVisibility(GONE);
        init();
    }

    /**
     * Inflates the layout into this view; renderData uses the views found here, so this must run
     * first.
     */
    private void init() {
        inflate(mContext, R.layout.card_view_aqi, this);
        mAqiContent = (LinearLayout) findViewById(R.id.card_view_aqi_content);
        mAqiTitle = (TextView) findViewById(R.id.card_view_aqi_title);
        mAqiDesc = (TextView) findViewById(R.id.card_view_aqi_desc);
        mAqiProgressView = (AqiProgressView) findViewById(R.id.aqiProgressView);
    }

    @Override
    public void fillData() {
        super.fillData();
        CityDataManager manager = new CityDataManager(getContext());
        // With no current city nothing is loaded and the card keeps its current visibility.
        CityData data = manager.getCurrentCityDate();
        if (data != null) {
            int cityId = data.getCityId();
            getOldData(cityId);
        }
    }

    private void getOldData(final int cityId) {
        // JSON cached per city by AqiRequestUtils.updateAQI; an empty value skips parsing
        // altogether.
        String aqiData = DetailsPreferences.getAqiDataJson(mContext, cityId);
        if (!TextUtils.isEmpty(aqiData)) {
            AqiRequestUtils.parseAqiDataJson(mContext, aqiData, new AqiRequestUtils.AqiRequestListener() {
                @Override
                public void onSuccess(final AqiEntity aqiEntity) {
                    // onSuccess runs on the pool thread, so rendering is posted to the main
                    // thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            renderData(aqiEntity);
                        }
                    });
                }

                @Override
                public void onFailed(String des) {
                    //nothing to do
                }
            });
        }
    }

    private void renderData(AqiEntity aqiEntity) {
        // optInt yields 0 when the aqi field is missing, so such data also keeps the card hidden;
        // for example aqi 0 skips everything while aqi 57 shows the card.
        if (aqiEntity.aqi > 0) {
            this.setVisibility(VISIBLE);
            mAqiTitle.setText(AqiResourceUtils.getTitleByAqi(aqiEntity.aqi));
            mAqiDesc.setText(AqiResourceUtils.getDescByAqi(aqiEntity.aqi));
            // The measured AQI becomes the target value of the animated progress bar.
            mAqiProgressView.setMaxProgress(aqiEntity.aqi);
            mAqiProgressView.startAnimation();
            // When the bar's animation starts, the text content fades from alpha 0 to 1 over 500
            // ms.
            mAqiProgressView.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mAqiContent.setVisibility(View.VISIBLE);
                    mAqiContent.setAlpha(0f);
                    mAqiContent.animate().alpha(1f).setDuration(500).start();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending render so a result that arrives after destruction does not touch
        // views.
        mHandler.removeCallbacksAndMessages(null);
    }
}
