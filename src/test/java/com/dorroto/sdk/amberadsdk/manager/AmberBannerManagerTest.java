/*
 * A Robolectric test that drives AmberBannerManager with a listener recording each callback as a
 * string in events, then drains the main looper so posted work finishes before the asserts. One
 * test expects the chain-start callback followed by a single error, with nothing added to the
 * slot. The other sets the paid flag through AmberAdBlocker and expects only the blocker error.
 * tearDown clears the flag so the paid state cannot leak into the other test.
 */
package com.dorroto.sdk.amberadsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdListener;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A banner placement runs from the request through the manager and the network controllers of
 * the default chain to its error callback, unless the ad-free check stops it first.
 */
@RunWith(RobolectricTestRunner.class)
public class AmberBannerManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    /**
     * The container handed to the manager; a test checks that no banner view was added to it.
     */
    private final FrameLayout slot = new FrameLayout(context);

    private final AmberBannerAdListener listener = new AmberBannerAdListener() {
        @Override
        public void onError(String error) {
            events.add("error: " + error);
        }

        @Override
        public void onAdLoaded(AmberBannerAd ad) {
            events.add("loaded");
        }

        @Override
        public void onAdClicked(AmberBannerAd ad) {
            events.add("clicked");
        }

        @Override
        public void onLoggingImpression(AmberBannerAd ad) {
            events.add("impression");
        }

        @Override
        public void onAdRequest(AmberBannerAd ad) {
            events.add("request");
        }

        @Override
        public void onAdClose(AmberBannerAd ad) {
            events.add("close");
        }

        @Override
        public void onBannerAdChainBeginRun(IAmberBannerManager bannerManager) {
            events.add("chain");
        }
    };

    @After
    public void tearDown() {
        AmberAdBlocker.setPaidForTesting(false);
    }

    private void request() {
        new AmberBannerManager(context, "app", "unit", listener, slot, AmberBannerAd.AMBER_BANNER_SIZE_50).requestAd();
        // Runs everything posted to the main looper, so all callbacks of the chain have happened
        // before any assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestEndsInOneErrorAfterTheWholeChain() {
        request();

        // Order matters here: the chain callback comes first, then exactly one error, with no
        // request, load or impression in between.
        assertEquals(Arrays.asList("chain", "error: placementId is null"), events);
        assertEquals(0, slot.getChildCount());
    }

    @Test
    public void paidUserNeverStartsTheChain() {
        AmberAdBlocker.setPaidForTesting(true);

        request();

        // No "chain" entry appears, because the paid check stops the request before the chain
        // begins.
        assertEquals(Arrays.asList("error: blocker ad"), events);
    }
}
