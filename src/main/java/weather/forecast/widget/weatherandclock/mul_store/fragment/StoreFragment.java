/*
 * Hosts the store's tabbed pager. On first view creation it posts setup to the main looper, which
 * finds the views and builds two pages, HotWidgetFragment and MineFragment. It then attaches them
 * to a ViewPager with a sliding tab strip and hides the loading overlay. A receiver registered on
 * the activity from onCreate to onDestroy rebuilds the pages when a package whose data string
 * contains a set name is added or removed. isAttach gates page building and loading, so receiver
 * calls after detach do nothing, and visibility hints are passed on to the current page.
 */
package weather.forecast.widget.weatherandclock.mul_store.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrafen.lib.net.NetUtil;
import com.renrafen.lib.statistical.StatisticalManager;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import weather.forecast.widget.weatherandclock.mul_store.R;

public class StoreFragment extends Fragment {


    // view
    private View rootView;
    private ViewPager mViewPager;
    private SlidingTabLayout topTab;
    /**
     * Tab titles by page index; getPageTitle returns "" for any index past the end.
     */
    private CharSequence[] widgetTitle;

    private FragmentActivity activity;
    private FragmentStatePagerAdapter fragmentPagerAdapter;

    private Context context;
    private final String AMBER_AD_FLAG = "(AD)";
    /**
     * Page list that backs the pager adapter; initFragment clears and refills it.
     */
    private ArrayList<Fragment> pagerFragments = new ArrayList<>();
    private LinearLayout mProgressLoadingLayout,mLlLoadErrorLayout;
    private ProgressBar mProgressBar;
    private TextView mTvLoadErrorTips;
    private View mVReloadBtn;


