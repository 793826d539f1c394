/*
 * Declares an activity that inherits all its behavior from a video GIF flow screen.
 */
package weather.forecast.widget.weatherandclock.common.extra;

import com.renrafen.lib.flow.impl.channel.video.FlowVideoGifActivity;

public class FlowGifActivity extends FlowVideoGifActivity {
}
