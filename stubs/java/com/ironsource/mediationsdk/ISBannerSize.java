package com.ironsource.mediationsdk;

/**
 * Stand-in for the ironSource mediation SDK ISBannerSize: the two banner sizes the ad layer asks
 * for. No banner is shown, so they carry no dimensions.
 */
public final class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();
    public static final ISBannerSize RECTANGLE = new ISBannerSize();

    private ISBannerSize() {
    }
}
