/*
 * Shows the moon card: today's phase icon, the phase text, and the next new and full moon dates.
 * The constructor inflates the layout and looks up its views. fillData reads the current city's
 * latitude to choose a hemisphere flip, then calls onRefresh. onRefresh computes the lunar phase
 * through CalculatePhaseData and maps its signed percentage onto one of nine moon drawables plus a
 * rotation. The flip must be set before onRefresh runs, because every rotation adds it.
 */
package weather.forecast.widget.weatherandclock.common.details.current;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.details.cardinterface.AmberCardView;

public class MoonView extends AmberCardView {
    private TextView mTodayDesc;
    private TextView mNextFullDate;
    private TextView mNextNewDate;
    private ImageView mTodayMoonImg;

    /**
     * Degrees added to every rotation the icon gets: 180 in the southern hemisphere, otherwise 0.
     * It keeps its last value when no current city is found.
     */
    private int southAngle = 0;
    private Context mContext;
    private int cityId;
    private CalculatePhaseData calculatePhaseData;
    private LunarPhaseData lunarPhaseData;

    public MoonView(Context context, String cardName) {
        super(context, cardName);
        mContext = context;
        init();
    }

    private void init() {
        // Inflation must come first, since the findViewById calls below search the views it adds
        // to this card.
        View.inflate(mContext, R.layout.card_moon_view, this);

        mTodayMoonImg = (ImageView) findViewById(R.id.img_today_moon);
        mTodayDesc = (TextView) findViewById(R.id.text_today_moon);
        mNextNewDate = (TextView) findViewById(R.id.text_next_new_moon_date);
        mNextFullDate = (TextView) findViewById(R.id.text_next_full_moon_date);

    }

    @Override
    public void fillData() {
        CityDataManager cityDataManager = new CityDataManager(getContext());
        CityData currentCityData = cityDataManager.getCurrentCityDate();
        // In the southern hemisphere the moon is shown upside down
        if (currentCityData != null) {
            double lat = currentCityData.getLat();
            // Only latitudes in [-90, 0) count as southern, and 0 counts as northern. southAngle
            // is set again on each refresh, so it follows the current city.
            if (lat < 0 && lat >= -90) {
                southAngle = 180;
            } else {
                southAngle = 0;
            }
        }
        onRefresh();
    }

    private void onRefresh() {

        // A new calculator is built on each refresh, so the phase reflects the moment fillData
        // runs.
        calculatePhaseData = new CalculatePhaseData(mContext);
        calculatePhaseData.calculatePhaseData();
        lunarPhaseData = calculatePhaseData.getLunarPhaseData();
        double percent = lunarPhaseData.getPhasePercent();



        // Dividing by 100 and casting truncates toward zero and keeps the sign for the test below.
        // For example, -3000 gives -30, 9950 gives 99 and -50 gives 0.
        int value = (int) (percent / 100);
        Log.d("cxq", "phase percent:" + value);
        boolean notChange;
        // A positive value keeps the icon upright and a negative one turns it by 180 degrees. Zero
        // counts as not positive, but the zero branch below sets rotation 0 anyway.
        if (value > 0)
            notChange = true;
        else
            notChange = false;

        // Once the sign is stored, only the size picks the icon: 0 to 5 use ic_moon_5, 6 to 19
        // ic_moon_15, 20 to 32 ic_moon_25, 33 to 45 ic_moon_35, 46 to 57 ic_moon_50, 58 to 70
        // ic_moon_65, 71 to 80 ic_moon_75, 81 to 95 ic_moon_85, and 96 to 100 ic_moon_100. Exactly
        // 0 and 100 are never turned. A size above 100 matches no branch and leaves the previous
        // icon and rotation. Trace: -30 gives ic_moon_25 at 180 degrees, or 360 in the southern
        // hemisphere.
        value = Math.abs(value);
        if (value == 0) {
            setTodayRotation(0);
            setTodayIcon(R.drawable.ic_moon_5);
        }
        else if (value == 100) {
            setTodayRotation(0);
            setTodayIcon(R.drawable.ic_moon_100);
        }
        else if (value > 0 && value <= 5) {
            if (notChange)
            {
                setTodayRotation(0);
                setTodayIcon(R.drawable.ic_moon_5);
            }
            else {
                setTodayIcon(R.drawable.ic_moon_5);
                setTodayRotation(180);
            }

        }
        else if (value > 5 && value <= 19) {
            if (notChange)
            {
                setTodayRotation(0);
                setTodayIcon(R.drawable.ic_moon_15);
            }
            else {
                setTodayIcon(R.drawable.ic_moon_15);
                setTodayRotation(180);
            }

        }
        else if (value > 19 && value <= 32) {
            if (notChange)
            {
                setTodayRotation(0);
                setTodayIcon(R.drawable.ic_moon_25);
            }
            else {
                setTodayIcon(R.drawable.ic_moon_25);
                setTodayRotation(180);
            }

        }
        else if (value > 32 && value <= 45) {
            if (notChange)
            {
                setTodayRotation(0);
                setTodayIcon(R.drawable.ic_moon_35);
            }
            else {
                setTodayIcon(R.drawable.ic_moon_35);
                setTodayRotation(180);
            }

        }
        else if (value > 45 && value <= 57) {
            if (notChange)
            {
                setTodayRotation(0);
                setTodayIcon(R.drawable.ic_moon_50);
            }
            else {
                setTodayIcon(R.drawable.ic_moon_50);
                setTodayRotation(180);
            }

        }
        else if (value > 57 && value <= 70) {
            if (notChange)
            {
                setTodayRotation(0);
                setTodayIcon(R.drawable.ic_moon_65);
            }
            else {
                setTodayIcon(R.drawable.ic_moon_65);
                setTodayRotation(180);
            }

        }
        else if (value > 70 && value <= 80) {
            if (notChange)
            {
                setTodayRotation(0);
                setTodayIcon(R.drawable.ic_moon_75);
            }
            else {
                setTodayIcon(R.drawable.ic_moon_75);
                setTodayRotation(180);
            }

        }
        else if (value > 80 && value <= 95) {
            if (notChange)
            {
                setTodayRotation(0);
                setTodayIcon(R.drawable.ic_moon_85);
            }
            else {
                setTodayIcon(R.drawable.ic_moon_85);
                setTodayRotation(180);
            }

        }
        else if (value > 95 && value < 100) {
            if (notChange)
            {
                setTodayRotation(0);
                setTodayIcon(R.drawable.ic_moon_100);
            }
            else {
                setTodayIcon(R.drawable.ic_moon_100);
                setTodayRotation(180);
            }

        }

        // The texts are set for every value, including sizes that matched no icon branch.
        mTodayDesc.setText(lunarPhaseData.getPhaseText());
        mNextNewDate.setText(lunarPhaseData.getNextNewMoonDate());
        mNextFullDate.setText(lunarPhaseData.getNextFullMoonDate());
    }


    /**
     * The final angle is southAngle plus angle, so a 180-degree turn in the southern hemisphere
     * becomes 360 and the icon appears unturned.
     */
    private void setTodayRotation(float angle) {
        // The null check skips the update when the image view was not found in the inflated
        // layout.
        if (mTodayMoonImg != null) {
            mTodayMoonImg.setRotation(southAngle + angle);
        }
    }

    private void setTodayIcon(int iconId) {
        if (mTodayMoonImg != null) {
            mTodayMoonImg.setImageResource(iconId);
        }
    }

}
