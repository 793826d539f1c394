/*
 * Drives the wallpaper room end to end under Robolectric with native graphics. collect() saves the
 * weather page's wallpaper, openRoom() opens the room from the intent the news tab's entry starts,
 * and page() finds a pager child by its date label. The tests set a collected wallpaper as the
 * live wallpaper and check that the service's engine paints its pixels, load the store previews
 * and open the guide, and delete the collected page while the store pages stay. DecodingMedia
 * gives getBitmap a real decode so pixels can be compared, and BitmapHolder gives the engine a
 * surface backed by a bitmap. Every test starts with the geo singleton cleared and the stub server
 * running and online.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.weatherdata.geo.GeoLocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;
import weather.forecast.widget.weatherandclock.LocationTestSupport;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.FragmentManagerActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper.service.AmberLiveWallpaperService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static weather.forecast.widget.weatherandclock.common.mulWidget.fragments.news.AmberNewsFragmentTest.openNewsTab;
import static weather.forecast.widget.weatherandclock.common.mulWidget.fragments.news.AmberNewsFragmentTest.waitFor;

/** The wallpaper room, opened from the news tab: store previews, the collected wallpapers, the live wallpaper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CollectWpRoomActivityTest.DecodingMedia.class)
public class CollectWpRoomActivityTest {

    /**
     * Passed to CollectWpUtils, so the assertions read the same stored state that the activities
     * write.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        // Clears the geo manager's static instance so that the next use builds a fresh one and
        // nothing from an earlier test in the same JVM carries over.
        ReflectionHelpers.setStaticField(GeoLocationManager.class, "sInstance", null);
        StubServer.setOnline(true);
        StubServer.start();
    }

    /** Collects the wallpaper the weather page shows with its icon, tapped twice; the picture kept. */
    private String collect() throws Exception {
        // Gives the device a fixed location so the weather page can load; the collected entry
        // comes from that page.
        LocationTestSupport.deviceAt(app, 51.49, -0.11);
        Activity main = Robolectric.buildActivity(FragmentManagerActivity.class).setup().visible().get();
        TextView count = main.findViewById(R.id.tv_collect_wp_count);
        // Waits for the counter to read 0, so the taps below act on a loaded page with an empty
        // collection.
        waitFor(() -> "0".equals(count.getText().toString()));
        assertFalse(main.findViewById(R.id.iv_collect_wp_icon).isSelected());

        // The state is checked only after the second tap: one stored entry, a count of 1 and a
        // selected icon.
        main.findViewById(R.id.wp_collect_layout).performClick();
        main.findViewById(R.id.wp_collect_layout).performClick();
        assertEquals("1", count.getText().toString());
        assertTrue(main.findViewById(R.id.iv_collect_wp_icon).isSelected());
        List<CollectPicBean> collected = CollectWpUtils.getCollectWpMap(app);
        assertEquals(1, collected.size());
        // The entry is stamped in the same yyyy-MM-dd form that page() later matches against the
        // room's date labels.
        assertEquals(today(), collected.get(0).getDate());
        // The trimmed URL is what the set-wallpaper test expects as the current wallpaper URI, and
        // it also parses it as the picture's Uri.
        return collected.get(0).getPicUrl().trim();
    }

    private static String today() {
        // Formats with the default locale and time zone, giving a four-digit year, then month and
        // day, joined by hyphens.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The room as the news tab's Wallpaper entry opens it. */
    private CollectWpRoomActivity openRoom() {
        // Returns the main activity with its news tab showing.
        FragmentManagerActivity main = openNewsTab(new Intent());
        main.findViewById(R.id.ll_paper_tab_layout).performClick();
        // The tap only records the started intent; building the room from that exact intent keeps
        // whatever extras the tab put on it.
        Intent room = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(CollectWpRoomActivity.class, room).setup().get();
    }

    /** The pager's page whose date label reads date ("" for the store's previews). */
    private static View page(ViewPager pager, String date) {
        // Only attached children are scanned, and ViewPager keeps just the current page and its
        // neighbours, so a page further away is not found and null comes back.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView label = pager.getChildAt(i).findViewById(R.id.tv_collect_room_item_date);
            // Several store previews can all carry an empty label, and the first attached one
            // wins.
            if (label.getText().toString().equals(date)) {
                return pager.getChildAt(i);
            }
        }
        // Callers either use the result directly or poll until it is non-null.
        return null;
    }

    @Test
    public void aCollectedWallpaperIsSetAsTheLiveWallpaperThatDrawsIt() throws Exception {
        // The URL serves both as the expected current-wallpaper value and as the source of the
        // reference picture decoded at the end.
        String picture = collect();
        CollectWpRoomActivity room = openRoom();
        // The collected page is found by today's date label rather than by its index.
        View collected = page((ViewPager) room.findViewById(R.id.collect_wp_viewpager), today());
        collected.findViewById(R.id.tv_collect_room_item_wp_set).performClick();
        // Setting asks for confirmation first; the positive button accepts it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted after the confirmation, so the stored URI is written before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picture, CollectWpUtils.getCurrentWpPaperUri(app));

        // The room then asks for the system's live wallpaper chooser for a result, with this app's
        // service preselected.
        Intent chooser = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", chooser.getAction());
        assertEquals(new ComponentName(app, AmberLiveWallpaperService.class),
                chooser.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
        // Feeding back RESULT_OK tells the room the wallpaper was applied. The page is then looked
        // up again instead of reusing the earlier view.
        shadowOf(room).receiveResult(chooser, Activity.RESULT_OK, null);
        View set = page((ViewPager) room.findViewById(R.id.collect_wp_viewpager), today());
        // Once applied, the page no longer offers its set button.
        assertEquals(View.GONE, set.findViewById(R.id.tv_collect_room_item_wp_set).getVisibility());

        // The system then runs the chosen service, whose engine draws the picture on its surface.
        WallpaperService.Engine engine = Robolectric.setupService(AmberLiveWallpaperService.class).onCreateEngine();
        // A 40x60 bitmap stands in for the screen. Its centre (20, 30) is compared with the
        // picture's centre, so the assertion holds only if the engine maps one centre onto the
        // other.
        Bitmap screen = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        engine.onSurfaceCreated(new BitmapHolder(screen));
        // Goes through the shadowed getBitmap, so the expected pixels come from a real decode of
        // the same file the service reads.
        Bitmap expected = DecodingMedia.getBitmap(app.getContentResolver(), Uri.parse(picture));
        assertEquals(expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2), screen.getPixel(20, 30));
    }

    @Test
    public void theStoresFeaturedPreviewsLoadAndOpenTheWallpaperAppGuide() {
        CollectWpRoomActivity room = openRoom();
        ViewPager pager = room.findViewById(R.id.collect_wp_viewpager);
        // With nothing collected, the adapter holds only the three store previews. The wait also
        // needs an attached store page whose set button is shown.
        waitFor(() -> pager.getAdapter().getCount() == 3 && page(pager, "") != null
                && page(pager, "").findViewById(R.id.tv_collect_room_item_wp_set).getVisibility() == View.VISIBLE);
        ImageView preview = page(pager, "").findViewById(R.id.iv_collect_room_item_wp);
        // The preview image arrives asynchronously, so a second wait is needed after the page
        // exists.
        waitFor(() -> preview.getDrawable() != null);

        // On a store preview the set button starts the guide activity, not the confirmation dialog
        // used for collected pages.
        page(pager, "").findViewById(R.id.tv_collect_room_item_wp_set).performClick();
        assertEquals(CollectWpGuideDialogActivity.class.getName(),
                shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCollectedWallpaperFollowsTheStoresAndOnlyItIsDeleted() throws Exception {
        collect();
        CollectWpRoomActivity room = openRoom();
        ViewPager pager = room.findViewById(R.id.collect_wp_viewpager);
        View delete = room.findViewById(R.id.iv_collect_room_del);
        // Three store previews plus the one collected wallpaper, which follows them.
        assertEquals(4, pager.getAdapter().getCount());
        // Index 2 is the last store preview, and the delete button stays hidden on store pages.
        pager.setCurrentItem(2);
        assertEquals(View.GONE, delete.getVisibility());

        pager.setCurrentItem(3);
        // The fourth child carries today's date, which confirms that the collected entry comes
        // after the store pages.
        assertEquals(today(), ((TextView) pager.getChildAt(3).findViewById(R.id.tv_collect_room_item_date)).getText().toString());
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deleting the only entry leaves no stored list at all: the getter returns null, not an
        // empty list.
        assertNull(CollectWpUtils.getCollectWpMap(app));
        // The adapter drops back to the three store pages, and with a store page current the
        // delete button hides again.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, delete.getVisibility());
    }

    /** MediaStore's getBitmap as the framework does it (Robolectric's own hands back a blank picture). */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The resolver opens the Uri and try-with-resources closes the stream on every exit.
            // decodeStream returns null when the bytes are not an image.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** A surface holder drawing into a bitmap, standing in for the system's wallpaper surface. */
    private static final class BitmapHolder implements SurfaceHolder {
        /**
         * The engine draws straight into this bitmap, and the test reads it back pixel by pixel.
         */
        private final Bitmap bitmap;

        BitmapHolder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public Surface getSurface() {
            // Always reports valid, so any drawing code that checks the surface before locking
            // goes ahead.
            return new Surface() {
                @Override
                public boolean isValid() {
                    return true;
                }
            };
        }

        @Override
        public Canvas lockCanvas() {
            // Every lock wraps the same bitmap in a new Canvas, so drawing lands in it directly.
            return new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // The dirty rectangle is ignored; the whole bitmap is drawable.
            return lockCanvas();
        }

        @Override
        public Rect getSurfaceFrame() {
            // The frame matches the bitmap, 40x60 in the test, and those are the surface
            // dimensions the engine sees.
            return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        /**
         * Nothing to post, because drawing has already written into the bitmap.
         */
        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        /**
         * Callbacks are never stored or called; the test calls onSurfaceCreated on the engine
         * itself.
         */
        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        /**
         * Never in creation, so the surface counts as ready as soon as it is handed over.
         */
        @Override
        public boolean isCreating() {
            return false;
        }

        /**
         * Type, size, format and keep-screen requests are all ignored, and the bitmap's size never
         * changes.
         */
        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }
    }
}
