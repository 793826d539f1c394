/*
 * Shows a full-screen translucent dialog that reports a leftover-file size, then, when Clean is
 * tapped, shrinks into a small toast at the top of the screen, plays a Lottie animation and shows
 * an ad or closes itself. The static start overloads launch it with intent extras and record the
 * show time through UninstallDialogSp. onCreate reads the extras, binds the views, sizes the
 * dialog, fills in the text, wires the clicks and sets up the window, in that order. After a Clean
 * tap, the ad request and the animation chain run side by side. They meet through the ad
 * container's child count, the Lottie progress and the handler's delayed finish.
 */
package weather.forecast.widget.weatherandclock.widget_status.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.tools.ToolUtils;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

import java.text.DecimalFormat;
import java.util.Arrays;

import weather.forecast.widget.weatherandclock.widget_status.status.R;

/**
 * Runs as its own window. The content and the window size change at runtime, from full screen to
 * just the toast.
 */
public class UninstalledDialogActivity extends AppCompatActivity {
    /**
     * Intent extra key for the long size. A missing value reads as 0.
     */
    private static String INTENT_KEY_SIZE = "intent_key_size";
    /**
     * Intent extra key for the package array. Only the second start overload sets it.
     */
    private static String INTENT_KEY_PACKAGES = "intent_key_packages";
    private static String INTENT_KEY_APP_CACHES = "intent_key_app_caches";

    private WindowManager.LayoutParams mWindowAttributes;
    private Window mWindow;
    private TextView mTvTipsDes;
    private RippleBtn mRippleBtnClean;
    private LottieAnimationView mLottieAnimView;
    private TextView mTvCleaning;
    private TextView mTvCleaned;
    private RelativeLayout mRlDialogContainer;
    private RelativeLayout mRlContentView;
    private ViewGroup mRlToastContainer;
    private View mViewBg;
    private ImageView mTvMarkIcon;
    private TextView mTvMarkName;
    private Context mContext;
    private long mCacheSize;
    private String[] mPackages;
    private ViewGroup mNativeAdContainer;
    /**
     * Bound to the main looper, so the delayed finishRunnable runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance, so showAd can cancel the exact callback posted after the Lottie
     * animation ends.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };
    /**
     * Shared by the tip text and the cleaned text, so both show the same figure.
     */
    private String mSizeStr;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context. The show time is saved
     * right after the launch request, so the stored time marks the latest launch.
     */
    public static void start(Context context, long cacheSize) {
        Intent intent = new Intent(context, UninstalledDialogActivity.class);
        intent.putExtra(INTENT_KEY_SIZE, cacheSize);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        UninstallDialogSp.saveShowUninstallDialogMills(context);
    }

    /**
     * Same as the other overload but adds the package key. An empty array here makes getIntentData
     * finish the activity.
     */
    public static void start(Context context, long cacheSize, String[] packages) {
        Intent intent = new Intent(context, UninstalledDialogActivity.class);
        intent.putExtra(INTENT_KEY_SIZE, cacheSize);
        intent.putExtra(INTENT_KEY_PACKAGES, packages);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        UninstallDialogSp.saveShowUninstallDialogMills(context);
    }

