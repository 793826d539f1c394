/*
 * Shows a post-install dialog for one package name taken from an intent extra. initData loads that
 * app's icon and label and checks that the app has a launchable activity. A timed five-second
 * "scan" then runs while an ad is requested. Until finishRunnable fires, both buttons and Back
 * only show a scanning toast; after that, initScanDoneEvent switches in the real Done and Open
 * handlers. Intents that arrive through onNewIntent are queued, and the overridden finish() shows
 * the next queued package instead of closing, so the activity really closes only once the queue is
 * empty.
 */
package weather.forecast.widget.weatherandclock.widget_status.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrafen.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import weather.forecast.widget.weatherandclock.widget_status.status.R;

public class InstalledDialogActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds (5000 = 5 s) before finishRunnable marks the scan complete; no work is
     * done during that time.
     */
    private final long SCAN_TIME = 5000L;
    private Intent launchIntent;
    private ImageView mAppIcon;
    private TextView mAppName;
    private ViewGroup mNativeAdContainer;

    private Context mContext;
    private TextView doneView;
    private TextView openView;
    private ProgressBar scanBarView;
    private ImageView scanDoneView;
    private TextView scanInfoView;

    /**
     * Set by startScan and cleared by finishRunnable; onBackPressed reads it to block Back while
     * the scan runs.
     */
    private boolean isScanning;
    /**
     * Bound to the main looper, so finishRunnable updates views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted by startScan; it swaps the progress bar for the done icon, enables Done and Open, and
     * clears isScanning so Back works again.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            scanBarView.setVisibility(View.GONE);
            scanDoneView.setVisibility(View.VISIBLE);
            scanInfoView.setText(R.string.install_app_scan_complete);
            initScanDoneEvent();
            isScanning = false;
        }
    };
    /**
     * Extra key used by start(), getIntentData and finish() to read the package name from each
     * intent.
     */
    private static String INTENT_KEY_PACKAGES = "intent_key_packages";
    private String mPackages;
    /**
     * Queue of intents received through onNewIntent; finish() takes index 0 first, so queued
     * packages are shown in arrival order.
     */
    private List<Intent> installList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before refreshViews because initData needs mPackages; a missing intent or empty
        // package name makes it call finish() this early.
        getIntentData();
        mContext = this;
        setContentView(R.layout._activity_dialog2_installed);
        findView();
        refreshViews();
        StatisticalManager.getInstance().sendDefaultEvent(this, "install_clean_show");
    }

    /**
     * Full reset for the current mPackages, used both at creation and by finish() when moving to a
     * queued package. Each call reloads the app info, greys out the buttons again, requests a new
     * ad and posts another 5 s timer.
     */
    private void refreshViews() {
        initData();
        initEvent();
        loadAd();
        startScan();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is copied and kept for later: the package on screen stays, and the new one
        // appears only on the next finish() call.
        installList.add(new Intent(intent));
    }

    public static void start(Context context, String packages) {
        Intent starter = new Intent(context, InstalledDialogActivity.class);
        // Needed when the context is not an Activity, because a plain Context can only start an
        // activity into a new task.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra(INTENT_KEY_PACKAGES, packages);
        context.startActivity(starter);
    }

    private void startScan() {
        isScanning = true;
        // Once 5000 ms have passed on the main looper, finishRunnable switches the dialog to its
        // completed state.
        mHandler.postDelayed(finishRunnable, SCAN_TIME);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 读取要展示的应用包名
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            mPackages = intent.getStringExtra(INTENT_KEY_PACKAGES);
            if (TextUtils.isEmpty(mPackages)) {
                finish();
            }
        }
    }

    private void findView() {
        mAppIcon = (ImageView) findViewById(R.id.application_icon);
        mAppName = (TextView) findViewById(R.id.application_name);
        mNativeAdContainer = (ViewGroup) findViewById(R.id.native_ad_container);
        doneView = (TextView) findViewById(R.id.app_dong);
        openView = (TextView) findViewById(R.id.app_open);
        scanBarView = (ProgressBar) findViewById(R.id.scan_bar);
        scanDoneView = (ImageView) findViewById(R.id.scan_done);
        scanInfoView = (TextView) findViewById(R.id.scan_info);
    }

    /**
     * Any failure lands in the catch and calls finish(), for example getApplicationInfo throwing
     * NameNotFoundException for a package that is no longer installed.
     */
    private void initData() {
        try {
            scanBarView.setVisibility(View.VISIBLE);
            scanDoneView.setVisibility(View.GONE);
            scanInfoView.setText(R.string.install_app_scanning);
            PackageManager pm = getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(mPackages, 0);
            mAppIcon.setImageDrawable(pm.getApplicationIcon(ai));

            mAppName.setText(pm.getApplicationLabel(ai));

            // An app with no launcher entry gives null here, so Open would have nothing to start.
            launchIntent = pm.getLaunchIntentForPackage(mPackages);
            if (launchIntent == null) {
                finish();
            }
            boolean enable = false;

            if (launchIntent != null) {
                // Also requires the launch intent to resolve to at least one activity before the
                // dialog stays open.
                List<ResolveInfo> list = getPackageManager()
                        .queryIntentActivities(launchIntent, 0);
                if (list != null && list.size() > 0) {
                    enable = true;
                }
            }
            if (!enable) {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Pre-scan state: both buttons are greyed with black_20 and only show a toast, so the user
     * cannot act before finishRunnable fires.
     */
    private void initEvent() {
        int color = getResColor(R.color.black_20);
        doneView.setTextColor(color);
        openView.setTextColor(color);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast();
            }
        });
        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast();
            }
        });
    }

    /**
     * Post-scan state: the buttons are recoloured, and the listeners set by initEvent are replaced
     * by ones that log an event and then leave or launch.
     */
    private void initScanDoneEvent() {
        int color = getResColor(R.color.info_target_hover_tint);
        doneView.setTextColor(color);
        openView.setTextColor(color);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDone();
            }
        });
        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOpen();
            }
        });
    }

    private int getResColor(int id) {
        return getResources().getColor(id);
    }

    private void showToast() {
        Toast.makeText(mContext, R.string.install_app_scanning_toast, Toast.LENGTH_SHORT).show();
    }

    private void clickDone() {
        StatisticalManager.getInstance().sendDefaultEvent(mContext, "install_complete_done");
        finish();
    }

    /**
     * If startActivity throws, for example because the app was removed after initData, the
     * exception is swallowed so finish() still runs.
     */
    private void clickOpen() {
        StatisticalManager.getInstance().sendDefaultEvent(mContext, "install_complete_open");
        try {
            startActivity(launchIntent);
        } catch (Exception e) {}
        finish();
    }

    private void loadAd() {
        // Maps the ad layout's view ids to the native ad's image, title, text, call-to-action,
        // icon and privacy icon.
        AmberViewBinder amberViewBinder = new AmberViewBinder.Builder(R.layout._ad_layout_flashlight)
                .mainImageId(R.id.iv_ad_image)
                .titleId(R.id.tv_head_line)
                .textId(R.id.tv_des)
                .callToActionId(R.id.tv_action)
                .iconImageId(R.id.iv_ad_logo)
                .privacyInformationIconImageId(R.id.iv_ad_choice)
                .build();

        String appId = getResources().getString(R.string.amber_ad_app_id);
        String placeId = getResources().getString(R.string.amber_ad_install_native);
        // The manager is given both this binder and a 250 banner size, and it reports back through
        // the listener below as a native or a banner ad.
        AmberMultiNativeManager amberNativeManager = new AmberMultiNativeManager(mContext, appId, placeId,
                amberViewBinder, new AmberMultiNativeAdListener() {
            @Override
            public void onAdRequest(AmberMultiNativeAd adImpl) {}

            @Override
            public void onAdImpression(AmberMultiNativeAd adImpl) {
            }

            @Override
            public void onAdClick(AmberMultiNativeAd adImpl) {
            }

            @Override
            public void onAdLoaded(AmberMultiNativeAd adImpl) {
                // A native ad is inflated against the container, rendered, and then has its action
                // button, image, title and logo registered through prepare(). Only after that does
                // it replace the container's contents.
                if (adImpl.isNative()) {
                    View view = adImpl.getAmberNativeAd().createAdView(mNativeAdContainer);
                    adImpl.getAmberNativeAd().renderAdView(view);


                    View btnAction = view.findViewById(R.id.tv_action);
                    View iconView = view.findViewById(R.id.iv_ad_image);
                    TextView titleView = (TextView) view.findViewById(R.id.tv_head_line);
                    titleView.setTextColor(ContextCompat.getColor(mContext, R.color.black_80));
                    View coverView = view.findViewById(R.id.iv_ad_logo);

                    adImpl.getAmberNativeAd().prepare(view, Arrays.asList(new View[]{btnAction, iconView, titleView, coverView}));

                    mNativeAdContainer.removeAllViews();
                    mNativeAdContainer.addView(view);
                }else if (adImpl.isBanner()){
                    // A banner ad's own view simply replaces whatever the container held.
                    mNativeAdContainer.removeAllViews();
                    mNativeAdContainer.addView(adImpl.getAmberBannerAd().getAdView());
                }
                showAd();
            }

            @Override
            public void onAdFailed(String error) {
                // On failure the container is emptied but keeps its visibility.
                if (mNativeAdContainer != null) {
                    mNativeAdContainer.removeAllViews();
                }
            }

            @Override
            public void onAdClose(AmberMultiNativeAd adImpl) {

            }

            @Override
            public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager amberMultiNativeManager) {
                // When the ad chain starts, the manager puts its space view into the container as
                // a placeholder until onAdLoaded or onAdFailed replaces or clears it.
                amberMultiNativeManager.addSpaceViewToAdLayout(mNativeAdContainer);
            }
        }, null, AmberBannerAd.AMBER_BANNER_SIZE_250);
        amberNativeManager.requestAd();
    }

    private void showAd() {
        mNativeAdContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed with a toast while scanning, so the dialog cannot be dismissed during
        // the 5 s wait.
        if (isScanning) {
            showToast();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Every finish(), from Done, Open, Back or a failed initData, first drains the queue. With
        // two queued intents, the first two calls each show the next package through refreshViews,
        // and only the third call closes the activity.
        if (installList.size() > 0) {
            Intent intent = installList.get(0);
            installList.remove(intent);
            mPackages = intent.getStringExtra(INTENT_KEY_PACKAGES);
            refreshViews();
        } else {
            super.finish();
        }
    }
}
