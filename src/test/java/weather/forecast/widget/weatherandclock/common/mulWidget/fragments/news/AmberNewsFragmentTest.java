/*
 * Robolectric tests of the news tab in FragmentManagerActivity against StubServer. openNewsTab
 * launches the main screen the way a news push does, firstPage waits until the RecyclerView has
 * items, and waitFor drives the main looper against a wall-clock deadline while loading completes.
 * These helpers are public static so other tests can call them. The tests open an article and come
 * back, follow a push's article URL straight into NewsDetailActivity, and open the Shop tab's web
 * page.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.news;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import stubserver.StubServer;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.extra.NewsDetailActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;
import weather.forecast.widget.weatherandclock.common.newsPush.NewsPushPopManager;
import weather.forecast.widget.weatherandclock.common.shop.ShopWebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's news tab: the list from the news server, articles, a push's deep link, Shop. */
@RunWith(RobolectricTestRunner.class)
public class AmberNewsFragmentTest {

    /**
     * Title expected in the first row: the newest item the server's first page returns.
     */
    public static final String NEWEST = "Storm front brings heavy rain to the east coast this weekend";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        // Online is set before start because the flag is static and another test may have left it
        // off.
        StubServer.setOnline(true);
        StubServer.start();
    }

    /** Opens the main screen on the news tab, the way a news push opens it. */
    public static FragmentManagerActivity openNewsTab(Intent intent) {
        // The caller's extras stay on the intent; only the target class and the from-news marker
        // are added, so a push's URL and title reach the activity.
        intent.setClass(RuntimeEnvironment.getApplication(), FragmentManagerActivity.class)
                .putExtra(FragmentManagerActivity.EXTRA_FROM_ID, FragmentManagerActivity.EXTRA_FROM_NEWS);
        return Robolectric.buildActivity(FragmentManagerActivity.class, intent).setup().get();
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 s of wall time, not looper time. Each round moves the looper clock on
        // by 50 ms and sleeps 10 ms, so both delayed posts and replies arriving in real time get a
        // chance before the next check.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The news list once it shows its first page. */
    public static RecyclerView firstPage(FragmentManagerActivity activity) {
        waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.rv_news);
            // The null checks cover the list or its adapter not existing yet while the fragment is
            // still being built.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = activity.findViewById(R.id.rv_news);
        // One more idle lets the RecyclerView lay out its rows, so getChildAt works for callers.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    public static String title(RecyclerView list, int row) {
        // Reads a laid-out child view, so row must be a position that is currently attached.
        return ((TextView) list.getChildAt(row).findViewById(R.id.news_item_title)).getText().toString();
    }

    @Test
    public void anArticleOpensAndComingBackKeepsTheList() {
        FragmentManagerActivity activity = openNewsTab(new Intent());
        RecyclerView list = firstPage(activity);
        // Read before the click, so the check below measures the increment rather than an absolute
        // count.
        int shown = MulPreference.getNewDetailShowCount(app);
        list.getChildAt(0).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
        WebView page = detail.findViewById(R.id.wv_content);
        assertEquals("https://api.news-service.example/article/n001", shadowOf(page).getLastLoadedUrl());
        // Each opened article is one step of the interstitial's one-in-five chance.
        assertEquals(shown + 1, MulPreference.getNewDetailShowCount(app));

        // Going back finishes only the detail screen; the list in the original activity must still
        // hold its ten items with the newest first.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(NEWEST, title(list, 0));
    }

    @Test
    public void aNewsPushOpensItsArticle() {
        FragmentManagerActivity activity = openNewsTab(new Intent()
                .putExtra(NewsPushPopManager.EXTRA_NEWS_URL, "https://api.news-service.example/article/n005")
                .putExtra(NewsPushPopManager.EXTRA_NEWS_TITLE, "Heatwave warning issued for the southern valleys"));
        // No tap is needed: the push extras alone make the tab start the detail screen for the
        // given URL.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
        assertEquals("https://api.news-service.example/article/n005",
                shadowOf((WebView) detail.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }

    @Test
    public void shopOpensTheShopPage() {
        FragmentManagerActivity activity = openNewsTab(new Intent());
        activity.findViewById(R.id.ll_shop_tab_layout).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopWebViewActivity.class.getName(), opened.getComponent().getClassName());
        ShopWebViewActivity shop = Robolectric.buildActivity(ShopWebViewActivity.class, opened).setup().get();
        // The Shop page's WebView id comes from the news library's R, not from this app's R.
        String url = shadowOf((WebView) shop.findViewById(com.renrafen.newslib.R.id.wv_content)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://store-two.example/products/"));
    }
}