    //fragment
    StoreBaseFragment mWidgetFragment,mMineFragment,mLockerFragment,mLwpFragment;
    /**
     * Bound to the main looper, so posted setup runs on the UI thread whichever thread creates the
     * fragment.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Views are built once and cached; later calls return the same root.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_store, null);
            // activity is set in onCreate, which runs before this method.
            Resources resources = activity.getResources();
            String widgetString = resources.getString(R.string.store_fragment_title_widget);
            String mineString = resources.getString(R.string.store_fragment_title_mine);

            widgetTitle = new CharSequence[]{widgetString, mineString};
            // Posting with zero delay runs setup after onCreateView has returned, on a later pass
            // of the main loop.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initView();
                    initFragment();
                    initData();
                    // setUserVisibleHint does nothing until context and mViewPager exist, so if no
                    // hint arrived after setup the fragment sends itself one.
                    if (!isUserVisibleHinted) {
                        setUserVisibleHint(true);
                    }
                }
            }, 0);

        }
        return rootView;
    }


    /**
     * Set once a visible hint has been handled with the pager ready.
     */
    private boolean isUserVisibleHinted = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && context != null && mViewPager != null) {
            isUserVisibleHinted = true;
            Fragment fragment;
            // Only a WidgetFragment instance receives setFragmentVisibleHint.
            if (mWidgetFragment != null && mWidgetFragment instanceof WidgetFragment) {
                ((WidgetFragment) mWidgetFragment).setFragmentVisibleHint(true);
            }
            // Passes the hint to the page at the current pager index; an empty pagerFragments list
            // throws IndexOutOfBoundsException, which is caught and logged.
            try {
                fragment = pagerFragments.get(mViewPager.getCurrentItem());
                fragment.setUserVisibleHint(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void initData() {
        // Skipped when detached, for example when a package broadcast arrives after onDetach.
        if(isAttach) {
            if (mVReloadBtn != null) {
                mVReloadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mUserReloadCount++;
                        loadData();
                    }
                });
            }
            loadData();
        }
    }

    private int mUserReloadCount = 0;
    /**
     * Puts the overlay into its loading state, which also hides the error layout, then tells the
     * adapter to refresh its pages and hides the overlay.
     */
    private void loadData() {
        showProgressBar();
        fragmentPagerAdapter.notifyDataSetChanged();
        mProgressLoadingLayout.setVisibility(View.GONE);
    }

    private void initView() {
        mViewPager = (ViewPager) rootView.findViewById(R.id.store_fragment_manage_view_pager);
        topTab = (SlidingTabLayout) rootView.findViewById(R.id.store_fragment_manage_tab);
        mProgressLoadingLayout = (LinearLayout) rootView.findViewById(R.id.progress_loading_layout);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_loading);
        mLlLoadErrorLayout = (LinearLayout) rootView.findViewById(R.id.ll_load_error_layout_a);
        mTvLoadErrorTips = (TextView) rootView.findViewById(R.id.tv_load_error_tips_a);
        mVReloadBtn = rootView.findViewById(R.id.btn_reload);
        // The overlay starts in its loading state until loadData hides it.
        showProgressBar();
    }

    private void showLoadErrorViews() {
        if(isAttach) {
            mProgressLoadingLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mLlLoadErrorLayout.setVisibility(View.VISIBLE);
            Resources resources = activity.getResources();
            String tips;
            if (!NetUtil.hasNetWork(context)) {
                tips = resources.getString(R.string.network_error);
            } else {
                tips = resources.getString(R.string.load_error);
            }
            mTvLoadErrorTips.setText(tips);
        }
    }

    /**
     * Requires initView to have run, because the three views are null before that.
     */
    private void showProgressBar() {
        mProgressLoadingLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mLlLoadErrorLayout.setVisibility(View.GONE);
    }

    private void setViewPage() {
        if (mViewPager != null) {
            // Rebuilds reuse the existing adapter, so the page listener and the offscreen limit
            // below are set only once.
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

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return position < widgetTitle.length ? widgetTitle[position] : "";
                    }

                    @Override
                    public Parcelable saveState() {
                        // Returning null means the adapter saves no fragment state for its pages.
                        return null;
                    }
                };

                mViewPager.setAdapter(fragmentPagerAdapter);
                // The limit equals the page count, so every page stays alive off screen; with two
                // pages the limit is 2.
                mViewPager.setOffscreenPageLimit(pagerFragments.size());
                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    @SuppressLint("WrongConstant")
                    public void onPageSelected(int position) {
                        if (position == 1) {
                            StatisticalManager.getInstance().sendDefaultEvent(
                                    context,
                                    "store_pv_screen_saver"
                            );
                        } else if (position == 2) {
                            StatisticalManager.getInstance().sendDefaultEvent(
                                    context,
                                    "store_pv_lwp"
                            );
                        } else if (position == 0) {
                            StatisticalManager.getInstance().sendDefaultEvent(
                                    context,
                                    "store_pv_widget"
                            );
                        } else if (position == 3) {
                            StatisticalManager.getInstance().sendDefaultEvent(
                                    context,
                                    "store_pv_mine"
                            );
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

            }
            // Rebinds the tab strip each time so it reflects the adapter's pages.
            topTab.setViewPager(mViewPager);
        }
    }



    private void initFragment() {
        // Creates fresh page instances each time; the old list is cleared first, so the pager
        // never holds more than two pages.
        if(isAttach) {
            mWidgetFragment = new HotWidgetFragment();
            mMineFragment = new MineFragment();
            pagerFragments.clear();
            pagerFragments.add(mWidgetFragment);
            pagerFragments.add(mMineFragment);
            setViewPage();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // context and activity both hold the host activity captured here, before the view exists;
        // the receiver is registered on it.
        context = getActivity();
        activity = getActivity();
        bootReceiver = new BootReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);

        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        if (context != null) {
            context.registerReceiver(bootReceiver, filter);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // 不保存数据
    }

    /**
     * True between onAttach and onDetach.
     */
    private boolean isAttach = false;
    @Override
    public void onDetach() {
        super.onDetach();
        isAttach = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttach = true;
    }

    @Override
    public void onDestroy() {
        // Unregisters on the same activity context that was used for registration in onCreate.
        if (bootReceiver != null && context != null) {
            context.unregisterReceiver(bootReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the mine page when it exists.
        if (mMineFragment != null) {
            mMineFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private BootReceiver bootReceiver;

    /**
     * An inner class so it can rebuild the enclosing fragment's pages; onReceive runs on the main
     * thread, matching the view work it triggers.
     */
    public class BootReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both branches rebuild the pages and reload when the data string, of the form
            // package:name, contains the set name; other packages are ignored.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                if (intent.getDataString().contains("mobi.rennovik.ezweather")) {
                    StoreFragment.this.initFragment();
                    StoreFragment.this.initData();
                }
            }
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                if (intent.getDataString().contains("mobi.rennovik.ezweather")) {
                    StoreFragment.this.initFragment();
                    StoreFragment.this.initData();
                }
            }

        }
    }
}