    /**
     * The order matters: mContext must be set before initViewParams and initData use it, and
     * findView must run before every step that touches a view field.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        mContext = this;
        setContentView(R.layout._activity_dialog_uninstalled);
        findView();
        initViewParams();
        initData();
        initEvent();
        initWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // Returns null when the extra is absent. The hasExtra check below tells the first start
        // overload (no key) apart from a null or empty list.
        mPackages = intent.getStringArrayExtra(INTENT_KEY_PACKAGES);

        // When a package list is passed, it must be non-empty. A null or empty list finishes it.
        if (intent.hasExtra(INTENT_KEY_PACKAGES) && (mPackages == null || !(mPackages.length > 0))) {
            finish();
            return;
        }

        // Defaults to 0 when the size extra is absent.
        mCacheSize = intent.getLongExtra(INTENT_KEY_SIZE, 0);
    }

    private void findView() {
        mRlContentView = findViewById(R.id.rl_root);
        mTvTipsDes = (TextView) findViewById(R.id.tv_tips_des);
        mRippleBtnClean = (RippleBtn) findViewById(R.id.btn_clean);
        mLottieAnimView = findViewById(R.id.lottie_animation_view_uninstalled_dialog);
        mTvCleaning = (TextView) findViewById(R.id.tv_uninstalled_dialog_cleaning);
        mTvCleaned = (TextView) findViewById(R.id.tv_uninstalled_dialog_cleaned);
        mRlDialogContainer = findViewById(R.id.rl_dialog_container);
        mRlToastContainer = findViewById(R.id.rl_uninstalled_dialog_toast_container);
        mViewBg = findViewById(R.id.view_black_bg);
        mTvMarkIcon = (ImageView) findViewById(R.id.application_mark_icon);
        mTvMarkName = (TextView) findViewById(R.id.application_mark_name);
        mNativeAdContainer = findViewById(R.id.ll_uninstall_clean_native_ad_container);
    }

    private void initViewParams() {
        // Screen width minus a 20dp margin on each side, capped at 371dp. Example at density 3 on
        // a 1080px screen: 1080 - 120 = 960, which is below the 1113px cap, so 960 is kept.
        int width = ToolUtils.getDisplayWidthPixels(mContext) - ToolUtils.dp2px(mContext, 40);
        int widthMax = ToolUtils.dp2px(mContext, 371);
        if (width > widthMax) {
            width = widthMax;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Keeps the fixed-width dialog centered inside the full-screen root.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRlDialogContainer.setLayoutParams(layoutParams);
    }

    private void initData() {
        mCacheSize = getIntent().getLongExtra(INTENT_KEY_SIZE, 0);

        // 伪装一个值用于提示保留的大小
        DecimalFormat mDecimalFormat = new DecimalFormat("0.0");
        // The figure comes from Math.random, not from mCacheSize. For example, 0.4237 * 10 = 4.237
        // formats as "4.2", giving "4.2 MB ".
        String sizeMB = mDecimalFormat.format(Math.random() * 10);
        mSizeStr = sizeMB + " MB ";
        String textDes = mSizeStr + getString(R.string.remaining_files_detected);
        SpannableString spannableText = new SpannableString(textDes);
        // The cast applies to the text size before the integer math. A size of 36.6f becomes 36,
        // and 36 * 10 / 9 = 40px.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) mTvTipsDes.getTextSize() * 10 / 9);
        // The span runs over all of mSizeStr, trailing space included. EXCLUSIVE_INCLUSIVE means
        // text inserted at the span's end would take on the style too.
        spannableText.setSpan(sizeSpan, 0, mSizeStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableText.setSpan(styleSpan, 0, mSizeStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 颜色
        int textColor = 0xffff0000;
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
        spannableText.setSpan(colorSpan, 0, mSizeStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        mTvTipsDes.setText(spannableText);

        mTvMarkIcon.setImageResource(R.drawable.icon);
        mTvMarkName.setText(R.string.pluginName);
    }

    private void initEvent() {
        // The show event is sent once for each creation of the activity.
        StatisticalManager.getInstance().sendDefaultEvent(mContext, "uninstall_clean_show");

        mRippleBtnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCleanBtn();
            }
        });

        // The dialog's close button and the toast's close button both end the activity right away.
        findViewById(R.id.iv_uninstalled_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.iv_uninstalled_dialog_toast_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Called after setContentView. The window fills the screen at first. FLAG_NOT_TOUCH_MODAL lets
     * touches outside the window's bounds reach the windows behind, which matters once the height
     * shrinks to the toast.
     */
    private void initWindow() {
        mWindow = getWindow();
        mWindow.setGravity(Gravity.TOP);
        mWindowAttributes = mWindow.getAttributes();
        mWindowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowAttributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowAttributes.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mWindow.setAttributes(mWindowAttributes);
    }

    /**
     * The ad is requested first so it can load while the fade and the Lottie animation play.
     */
    private void onClickCleanBtn() {
        loadAd();
        startCleanTask();
        startDialog2ToastAnim();
        StatisticalManager.getInstance().sendDefaultEvent(mContext, "uninstall_clean_click");
    }

