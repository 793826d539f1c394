package com.renrafen.lib.flow.impl.channel.whatsapp;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the base library's screen of a WhatsApp-channel message. No message is delivered
 * here, so opened without one it closes at once.
 */
public class WhatsAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
