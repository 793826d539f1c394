/*
 * Wraps a caller-supplied lock view in a pager, so that swiping to a neighbouring blank page
 * closes the lock screen through IHelper. Nothing is built until setData supplies the root view,
 * the flag and the helper. The flag selects everything. With 8 the pager is vertical and has two
 * pages, root then blank. With 1 it has three pages: blank, root, then news, and it starts on the
 * root page. With -1 there is only the root page, and any other value gives root then blank. The
 * adapter reads the flag field each time it is called, so it follows the last setData value.
 */
package weather.forecast.widget.weatherandclock.lockscreen.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.HashMap;
import java.util.Map;

import weather.forecast.widget.weatherandclock.lockscreen.IHelper;
import weather.forecast.widget.weatherandclock.lockscreen.LockScreenPreference;
import weather.forecast.widget.weatherandclock.lockscreen.R;

public class LockerView extends RelativeLayout {
    private IHelper iHelper;
    /**
     * Defaults to 1, the three-page layout, but no pager exists until setData is called.
     */
    private int flag = 1;
    private View rootView;
    private Context context;
    private boolean hasInitNews = false;

    public LockerView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.locker_layout, this);
    }

    public void setData(View rootView, int flag, IHelper iHelper) {
        this.iHelper = iHelper;
        this.flag = flag;
        this.rootView = rootView;

        // With a null rootView neither pager is set up, and the helper and flag are still stored.
        if (rootView!=null) {
            if (flag == 8) {
                // A value of 8 falls to the adapter's default cases: two pages, root at 0 and
                // blank at 1.
                initVerticalViewPager();
            } else {
                initViewPager();
            }
        }
    }

    private void initVerticalViewPager(){
        VerticalViewPager mVerticalViewPager = (VerticalViewPager) findViewById(R.id.vertical_view_pager);
        mVerticalViewPager.setVisibility(View.VISIBLE);
        mVerticalViewPager.setAdapter(new LockerPagerAdapter());
        mVerticalViewPager.setCurrentItem(0, false);
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 of the vertical pager is the blank page, so swiping onto it closes the
                // lock screen.
                switch (position) {
                    case 1:
                        iHelper.closeLockScreen();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initViewPager() {
        ViewPager mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(new LockerPagerAdapter());
        // Flag 1 starts on the middle (root) page, so the blank page and the news page lie on
        // either side. Flags -1 and 2 start on page 0, which is root, and any other flag leaves
        // the pager at its default position.
        switch (flag) {
            case -1:
                mViewPager.setCurrentItem(0, false);
                break;
            case 1:
                mViewPager.setCurrentItem(1, false);
                break;
            case 2:
                mViewPager.setCurrentItem(0, false);
                break;
            default:
                break;
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With flag 1, page 0 is the blank page that closes the lock screen, and page 2 is
                // the news page that bumps the display counters.
                if (flag == 1){
                    switch (position){
                        case 0:
                            iHelper.closeLockScreen();
                            break;
                        case 2:
                            LockScreenPreference.addDisplayCMPageNewsCount(context);
                            LockScreenPreference.addDisplayCMPageNewsCountLocker(context);
                            LockScreenPreference.addDisplayCMPageNewsCountLockerToday(context, false);

                            Map<String,String> maps = new HashMap<String,String>();
                            // 锁屏的新闻页面 展示的闲情
                            maps.put("show_locker",String.valueOf(LockScreenPreference.getDisplayCMPageNewsCountLocker(context)));
                            // 锁屏的新闻页面 展示的闲情 当天
                            maps.put("show_locker_today",String.valueOf(LockScreenPreference.getDisplayCMPageNewsCountLockerToday(context)));
                            // 所有新闻页面 展示的闲情
                            maps.put("show_all",String.valueOf(LockScreenPreference.getDisplayCMPageNewsCount(context)));

                            if (hasInitNews == false) {
                                hasInitNews = true;
                            }
                        default:
                            break;
                    }
                }else {
                    // For the two-page layouts, page 1 is the blank page. With flag -1 there is
                    // only one page, so this never fires.
                    if (position == 1)
                        iHelper.closeLockScreen();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private class LockerPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // Page counts: -1 gives 1 page, 1 gives 3, and every other flag (including 2 and 8)
            // gives 2.
            switch (flag) {
                case -1:
                    return 1;
                case 1:
                    return 3;
                default:
                    return 2;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            switch (flag) {
                case 1:
                    switch (position) {
                        case 0:
                            // Inflated without a parent because the pager container adds it at the
                            // end of this method.
                            view = LayoutInflater.from(getContext()).inflate(R.layout.locker_layout_emptey, null);
                            break;
                        case 1:
                            // The same rootView instance is reused every time this page is
                            // created. It must not already have a parent, or addView throws;
                            // destroyItem removes it so it can be added again.
                            view = rootView;
                            break;
                        case 2:
                            view = LayoutInflater.from(getContext()).inflate(R.layout.locker_news_layout, null);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    switch (position) {
                        case 0:
                            view = rootView;
                            break;
                        default:
                            // Every position other than 0 gets a fresh blank page.
                            view = LayoutInflater.from(getContext()).inflate(R.layout.locker_layout_emptey, null);
                            break;
                    }
                    break;
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the addView in instantiateItem, which also detaches the shared rootView.
            container.removeView((View) object);
        }
    }
}
