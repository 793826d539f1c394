/*
 * Builds a modal dialog offering three add-on packages (a VIP bundle, an ad blocker and a
 * free-widget pack) and turns each tile into either a download button or an "already owned" state.
 * The constructor checks each package for presence with a matching signature. If either of the two
 * VIP package names passes, hidAllPlugin switches the whole layout to the owned view. Otherwise
 * the old price is struck through, the VIP tile becomes clickable, and each single plugin is
 * either greyed by its hid method or given a click handler. The caller's source code travels into
 * every click event as real_from and into one show event.
 */
package weather.forecast.widget.weatherandclock.mul_store.plugin;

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

import weather.forecast.widget.weatherandclock.mul_store.R;

/**
 * Each tile's click handler starts the store download, logs plug_dialog_btn_click and then
 * dismisses, so a tap never leaves the dialog open.
 */
public class VipPluginDialog extends Dialog{

    /**
     * Source codes for the constructor's from argument; the class only stringifies the value into
     * analytics maps and never branches on it.
     */
    public static final int FROM_HOME_PAGE = 0;
    public static final int FROM_SETTING = 1;
    public static final int FROM_STORE = 2;
    public static final int FROM_EXIT_APP = 3;
    public static final int FROM_CLOSE_AD = 4;
    public static final int FROM_VIP_TRY = 5;

    /**
     * context and from are final because the anonymous click listeners capture them.
     */
    public VipPluginDialog(@NonNull final Context context, final int from) {
        super(context, R.style.dialog_temp);
        // The view is inflated without a parent and is attached to the dialog only by
        // setContentView at the end, after every tile has been configured.
        View rootView = getLayoutInflater().inflate(R.layout.dialog_vip_plugin, null);
        rootView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        //已安装 VIP 插件，隐藏所有插件入口
        if (AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.ad.widget.vip")
                ||AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context,"com.renrafen.vip.ad.widget")) {
            // In this branch the VIP tile gets no click listener, so the owned layout cannot start
            // a download.
            hidAllPlugin(context, rootView);
        } else {
            ((TextView) rootView.findViewById(R.id.tv_vip_old_price))
                    .getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // The tile is clickable only when neither VIP package is installed; the old price
            // above it is struck through in the same branch.
            rootView.findViewById(R.id.img_vip_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //下载VIP 插件
                    DownloadAppManager.getInstance().downloadApp(context, "com.renrafen.vip.ad.widget.vip", "vip_plugin_dialog");
                    HashMap<String, String> map = new HashMap<>();
                    // In click events, from names the tile ("2" for VIP, "1" for ad blocker, "0"
                    // for widgets), while real_from carries the constructor's source code.
                    map.put("from", "2");
                    map.put("real_from",String.valueOf(from));
                    StatisticalManager.getInstance().sendAllEvent(context, "plug_dialog_btn_click", map);
                    dismiss();
                }
            });

            // An installed ad blocker gets the owned state and no listener; otherwise its tile
            // downloads the ad-blocker package.
            if (AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.ad")) {
                hidAdPlugin(rootView);
            } else {
                rootView.findViewById(R.id.img_block_ad_bg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DownloadAppManager.getInstance().downloadApp(context, "com.renrafen.vip.ad", "vip_plugin_dialog");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("from","1");
                        map.put("real_from",String.valueOf(from));
                        StatisticalManager.getInstance().sendAllEvent(context, "plug_dialog_btn_click", map);
                        dismiss();
                    }
                });
            }

            // The same rule applies to the widget pack, which is checked independently, so one
            // tile can be owned while the other stays purchasable.
            if (AmberAdBlocker.checkoutAdBlockerPkgAndSignature(context, "com.renrafen.vip.widget")) {
                hidWidgetPlugin(rootView);
            } else {
                rootView.findViewById(R.id.img_free_widget_bg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DownloadAppManager.getInstance().downloadApp(context, "com.renrafen.vip.widget", "vip_plugin_dialog");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("from", "0");
                        map.put("real_from",String.valueOf(from));
                        StatisticalManager.getInstance().sendAllEvent(context, "plug_dialog_btn_click", map);
                        dismiss();
                    }
                });
            }
        }
        setContentView(rootView);
        HashMap<String,String> map = new HashMap<>();
        map.put("from",String.valueOf(from));
        // The show event is sent during construction, whether or not show() is called later. Here
        // from holds the source code, unlike the click events where it names the tile.
        StatisticalManager.getInstance().sendAllEvent(context, "plug_dialog_show", map);
    }

    /**
     * Swaps the widget tile to its owned image and drops its listener. It then hides the button
     * and the text between button and price, and gives the lifetime label the paid background.
     */
    private void hidWidgetPlugin(View rootView) {
        ImageView imgFreeWidget = (ImageView) rootView.findViewById(R.id.img_free_widget_bg);
        imgFreeWidget.setImageResource(R.drawable.bg_free_widgets_geted);
        imgFreeWidget.setOnClickListener(null);
        rootView.findViewById(R.id.tv_free_widget_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_widget_ad_between_btn_and_price).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_free_widget_life_time).setBackgroundResource(R.drawable.bg_vip_lefttime_btn_paid);
    }

    /**
     * Mirrors hidWidgetPlugin for the ad-blocker tile, using that tile's own ids and owned image.
     */
    private void hidAdPlugin(View rootView) {
        ImageView imgBlockAd = (ImageView) rootView.findViewById(R.id.img_block_ad_bg);
        imgBlockAd.setImageResource(R.drawable.bg_ad_blocker_geted);
        imgBlockAd.setOnClickListener(null);
        rootView.findViewById(R.id.tv_block_ad_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_block_ad_between_btn_and_price).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_block_ad_life_time).setBackgroundResource(R.drawable.bg_vip_lefttime_btn_paid);
    }

    /**
     * First marks both single plugins as owned, then hides every VIP price, badge and description
     * view and reveals the owned variants. Every id here must exist in dialog_vip_plugin,
     * otherwise findViewById returns null and the call throws.
     */
    private void hidAllPlugin(Context context, View rootView) {
        hidWidgetPlugin(rootView);
        hidAdPlugin(rootView);
        rootView.findViewById(R.id.tv_vip_old_price).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_vip_price).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_vip_btn).setVisibility(View.GONE);
        rootView.findViewById(R.id.img_vip_corner_bg).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_vip_corner).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_vip_top_des1).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_vip_top_des2).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_vip_bottom_desc3).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_vip_bottom_desc2).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_vip_bottom_desc1).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_vip_life_time).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_vip_geted_top_des1).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.tv_vip_geted_top_des2).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.img_vip_geted_icon).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.tv_vip_geted_bottom_desc1).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.tv_vip_geted_bottom_desc2).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.tv_vip_geted_bottom_desc3).setVisibility(View.VISIBLE);
    }
}
