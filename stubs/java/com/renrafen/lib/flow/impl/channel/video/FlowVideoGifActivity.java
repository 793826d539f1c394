package com.renrafen.lib.flow.impl.channel.video;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the base library's screen of a video/GIF flow message. No message is delivered
 * here, so opened without one it closes at once.
 */
public class FlowVideoGifActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
