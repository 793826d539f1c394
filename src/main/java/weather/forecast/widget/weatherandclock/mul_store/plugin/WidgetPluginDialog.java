/*
 * Shows a preview image supplied by the caller and offers two downloads: the free widget pack and
 * the VIP bundle. Each button starts a download tagged widget_plugin_dialog, logs
 * plug_store_dialog_btn_click with from "0" for widgets or "1" for VIP, and dismisses. The close
 * icon only dismisses, and no show event is sent.
 */
package weather.forecast.widget.weatherandclock.mul_store.plugin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;

import weather.forecast.widget.weatherandclock.mul_store.R;

public class WidgetPluginDialog extends Dialog{

    /**
     * The same package string VipPluginDialog checks and downloads for its widget tile.
     */
    public static final String VIP_WIDGET_FREE_PKG_NAME = "com.renrafen.vip.widget";

    public WidgetPluginDialog(@NonNull final Context context, Drawable drawable) {
        super(context, R.style.dialog_temp);
        View rootView = getLayoutInflater().inflate(R.layout.dialog_widget_plugin, null);
        ImageView imgWidget = (ImageView) rootView.findViewById(R.id.img_widget);
        // The drawable is shown as given; passing null leaves the preview empty.
        imgWidget.setImageDrawable(drawable);

        rootView.findViewById(R.id.tv_btn_widget_plugin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadAppManager.getInstance().downloadApp(context, VIP_WIDGET_FREE_PKG_NAME, "widget_plugin_dialog");
                HashMap<String,String> map = new HashMap<>();
                // The from values are local to this dialog's event and differ from
                // VipPluginDialog's tile codes.
                map.put("from","0");
                StatisticalManager.getInstance().sendDefaultEvent(context, "plug_store_dialog_btn_click", map);
                dismiss();
            }
        });

        rootView.findViewById(R.id.tv_btn_vip_plugin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadAppManager.getInstance().downloadApp(context, "com.renrafen.vip.ad.widget.vip", "widget_plugin_dialog");
                HashMap<String,String> map = new HashMap<>();
                map.put("from","1");
                StatisticalManager.getInstance().sendDefaultEvent(context, "plug_store_dialog_btn_click", map);
                dismiss();
            }
        });

        rootView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setContentView(rootView);
    }
}
