/*
 * Wraps a native ad in a rounded, elevated CardView. The ad object builds its own view inside this
 * card, fills it with content, and is handed the picture and action text views, after which the
 * card styles itself. Only the constructor that takes the ad does this; the other three leave the
 * card empty.
 */
package weather.forecast.widget.weatherandclock.common.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;

import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;

import java.util.Arrays;

import weather.forecast.widget.weatherandclock.common.CommonUtils;
import weather.forecast.widget.weatherandclock.common.R;

/**
 * the CardView to show native ad content
 */
public class NativeAdCardView extends CardView{

    private Context context;

    private AmberNativeAd amberNativeAd;

    public NativeAdCardView(Context context) {
        super(context);
    }

    public NativeAdCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * context must be stored before initView runs, because initView converts its dp sizes with it.
     */
    public NativeAdCardView(Context context, AmberNativeAd amberNativeAd) {
        super(context);
        this.amberNativeAd = amberNativeAd;
        this.context = context;
        initView();
    }

    private void initView() {
        View adView = this.amberNativeAd.createAdView(this);
        View mAdPicImg = adView.findViewById(R.id.img_ad_picture);
        View mActionText = adView.findViewById(R.id.button_text);
        amberNativeAd.renderAdView(adView);
        // Either view in this list is null if the ad layout has no view with that id.
        amberNativeAd.prepare(adView, Arrays.asList(mAdPicImg, mActionText));
        setLayoutTransition(new LayoutTransition());
        addView(adView);
        setRadius(CommonUtils.dip2px(context, 5));
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(CommonUtils.dip2px(context, 4));
        } else {
            setCardElevation(CommonUtils.dip2px(context, 4));
        }
        setUseCompatPadding(true);
        setPreventCornerOverlap(true);

    }
}
