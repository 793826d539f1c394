/*
 * Card that loads one ad for the details screen and places it inside itself, skipping the request
 * when AmberAdBlocker reports the user paid to block ads. fillData starts the load. The manager's
 * callback then adds either a native ad view built from the card_view_ad layout or a banner view,
 * and it posts a refresh to an optional listener through a main-thread Handler. A failed load
 * clears and hides the card and its parent. Clicks and impressions feed counters and statistics
 * events. A PayVipEvent or the close button hides the card, and onDestroy drops pending refresh
 * posts.
 */
package weather.forecast.widget.weatherandclock.common.details.ad;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.facebook.FacebookEvent;
import com.renrafen.lib.statistical.umeng.UmengEvent;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.WidgetPreference;
import weather.forecast.widget.weatherandclock.common.details.cardinterface.AmberCardView;
import weather.forecast.widget.weatherandclock.common.details.cardinterface.CardViewInterface;
import weather.forecast.widget.weatherandclock.mul_store.event.PayVipEvent;
import weather.forecast.widget.weatherandclock.mul_store.plugin.VipPluginDialog;
import weather.forecast.widget.weatherandclock.widget_base.AdUserInfo;

public class NewAdCardView extends AmberCardView implements CardViewInterface {

    private Context context;
    private String mPlatformId;

    /**
     * Bound to the main looper so the listener's onRefresh runs on the UI thread; onDestroy clears
     * its queue.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public NewAdCardView(Context context, String tab, String platformId) {
        super(context, tab);
        this.context = context;
        this.mPlatformId = platformId;
    }

    @Override
    public void fillData() {
        requestAd();
    }

    private void requestAd() {
        // Paid users get no request and no load event, and the card stays empty.
        boolean hasPayForAd = AmberAdBlocker.hasPayForBlockerAd(context);
        if (!hasPayForAd) {
            // Maps each part of the ad onto a view id in card_view_ad; the layout must contain
            // each id named here, plus ad_close, which is looked up later.
            AmberViewBinder binder = new AmberViewBinder.Builder(R.layout.card_view_ad)
                    .mainImageId(R.id.card_view_ad_img)
                    .titleId(R.id.card_view_ad_title)
                    .textId(R.id.card_view_ad_desc)
                    .callToActionId(R.id.card_view_ad_cta)
                    .iconImageId(R.id.card_view_ad_icon)
                    .privacyInformationIconImageId(R.id.card_view_ad_choices)
                    .build();

            final Resources resources = getResources();
            // The app id comes from resources and the placement from mPlatformId, so one card
            // class can serve several placements.
            final String amberAdAppId = resources.getString(R.string.amber_ad_app_id);
            AmberMultiNativeManager amberMultiNativeManager = new AmberMultiNativeManager(context, amberAdAppId, mPlatformId, binder,
                    new AmberMultiNativeAdListener() {

                        @Override
                        public void onAdLoaded(AmberMultiNativeAd amberMultiNativeAd) {
                            View view = null;
                            if (amberMultiNativeAd.isNative()) {
                                // The same view goes through createAdView, renderAdView and
                                // prepare before it is attached to this card.
                                view = amberMultiNativeAd.getAmberNativeAd().createAdView(NewAdCardView.this);
                                amberMultiNativeAd.getAmberNativeAd().renderAdView(view);
                                amberMultiNativeAd.getAmberNativeAd().prepare(view);
                                // Animates the card's size change when the ad view is added.
                                NewAdCardView.this.setLayoutTransition(new LayoutTransition());
                                NewAdCardView.this.addView(view);
                                // Closing hides the card and opens a VipPluginDialog.
                                view.findViewById(R.id.ad_close).setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NewAdCardView.this.setVisibility(GONE);
                                        new VipPluginDialog(context, 4).show();
                                    }
                                });

                            } else if (amberMultiNativeAd.isBanner()) {
                                // The banner spans the full width, takes its content height and is
                                // centered.
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.gravity = Gravity.CENTER;
                                view = amberMultiNativeAd.getAmberBannerAd().getAdView();
                                NewAdCardView.this.addView(view, params);
                            }
                            // The listener field is read now, but onRefresh runs later from the
                            // handler queue.
                            if (listener != null) {

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRefresh();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdRequest(AmberMultiNativeAd amberMultiNativeAd) {

                        }

                        @Override
                        public void onAdFailed(String s) {
                            if (NewAdCardView.this != null) {
                                // Clears any partial views, then hides both the card and its
                                // container so the parent layout keeps no empty gap.
                                NewAdCardView.this.removeAllViews();
                                NewAdCardView.this.setVisibility(GONE);
                                ViewGroup parent = (ViewGroup) NewAdCardView.this.getParent();
                                if (parent != null) {
                                    parent.setVisibility(GONE);
                                }
                            }
                        }

                        @Override
                        public void onAdClick(AmberMultiNativeAd amberMultiNativeAd) {
                            // Click bookkeeping: a per-user click count, a purchase-style event
                            // valued from WidgetPreference in US dollars, and a named statistics
                            // event only when mPlatformId matches the amber_ad_current_detail
                            // placement.
                            AdUserInfo.getInstance(context).addAdClickCount("ad_value_detail_click");
                            FacebookEvent.getInstance().logPurchase(context,
                                    new BigDecimal(WidgetPreference.getFacebookAdClickValue(context)), Currency.getInstance(Locale.US));
                            if (TextUtils.equals(context.getString(R.string.amber_ad_current_detail), mPlatformId)) {
                                StatisticalManager.getInstance().sendAllEvent(context, "ad_detail_page_cli");
                            }
                        }

                        @Override
                        public void onAdImpression(AmberMultiNativeAd amberMultiNativeAd) {
                            // Impression bookkeeping mirrors clicks: the count comes first, then a
                            // named event only when mPlatformId matches amber_ad_current_detail.
                            AdUserInfo.getInstance(context).addAdShowCount("ad_value_detail_show");
                            if (TextUtils.equals(context.getString(R.string.amber_ad_current_detail), mPlatformId)) {
                                StatisticalManager.getInstance().sendAllEvent(context, "ad_detail_page_show");
                            }
                        }

                        @Override
                        public void onAdClose(AmberMultiNativeAd amberMultiNativeAd) {

                        }

                        @Override
                        public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager iAmberMultiNativeManager) {
                            // Lets the manager put a space view into this card when its ad chain
                            // starts running.
                            iAmberMultiNativeManager.addSpaceViewToAdLayout(NewAdCardView.this);
                        }
                    }, null, AmberBannerAd.AMBER_BANNER_SIZE_250);

            amberMultiNativeManager.requestAd();
            // Sent right after the request is made, to the UmengEvent and FacebookEvent types
            // joined by bitwise OR, so it counts attempts, not successful loads.
            StatisticalManager.getInstance().sendEvent(context, UmengEvent.getInstance().getType() | FacebookEvent.getInstance().getType(), "A_current_detail_loadAd");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayVipEvent event) {
        setVisibility(GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending onRefresh posts so the listener is not called after the card is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Lets the host lay out its content again once an ad has been added.
     */
    public interface INotifyRefreshViewListener {
        void onRefresh();
    }

    /**
     * Optional; while it is null, no refresh is posted after a load.
     */
    private INotifyRefreshViewListener listener;

    public void setListener(INotifyRefreshViewListener listener) {
        this.listener = listener;
    }

}
