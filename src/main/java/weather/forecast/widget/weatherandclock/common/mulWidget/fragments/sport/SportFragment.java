/*
 * Shows a sports-suitability card for the current city. onCreateView inflates the layout,
 * findViews wires the views and the trial label, and fillData asks SportCardUtils for a
 * description and a recommend level, then shows or hides the whole card from that answer.
 * onWeatherDateUpdate reruns fillData, so the card follows later weather refreshes. The root view,
 * the text and image fields and context are set in onCreateView and shared by every later
 * callback.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.sport;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import java.util.Locale;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.WidgetPreference;
import weather.forecast.widget.weatherandclock.common.mulWidget.fragments.weather.BaseWeatherFragment;
import weather.forecast.widget.weatherandclock.mul_store.plugin.VipPluginDialog;

public class SportFragment extends BaseWeatherFragment {

    private View view;
    private ImageView mSportExpressionImg;
    private ImageView mSportTypeImg;
    private TextView mGeneralCommentTitleText;
    private TextView mGeneralCommentDescriptionText;
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // Context is stored here and reused by fillData and the VIP click listener, which rely on
        // it being set first.
        context = getActivity();
        view = inflater.inflate(R.layout.weather_fragment_sport_layout, null);

        // findViews must run before fillData, because the SportCardUtils callback writes into the
        // text views that findViews looks up.
        findViews();
        fillData();

        return view;
    }

    private void findViews() {
        mSportExpressionImg = (ImageView) view.findViewById(R.id.img_sport_look);
        mSportTypeImg = (ImageView) view.findViewById(R.id.img_sport_type);
        mGeneralCommentTitleText = (TextView) view.findViewById(R.id.text_sport_words_title);
        mGeneralCommentDescriptionText = (TextView) view.findViewById(R.id.text_sport_words_description);

        if (isNeedDismissTextView(context)) {
            mGeneralCommentDescriptionText.setVisibility(View.GONE);
        }

        TextView limitDay = (TextView) view.findViewById(R.id.tv_limit_day);
        // When either plugin package passes AmberAdBlocker's package-and-signature check, the
        // trial label is hidden. Otherwise it shows the remaining trial count from
        // WidgetPreference and opens a VipPluginDialog when tapped.
        if (AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.ad.widget.vip") ||
                AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.ad.widget")) {
            limitDay.setVisibility(View.GONE);
        } else {
            limitDay.setText(String.format(getString(R.string.plug_card_vip_trial_des), String.valueOf(WidgetPreference.getVipFunctionRemainingTrialTime(context))));
            limitDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new VipPluginDialog(context, 5).show();
                }
            });
        }
    }

    /**
     * Returns false whenever the current time is past the fixed cutoff constant. Before it,
     * returns true only for locales whose language code contains "ar".
     */
    private boolean isNeedDismissTextView(Context context) {

        long DATE_2016_07_06 = 1467734400000L;

        boolean languageFlag = false;

        if (System.currentTimeMillis() > DATE_2016_07_06) {
            return false;
        }

        Locale locale = context.getResources().getConfiguration().locale;

        languageFlag = locale.getLanguage().contains("ar");

        return languageFlag;
    }

    @Override
    public void onWeatherDateUpdate() {

        fillData();

    }

    private void fillData() {

        // If the city is missing, or the shared WeatherData is null or not usable, the card is
        // hidden and SportCardUtils is never called.
        CityDataManager mCityDataManager = new CityDataManager(context);
        CityData cityData = mCityDataManager.getCurrentCityDate();
        WeatherData weatherData = WeatherData.getInstance();

        if (cityData != null && weatherData != null && weatherData.isCanUse()) {

            new SportCardUtils(context, weatherData, cityData.getCityId(),
                    new SportCardUtils.SportCallBackInterface() {
                        @Override
                        public void onComplete(final String description, final int recommend) {
                            if (!TextUtils.isEmpty(description)) {

                                mGeneralCommentDescriptionText.clearComposingText();
                                mGeneralCommentDescriptionText.setText(description);

                                if (isKnownRecommend(recommend)) {
                                    showData(recommend);
                                } else {
                                    view.setVisibility(View.GONE);
                                }
                            }
                        }
                    });

        } else {
            view.setVisibility(View.GONE);
        }

    }

    private boolean isKnownRecommend(int recommend) {

        if ((1 == recommend) || (2 == recommend) || (3 == recommend)) {
            return true;
        }
        return false;
    }

    /**
     * Turns recommend into a zero-based index into the sport_level titles and two parallel
     * drawable arrays ordered bad, good, perfect. For example, recommend 2 gives index 1: the
     * second title in upper case with the good sport and emoji icons. The card is made visible
     * here because an earlier update may have hidden it.
     */
    private void showData(int recommend) {

        int outdoor_ic_array[] = {R.drawable.ic_outdoorsport_bad, R.drawable
                .ic_outdoorsport_good, R.drawable.ic_outdoorsport_perfect};
        int emoji_ic_array[] = {R.drawable.ic_bad_emoji, R.drawable.ic_good_emoji, R.drawable.ic_perfect_emoji};

        String title = (String) getResources().getTextArray(R.array.sport_level)[recommend - 1];
        mGeneralCommentTitleText.setText(title.toUpperCase());
        view.setVisibility(View.VISIBLE);

        mSportTypeImg.setImageDrawable(getResources().getDrawable(outdoor_ic_array[recommend - 1]));
        mSportExpressionImg.setImageDrawable(getResources().getDrawable(emoji_ic_array[recommend - 1]));

    }


}
