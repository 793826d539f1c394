package com.renrafen.radar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the radar library's small radar preview: an {@link AmberRadarView} that, tapped,
 * tells the callback (onOpenDetail) and asks it to open the full radar (openDetail).
 */
public class AmberRadarThumbView extends AmberRadarView {

    public AmberRadarThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RadarCallBack callBack = getRadarCallBack();
                if (callBack != null) {
                    callBack.onOpenDetail();
                    callBack.openDetail();
                }
            }
        });
    }
}
