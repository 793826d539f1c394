package com.renrafen.lib.gpmanager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Stand-in for the base library's store download helper: opens a package's store listing with a
 * referrer naming the source and campaign, in the Play store app when it is installed, else any
 * market app, else the store's web page.
 */
public class DownloadAppManager {

    private static final String PLAY_STORE = "com.android.vending";
    private static final DownloadAppManager INSTANCE = new DownloadAppManager();

    private IDownloadInfo mDownloadInfo;

    public static DownloadAppManager getInstance() {
        return INSTANCE;
    }

    public void setDownloadInfo(IDownloadInfo downloadInfo) {
        mDownloadInfo = downloadInfo;
    }

    public void downloadApp(Context context, String packageName, String campaign) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        String source = mDownloadInfo == null ? null : mDownloadInfo.getSource();
        String referrer = "utm_source=" + (TextUtils.isEmpty(source) ? context.getPackageName() : source)
                + "&utm_campaign=" + (campaign == null ? "" : campaign);
        String query = "details?id=" + packageName + "&referrer=" + Uri.encode(referrer);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query));
        market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent play = new Intent(market).setPackage(PLAY_STORE);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + query));
        web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (Intent intent : new Intent[]{play, market}) {
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return;
            }
        }
        try {
            context.startActivity(web);
        } catch (ActivityNotFoundException ignored) {
            // No store and no browser: nothing to open.
        }
    }
}
