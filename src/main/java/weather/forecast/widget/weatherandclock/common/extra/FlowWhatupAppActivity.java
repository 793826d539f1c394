/*
 * Declares an activity that inherits all its behavior from a messaging-channel flow screen.
 */
package weather.forecast.widget.weatherandclock.common.extra;

import com.renrafen.lib.flow.impl.channel.whatsapp.WhatsAppActivity;

public class FlowWhatupAppActivity extends WhatsAppActivity {
}
