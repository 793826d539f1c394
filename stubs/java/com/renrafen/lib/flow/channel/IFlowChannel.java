package com.renrafen.lib.flow.channel;

import android.content.Context;
import android.util.Log;

import com.renrafen.lib.flow.callback.ICallbackInfo;
import com.renrafen.lib.flow.mesage.FlowMessage;

/**
 * Stand-in for the base library's flow channel: one way of showing push/recommendation messages
 * (notification, dialog, ...), registered with {@link com.renrafen.lib.flow.FlowManager}. The
 * defaults request and show every message; the stand-in manager delivers none.
 */
public abstract class IFlowChannel {

    private final String mChannelId;
    private final String mChannelName;

    protected IFlowChannel() {
        this(null, null);
    }

    protected IFlowChannel(String channelId, String channelName) {
        mChannelId = channelId;
        mChannelName = channelName;
    }

    public String getChannelId() {
        return mChannelId;
    }

    /** Whether the library shows fetched messages by itself. */
    public boolean isAutoShow() {
        return true;
    }

    public boolean shouldRequestFlowMessage(Context context, int requestType, long lastRequestTime) {
        return true;
    }

    public boolean shouldShowFlowMessage(Context context, int type, long flowMessageTime) {
        return true;
    }

    /** False stops the message before it shows; callbackInfo then tells why. */
    public boolean onPrepareShow(Context context, FlowMessage flowMessage, ICallbackInfo callbackInfo) {
        return true;
    }

    /** Shows the message; true when it was shown. */
    public boolean onShow(Context context, FlowMessage flowMessage, ICallbackInfo callbackInfo) {
        return false;
    }

    /** The store campaign for this channel's download links. */
    public String getDownloadCampaign() {
        return mChannelName;
    }

    /** Messages shown by this channel so far: none, as the stand-in manager delivers none. */
    public int getShowCount(Context context) {
        return 0;
    }

    /** Reports what the user did with a message. */
    public void onAction(ICallbackInfo callbackInfo) {
        Log.d("lib_flow", "action " + callbackInfo);
    }
}
