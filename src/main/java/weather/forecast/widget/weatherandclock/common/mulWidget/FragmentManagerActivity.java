/*
 * onCreate inflates the layout, counts the open, sends a one-time first-open event, builds the
 * three tabs and then routes the launching intent. onNewIntent repeats only the routing for a
 * screen that is already running, so a later tap from a notification lands on the right tab
 * without rebuilding anything. The routing uses mWeatherFragment, mNewsFragment and the pager
 * adapter that initTabs sets up, so it has to run after initTabs. showTabIcons keeps the tab icons
 * in step with the pager and is called after every selection and every page change made in code.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.WeatherData;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.active.live.BaseActivity;
import weather.forecast.widget.weatherandclock.common.briefreport.BriefReportManager;
import weather.forecast.widget.weatherandclock.common.mulWidget.fragments.AmberFragment;
import weather.forecast.widget.weatherandclock.common.mulWidget.fragments.TabEntity;
import weather.forecast.widget.weatherandclock.common.mulWidget.fragments.news.AmberNewsFragment;
import weather.forecast.widget.weatherandclock.common.mulWidget.fragments.weather.WeatherFragment;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.ConfigStoreUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.UpdateAppUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.WarningUtil;
import weather.forecast.widget.weatherandclock.store.StoreManager;

/**
 * The main screen of the main widget app: the weather, news and widget-store pages as tabs. Who
 * opened it is told by EXTRA_FROM_ID (one of the EXTRA_FROM_* values): news and the screen saver
 * open the news page (news with the article of NewsPushPopManager's extras), the notification's
 * store button the store, everything else (widget, notification, detail pages, warnings, reports)
 * the weather page, which gets the brief report's report_type as its arguments. A warning's
 * notification or pop (weather_warn true) also opens that warning's page over it. An update found
 * by the daily check is offered here.
 */
public class FragmentManagerActivity extends BaseActivity {

    /**
     * Key of the int extra naming the opener; a missing extra reads as 0, which matches no
     * constant and falls through to the weather page.
     */
    public static final String EXTRA_FROM_ID = "extra_from_id";
    public static final int EXTRA_FROM_WIDGET = 1;
    public static final int EXTRA_FROM_NEWS = 2;
    public static final int EXTRA_FROM_SCREEN_SAVER = 3;
    public static final int EXTRA_FROM_FORCE_NOTIFICATION = 4;
    public static final int EXTRA_FROM_FORCE_NOTIFICATION_STORE = 5;
    public static final int EXTRA_FROM_CURRENT_DETAIL = 6;
    public static final int EXTRA_FROM_DAILY_DETAIL = 7;
    public static final int EXTRA_FROM_HOURLY_DETAIL = 8;

    /**
     * Read from the intent and also copied under the same key into the weather fragment's
     * arguments.
     */
    private static final String EXTRA_REPORT_TYPE = "report_type";
    private static final String EXTRA_WEATHER_WARN = "weather_warn";
    private static final String EXTRA_WEATHER_WARN_CITY = "weather_warn_city";
    /**
     * Page indexes in the order initTabs adds the fragments; changing that order means changing
     * these.
     */
    private static final int TAB_WEATHER = 0;
    private static final int TAB_NEWS = 1;
    private static final int TAB_STORE = 2;

