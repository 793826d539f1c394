/*
 * Hosts three child store pages in a ViewPager under a row of three title tabs, and passes parsed
 * weather data on to two of them. onCreateView builds everything once: it finds the views, creates
 * the child fragments and pager adapter, delivers any data received earlier, then sets up the
 * titles and listeners. Tab taps and page swipes both keep the highlighted title in step with the
 * current page, and each page change also logs a page-view event. Data from onWeatherDateUpdate is
 * stored and handed to the feature and category pages once, whether it arrives before or after the
 * children exist.
 */
package weather.forecast.widget.weatherandclock.mul_store.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.ArrayList;

import weather.forecast.widget.weatherandclock.mul_store.R;
import weather.forecast.widget.weatherandclock.mul_store.data.DataParse;
import weather.forecast.widget.weatherandclock.mul_store.utils.StorePreference;
import weather.forecast.widget.weatherandclock.mul_store.view.CustomViewPager;

public class WidgetFragment extends StoreBaseFragment implements View.OnClickListener{

    /**
     * Set in onAttach and used for resources, preference counts and statistics events.
     */
    private Context context;
    private View rootView;
    private TextView mTitleFeature;
    private TextView mTitleTop;
    private TextView mTitleCategory;
    private StoreBaseFragment mFeatureFragment;
    private StoreBaseFragment mTopFragment;
    private StoreBaseFragment mCategoryFragment;

    /**
     * These positions must match the order in which initFragment adds pages to pagerFragments.
     */
    private final int FEATURE_POSITION=0;
    private final int TOP_POSITION=1;
    private final int CATEGORY_POSITION=2;
    /**
     * Changed only in onPageSelected. A tab tap reaches it because setCurrentItem fires that
     * callback when the page actually changes.
     */
    private int currentTabId = FEATURE_POSITION;

    private ArrayList<Fragment> pagerFragments = new ArrayList<Fragment>();
    private CustomViewPager mViewPager;
    private FragmentStatePagerAdapter fragmentPagerAdapter;

