/*
 * Shows a dialog with a caller-supplied widget preview and two buttons offering plugin downloads.
 * Each button starts the download of its package with the source tag "widget_plugin_dialog", sends
 * a click event and dismisses the dialog. The "from" value is "0" for the free-widget button and
 * "1" for the bundle button. The close icon only dismisses, and nothing is reported when the
 * dialog is shown.
 */
package weather.forecast.widget.weatherandclock.store.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;

import weather.forecast.widget.weatherandclock.store.R;

public class WidgetPluginDialog extends Dialog {

    /**
     * Package of the free-widget plugin. DefaultVipPluginDialog uses the same value as a literal,
     * so a change here should be matched there.
     */
    public static final String VIP_WIDGET_FREE_PKG_NAME = "com.renrafen.vip.widget";

    public WidgetPluginDialog(@NonNull final Context context, Drawable drawable) {
        super(context, R.style.dialog_temp);
        View contentView = getLayoutInflater().inflate(R.layout.lib_dialog_widget_plugin, null);
        ImageView img = contentView.findViewById(R.id.img_widget);
        // The drawable is shown as given. Passing null leaves the image view empty.
        img.setImageDrawable(drawable);
        contentView.findViewById(R.id.tv_btn_widget_plugin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadAppManager.getInstance().downloadApp(context, 
					VIP_WIDGET_FREE_PKG_NAME, "widget_plugin_dialog");
                HashMap<String, String> map = new HashMap<>();
                // 0 + "" yields the string "0". It marks the free-widget button, and the bundle
                // button below sends "1".
                map.put("from", 0 + "");
                StatisticalManager.getInstance().sendDefaultEvent(context, "plug_store_dialog_btn_click", map);
                dismiss();
            }
        });
        contentView.findViewById(R.id.tv_btn_vip_plugin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadAppManager.getInstance().downloadApp(context, 
					"com.renrafen.vip.ad.widget.vip", "widget_plugin_dialog");
                HashMap<String, String> map = new HashMap<>();
                map.put("from", 1 + "");
                StatisticalManager.getInstance().sendDefaultEvent(context, "plug_store_dialog_btn_click", map);
                dismiss();
            }
        });
        contentView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The content view is set after all three listeners are attached.
        setContentView(contentView);
    }

}
