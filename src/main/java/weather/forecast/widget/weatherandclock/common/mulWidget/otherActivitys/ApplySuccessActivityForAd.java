/*
 * Shows a full-screen confirmation page with a promotional card and, unless the user has paid to
 * block ads, an AdMob native express ad. onCreate looks up the views and checks whether one
 * package is installed, which picks the card's content and its click action. It then wires the
 * clicks and starts the ad load, and a loaded ad replaces the built-in card container. The close
 * icon, the cancel button and the back key all go through closeActivity, which animates views off
 * screen before finishing. Resume and pause report page time, resume keeps the hook view in step
 * with the body text's line count, and coming back to the page through onRestart finishes it.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.renrafen.lib.tools.ToolUtils;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.active.live.BaseActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.PageTimeUtils;
import weather.forecast.widget.weatherandclock.common.view.DrawHookView;
import weather.forecast.widget.weatherandclock.mul_store.utils.Utils;
import weather.forecast.widget.weatherandclock.widget_base.AdUserInfo;

public class ApplySuccessActivityForAd extends BaseActivity {
    private ImageView adImg;//show ad image view
    private ImageView iconImg;//ad icon
    private TextView titleText;//ad title
    private TextView contentText;//ad content
    private ImageView closeImg;
    public LinearLayout adShowNativeContainer;//native ui container
    public LinearLayout adShowAdmobContainer;//admob ui container
    private RelativeLayout root;
    /**
     * Set once in onCreate before initViews runs, and read later by both initViews (card content)
     * and the click listener in initEvent (click action).
     */
    private boolean isInstallWeather = false;
    /**
     * Gets the animated layout and image in onCreate, and the body text's line count after an ad
     * loads and on every layout pass once resumed.
     */
    private DrawHookView drawHookView = null;
    /**
     * Guard so the close animation runs only once; any later close request while it plays calls
     * finish directly.
     */
    boolean isTwoClickCloseActivity = false;
    private LinearLayout adDetailLLayout;
    private ImageView choicesIconImg;
    private Button goToAdBut;
    /**
     * Passed to initAdMobExpressView from onCreate when ads are not blocked.
     */
    private String adMobUnitId = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Same object as this, kept so anonymous listeners can pass the activity as a Context.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_dialog);
        mContext = this;

        LinearLayout animLLy = (LinearLayout) findViewById(R.id.layout_anim);
        ImageView animImg = (ImageView) findViewById(R.id.img_anim);
        drawHookView = (DrawHookView) findViewById(R.id.view_draw_hook_view);
        adShowNativeContainer = (LinearLayout) findViewById(R.id.ad_show_container_layout);
        adShowAdmobContainer = (LinearLayout) findViewById(R.id.ad_show_admob_container);

        drawHookView.setAnimView(animLLy, animImg);

        closeImg = (ImageView) findViewById(R.id.close);
        root = (RelativeLayout) findViewById(R.id.rly_ad_root);

        closeImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        // Has to run before initViews and initEvent, because both branch on this flag.
        isInstallWeather = Utils.checkAppInstalled(mContext, "mobi.rennovik.ezweather");
        // initViews must come before initEvent, which attaches listeners to the views initViews
        // looks up; in the other order those fields are still null and setOnClickListener throws.
        initViews();
        initEvent();
        // With ad blocking paid for, the animated layout is hidden and no ad request is made, so
        // the built-in card is all that shows.
        if (AmberAdBlocker.hasPayForBlockerAd(mContext)){
            animLLy.setVisibility(View.GONE);
        }else {
            initAdMobExpressView(adMobUnitId);
        }

        StatisticalManager.getInstance().sendDefaultEvent(mContext, ApplySuccessActivityForAd.class.getSimpleName());
    }

    /**
     * Gives the image, the detail area and the action button one shared listener that logs a click
     * event and then acts on isInstallWeather, and inflates the cancel-button layout into its
     * stub.
     */
    private void initEvent() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticalManager.getInstance().sendDefaultEvent(mContext, "ApplySuccessForAdClick");
                // Installed: opens the publisher's developer page through an ACTION_VIEW intent.
                // Not installed: asks DownloadAppManager for the checked package, tagged with the
                // source "apply_success".
                if (isInstallWeather){
                    try{
                        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Publisher");
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    DownloadAppManager.getInstance().downloadApp(mContext, "mobi.rennovik.ezweather", "apply_success");
                }
            }
        };

        adImg.setOnClickListener(onClickListener);
        adDetailLLayout.setOnClickListener(onClickListener);
        goToAdBut.setOnClickListener(onClickListener);

        // The cancel button exists only in the layout this stub inflates, so the lookup below
        // works only after inflate(); before it, findViewById returns null.
        ViewStub adTypeViewStub = (ViewStub) findViewById(R.id.vs_ad_type);
        adTypeViewStub.setLayoutResource(R.layout.ad_type_one);
        adTypeViewStub.inflate();

        Button tp1Button = (Button) findViewById(R.id.bt_type_one_cancel);
        tp1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

    }

    /**
     * Looks up the card views and fills them with one of two fixed sets of image, icon, title,
     * body and button text, chosen by isInstallWeather.
     */
    private void initViews() {
        adImg = (ImageView) findViewById(R.id.img_ad);
        iconImg = (ImageView) findViewById(R.id.img_icon);
        titleText = (TextView) findViewById(R.id.text_title);
        contentText = (TextView) findViewById(R.id.text_content);
        choicesIconImg = (ImageView) findViewById(R.id.img_ad_choices_icon);
        adDetailLLayout = (LinearLayout) findViewById(R.id.ly_ad_detail);
        goToAdBut = (Button) findViewById(R.id.bt_go_to_ad);
        // The ad-choices icon is never shown for this built-in content.
        choicesIconImg.setVisibility(View.GONE);
        try {
            if (isInstallWeather){
                adImg.setImageResource(R.drawable.widget_play);
                iconImg.setImageResource(R.drawable.widgets_icon);
                titleText.setText(getResources().getString(R.string.default_ad_widget_title));
                contentText.setText(getResources().getString(R.string.default_ad_widget_body));
                goToAdBut.setText(getResources().getString(R.string.default_ad_widget_button));
            }else{
                adImg.setImageResource(R.drawable.amber_play);
                iconImg.setImageResource(R.drawable.amber_icon);
                titleText.setText(getResources().getString(R.string.default_ad_amber_title));
                contentText.setText(getResources().getString(R.string.default_ad_amber_body));
                goToAdBut.setText(getResources().getString(R.string.default_ad_amber_button));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * load the AdMob native express ad
     */
    private void initAdMobExpressView(String adUnitId){
        //Ad setting
        final NativeExpressAdView adView = new NativeExpressAdView(mContext);
        // Display width in pixels. AdSize takes density-independent units, so it goes through
        // px2dp first, while the height stays a fixed 275.
        int width = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)) .getDefaultDisplay().getWidth();
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(new AdSize((int) ToolUtils.px2dp(mContext, (int) width), 275));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load leaves the ad container untouched, so the built-in card stays
                // visible.
                adView.clearFocus();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Opening the ad is recorded in AdUserInfo as a click.
                AdUserInfo.getInstance(mContext).addAdClickCount("ad_value_add_click");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adShowNativeContainer.setVisibility(View.GONE);
                // addView throws IllegalStateException when the child already has a parent, so
                // this check keeps a repeated onAdLoaded from failing.
                if (adView.getParent() == null) {
                    adShowAdmobContainer.addView(adView);
                }
                adShowAdmobContainer.setVisibility(View.VISIBLE);
                // Swapping containers changes the layout, so the current line count is sent to the
                // hook view again.
                drawHookView.setContentTextLineNum(contentText.getLineCount());
                //admob ad show count
                AdUserInfo.getInstance(mContext).addAdShowCount("ad_value_add_show");
            }
        });

        AdRequest adRequest;
        try {
            // For users who refused data collection, the request carries the AdMob extra npa=1,
            // which asks for non-personalized ads.
            if (PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(mContext)){
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }else{
                adRequest = new AdRequest.Builder().build();
            }
            adView.loadAd(adRequest);
        } catch (Exception e) {
            // If building or loading the request throws, no ad appears and the built-in card
            // stays.
            adView.clearFocus();
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only the back key is intercepted, and it closes through closeActivity so it gets the
        // same animation as the close icon.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closeActivity();
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Slides the detail card and the close icon off screen and hides the root. Finishing is tied
     * to the end of the root's fade, not to the slides.
     */
    private void closeActivity() {
        if (root != null && isTwoClickCloseActivity == false) {
            isTwoClickCloseActivity = true;
            root.setOnClickListener(null);
            // Moves the card 5000 pixels down over 700 ms; fillAfter keeps it at the end position
            // instead of snapping back.
            Animation taAnimation = new TranslateAnimation(0, 0, 0, 5000);
            taAnimation.setDuration(700);
            taAnimation.setFillAfter(true);
            adDetailLLayout.startAnimation(taAnimation);

            // A 1 ms fade that starts after 400 ms, so the root disappears at about 401 ms. Its
            // end calls finish, so the activity finishes before the 700 ms and 800 ms slides
            // complete.
            Animation al = new AlphaAnimation(1.0f, 0.0f);
            al.setDuration(1);
            al.setStartOffset(400);
            al.setFillAfter(true);

            al.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            root.startAnimation(al);
            //close image
            TranslateAnimation closeImgAnimation = new TranslateAnimation(0, 0, 0, 5000);
            closeImgAnimation.setDuration(800);
            closeImgAnimation.setFillAfter(true);
            closeImg.startAnimation(closeImgAnimation);
        } else {
            // Reached when root is missing or a close is already in progress: finish right away
            // without animating.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTimeUtils.onResume(this);
        if (drawHookView != null){
            // A new global layout listener is added on every resume, and each one pushes the
            // current line count to the hook view on every layout pass.
            ViewTreeObserver vto = adDetailLLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    drawHookView.setContentTextLineNum(contentText.getLineCount());
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTimeUtils.onPause(this);
    }

    @Override
    protected void onRestart() {
        // When the user comes back after leaving, for example after opening the store page from a
        // click, the page closes instead of showing again.
        super.onRestart();
        finish();
    }
}