    /**
     * Data kept until the child pages exist; hasUpdateData blocks a second delivery of the same
     * data.
     */
    private DataParse dataParse;
    private boolean hasUpdateData = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_child_widget, null);
            // Order matters: views first, then fragments so updateData has children to call, then
            // titles that need the pager created in initView.
            initView();
            initFragment();
            updateData();
            initTitle();
        }
        return rootView;
    }

    private void updateData() {
        // Runs only when data exists and has not been delivered. The flag is set only if a child
        // received it, so a call before initFragment leaves it false and onCreateView retries. The
        // top page gets no data.
        if (dataParse != null && !hasUpdateData) {
            if (mFeatureFragment != null) {
                hasUpdateData = true;
                mFeatureFragment.onWeatherDateUpdate(dataParse);
            }
            if (mCategoryFragment != null) {
                hasUpdateData = true;
                mCategoryFragment.onWeatherDateUpdate(dataParse);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    private void initView() {
        mViewPager = (CustomViewPager) rootView.findViewById(R.id.store_fragment_widget_view_pager);
        mTitleFeature = (TextView)rootView.findViewById(R.id.store_fragment_widget_title_feature);
        mTitleTop = (TextView)rootView.findViewById(R.id.store_fragment_widget_title_top);
        mTitleCategory = (TextView)rootView.findViewById(R.id.store_fragment_widget_title_category);
    }

    private void initTitle() {
        Resources resources = context.getResources();
        mTitleFeature.setText(resources.getString(R.string.store_fragment_title_feature));
        mTitleTop.setText(resources.getString(R.string.store_fragment_title_top));
        mTitleCategory.setText(resources.getString(R.string.store_fragment_title_category));
        // Feature is highlighted at start to match the default currentTabId of 0.
        mTitleFeature.setBackgroundResource(R.drawable.fragment_title_select_background);
        mTitleFeature.setOnClickListener(this);
        mTitleTop.setOnClickListener(this);
        mTitleCategory.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @SuppressLint("WrongConstant")
            @Override
            public void onPageSelected(int position) {
                currentTabId = position;
                switch (position){
                    case FEATURE_POSITION:
                        StorePreference.addThisVersionShowFeatureFragmentCount(context, false);
                        mTitleFeature.setBackgroundResource(R.drawable.fragment_title_select_background);
                        mTitleTop.setBackgroundResource(R.drawable.fragment_title_unselect_background);
                        mTitleCategory.setBackgroundResource(R.drawable.fragment_title_unselect_background);
                        break;
                    case TOP_POSITION:
                        mTitleFeature.setBackgroundResource(R.drawable.fragment_title_unselect_background);
                        mTitleTop.setBackgroundResource(R.drawable.fragment_title_select_background);
                        mTitleCategory.setBackgroundResource(R.drawable.fragment_title_unselect_background);
                        break;
                    case CATEGORY_POSITION:
                        mTitleFeature.setBackgroundResource(R.drawable.fragment_title_unselect_background);
                        mTitleTop.setBackgroundResource(R.drawable.fragment_title_unselect_background);
                        mTitleCategory.setBackgroundResource(R.drawable.fragment_title_select_background);
                        break;
                }
                if (position == 0) {
                    StatisticalManager.getInstance().sendDefaultEvent(context, "store_pv_feature");
                } else if (position == 1) {
                    StatisticalManager.getInstance().sendDefaultEvent(context, "store_pv_top");
                } else if (position == 2) {
                    StatisticalManager.getInstance().sendDefaultEvent(context, "store_pv_category");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initFragment() {
        // Fresh child instances on each call; clear keeps the list at exactly three pages.
        mFeatureFragment = new FeatureFragment();
        mTopFragment = new TopFragment();
        mCategoryFragment = new CategoryFragment();
        pagerFragments.clear();
        pagerFragments.add(mFeatureFragment);
        pagerFragments.add(mTopFragment);
        pagerFragments.add(mCategoryFragment);
        setViewPage();
    }


    private void setViewPage() {
        // An existing adapter is only reattached; the adapter and the offscreen limit are set up
        // on the first call.
        if (fragmentPagerAdapter != null) {
            mViewPager.setAdapter(fragmentPagerAdapter);
        } else {
            FragmentManager fragmentManager = getChildFragmentManager();
            fragmentPagerAdapter=new FragmentStatePagerAdapter(fragmentManager) {
                @Override
                public int getCount() {
                    return pagerFragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return pagerFragments.get(position);
                }

                @Override
                public Parcelable saveState() {
                    return null;
                }
            };
            mViewPager.setAdapter(fragmentPagerAdapter);
            // With the limit equal to the page count, all three pages stay created, so
            // TopFragment's own visibility check is what delays its network load.
            mViewPager.setOffscreenPageLimit(pagerFragments.size());
        }
    }

    /**
     * When shown while attached, only the feature tab adds to its view count; top and category do
     * nothing.
     */
    public void setFragmentVisibleHint(boolean isVisible) {
        if (isVisible) {
            if (context != null) {
                switch (currentTabId) {
                    case FEATURE_POSITION:
                        StorePreference.addThisVersionShowFeatureFragmentCount(context, false);
                        break;
                    case TOP_POSITION:
                        break;
                    case CATEGORY_POSITION:
                        break;
                }
            }
        }
    }

    @Override
    public void onWeatherDateUpdate(DataParse dataParse) {
        this.dataParse = dataParse;
        updateData();
    }

    @Override
    public void onClick(View v) {
        if (v == mTitleFeature) {
            mViewPager.setCurrentItem(0, false);
            mTitleFeature.setBackgroundResource(R.drawable.fragment_title_select_background);
            mTitleTop.setBackgroundResource(R.drawable.fragment_title_unselect_background);
            mTitleCategory.setBackgroundResource(R.drawable.fragment_title_unselect_background);
        }
        if (v == mTitleTop) {
            mViewPager.setCurrentItem(1, false);
            mTitleFeature.setBackgroundResource(R.drawable.fragment_title_unselect_background);
            mTitleTop.setBackgroundResource(R.drawable.fragment_title_select_background);
            mTitleCategory.setBackgroundResource(R.drawable.fragment_title_unselect_background);
        }
        if (v == mTitleCategory) {
            mViewPager.setCurrentItem(2, false);
            mTitleFeature.setBackgroundResource(R.drawable.fragment_title_unselect_background);
            mTitleTop.setBackgroundResource(R.drawable.fragment_title_unselect_background);
            mTitleCategory.setBackgroundResource(R.drawable.fragment_title_select_background);
        }
    }
}
