package android.app.wallpaper;

/**
 * Test class path only. Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its
 * fields and method signatures, so under SDK 35 (whose android-all lacks it) the first use of
 * WallpaperManager fails with NoClassDefFoundError. Nothing calls it.
 */
public final class WallpaperDescription {
}
