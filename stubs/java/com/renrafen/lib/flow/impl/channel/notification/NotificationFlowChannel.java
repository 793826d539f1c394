package com.renrafen.lib.flow.impl.channel.notification;

import com.renrafen.lib.flow.channel.IFlowChannel;

/**
 * Stand-in for the base library's flow channel that posts messages as notifications, in the day
 * or the night notification channel. The stand-in delivers no message.
 */
public abstract class NotificationFlowChannel extends IFlowChannel {

    /** priority orders channels in the library; unused here. */
    public NotificationFlowChannel(String channelId, String channelName, int priority,
                                   NotificationChannel26 dayChannel, NotificationChannel26 nightChannel) {
        super(channelId, channelName);
    }
}
