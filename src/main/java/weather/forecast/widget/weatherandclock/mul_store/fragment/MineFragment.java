/*
 * Shows the user's own items in a CustomViewPager under a two-tab title row, built the first time
 * the fragment becomes visible. setUserVisibleHint, while pagerFragments is empty, calls
 * initFragment, then initTitle, and hides the loading layout. initFragment puts a single
 * MyWidgetFragment in pagerFragments and hides the title row; setViewPage then attaches a
 * FragmentStatePagerAdapter, on the child fragment manager, that reads that list. Tab clicks and
 * page-change listeners keep the tab backgrounds and currentTabId in step and send a page-view
 * statistic for each page shown. Activity results are passed on to the widget page.
 */
package weather.forecast.widget.weatherandclock.mul_store.fragment;

import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.ArrayList;

import weather.forecast.widget.weatherandclock.mul_store.R;
import weather.forecast.widget.weatherandclock.mul_store.data.DataParse;
import weather.forecast.widget.weatherandclock.mul_store.view.CustomViewPager;

public class MineFragment extends StoreBaseFragment implements View.OnClickListener {

    /**
     * Pager positions of the two tabs: 0 is the widget page and 1 is the locker page.
     */
    private final int TITLE_1 = 0;
    private final int TITLE_2 = 1;

    private int currentTabId = 0;

    private Context context;
    private View rootView;

    private LinearLayout mLoadLayout;
    private CustomViewPager mViewPager;

    private TextView mMyWidgetTab;
    private TextView mMyLockerTab;

    private StoreBaseFragment mMyLockerFragment;
    private StoreBaseFragment mMyWidgetFragment;
    private FragmentStatePagerAdapter fragmentPagerAdapter;
    /**
     * Backs the pager adapter, and its emptiness tells setUserVisibleHint whether the pages still
     * need to be built.
     */
    private ArrayList<Fragment> pagerFragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated once and cached, so the same tabs and pager survive repeated
        // onCreateView calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_child_mine, null);
            initView();
        }
        return rootView;
    }

    private void initView() {
        mViewPager = (CustomViewPager) rootView.findViewById(R.id.store_fragment_mine_view_pager);
        mLoadLayout = (LinearLayout) rootView.findViewById(R.id.layout_load);
        mMyWidgetTab = (TextView) rootView.findViewById(R.id.store_fragment_mine_title1);
        mMyLockerTab = (TextView) rootView.findViewById(R.id.store_fragment_mine_title2);
        // The widget tab starts highlighted to match pager position 0.
        mMyWidgetTab.setBackgroundResource(R.drawable.fragment_title_select_background);

    }

    /**
     * Needs context from onCreate and the views from initView, so it has to run after both.
     */
    private void initTitle(){
        Resources resources = context.getResources();
        mMyLockerTab.setText(resources.getString(R.string.store_fragment_title_my_locker));
        mMyWidgetTab.setText(resources.getString(R.string.store_fragment_title_my_widget));
        mMyWidgetTab.setOnClickListener(this);
        mMyLockerTab.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTabId = position;
                // Positions other than 0 and 1 leave the tab backgrounds unchanged; while
                // pagerFragments holds one fragment, only 0 can be selected.
                switch (position) {
                    case 0:
                        mMyWidgetTab.setBackgroundResource(R.drawable.fragment_title_select_background);
                        mMyLockerTab.setBackgroundResource(R.drawable.fragment_title_unselect_background);
                        break;
                    case 1:
                        mMyLockerTab.setBackgroundResource(R.drawable.fragment_title_select_background);
                        mMyWidgetTab.setBackgroundResource(R.drawable.fragment_title_unselect_background);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The list is cleared before adding, so it holds exactly one page, and with one page the tab
     * row is hidden.
     */
    private void initFragment() {
        mMyWidgetFragment= new MyWidgetFragment();

        pagerFragments.clear();

        pagerFragments.add(mMyWidgetFragment);
         rootView.findViewById(R.id.store_fragment_mine_title_layout).setVisibility(View.GONE);


        setViewPage();
    }

    private void setViewPage() {
        // A second call reattaches the existing adapter and skips adding its statistics listener
        // again.
        if (fragmentPagerAdapter != null) {
            mViewPager.setAdapter(fragmentPagerAdapter);
        } else {
            FragmentManager fragmentManager = getChildFragmentManager();
            fragmentPagerAdapter = new FragmentStatePagerAdapter(fragmentManager) {
                @Override
                public int getCount() {
                    return pagerFragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return pagerFragments.get(position);
                }

                // Returning null gives the pager no saved page state from this adapter to restore.
                @Override
                public Parcelable saveState() {
                    return null;
                }
            };

            mViewPager.setAdapter(fragmentPagerAdapter);
            // The offscreen limit equals the page count, so every page is kept alive beside the
            // current one.
            mViewPager.setOffscreenPageLimit(pagerFragments.size());
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Each selected page sends its own page-view event; no event is sent for other
                    // positions.
                    if (position == 0) {
                        StatisticalManager.getInstance().sendDefaultEvent(context, "store_pv_mine_widget");
                    } else if (position == 1) {
                        StatisticalManager.getInstance().sendDefaultEvent(context, "store_pv_mine_locker");
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // context is taken from the activity before the superclass runs and is later used by
        // initTitle and the statistics events.
        context = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWeatherDateUpdate(DataParse dataParse) {

    }

    @Override
    public void onClick(View view) {
        // Switches pages without animation. The backgrounds are also set here because selecting
        // the page already shown does not trigger onPageSelected.
        if (view == mMyWidgetTab) {
            mViewPager.setCurrentItem(TITLE_1, false);
            mMyWidgetTab.setBackgroundResource(R.drawable.fragment_title_select_background);
            mMyLockerTab.setBackgroundResource(R.drawable.fragment_title_unselect_background);

        }
        if (view == mMyLockerTab) {
            mViewPager.setCurrentItem(TITLE_2, false);
            mMyWidgetTab.setBackgroundResource(R.drawable.fragment_title_unselect_background);
            mMyLockerTab.setBackgroundResource(R.drawable.fragment_title_select_background);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs once: after initFragment, pagerFragments is no longer empty. rootView, mLoadLayout
        // and context must already be set.
        if (isVisibleToUser && pagerFragments.size() == 0) {
            initFragment();
            initTitle();
            mLoadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Writes nothing to outState and does not call the superclass, so no state is saved from this
     * fragment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // mMyWidgetFragment is set only by initFragment, so results that arrive before the first
        // visible call are not forwarded.
        if (mMyWidgetFragment != null) {
            mMyWidgetFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
