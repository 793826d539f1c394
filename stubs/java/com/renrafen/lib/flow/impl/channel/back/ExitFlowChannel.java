package com.renrafen.lib.flow.impl.channel.back;

import android.content.Context;
import android.widget.ImageView;

import com.renrafen.lib.flow.channel.IFlowChannel;

/**
 * Stand-in for the base library's in-app flow channel that shows a message in a dialog when the
 * user leaves the app; the app loads the images and hears when the dialog opens and closes. The
 * stand-in delivers no message.
 */
public abstract class ExitFlowChannel extends IFlowChannel {

    public ExitFlowChannel(String channelId, String channelName) {
        super(channelId, channelName);
    }

    public abstract void onLoadImage(Context context, String url, ImageView image);

    public abstract void onShowDialog(Context context);

    public abstract void onCloseDialog(Context context);
}
