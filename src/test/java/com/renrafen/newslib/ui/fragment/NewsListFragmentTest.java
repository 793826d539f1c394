/*
 * Robolectric tests of the news list inside FragmentManagerActivity, run against StubServer.
 * Helpers from AmberNewsFragmentTest open the tab, find the first page's list, read titles and
 * wait for conditions. Each test starts the server online, and StubServer.setOnline lets a test
 * cut the network partway through. The After hook turns it back online so later tests start
 * normally. The item counts follow the stub data, which the server hands out in pages of ten.
 */
package com.renrafen.newslib.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrafen.newslib.R;
import com.renrafen.newslib.uikit.refreshlayout.BGARefreshLayout;
import com.renrafen.newslib.utils.NewsPreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static weather.forecast.widget.weatherandclock.common.mulWidget.fragments.news.AmberNewsFragmentTest.NEWEST;
import static weather.forecast.widget.weatherandclock.common.mulWidget.fragments.news.AmberNewsFragmentTest.firstPage;
import static weather.forecast.widget.weatherandclock.common.mulWidget.fragments.news.AmberNewsFragmentTest.openNewsTab;
import static weather.forecast.widget.weatherandclock.common.mulWidget.fragments.news.AmberNewsFragmentTest.title;
import static weather.forecast.widget.weatherandclock.common.mulWidget.fragments.news.AmberNewsFragmentTest.waitFor;

/** The news list of the news tab: refresh, paging and its error states against the news server. */
@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {

    @Before
    public void startServer() {
        StubServer.setOnline(true);
        StubServer.start();
    }

    @After
    public void online() {
        StubServer.setOnline(true);
    }

    private static void pullDown(BGARefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        // A downward drag of 880 pixels, with every event sharing one timestamp; the test expects
        // it to leave the layout in REFRESHING.
        int[] ys = {20, 60, 900};
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, ys[1], 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, ys[2], 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, ys[2], 0));
    }

    private static void scrollToEnd(RecyclerView list) {
        // Jumping to the last row is what makes the adapter ask for the next page; idle lets the
        // scroll and its callbacks run.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullToRefreshShowsTheNewestAgainAndScrollingLoadsOlderPagesToTheEnd() {
        FragmentManagerActivity activity = openNewsTab(new Intent());
        RecyclerView list = firstPage(activity);
        scrollToEnd(list);
        // The first page plus one more makes 20 before the pull, so the 10 expected afterwards
        // shows that the refresh replaced the list instead of adding to it.
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        // The list pulls down only from its top.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        BGARefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        pullDown(refresh);
        // Checked right after the release, before any network reply can end the refresh.
        assertEquals(BGARefreshLayout.RefreshStatus.REFRESHING, refresh.getCurrentRefreshStatus());
        waitFor(() -> refresh.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(NEWEST, title(list, 0));

        // The data holds 25 stories: pages of 10, 10 and 5, then an empty page ends the paging.
        for (int expected : new int[]{20, 25}) {
            scrollToEnd(list);
            waitFor(() -> list.getAdapter().getItemCount() == expected);
        }
        // This fourth request gets the empty page. Waiting until loading ends and then scrolling
        // once more shows that no further load starts and the count stays at 25.
        scrollToEnd(list);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        waitFor(() -> !adapter.isLoading());
        scrollToEnd(list);
        assertFalse(adapter.isLoading());
        assertEquals(25, adapter.getItemCount());
    }

    @Test
    public void withoutNetworkTheListOffersRetryWhichLoadsItOnceBack() {
        // Offline from the start, so the very first load fails and the whole-list retry state is
        // shown.
        StubServer.setOnline(false);
        FragmentManagerActivity activity = openNewsTab(new Intent());
        waitFor(() -> activity.findViewById(R.id.news_state_retry) != null
                && activity.findViewById(R.id.news_state_retry).isShown());

        StubServer.setOnline(true);
        activity.findViewById(R.id.news_state_retry).performClick();
        RecyclerView list = firstPage(activity);
        // The retry view hides only after the list has loaded, and the newest story then sits on
        // top.
        waitFor(() -> !activity.findViewById(R.id.news_state_retry).isShown());
        assertEquals(NEWEST, title(list, 0));
    }

    @Test
    public void aFailedPageKeepsTheListAndIsAskedForAgain() {
        FragmentManagerActivity activity = openNewsTab(new Intent());
        RecyclerView list = firstPage(activity);
        // Cut only after the first page is in, so only the next page request fails.
        StubServer.setOnline(false);
        scrollToEnd(list);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        waitFor(() -> activity.findViewById(R.id.tip_view).isShown());
        waitFor(() -> !adapter.isLoading());
        assertEquals(10, adapter.getItemCount());
        // A failed page keeps the 10 rows and shows the tip view, not the whole-list retry state.
        assertFalse(activity.findViewById(R.id.news_state_retry).isShown());

        StubServer.setOnline(true);
        // Scrolling away and back to the end triggers load-more again, so the failed page is asked
        // for a second time and the count becomes 20.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        scrollToEnd(list);
        waitFor(() -> adapter.getItemCount() == 20);
    }

    @Test
    public void anExpiredTokenIsRenewedBeforeTheList() {
        // A token the app still holds as valid, which the server finds expired (answer 1004).
        NewsPreUtils.setToken(RuntimeEnvironment.getApplication(), "device.1000", System.currentTimeMillis() + 60_000);
        FragmentManagerActivity activity = openNewsTab(new Intent());
        RecyclerView list = firstPage(activity);
        assertEquals(NEWEST, title(list, 0));
        // The list loading together with a changed token shows that the token was renewed before
        // the list request succeeded.
        assertNotEquals("device.1000", NewsPreUtils.getToken(activity));
    }
}
