package com.dorroto.sdk.amberadsdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.data.FlowAdData;
import com.dorroto.sdk.amberadsdk.data.FlowMsg;
import com.renrafen.lib.net.NetUtil;

/**
 * Stand-in for the ad SDK's house ("flow") ad helpers.
 */
public class FlowAdUtils {

    public static boolean checkNetworkCanUse(Context context) {
        return NetUtil.hasNetWork(context);
    }

    public static FlowMsg parseFlowMsgFromFlowAdData(FlowAdData data) {
        return data.getMsg();
    }

    /** Opens the ad's link; a Play store link gets the campaign as its referrer. */
    public static void handleClickIntent(Context context, String jumpLink, String referrerCampaign) {
        if (TextUtils.isEmpty(jumpLink)) {
            return;
        }
        Uri uri = Uri.parse(jumpLink);
        if (!TextUtils.isEmpty(referrerCampaign) && jumpLink.startsWith("market://")) {
            uri = uri.buildUpon().appendQueryParameter("referrer", "utm_campaign=" + referrerCampaign).build();
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            AmberAdLog.w("no app opens " + jumpLink);
        }
    }
}
