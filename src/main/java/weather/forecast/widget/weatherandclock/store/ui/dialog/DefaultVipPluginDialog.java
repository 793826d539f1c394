/*
 * Builds a dialog that offers three plugin apps: a bundle tile, an ad-blocking tile and a
 * free-widget tile. The constructor inflates the layout and uses checkoutAdBlockerPkgAndSignature
 * to learn which plugin packages are present, then wires each tile to match. Tapping a tile starts
 * the download of its package, sends a click event and dismisses the dialog. A tile for a plugin
 * that is already present gets its "got" image and no listener. If a bundle package is found,
 * hidAllPlugin switches the whole dialog to its owned state. Each construction also sends a show
 * event tagged with the caller's origin code.
 */
package weather.forecast.widget.weatherandclock.store.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import java.util.HashMap;

import weather.forecast.widget.weatherandclock.store.R;

public class DefaultVipPluginDialog extends Dialog {

    /**
     * Origin codes for the from argument. They are only turned into strings, sent as "from" in the
     * show event and as "real_from" in click events.
     */
    public static final int FROM_HOME_PAGE = 0;
    public static final int FROM_SETTING = 1;
    public static final int FROM_STORE = 2;
    public static final int FROM_EXIT_APP = 3;
    public static final int FROM_CLOSE_AD = 4;
    public static final int FROM_VIP_TRY = 5;

    public DefaultVipPluginDialog(@NonNull final Context context, final int from) {
        // Uses the dialog_temp style as the dialog theme.
        super(context, R.style.dialog_temp);
        View contentView = getLayoutInflater().inflate(R.layout.lib_dialog_vip_plugin, null);
        contentView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The full offer is built only when neither bundle package is found. If either is present,
        // the else branch shows the owned state instead.
        if (!AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.ad.widget.vip")
                && !AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.ad.widget")) {
            ((TextView) contentView.findViewById(R.id.tv_vip_old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            contentView.findViewById(R.id.img_vip_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadAppManager.getInstance().downloadApp(context, "com.renrafen.vip.ad.widget.vip", "vip_plugin_dialog");

                    HashMap<String, String> map = new HashMap<>();
                    // Each tile has its own fixed "from" code: "2" for the bundle, "1" for ad
                    // blocking and "0" for free widgets. The constructor's origin goes in
                    // "real_from". For example, tapping the ad tile with FROM_SETTING sends from=1
                    // and real_from=1.
                    map.put("from", "2");
                    map.put("real_from", String.valueOf(from));
                    // Click events go through sendAllEvent, while the show event below uses
                    // sendDefaultEvent.
                    StatisticalManager.getInstance().sendAllEvent(context, "plug_dialog_btn_click", map);
                    dismiss();
                }
            });
            // When the ad-blocking plugin is already present, its tile shows the got image and
            // takes no taps.
            if (AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.ad")) {
                hidAdPlugin(contentView);
            } else {
                contentView.findViewById(R.id.img_block_ad_bg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadAppManager.getInstance().downloadApp(context, "com.renrafen.vip.ad", "vip_plugin_dialog");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("from", "1");
                        map.put("real_from", String.valueOf(from));
                        StatisticalManager.getInstance().sendAllEvent(context, "plug_dialog_btn_click", map);
                        dismiss();
                    }
                });
            }
            // The free-widget tile follows the same rule as the ad tile, keyed on its own package.
            if (AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.widget")) {
                hidWidgetPlugin(contentView);
            } else {
                contentView.findViewById(R.id.img_free_widget_bg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadAppManager.getInstance().downloadApp(context, "com.renrafen.vip.widget", "vip_plugin_dialog");

                        HashMap<String, String> map = new HashMap<>();
                        map.put("from", "0");
                        map.put("real_from", String.valueOf(from));
                        StatisticalManager.getInstance().sendAllEvent(context, "plug_dialog_btn_click", map);
                        dismiss();
                    }
                });
            }
        } else {
            // Both single tiles get their got state, the price and buy parts are hidden, and the
            // owned texts are shown.
            hidAllPlugin(context, contentView);
        }
        // The content view is set only after every listener and visibility change has been applied
        // to it.
        setContentView(contentView);
        HashMap<String, String> map = new HashMap<>();
        map.put("from", String.valueOf(from));
        // Sent when the dialog is constructed, not when show() is called, so a dialog that is
        // built but never shown still counts.
        StatisticalManager.getInstance().sendDefaultEvent(context, "plug_dialog_show", map);
    }

    /**
     * Swaps the free-widget tile to its got image and removes its click listener.
     */
    private void hidWidgetPlugin(View contentView) {
        ImageView widgetVip = (ImageView) contentView.findViewById(R.id.img_free_widget_bg);
        widgetVip.setImageResource(R.drawable.bg_free_widgets_geted);
        widgetVip.setOnClickListener(null);
    }

    /**
     * Swaps the ad-blocking tile to its got image and removes its click listener.
     */
    private void hidAdPlugin(View contentView) {
        ImageView imgAdPlugin = (ImageView) contentView.findViewById(R.id.img_block_ad_bg);
        imgAdPlugin.setImageResource(R.drawable.bg_ad_blocker_geted);
        imgAdPlugin.setOnClickListener(null);
    }

    /**
     * Marks both single tiles as got, then hides the prices, buy button, corner badge and offer
     * texts. It then makes the owned-state texts and icon visible.
     */
    private void hidAllPlugin(Context context, View contentView) {
        hidWidgetPlugin(contentView);
        hidAdPlugin(contentView);
        contentView.findViewById(R.id.tv_vip_old_price).setVisibility(View.GONE);
        contentView.findViewById(R.id.tv_vip_price).setVisibility(View.GONE);
        contentView.findViewById(R.id.tv_vip_btn).setVisibility(View.GONE);
        contentView.findViewById(R.id.img_vip_corner_bg).setVisibility(View.GONE);
        contentView.findViewById(R.id.tv_vip_corner).setVisibility(View.GONE);
        contentView.findViewById(R.id.tv_vip_top_des1).setVisibility(View.GONE);
        contentView.findViewById(R.id.tv_vip_top_des2).setVisibility(View.GONE);
        contentView.findViewById(R.id.tv_vip_bottom_desc3).setVisibility(View.GONE);
        contentView.findViewById(R.id.tv_vip_bottom_desc2).setVisibility(View.GONE);
        contentView.findViewById(R.id.tv_vip_bottom_desc1).setVisibility(View.GONE);
        contentView.findViewById(R.id.tv_vip_geted_top_des1).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.tv_vip_geted_top_des2).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.img_vip_geted_icon).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.tv_vip_geted_bottom_desc1).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.tv_vip_geted_bottom_desc2).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.tv_vip_geted_bottom_desc3).setVisibility(View.VISIBLE);
    }
}
