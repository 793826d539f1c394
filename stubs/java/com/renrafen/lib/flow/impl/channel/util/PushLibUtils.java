package com.renrafen.lib.flow.impl.channel.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the base library's flow link helpers: the intent for a message link, and which
 * store apps are installed and default.
 */
public class PushLibUtils {

    private static final String PLAY_STORE = "com.android.vending";

    private PushLibUtils() {
    }

    /**
     * A view intent for link; a store link (market:// or the Play web page) gets a referrer
     * naming this app and campaign and goes to the Play store app when installed.
     */
    public static Intent getActionIntent(Context context, String link, String campaign) {
        Uri uri = Uri.parse(link);
        boolean store = "market".equals(uri.getScheme()) || "play.google.com".equals(uri.getHost());
        if (store && uri.getQueryParameter("referrer") == null) {
            uri = uri.buildUpon().appendQueryParameter("referrer",
                    "utm_source=" + context.getPackageName() + "&utm_campaign=" + campaign).build();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (store && getInstalledMarketPkgs(context).contains(PLAY_STORE)) {
            intent.setPackage(PLAY_STORE);
        }
        return intent;
    }

    /** Packages of the installed apps that open market:// links. */
    public static List<String> getInstalledMarketPkgs(Context context) {
        List<String> packages = new ArrayList<>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(marketIntent(context), 0)) {
            packages.add(info.activityInfo.packageName);
        }
        return packages;
    }

    public static boolean hasGooglePlay(Context context, List<String> marketPkgs) {
        return marketPkgs != null && marketPkgs.contains(PLAY_STORE);
    }

    /** True when market:// links open in the Play store without asking. */
    public static boolean isGooglePlayDefault(Context context) {
        ResolveInfo info = context.getPackageManager().resolveActivity(marketIntent(context),
                PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null && PLAY_STORE.equals(info.activityInfo.packageName);
    }

    private static Intent marketIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    }
}