    /**
     * Filled once by initTabs; the adapter and the icon loop both index into it.
     */
    private final List<AmberFragment> mTabs = new ArrayList<>();
    private ViewPager mPager;
    private TabLayout mTabLayout;
    private WeatherFragment mWeatherFragment;
    private AmberNewsFragment mNewsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_manager);
        mPager = (ViewPager) findViewById(R.id.fragment_manager_pager);
        mTabLayout = (TabLayout) findViewById(R.id.fragment_manager_tabs);
        MulPreference.addWeatherActivityOpenCount(this);
        // The flag is cleared before the event is sent, so the event goes out only on the first
        // creation.
        if (MulPreference.getFirstStartFragmnetManagerActivity(this)) {
            MulPreference.setFirstStartFragmentManagerActivity(this, false);
            StatisticalManager.getInstance().sendAllEvent(this, "main_first_open");
        }
        // Tabs have to exist before routing, since openOrigin uses the pager's adapter and
        // mNewsFragment.
        initTabs();
        openOrigin(getIntent());
        // The warning comes after the origin, so the warning activity opens over whichever tab the
        // origin chose.
        openWarning(getIntent());
        if (getIntent().getIntExtra(EXTRA_REPORT_TYPE, 0) == BriefReportManager.TYPE_NIGHT) {
            // Posting puts the slide to the day part off until after this onCreate returns, when
            // the pager has had a pass to create its pages.
            mPager.post(new Runnable() {
                @Override
                public void run() {
                    mWeatherFragment.smoothToDayFragment();
                }
            });
        }
        // UpdateAppUtils builds the update offer only when the stored flag asks for it.
        if (MulPreference.getUpdateAppOrNot(this)) {
            UpdateAppUtils.parseUpdateAppJsonInflateView(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent. The tabs are not rebuilt, so a
        // new report_type does not reach the weather fragment's arguments, and the night-report
        // slide is not repeated.
        setIntent(intent);
        openOrigin(intent);
        openWarning(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a page event named by this class on every resume.
        StatisticalManager.getInstance().sendDefaultEvent(this, FragmentManagerActivity.class.getSimpleName());
    }

    private void initTabs() {
        mWeatherFragment = new WeatherFragment();
        Bundle weatherArguments = new Bundle();
        // Passes report_type on unchanged; it is 0 when the intent has none.
        weatherArguments.putInt(EXTRA_REPORT_TYPE, getIntent().getIntExtra(EXTRA_REPORT_TYPE, 0));
        mWeatherFragment.setArguments(weatherArguments);
        mNewsFragment = new AmberNewsFragment();
        // The store manager is set up before providerStoreFragment is asked for below.
        ConfigStoreUtils.initStoreManager(this, null);
        mTabs.add(new AmberFragment(mWeatherFragment,
                new TabEntity(R.string.main_tab_weather, R.drawable.main_tab_weather_selected, R.drawable.main_tab_weather)));
        mTabs.add(new AmberFragment(mNewsFragment,
                new TabEntity(R.string.main_tab_news, R.drawable.main_tab_news_selected, R.drawable.main_tab_news)));
        mTabs.add(new AmberFragment(StoreManager.get().providerStoreFragment(),
                new TabEntity(R.string.main_tab_store, R.drawable.main_tab_store_selected, R.drawable.main_tab_store)));
        // getItem is called only for a page the FragmentManager does not hold yet, and hands out
        // the mTabs fragment at that index.
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mTabs.get(position).getBaseFragment();
            }

            @Override
            public int getCount() {
                return mTabs.size();
            }
        });
        // setupWithViewPager rebuilds the tabs from the adapter, which supplies no titles, so
        // titles and icons are set afterwards from each TabEntity.
        mTabLayout.setupWithViewPager(mPager);
        for (int i = 0; i < mTabs.size(); i++) {
            mTabLayout.getTabAt(i).setText(mTabs.get(i).getTabEntity().getTabTitle());
        }
        // A selection made by a swipe or by a tap lands here and refreshes every icon.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTabIcons();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Sets the icons once, since no selection event has fired yet.
        showTabIcons();
    }

    /** Each tab shows its selected icon when it is the current page, its plain one otherwise. */
    private void showTabIcons() {
        for (int i = 0; i < mTabs.size(); i++) {
            TabEntity entity = mTabs.get(i).getTabEntity();
            // Compares each tab with the pager's current page, so this has to run after
            // setCurrentItem for the icons to match.
            mTabLayout.getTabAt(i).setIcon(i == mPager.getCurrentItem() ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
        }
    }

    /** Shows the page for whoever opened the screen. */
    private void openOrigin(Intent intent) {
        // For example, 2 shows the news page with its article, 3 the news page alone, 5 the store,
        // and 1, 4, 6, 7, 8 or a missing extra the weather page.
        int from = intent.getIntExtra(EXTRA_FROM_ID, 0);
        if (from == EXTRA_FROM_NEWS || from == EXTRA_FROM_SCREEN_SAVER) {
            mPager.setCurrentItem(TAB_NEWS, false);
            if (from == EXTRA_FROM_NEWS) {
                // Only the news opener carries an article in its extras, so only it asks the news
                // page to open one.
                mNewsFragment.showNewsDetailPage(intent, true);
            }
        } else if (from == EXTRA_FROM_FORCE_NOTIFICATION_STORE) {
            mPager.setCurrentItem(TAB_STORE, false);
        } else {
            mPager.setCurrentItem(TAB_WEATHER, false);
        }
        // Moving to the page already shown fires no selection event, so the icons are refreshed
        // here directly.
        showTabIcons();
    }

    /**
     * Opens the warning page for the city a warning's notification or pop names. That city becomes
     * the current one, as a pick in the city list makes it, since the page shows the current
     * city's warning; nothing opens when the city is no longer saved or its warning has passed.
     */
    private void openWarning(Intent intent) {
        // Only intents with weather_warn true go on; a missing flag reads as false.
        if (!intent.getBooleanExtra(EXTRA_WEATHER_WARN, false)) {
            return;
        }
        CityDataManager cityDataManager = new CityDataManager(this);
        // Cities are matched by name, and the first saved city with an equal name wins.
        for (CityData city : cityDataManager.getAllCityDate()) {
            if (TextUtils.equals(city.getCityName(), intent.getStringExtra(EXTRA_WEATHER_WARN_CITY))) {
                if (city.getCityId() != cityDataManager.getCurrentCityId()) {
                    cityDataManager.setCurrentCityId(city.getCityId());
                    // The shared weather data is marked unusable after the switch, so cards that
                    // check isCanUse stay empty until it is marked usable again.
                    WeatherData.getInstance().setCanUse(false);
                }
                // Opens the warning page only if WarningUtil still finds a warning for the city
                // that is now current.
                if (WarningUtil.getCurrentWeatherWarning(this) != null) {
                    startActivity(new Intent(this, WeatherWarnActivity.class));
                }
                // Stops at the first match; a name that matches no saved city opens nothing.
                return;
            }
        }
    }
}
