/*
 * Runs the first-launch flow as a forward-only state machine over integer statuses. nextProcess
 * picks the next stage from the current one. toStatus then fires End for the old stage, removes
 * its overlay, fires Start for the new stage and runs its handler. A first run goes START, GDPR,
 * LOCATION, SHOW_AD, then main or skin. A returning user goes START, then RECOVERY if a recovery
 * entry checks out, then main or skin; either may be preceded by its Lottie animation. Handlers
 * that wait on the user or an ad return without advancing and call nextProcess from their
 * listeners. The others advance at once, so several stages can run nested inside one call. Stage
 * views come from stubs in the single layout added during START.
 */
package weather.forecast.widget.weatherandclock.widget_status.process;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.statistical.StatisticalLibPreference;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.renrafen.lib.tools.ToolUtils;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdListener;
import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManager;

import java.util.HashMap;
import java.util.Map;

import weather.forecast.widget.weatherandclock.widget_base.AdUserInfo;
import weather.forecast.widget.weatherandclock.widget_status.process.anim.LottieAnimView;
import weather.forecast.widget.weatherandclock.widget_status.process.anim.LottieAnimViewListener;
import weather.forecast.widget.weatherandclock.widget_status.process.recovery.Recovery;
import weather.forecast.widget.weatherandclock.widget_status.process.recovery.RecoveryManager;
import weather.forecast.widget.weatherandclock.widget_status.status.R;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class WidgetProcessImpl extends WidgetProcess {

    /**
     * The values are ordered, and toStatus only moves to a larger one, so this numbering decides
     * which moves can happen. COMPLETE is Integer.MAX_VALUE so it compares above every stage.
     */
    public static final int STATUS_INIT = -1;
    public static final int STATUS_INIT_START = 0;
    public static final int STATUS_INIT_GDPR = 1;
    public static final int STATUS_INIT_LOCATION = 2;
    public static final int STATUS_INIT_RECOVERY = 3;
    public static final int STATUS_INIT_SHOW_AD = 4;
    public static final int STATUS_INIT_MAIN_ANIM = 5;
    public static final int STATUS_INIT_MAIN = 6;
    public static final int STATUS_INIT_SKIN_ANIM = 7;
    public static final int STATUS_INIT_SKIN = 8;
    public static final int STATUS_INIT_COMPLETE = Integer.MAX_VALUE;
    /**
     * Written only in toStatus; STATUS_INIT until startProcess runs.
     */
    private int mStatus;

    WidgetProcessImpl(Context context, WidgetProcessActivity widgetProcessActivity) {
        super(context, widgetProcessActivity);
        mStatus = STATUS_INIT;
    }

    @Override
    public void startProcess() {
        // Moves INIT to START. A second call acts like nextProcess, because it only forwards.
        nextProcess();
    }

    /**
     * These flags are never reset. Later End callbacks see what earlier stages set: MAIN end gets
     * mSetupStageShown, true if GDPR, location or a shown recovery ran, and SKIN end gets
     * mRecoveryForced from recovery.isForce().
     */
    private boolean mSetupStageShown;
    private boolean mRecoveryForced;

    @Override
    public void nextProcess() {
        // Only COMPLETE has no branch below, so it keeps this default. toStatus then sees no
        // increase and does nothing, so extra calls after completion have no effect.
        int nextStatus = STATUS_INIT_COMPLETE;
        if (mStatus == STATUS_INIT) {
            nextStatus = STATUS_INIT_START;
        } else if (mStatus == STATUS_INIT_START) {
            // A previously shown privacy dialog marks a returning user. The GDPR, location and ad
            // stages are skipped, and recovery is offered only when an entry exists and checkValue
            // passes.
            if (StatisticalLibPreference.hasShowedPrivacyDialog(mContext)) {
                Recovery recovery = RecoveryManager.getInstance().getRecoveryInfo();
                if (recovery != null && recovery.checkValue(mContext)) {
                    nextStatus = STATUS_INIT_RECOVERY;
                } else {
                    nextStatus = getNextMainOrSkin();
                }
            } else {
                // First-run path: GDPR, then LOCATION, then SHOW_AD, then main or skin.
                nextStatus = STATUS_INIT_GDPR;
            }
        } else if (mStatus == STATUS_INIT_GDPR) {
            nextStatus = STATUS_INIT_LOCATION;
        } else if (mStatus == STATUS_INIT_LOCATION) {
            nextStatus = STATUS_INIT_SHOW_AD;
        } else if (mStatus == STATUS_INIT_SHOW_AD) {
            nextStatus = getNextMainOrSkin();
        } else if (mStatus == STATUS_INIT_RECOVERY) {
            nextStatus = getNextMainOrSkin();
        } else if (mStatus == STATUS_INIT_MAIN_ANIM) {
            nextStatus = STATUS_INIT_MAIN;
            // Set while leaving the animation stage, before toStatus runs onMain, so onMainStatus
            // receives true.
            mHadInitAnim = true;
        } else if (mStatus == STATUS_INIT_MAIN) {
            nextStatus = STATUS_INIT_COMPLETE;
        } else if (mStatus == STATUS_INIT_SKIN_ANIM) {
            nextStatus = STATUS_INIT_SKIN;
            mHadInitAnim = true;
        } else if (mStatus == STATUS_INIT_SKIN) {
            nextStatus = STATUS_INIT_COMPLETE;
        }
        toStatus(nextStatus);
    }

    @Override
    public int getProcess() {
        return mStatus;
    }

    @Override
    public boolean isComplete() {
        return mStatus == STATUS_INIT_COMPLETE;
    }

    private boolean mHadInitAnim;

    /**
     * Chooses among four stages from two flags. For example, a skin widget whose activity needs
     * the animation gets SKIN_ANIM (7) and later SKIN (8). A main widget without the animation
     * goes straight to MAIN (6).
     */
    private int getNextMainOrSkin() {
        boolean isMain = WidgetStatusManager.getInstance().isMainWidget();
        boolean needAnim = mWidgetProcessActivity.needInitAnim(isMain);
        return isMain
                ? (needAnim ? STATUS_INIT_MAIN_ANIM : STATUS_INIT_MAIN)
                : (needAnim ? STATUS_INIT_SKIN_ANIM : STATUS_INIT_SKIN);
    }

    /**
     * Synchronized and reentrant: onStart, onMain and onSkin call nextProcess, which re-enters
     * here on the same thread before the outer call returns. The check rejects only targets that
     * are not above the current status. nextProcess always picks a larger target, so in practice
     * the check only stops a repeat at COMPLETE. A late nextProcess from an earlier stage's
     * listener therefore advances whichever stage is current.
     */
    private synchronized void toStatus(int status) {
        Log.d("TIME_TIME", "time:" + status + "==>" + System.currentTimeMillis());
        if (mStatus < status) {
            // End for the old stage receives the flags as they stand now, before the new handler
            // can change them.
            callEnd(mStatus, mSetupStageShown, mRecoveryForced);
            // Removes the old stage's overlay before the new stage inflates its own.
            clearRes(mStatus);
            mStatus = status;
            callStart(mStatus);
            if (mStatus == STATUS_INIT_START) {
                onStart();
            } else if (mStatus == STATUS_INIT_GDPR) {
                onGDPR();
            } else if (mStatus == STATUS_INIT_LOCATION) {
                onLocation();
            } else if (mStatus == STATUS_INIT_SHOW_AD) {
                onShowAd();
            } else if (mStatus == STATUS_INIT_RECOVERY) {
                onRecovery();
            } else if (mStatus == STATUS_INIT_MAIN_ANIM) {
                onMainAnim();
            } else if (mStatus == STATUS_INIT_MAIN) {
                onMain();
            } else if (mStatus == STATUS_INIT_SKIN_ANIM) {
                onSkinAnim();
            } else if (mStatus == STATUS_INIT_SKIN) {
                onSkin();
            }
        }
    }

    /**
     * Set only by onAdLoaded for the ad requested during a first-open START; it stays null
     * otherwise.
     */
    private AmberInterstitialAd firstAd;

    /**
     * Showing the ad does not advance; onAdClose in the START listener calls nextProcess. If no ad
     * has loaded when the flow gets here, the stage is skipped at once.
     */
    private void onShowAd() {
        if (firstAd != null && firstAd.isAdLoad()) {
            firstAd.showAd();
        } else {
            nextProcess();
        }
    }

    private View mView;

    /**
     * Inflated with no parent and handed to the activity to attach. Every later stage finds its
     * ViewStub inside this view, so START must run first.
     */
    private void onStart() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        mView = layoutInflater.inflate(R.layout._layout_process_all, null);
        mWidgetProcessActivity.onAddProcessView(mView);
        boolean isFirstOpenApp = mWidgetProcessActivity.isFirstOpenApp();
        // The ad is requested only on first open, and the flow does not wait for it. nextProcess
        // below runs right after requestAd, so SHOW_AD uses the ad only if onAdLoaded arrived
        // before it.
        if (isFirstOpenApp) {
            final String adUnitId;
            // Picks the ad unit by widget type, from the ids given to setMainInitAnimAd and
            // setSkinInitAnimAd.
            if (WidgetStatusManager.getInstance().isMainWidget()) {
                adUnitId = mMainAdId;
            } else {
                adUnitId = mSkinAdId;
            }
            // Events below compare adUnitId with mMainAdId. If the main and skin IDs are equal,
            // skin impressions and clicks are reported under the main event names.
            new AmberInterstitialManager(mContext, mAppId, adUnitId, new AmberInterstitialAdListener() {
                @Override
                public void onError(String error) {

                }

                @Override
                public void onAdLoaded(AmberInterstitialAd amberInterstitialAd) {
                    firstAd = amberInterstitialAd;
                }

                @Override
                public void onAdRequest(AmberInterstitialAd amberInterstitialAd) {

                }

                @Override
                public void onAdClicked(AmberInterstitialAd amberInterstitialAd) {
                    // Counts the click in AdUserInfo, then reports it under the main or skin event
                    // name.
                    AdUserInfo.getInstance(mContext).addAdClickCount("ad_value_guide_click");
                    if(TextUtils.equals(adUnitId,mMainAdId)){
                        Map<String, String> properties = new HashMap<>();
                        properties.put("type", "first");
                        StatisticalManager.getInstance().sendAllEvent(mContext, "ad_launch_cli", properties);
                    }else {
                        Map<String, String> properties = new HashMap<>();
                        properties.put("type", "first");
                        StatisticalManager.getInstance().sendAllEvent(mContext, "ad_launchskin_cli", properties);
                    }
                }

                @Override
                public void onLoggingImpression(AmberInterstitialAd amberInterstitialAd) {
                    AdUserInfo.getInstance(mContext).addAdShowCount("ad_value_guide_show");
                    if(TextUtils.equals(adUnitId,mMainAdId)){
                        Map<String, String> properties = new HashMap<>();
                        properties.put("type", "first");
                        StatisticalManager.getInstance().sendAllEvent(mContext, "ad_launch_show", properties);
                    }else {
                        Map<String, String> properties = new HashMap<>();
                        properties.put("type", "first");
                        StatisticalManager.getInstance().sendAllEvent(mContext, "ad_launchskin_show", properties);
                    }
                }

                @Override
                public void onAdClose(AmberInterstitialAd amberInterstitialAd) {
                    // Advances whichever stage is current; in the normal flow that is SHOW_AD, so
                    // the flow moves on to main or skin.
                    nextProcess();
                }
            }).requestAd();
        }
        // Always advances. A returning user goes on to RECOVERY or main/skin, a first run to GDPR.
        nextProcess();
    }

    private void onGDPR() {
        // Set before the dialog appears, so every later End callback reports that a setup stage
        // was shown.
        mSetupStageShown = true;
        PrivacyManager.getInstance().showGDPRDialog((Activity) mContext
                , new PrivacyManager.IPrivacyDialogListener() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismissed(int buttonClick) {
                        // Button 1 chains the privacy dialog and advances only when that dialog is
                        // dismissed. Any other button advances at once.
                        if (buttonClick == 1) {
                            PrivacyManager.getInstance()
                                    .showPrivacyDialogNow((Activity) mContext, new PrivacyManager.IPrivacyDialogListener() {

                                        @Override
                                        public void onShow() {

                                        }

                                        @Override
                                        public void onDismissed(int buttonClick) {
                                            nextProcess();
                                        }
                                    }, R.string.privacy_policy_desc);
                        } else {
                            nextProcess();
                        }
                    }
                });
        // Fires after the dialog is requested, while the stage still waits for dismissal.
        callDoing(mStatus);
    }

    private View mIncludeLocation;

    private void onLocation() {
        mSetupStageShown = true;
        // A ViewStub can be inflated only once. This stage runs at most once because statuses only
        // increase.
        ViewStub viewStub = mView.findViewById(R.id.view_stub_location);
        mIncludeLocation = viewStub.inflate();
        ImageView ivIcon = mIncludeLocation.findViewById(R.id.location_iv_icon);
        TextView tvName = mIncludeLocation.findViewById(R.id.location_tv_name);
        TextView tvPermissions = mIncludeLocation.findViewById(R.id.location_tv_permissions);
        TextView tvPrivacy = mIncludeLocation.findViewById(R.id.location_tv_privacy);
        Button btnRequest = mIncludeLocation.findViewById(R.id.location_btn_request);
        String appName = mContext.getString(R.string.pluginName);
        if (!TextUtils.isEmpty(appName)) {
            tvName.setText(appName);
        }
        ivIcon.setImageResource(R.drawable.icon);
        String permissions = appName
                + " "
                + mContext.getString(R.string.first_open_guide_desc_p1);
        tvPermissions.setText(permissions);
        String privacy = mContext.getString(R.string.first_open_guide_desc_p2);
        String privacyTitle = mContext.getString(R.string.first_open_guide_desc_policy);
        if (!TextUtils.isEmpty(privacy)) {
            // replaceAll treats its first argument as a regex; the literal placeholder xx is
            // replaced by the policy title.
            privacy = privacy.replaceAll("xx", privacyTitle);
        }
        // The span covers the title inside the final text. The title must appear there, because
        // indexOf would return -1 and give setSpan an invalid range.
        int startLength = privacy.indexOf(privacyTitle);
        int textLength = privacyTitle.length();
        SpannableString span = new SpannableString(privacy);
        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#F9B111"));
            }

            @Override
            public void onClick(@NonNull View widget) {
                // EEA users get the GDPR dialog again and others get the privacy dialog. Both use
                // a null listener, so neither changes the stage.
                if (PrivacyManager.getInstance().isEEAUser(mContext)) {
                    PrivacyManager.getInstance().showGDPRDialogNow((Activity) mContext
                            , null);
                } else {
                    PrivacyManager.getInstance().showPrivacyDialogNow((Activity) mContext, null,
                            R.string.privacy_policy_desc);
                }
            }
        };
        span.setSpan(clickPrivacy, startLength, startLength + textLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrivacy.setText(span);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) mContext;
                // isRequestedLocationOnce returns false, so only the API level matters. From API
                // 23, where runtime permissions exist, the permission is requested and this branch
                // does not call nextProcess. Below 23 the tap advances at once.
                if (!WidgetProcessPreference.isRequestedLocationOnce(mContext) && Build.VERSION.SDK_INT >= 23) {
                    activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_REQUEST_PERMISSION);
                } else {
                    nextProcess();
                }
            }
        });
        callDoing(mStatus);
    }

    private View mIncludeRecovery;

    private void onRecovery() {
        // Read again instead of being passed in. It is non-null here because nextProcess enters
        // RECOVERY only after its null check.
        final Recovery recovery = RecoveryManager.getInstance().getRecoveryInfo();
        // The prompt shows only if the entry is still valid and either forced or its target app is
        // not installed. Otherwise the stage is skipped with no Doing callback, and
        // mSetupStageShown keeps its earlier value.
        if (recovery.checkValue(mContext.getApplicationContext())
                && (recovery.isForce() || !ToolUtils.checkAppInstalled(mContext, recovery.getToPkg()))) {
            mSetupStageShown = true;
            // Reported as the recoveryForced argument of onProcessRecoveryEnd.
            mRecoveryForced = recovery.isForce();
            ViewStub viewStub = mView.findViewById(R.id.view_stub_recovery);
            mIncludeRecovery = viewStub.inflate();
            TextView desc = mIncludeRecovery.findViewById(R.id.recovery_desc);
            TextView btnOk = mIncludeRecovery.findViewById(R.id.recovery_btn_ok);
            TextView btnCancel = mIncludeRecovery.findViewById(R.id.recovery_btn_cancel);
            ImageView image = mIncludeRecovery.findViewById(R.id.recovery_img);
            desc.setText(recovery.getTitle(mContext));
            btnOk.setText(recovery.getBtnOk(mContext));
            btnCancel.setText(recovery.getBtnCancel(mContext));
            // Swallow clicks so the views underneath the overlay stay unreachable
            mIncludeRecovery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            String toPkg = recovery.getToPkg();
            // Chooses the image by whether the target package contains the widget package prefix;
            // an empty package gets the first image.
            if (TextUtils.isEmpty(toPkg) || !toPkg.contains("mobi.rennovik.ezweather.widget.")) {
                image.setImageResource(R.drawable.dorroto_disaster_recovery);
            } else {
                image.setImageResource(R.drawable.widget_disaster_recovery);
            }
            mIncludeRecovery.setVisibility(View.VISIBLE);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the download but keeps the stage open; in this view only cancel
                    // advances.
                    DownloadAppManager.getInstance().downloadApp(mContext, recovery.getToPkg(), "recovery");
                }
            });
            // An INVISIBLE view takes no taps, so a forced recovery cannot be dismissed from this
            // view.
            if (recovery.isForce()) {
                btnCancel.setVisibility(View.INVISIBLE);
            }
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the stored recovery entry, then advances to main or skin.
                    recovery.clear(mContext);
                    nextProcess();
                }
            });
            callDoing(mStatus);
        } else {
            nextProcess();
        }
    }

    private LottieAnimView mIncludeMainAnim;

    private void onMainAnim() {
        // Inflates the animation from its stub. The background, assets folder and JSON file set
        // the look for the main widget.
        ViewStub startView = (ViewStub) mView.findViewById(R.id.view_stub_main_anim);
        mIncludeMainAnim = (LottieAnimView) startView.inflate();
        mIncludeMainAnim.setBackgroundResource(R.drawable._lottie_animation_view_background);
        mIncludeMainAnim.setImageAssetsFolder("images/");
        mIncludeMainAnim.setAnimation("loading_movie.json");
        mIncludeMainAnim.useHardwareAcceleration(true);
        mIncludeMainAnim.enableMergePathsForKitKatAndAbove(true);
        mIncludeMainAnim.setListener(new LottieAnimViewListener() {
            @Override
            public void onAnimatorStart() {

            }

            @Override
            public void onAnimatorFinished() {

            }

            @Override
            public void onLoadAd() {

            }

            @Override
            public void onShowAd() {
                // Hides the animation view 400 ms after the ad shows. The view stays attached
                // until clearRes runs on leaving the stage.
                mIncludeMainAnim.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIncludeMainAnim != null) {
                            mIncludeMainAnim.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 400);
            }

            @Override
            public void onCloseAd() {

            }

            @Override
            public void onComplete() {
                // The animation's completion is what leaves this stage; nextProcess sets
                // mHadInitAnim on the way out.
                nextProcess();
            }
        });
        mIncludeMainAnim.playAnimationAndLoadAd(mAppId, mMainAdId, mWidgetProcessActivity);
        callDoing(mStatus);
    }

    private void onMain() {
        // Hands control to the activity and then goes straight to COMPLETE. onProcessMain fires
        // before onProcessMainEnd.
        mWidgetProcessActivity.onMainStatus(mHadInitAnim);
        callDoing(mStatus);
        nextProcess();
    }

    private LottieAnimView mIncludeSkinAnim;

    private void onSkinAnim() {
        ViewStub startView = (ViewStub) mView.findViewById(R.id.view_stub_skin_anim);
        mIncludeSkinAnim = (LottieAnimView) startView.inflate();
        // Same setup as the main animation, but with a solid colour background, its own JSON file
        // and center-crop scaling.
        mIncludeSkinAnim.setBackgroundColor(Color.parseColor("#F5C21C"));
        mIncludeSkinAnim.setImageAssetsFolder("images/");
        mIncludeSkinAnim.setAnimation("skin_initialize_anim.json");
        mIncludeSkinAnim.useHardwareAcceleration(true);
        mIncludeSkinAnim.enableMergePathsForKitKatAndAbove(true);
        mIncludeSkinAnim.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mIncludeSkinAnim.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes back-key events that reach this view, so back cannot leave during the
                // skin animation.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        mIncludeSkinAnim.setListener(new LottieAnimViewListener() {
            @Override
            public void onAnimatorStart() {

            }

            @Override
            public void onAnimatorFinished() {

            }

            @Override
            public void onLoadAd() {

            }

            @Override
            public void onShowAd() {
                mIncludeSkinAnim.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIncludeSkinAnim != null) {
                            mIncludeSkinAnim.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 400);
            }

            @Override
            public void onCloseAd() {

            }

            @Override
            public void onComplete() {
                nextProcess();
            }
        });
        mIncludeSkinAnim.playAnimationAndLoadAd(mAppId, mSkinAdId, mWidgetProcessActivity);
        callDoing(mStatus);
    }

    private void onSkin() {
        // Same as onMain for the skin widget. mHadInitAnim is true only if SKIN_ANIM ran first.
        mWidgetProcessActivity.onSkinStatus(mHadInitAnim);
        callDoing(mStatus);
        nextProcess();
    }

    /**
     * Does nothing without a callback. START, SHOW_AD and COMPLETE have no branch here or in
     * callDoing, so they send no Start or in-progress event.
     */
    private void callStart(int status) {
        if (mCallBack == null) {
            return;
        }
        if (status == STATUS_INIT_START) {
            mCallBack.onProcessStart();
        } else if (status == STATUS_INIT_GDPR) {
            mCallBack.onProcessGDPRStart();
        } else if (status == STATUS_INIT_LOCATION) {
            mCallBack.onProcessLocationStart();
        } else if (status == STATUS_INIT_RECOVERY) {
            mCallBack.onProcessRecoveryStart();
        } else if (status == STATUS_INIT_MAIN_ANIM) {
            mCallBack.onProcessMainAnimStart();
        } else if (status == STATUS_INIT_MAIN) {
            mCallBack.onProcessMainStart();
        } else if (status == STATUS_INIT_SKIN_ANIM) {
            mCallBack.onProcessSkinAnimStart();
        } else if (status == STATUS_INIT_SKIN) {
            mCallBack.onProcessSkinStart();
        }
    }

    /**
     * Called by a handler once its stage is showing. Stages that are skipped, such as recovery
     * whose checks fail, never send it.
     */
    private void callDoing(int status) {
        if (mCallBack == null) {
            return;
        }
        if (status == STATUS_INIT_GDPR) {
            mCallBack.onProcessGDPR();
        } else if (status == STATUS_INIT_LOCATION) {
            mCallBack.onProcessLocation();
        } else if (status == STATUS_INIT_RECOVERY) {
            mCallBack.onProcessRecovery();
        } else if (status == STATUS_INIT_MAIN_ANIM) {
            mCallBack.onProcessMainAnim();
        } else if (status == STATUS_INIT_MAIN) {
            mCallBack.onProcessMain();
        } else if (status == STATUS_INIT_SKIN_ANIM) {
            mCallBack.onProcessSkinAnim();
        } else if (status == STATUS_INIT_SKIN) {
            mCallBack.onProcessSkin();
        }
    }

    /**
     * Takes the flags as they stand when the stage is left. The MAIN and SKIN branches read the
     * fields directly, which hold the same values at that point.
     */
    private void callEnd(int status, boolean setupStageShown, boolean recoveryForced) {
        if (mCallBack == null) {
            return;
        }
        if (status == STATUS_INIT_GDPR) {
            mCallBack.onProcessGDPREnd(setupStageShown);
        } else if (status == STATUS_INIT_LOCATION) {
            mCallBack.onProcessLocationEnd(setupStageShown);
        } else if (status == STATUS_INIT_RECOVERY) {
            mCallBack.onProcessRecoveryEnd(setupStageShown, recoveryForced);
        } else if (status == STATUS_INIT_MAIN_ANIM) {
            mCallBack.onProcessMainAnimEnd();
        } else if (status == STATUS_INIT_MAIN) {
            mCallBack.onProcessMainEnd(mSetupStageShown);
        } else if (status == STATUS_INIT_SKIN_ANIM) {
            mCallBack.onProcessSkinAnimEnd();
        } else if (status == STATUS_INIT_SKIN) {
            mCallBack.onProcessSkinEnd(mRecoveryForced);
        } else if (status == STATUS_INIT_COMPLETE) {
            mCallBack.onProcessEnd();
        }
    }

    /**
     * Only LOCATION, RECOVERY and the two animation stages inflate views. Each view is removed
     * from the parent its stub was inflated into. GDPR, START and the main and skin stages have
     * nothing to remove.
     */
    private void clearRes(int status) {
        if (status == STATUS_INIT_LOCATION) {
            if (mIncludeLocation != null) {
                ((ViewGroup) mIncludeLocation.getParent()).removeView(mIncludeLocation);
            }
        } else if (status == STATUS_INIT_RECOVERY) {
            if (mIncludeRecovery != null) {
                ((ViewGroup) mIncludeRecovery.getParent()).removeView(mIncludeRecovery);
            }
        } else if (status == STATUS_INIT_MAIN_ANIM) {
            if (mIncludeMainAnim != null) {
                ((ViewGroup) mIncludeMainAnim.getParent()).removeView(mIncludeMainAnim);
            }
        } else if (status == STATUS_INIT_SKIN_ANIM) {
            if (mIncludeSkinAnim != null) {
                ((ViewGroup) mIncludeSkinAnim.getParent()).removeView(mIncludeSkinAnim);
            }
        }
    }

}