    private void loadAd() {
        // Maps the ad fields onto the view ids in the ad layout, so the native ad can be rendered
        // into it.
        AmberViewBinder amberViewBinder = new AmberViewBinder.Builder(R.layout._ad_layout_flashlight)
                .mainImageId(R.id.iv_ad_image)
                .titleId(R.id.tv_head_line)
                .textId(R.id.tv_des)
                .callToActionId(R.id.tv_action)
                .iconImageId(R.id.iv_ad_logo)
                .privacyInformationIconImageId(R.id.iv_ad_choice)
                .build();
        String APP_ID = getResources().getString(R.string.amber_ad_app_id);
        String UNIT_ID = getResources().getString(R.string.amber_ad_uninstall_native);
        AmberMultiNativeManager manager = new AmberMultiNativeManager(mContext, APP_ID, UNIT_ID, amberViewBinder, new AmberMultiNativeAdListener() {
            @Override
            public void onAdLoaded(AmberMultiNativeAd amberMultiNativeAd) {
                // Native ads are rendered and get their clickable views registered through
                // prepare. Banner ads supply a ready-made view instead.
                if (amberMultiNativeAd.isNative()) {
                    //native
                    View adView = amberMultiNativeAd.getAmberNativeAd().createAdView(mNativeAdContainer);
                    amberMultiNativeAd.getAmberNativeAd().renderAdView(adView);
                    View callToActionView = adView.findViewById(R.id.tv_action);
                    View mainImageView = adView.findViewById(R.id.iv_ad_image);
                    TextView headLineView = adView.findViewById(R.id.tv_head_line);
                    headLineView.setTextColor(ContextCompat.getColor(mContext, R.color.black_80));
                    View iconView = adView.findViewById(R.id.iv_ad_logo);

                    amberMultiNativeAd.getAmberNativeAd().prepare(adView, Arrays.asList(callToActionView, mainImageView, headLineView, iconView));

                    // Clearing the container first removes the placeholder added when the ad chain
                    // began, so only one ad view remains.
                    mNativeAdContainer.removeAllViews();
                    mNativeAdContainer.addView(adView);
                } else if (amberMultiNativeAd.isBanner()) {
                    //banner
                    mNativeAdContainer.removeAllViews();
                    mNativeAdContainer.addView(amberMultiNativeAd.getAmberBannerAd().getAdView());
                }

                // Covers an ad that arrives after the Lottie animation has finished. The int cast
                // gives 1 only at progress 1.0; for example, 0.8 becomes 0. In that case the ad
                // waits for the Lottie end listener instead.
                if ((int) mLottieAnimView.getProgress() == 1) {
                    // 动画播放已结束
                    showAd();
                }
            }

            @Override
            public void onAdRequest(AmberMultiNativeAd amberMultiNativeAd) {
            }

            @Override
            public void onAdFailed(String msg) {
                // An empty container makes the Lottie end listener schedule the delayed finish
                // instead of showing an ad.
                if (mNativeAdContainer != null) {
                    mNativeAdContainer.removeAllViews();
                }
            }

            @Override
            public void onAdImpression(AmberMultiNativeAd amberMultiNativeAd) {
            }

            @Override
            public void onAdClick(AmberMultiNativeAd amberMultiNativeAd) {
            }

            @Override
            public void onAdClose(AmberMultiNativeAd amberMultiNativeAd) {
            }

            @Override
            public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager iAmberMultiNativeManager) {
                // 向广告容器添加占位视图
                iAmberMultiNativeManager.addSpaceViewToAdLayout(mNativeAdContainer);
            }
        }, null, AmberBannerAd.AMBER_BANNER_SIZE_250);

