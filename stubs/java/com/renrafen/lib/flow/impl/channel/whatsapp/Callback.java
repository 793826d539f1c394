package com.renrafen.lib.flow.impl.channel.whatsapp;

/**
 * Stand-in for the base library's WhatsApp-channel events: page view, real view, download click,
 * close.
 */
public interface Callback {

    void onPv();

    void onRealPv();

    void onDownload();

    void onClose();
}
