/*
 * Builds a help screen explaining how to add a widget. onCreate stores the activity as the
 * context, and onCreateView stores the inflater and hands off to initView. initView inflates the
 * layout, fills three image views with one bitmap rendered from the first usable preview drawable,
 * sets the notice text and wires a link that opens a FAQ page. setSystemBarTransparent, called
 * from BaseFragment.onResume, reads contentView, so it relies on initView having run first, which
 * the fragment lifecycle guarantees.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;

public class HowToAddWidgetFragment extends BaseFragment {
    private final static String Tag = "HowToAddWidgetActivity";
    private LinearLayout mNoticeLayout = null;
    private ImageView mGoBack = null;
    View contentView;
    LayoutInflater inflater;
    Context mContext;

    /**
     * Runs from BaseFragment.onResume, which the fragment lifecycle calls after onCreateView, so
     * contentView is already inflated here.
     */
    public void setSystemBarTransparent() {
        //设置状态栏透明
        ImageView imageView = (ImageView) contentView.findViewById(R.id.how_to_add_widget_top_image);
        ToolUtils.setTransparentImageVisableForFragment(mContext, imageView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept as the context that initView uses to load drawables and that
        // setSystemBarTransparent passes to the status-bar helper.
        this.mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored because initView takes no parameters and reads the inflater from this field.
        this.inflater = inflater;
        return initView();
    }

    private View initView() {

        // With a null root the inflated view is not attached; the fragment manager attaches the
        // view that onCreateView returns.
        contentView = inflater.inflate(R.layout.how_to_add_widget_activity_layout, null);
        ScrollView scrollView = (ScrollView) contentView.findViewById(R.id.how_to_add_widget_main_scroll);
        scrollView.setBackgroundResource(R.drawable.lib_bg_normal);
        scrollView.setVerticalScrollBarEnabled(false);

        ImageView mBackgroudImage = (ImageView) contentView.findViewById(R.id.how_to_add_widget_backgroud_image);

        ImageView mMiniWidget = (ImageView) contentView.findViewById(R.id.how_to_add_widget_mini_widget);
        ImageView mMiniWidget2 = (ImageView) contentView.findViewById(R.id.how_to_add_widget_mini_widget2);

        // One bitmap fills the background and both mini-widget previews; if no preview drawable
        // qualifies, the images keep whatever the layout gives them.
        Bitmap bitmap = get_trans_widget(mContext);
        if (bitmap != null) {
            mBackgroudImage.setImageBitmap(bitmap);
            mMiniWidget.setImageBitmap(bitmap);
            mMiniWidget2.setImageBitmap(bitmap);
        }

        TextView mNoticeText = (TextView) contentView.findViewById(R.id.how_to_add_widget_notice_textview);

        mNoticeText.setText(R.string.how_to_add_widget_text_notice);


        TextView getMore = (TextView) contentView.findViewById(R.id.how_to_add_widget_web);

        // Tapping the link opens the FAQ address in any app that handles ACTION_VIEW; if none
        // exists, the ActivityNotFoundException is printed and the tap does nothing.
        getMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse(getFAQUrl());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        return contentView;
    }

    /**
     * Fills the two placeholders: #pkg# with the host app's package name, and #phone# with the
     * device brand lowercased and with spaces removed, so a brand "Foo Bar" becomes "foobar".
     */
    private String getFAQUrl() {
        String url = "https://faq.example/?tdsourcetag=s_pctim_aiomsg&pkg=#pkg#&phone=#phone#";

        url = url.replace("#pkg#", getActivity().getPackageName());
        url = url.replace("#phone#", Build.BRAND.toLowerCase().replace(" ", ""));

        return url;
    }

    /**
     * Tries the three preview drawables in array order and converts the first one whose intrinsic
     * width exceeds 20 px and whose height exceeds 0. A drawable with no intrinsic size reports -1
     * and is skipped. Returns null when none qualifies.
     */
    private static Bitmap get_trans_widget(Context mContext) {
        int[] res = new int[]{R.drawable.transparent_preview_image_4_2_clock,
                R.drawable.transparent_preview_image_4_2_forecast,
                R.drawable.transparent_preview_image_4_1};
        for (int i = 0; i < res.length; i++) {
            Drawable transparent_preview_image_4_2_clock = mContext.getResources().getDrawable(res[i]);
            if (transparent_preview_image_4_2_clock != null) {
                int w = transparent_preview_image_4_2_clock.getIntrinsicWidth();
                int h = transparent_preview_image_4_2_clock.getIntrinsicHeight();
                // For example, a drawable 16 px wide fails the width test, and the loop moves on
                // to the next resource.
                if (w > 20 && h > 0) {
                    Log.d("get_trans_widget", "transparent_preview_image_4_2_clock is null");
                    return drawable2bitmap(transparent_preview_image_4_2_clock);
                }
            }
        }
        return null;
    }

    /**
     * Renders the drawable at its intrinsic size into a new bitmap. Width and height must be
     * positive, which get_trans_widget checks, because createBitmap rejects zero or negative
     * sizes.
     */
    private static Bitmap drawable2bitmap(Drawable drawable) {

        // Any opacity other than OPAQUE (translucent, transparent or unknown) needs an alpha
        // channel, so ARGB_4444 is used; fully opaque drawables get RGB_565, which has no alpha.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565;

        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, config);
        Canvas canvas = new Canvas(bitmap);//canvas指向bitmap

        // Bounds must be set before draw, because a drawable paints only inside its bounds, which
        // otherwise default to empty.
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);

        return bitmap;
    }

    private String getPhoneInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("Product Model: ").append(android.os.Build.MODEL).append("; SDK Version:").append(android.os.Build.VERSION.SDK).append("; Version Release : ").append(android.os.Build.VERSION.RELEASE).append("\n");

        sb.append("App name : ").append(mContext.getPackageName());

        PackageInfo pi;
        String versionName = " ";
        int versionCode = -1;
        try {
//Context.getPackageName()即当前应用的package
            pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);

            versionName = pi.versionName;
            versionCode = pi.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        sb.append("Version Name:").append(versionName).append("\n").append("Version Code :").append(versionCode);


        return sb.toString();
    }
}