        manager.requestAd();
    }

    /**
     * Turns off the button so a second tap can't start another ad request and another animation.
     */
    private void startDialog2ToastAnim() {
        mRippleBtnClean.setClickable(false);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mRlDialogContainer, "Alpha", 1, 0);//"Alpha"对应setAlpha和getAlpha方法
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 透明度变化时顺便做点缩放效果
                mViewBg.setAlpha((Float) animation.getAnimatedValue());
                float progress = 1.0f - animation.getAnimatedFraction();
                // The scale shrinks from 1.0 to 0.85. At fraction 0.5, progress is 0.5 and the
                // scale is 0.85 + 0.075 = 0.925.
                mRlDialogContainer.setScaleX(0.85f + 0.15f * progress);
                mRlDialogContainer.setScaleY(0.85f + 0.15f * progress);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When the fade ends, the toast takes the dialog's place and the window shrinks to
                // fit it at the top, since the gravity is TOP. Only then does the toast animation
                // start.
                mRlToastContainer.setVisibility(View.VISIBLE);
                mRlDialogContainer.setVisibility(View.GONE);
                mRippleBtnClean.stop();
                mViewBg.setVisibility(View.GONE);
                // The root and the window must both wrap their content, or the window would keep
                // its full-screen height around the small toast.
                mRlContentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mWindowAttributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                mWindow.setAttributes(mWindowAttributes);

                startCleanAnim();
            }
        });
        animator.start();
    }

    @SuppressLint("SetTextI18n")
    private void startCleanAnim() {
        // The toast fades in with the default duration and grows from 0.9 to 1.0 scale.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mRlToastContainer, "Alpha", 0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = animation.getAnimatedFraction();
                mRlToastContainer.setScaleX(0.9f + 0.1f * ratio);
                mRlToastContainer.setScaleY(0.9f + 0.1f * ratio);

                // Lottie starts once the fade passes 90%. The isAnimating check stops later frames
                // from restarting it.
                if (animation.getAnimatedFraction() > 0.9 && !mLottieAnimView.isAnimating()) {
                    mLottieAnimView.playAnimation();
                }
            }
        });
        animator.start();

        // Plays once, so the end listener below fires a single time.
        mLottieAnimView.setRepeatCount(0);
        mLottieAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            // A per-listener flag that makes the text swap run once per play. It resets when an
            // animation frame reports fraction 0.
            boolean isSetText = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                if (fraction == 0) {
                    isSetText = false;
                }
                // At 75% of the Lottie animation, the "cleaning" text swaps for the "cleaned"
                // text. With mSizeStr "4.2 MB ", this gives "4.2 MB  " plus the string, with two
                // spaces.
                if (fraction > 0.75 && !isSetText) {
                    startCleanStateChangeAnim();
                    mTvCleaned.setText(mSizeStr + " " + getString(R.string.install_and_uninstall_cleaned));
                    isSetText = true;
                }
            }
        });

        mLottieAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Any child counts, including the placeholder from the start of the ad chain.
                boolean isShowAd = mNativeAdContainer.getChildCount() > 0;
                if (isShowAd) {
                    showAd();
                } else {
                    // With no ad, the activity closes itself three seconds after the animation. An
                    // ad that loads within that time cancels this through showAd.
                    mHandler.postDelayed(finishRunnable, 3000);
                }
            }
        });
    }

    private void showAd() {
        // Cancels any pending auto-finish so the activity stays open while the ad is visible.
        mHandler.removeCallbacks(finishRunnable);
        mNativeAdContainer.setVisibility(View.VISIBLE);
    }

    private void startCleanStateChangeAnim() {
        // getHeight is an int, so the division truncates. A height of 45px gives an offset of 22.
        final float transY = mTvCleaned.getHeight() / 2;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = animation.getAnimatedFraction();
                // For a 0 to 1 range, the animated value equals the interpolated fraction, so the
                // alpha and the movement stay in step.
                float value = (float) animation.getAnimatedValue();
                mTvCleaned.setAlpha(value);
                // "Cleaned" rises from transY to 0 and fades in, while "cleaning" rises from 0 to
                // -transY and fades out.
                mTvCleaned.setTranslationY(transY * (1 - progress));

                mTvCleaning.setAlpha(1 - value);
                mTvCleaning.setTranslationY(-transY * progress);
            }
        });
        valueAnimator.start();
    }

    @Override
    public void finish() {
        // Every exit path goes through here, including the close buttons and finishRunnable, so
        // none of them plays a closing animation.
        super.finish();
        // 取消关闭自带动画
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back works while the dialog still shows, even during its fade, because it stays VISIBLE
        // until the fade ends. Once the dialog is GONE, back is ignored.
        boolean isStartClean = mRlDialogContainer.getVisibility() != View.VISIBLE;
        if (isStartClean) return;
        super.onBackPressed();
    }

    private void startCleanTask() {
    }

    /**
     * Stores the last launch time of the dialog in private shared preferences. MINUTE holds 60000
     * ms.
     */
    public static class UninstallDialogSp {
        private static String SP_NAME = "sp_uninstall_dialog";
        private static String KEY_LAST_SHOW_TIME = "last_show_time";
        public static long MINUTE = 60 * 1000L;

        private static SharedPreferences getSp(Context context) {
            return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }

        public static long getLastShowUninstallDialogMills(Context context) {
            // Returns 0 if the dialog has never been launched.
            return getSp(context).getLong(KEY_LAST_SHOW_TIME, 0);
        }

        static void saveShowUninstallDialogMills(Context context) {
            // apply writes the value in the background, so a read right after it still sees the
            // new value in memory.
            getSp(context).edit().putLong(KEY_LAST_SHOW_TIME, System.currentTimeMillis()).apply();
        }
    }
}
