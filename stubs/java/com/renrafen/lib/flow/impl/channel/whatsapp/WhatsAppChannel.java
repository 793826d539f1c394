package com.renrafen.lib.flow.impl.channel.whatsapp;

import com.renrafen.lib.flow.channel.IFlowChannel;

/**
 * Stand-in for the base library's flow channel that promotes a WhatsApp add-on in
 * {@link WhatsAppActivity}, telling its {@link Callback} what the user does. The stand-in
 * delivers no message, so the callback is never called.
 */
public abstract class WhatsAppChannel extends IFlowChannel {

    /** priority orders channels in the library; unused here. */
    public WhatsAppChannel(String channelId, String channelName, int priority, Callback callback) {
        super(channelId, channelName);
    }
}
