/*
 * Shows a horizontally paged carousel of wallpapers, plays a native or banner ad under it, and
 * lets the user apply or remove items. The list always starts with three recommended slots
 * followed by the saved collection from CollectWpUtils; the slots begin with empty URLs and are
 * replaced once the featured category request returns. Tapping a recommended slot opens a
 * companion app or a guide screen. Tapping a saved item asks for confirmation, stores its URL and
 * then either opens the live wallpaper chooser or restarts the running wallpaper service. An
 * EventBus registration, kept from onCreate to onDestroy, hides the ad after a PayVipEvent.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.tools.ToolUtils;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper.entities.AmberCategoryEntity;
import weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper.entities.AmberStoreEntity;
import weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper.service.AmberLiveWallpaperService;
import weather.forecast.widget.weatherandclock.mul_store.event.PayVipEvent;

public class CollectWpRoomActivity extends AppCompatActivity {

    private ViewPager wpViewPager;
    private RelativeLayout roomContainer;
    private View delItemIcon;
    private FrameLayout adContainer;
    private ArrayList<CollectPicBean> collectPicBeans = new ArrayList<>();
    private CollectWpRoomAdapter wpRoomAdapter;
    @CollectAdRequestStatus
    private int adRequestStatus = 4;
    private LinearLayout adLoadProgressbar;
    private AmberViewBinder viewBinder;
    private Context mContext;
    /**
     * Reused for every statistics event, so it is cleared before each use.
     */
    private HashMap<String, String> hashMap = new HashMap<>();
    private String mInstallPkg;
    private boolean checkAppInstalled;
    /**
     * Pager position waiting for the confirm dialog; -1 means nothing is pending, and the dialog's
     * positive button resets it to -1.
     */
    private int clcikPos = -1;
    /**
     * Accumulates every featured entry fetched, and the map step returns this same list.
     */
    private List<AmberCategoryEntity> mFeaturesEntities = new ArrayList<>();

    /**
     * Any failure to start the activity is printed and swallowed, so callers never see an
     * exception.
     */
    public static void startCollectWpRoomActivity(Context context) {
        try {
            Intent intent = new Intent(context, CollectWpRoomActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built once in initAlertDialog and reused for every confirmation, so it must exist before the
     * first page tap.
     */
    private AlertDialog alertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_collection_wall_paper);
        wpViewPager = findViewById(R.id.collect_wp_viewpager);
        roomContainer = findViewById(R.id.collect_wp_room_layout);
        // initViewEvent must run before initViewPager, because initViewPager sets the visibility
        // of delItemIcon, which initViewEvent looks up.
        initViewEvent();
        initViewPager();
        initAlertDialog();
        // Reset here so loadNativeAd, called from initNativeAd, is not skipped by an in-flight
        // status of 1.
        adRequestStatus = 4;
        initNativeAd();
        EventBus.getDefault().register(this);
        mInstallPkg = CollectWpUtils.getFirebaseWpRemotePkg();
        // Installation is checked once per creation. The tap handler reads the cached value, so an
        // app installed later is seen only after the activity is recreated.
        checkAppInstalled = ToolUtils.checkAppInstalled(mContext, mInstallPkg);

        // Runs last: until the response arrives, the three leading pages keep their empty
        // placeholder URLs.
        fetchWallPaperData();

    }

    private void initAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.wp_setting_wallpaper_window));
        builder.setNegativeButton(mContext.getString(R.string.wp_no_option), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(mContext.getString(R.string.wp_yes_option), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // The saved URL is written only when a saved item was tapped, so a stale click
                // cannot apply a recommended slot.
                if(clcikPos != -1){
                    CollectWpUtils.setCurrentWpPaperUri(mContext, collectPicBeans.get(clcikPos).getPicUrl());
                    clcikPos = -1;
                }
                // The service check picks between two paths. When the service is stopped, the user
                // must choose it in the system chooser. When it is running, startService hands a
                // new start request to the same instance instead of creating a second one.
                boolean isMainServiceRun = CollectWpUtils.isWpServiceRunning(mContext, AmberLiveWallpaperService.class.getName());
                if (!isMainServiceRun) {
                    // 未运行，打开动态壁纸设置
                    launchWallpaperChooseOld(mContext);
                } else {
                    // 已经运行，通知
                    Intent intent = new Intent(mContext, AmberLiveWallpaperService.class);
                    startService(intent);
                    Toast.makeText(mContext, mContext.getString(R.string.wp_setting_success_notification), Toast.LENGTH_LONG).show();
                }
                // 更新Ui
                if (wpRoomAdapter != null) {
                    wpRoomAdapter.notifyDataSetChanged();
                }
            }
        });
        alertDialog = builder.create();
    }

    private void initNativeAd() {
        adContainer = findViewById(R.id.collect_wp_ad_container);
        adLoadProgressbar = findViewById(R.id.collect_wp_ad_progress);
        adLoadProgressbar.setVisibility(View.VISIBLE);
        // Maps the ad layout's view ids for the native renderer. loadNativeAd returns early while
        // viewBinder is null, so it must be built before the request.
        viewBinder = new AmberViewBinder.Builder(R.layout.item_wp_card_view_ad)
                .mainImageId(R.id.card_view_ad_img)
                .titleId(R.id.card_view_ad_title)
                .textId(R.id.card_view_ad_desc)
                .callToActionId(R.id.card_view_ad_cta)
                .iconImageId(R.id.card_view_ad_icon)
                .privacyInformationIconImageId(R.id.card_view_ad_choices)
                .build();
        loadNativeAd();
    }


    private void initViewEvent() {

        findViewById(R.id.iv_collect_room_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        delItemIcon = findViewById(R.id.iv_collect_room_del);
        delItemIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the click listener below still
                // fires.
                return false;
            }
        });
        delItemIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the shown page from the in-memory list and from the persisted
                // collection. For example, the page at position 5 removes persisted index 2. The
                // delete icon is hidden on positions 0 to 2, so only saved items reach this. When
                // the persisted list becomes empty, comeBack2WpMap is called instead of saving an
                // empty list.
                int currentItem = wpViewPager.getCurrentItem();
                collectPicBeans.remove(currentItem);
                wpRoomAdapter.updateDataAndRefreshUi(collectPicBeans);
                List<CollectPicBean> collectPicList = CollectWpUtils.getCollectWpMap(mContext);
                if (collectPicList != null) {
                    // 前三项为推荐壁纸，收藏列表从第四项开始
                    collectPicList.remove(currentItem - 3);
                    if (collectPicList.size() == 0) {
                        CollectWpUtils.comeBack2WpMap(mContext);
                    } else {
                        CollectWpUtils.saveCollectWpMap(mContext, collectPicList);
                    }
                }
            }
        });
    }


    private void initViewPager() {
        // 设置 viewPager 属性
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels, (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.45f));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.leftMargin = ToolUtils.dp2px(mContext, 55);
        layoutParams.rightMargin = ToolUtils.dp2px(mContext, 55);
        roomContainer.setClipChildren(false);
        wpViewPager.setClipChildren(false);
        wpViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        wpViewPager.setLayoutParams(layoutParams);
        wpViewPager.setPageMargin(ToolUtils.dp2px(mContext, 14));
        // 将事件传递给 ViewPager
        ((ViewGroup) wpViewPager.getParent()).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return wpViewPager.dispatchTouchEvent(event);
            }
        });

        initCollectList();
        wpRoomAdapter = new CollectWpRoomAdapter(this, collectPicBeans);
        wpViewPager.setAdapter(wpRoomAdapter);
        // 设置缓存view的数量
        wpViewPager.setOffscreenPageLimit(wpRoomAdapter.getCount());

        wpViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The first three positions are recommended slots, which cannot be deleted.
                delItemIcon.setVisibility(position < 3 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // initCollectList always adds three entries first, so this branch always runs, and page 0
        // is a recommended slot with delete hidden.
        if (collectPicBeans.size() > 0) {
            wpViewPager.setCurrentItem(0);
            delItemIcon.setVisibility(View.GONE);
        }
        wpRoomAdapter.setClickToSetWallPaperListener(new CollectWpRoomAdapter.ClickToSetWallPaperListener() {
            @Override
            public void onClick(int pos) {
                if (pos < 3) {
                    // Without the companion package, a guide screen is shown. Otherwise a fixed
                    // activity in that package is started as a new task, and a launch failure is
                    // only printed.
                    if (checkAppInstalled == false) {
                        Intent intent = new Intent(mContext, CollectWpGuideDialogActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        try {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(mInstallPkg,
                                    "hd.wallpapers.backgrounds.live.new1080p.free2k4k.ui.activity.main.MainActivity"));
                            intent.setAction("android.intent.action.MAIN");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    // Saved items are not applied directly: the position is held until the
                    // dialog's positive button uses it.
                    clcikPos = pos;
                    alertDialog.show();
                }

                hashMap.clear();
                // Type 1 is sent only for positions above 3. Position 4 sends 1, while positions 0
                // to 3 send 0.
                hashMap.put("wallpaper_type", String.valueOf( pos > 3 ? 1:0));
                StatisticalManager.getInstance()
                        .sendDefaultEvent(mContext,
                                "boxroom_setwallpaper",
                                hashMap);

            }
        });
    }

    private void initCollectList() {

        // Placeholders for the three recommended slots, with empty URLs. They keep the saved items
        // starting at position 3 until real previews arrive.
        collectPicBeans.add(new CollectPicBean("", "", true));
        collectPicBeans.add(new CollectPicBean("", "", true));
        collectPicBeans.add(new CollectPicBean("", "", true));

        List<CollectPicBean> collectPicList = CollectWpUtils.getCollectWpMap(mContext);
        if (collectPicList != null) {
            collectPicBeans.addAll(collectPicList);
        }
    }

    private void fetchWallPaperData() {
        // Requests page 1 of the featured category. The map step appends the results to
        // mFeaturesEntities and returns null for an empty result. RxJava 2 treats a null from map
        // as an error, so that case ends in the empty error handler and the placeholders stay.
        WallPaperHttp.getInstance().getCategoryDetail("featured", WallPaperHttp.getCommonParams(mContext, 1, false), AmberStoreEntity.class)
                .map(new Function<AmberStoreEntity, List<AmberCategoryEntity>>() {
                    @Override
                    public List<AmberCategoryEntity> apply(AmberStoreEntity amberStoreEntity) throws Exception {
                        List<AmberCategoryEntity> themes = amberStoreEntity.getData().getResult();

                        List<AmberCategoryEntity> tempAmberCategorys = null;
                        if (themes != null && themes.size() != 0) {
                            List<AmberCategoryEntity> amberCategoryEntities = themes;
                            mFeaturesEntities.addAll(amberCategoryEntities);
                            tempAmberCategorys = mFeaturesEntities;
                        }
                        return tempAmberCategorys;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AmberCategoryEntity>>() {
                    @Override
                    public void accept(List<AmberCategoryEntity> amberCategoryEntities) throws Exception {
                        if (amberCategoryEntities != null) {
                            featureWallPaperDataSuccess(amberCategoryEntities);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Failures are ignored, and the screen keeps its placeholder slots.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    private void featureWallPaperDataSuccess(List<AmberCategoryEntity> amberCategoryEntities) {
        if (amberCategoryEntities.size() < 3) {
            return;
        }
        // The list is rebuilt from scratch and the persisted collection is read again, so
        // deletions made since onCreate are kept.
        collectPicBeans.clear();
        Random random = new Random();
        int length = amberCategoryEntities.size();
        // Picks three consecutive previews starting at a random index. nextInt(length - 3) gives 0
        // to length - 4, so rand + 2 stays in range: with 10 entries rand is 0..6 and the last
        // index read is at most 8. With exactly three entries the start is 0, and fewer than three
        // leave the current list as it is.
        int rand = length > 3 ? random.nextInt(length - 3) : 0;
        // The preview URL is chosen from each entry's image map using the size key from
        // WallPaperHttp.getPicW.
        collectPicBeans.add(new CollectPicBean(amberCategoryEntities.get(rand).getPreview_image_url().get(WallPaperHttp.getPicW(mContext,false)),"", true));
        collectPicBeans.add(new CollectPicBean(amberCategoryEntities.get(rand+1).getPreview_image_url().get(WallPaperHttp.getPicW(mContext,false)),"", true));
        collectPicBeans.add(new CollectPicBean(amberCategoryEntities.get(rand+2).getPreview_image_url().get(WallPaperHttp.getPicW(mContext,false)),"", true));
        List<CollectPicBean> collectPicList = CollectWpUtils.getCollectWpMap(mContext);
        if (collectPicList != null) {
            collectPicBeans.addAll(collectPicList);
        }

        // Pushes the rebuilt list to the adapter, which reuses the same list instance the activity
        // keeps.
        wpRoomAdapter.updateDataAndRefreshUi(collectPicBeans);
    }


    /**
     * First asks the system to preview this app's own wallpaper service directly. If no activity
     * handles that, it opens the general live wallpaper chooser with a hint toast. If neither
     * exists, it only shows a toast telling the user to set the wallpaper manually. Request code
     * 100 links both launches to onActivityResult.
     */
    public void launchWallpaperChooseOld(Context activity) {

        Intent intent;
        try {
            ComponentName localComponentName = new ComponentName(activity.getPackageName(), AmberLiveWallpaperService.class.getName());
            intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", localComponentName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException error) {
            try {
                error.printStackTrace();
                Toast toast = Toast.makeText(this,
                        "Choose Parallax\n in the list to start the Live Wallpaper.", Toast.LENGTH_LONG);
                intent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 100);
                toast.show();
            } catch (ActivityNotFoundException errorO) {
                errorO.printStackTrace();
                Toast toast = Toast.makeText(this,
                        "Please go to your system settings or long press on your homescreen to set Live Wallpaper",
                        Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the two chooser launches are handled.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(mContext, "Set wallpaper successfully.", Toast.LENGTH_LONG).show();
            } else {
                // A cancelled or failed choice clears the stored URL, so the saved selection is
                // not left set when it was not applied.
                CollectWpUtils.setCurrentWpPaperUri(mContext, "");
            }
            if (wpRoomAdapter != null) {
                // Rebinds the pages after the stored URL changes.
                wpRoomAdapter.notifyDataSetChanged();
            }
        }
    }

    public void loadNativeAd() {
        if (adRequestStatus == 1 || viewBinder == null) {
            return;
        }
        // One manager is created per call. It can deliver a native ad, rendered through
        // viewBinder, or a banner of the 250 size constant.
        AmberMultiNativeManager mAdNativeHolder = new AmberMultiNativeManager(this, mContext.getString(R.string.amber_ad_app_id),
                mContext.getString(R.string.amber_ad_wp_guide_native), viewBinder,
                new AmberMultiNativeAdListener() {
                    @Override
                    public void onAdLoaded(AmberMultiNativeAd amberMultiNativeAd) {
                        //广告加载成功时回调
                        if (amberMultiNativeAd.isNative()) {
                            adRequestStatus = 2;
                            // The native view is built against adContainer, filled in, and then
                            // registered with the call-to-action button and main image as its
                            // clickable views, before it is added to the container.
                            View adView = amberMultiNativeAd.getAmberNativeAd().createAdView(adContainer);
                            amberMultiNativeAd.getAmberNativeAd().renderAdView(adView);
                            TextView downloadButton = adView.findViewById(R.id.card_view_ad_cta);
                            View mainImageView = adView.findViewById(R.id.card_view_ad_img);
                            amberMultiNativeAd.getAmberNativeAd().prepare(adView, Arrays.asList(downloadButton, mainImageView));
                            adContainer.addView(adView);
                            adLoadProgressbar.setVisibility(View.GONE);
                            StatisticalManager.getInstance().sendDefaultEvent(mContext, "boxroom_ad_show");
                        } else if (amberMultiNativeAd.isBanner()) {
                            adRequestStatus = 2;
                            adContainer.addView(amberMultiNativeAd.getAmberBannerAd().getAdView());
                            adLoadProgressbar.setVisibility(View.GONE);
                            StatisticalManager.getInstance().sendDefaultEvent(mContext, "boxroom_ad_show");
                        }
                    }

                    @Override
                    public void onAdFailed(String errorMsg) {
                        //广告加载失败时回调
                        adRequestStatus = 3;
                        // A failure hides the spinner and clears any view already in the
                        // container, leaving the ad area empty.
                        adLoadProgressbar.setVisibility(View.GONE);
                        if (adContainer != null) {
                            adContainer.removeAllViews();
                        }
                    }

                    @Override
                    public void onAdClick(AmberMultiNativeAd amberMultiNativeAd) {
                        //广告点击时回调
                        StatisticalManager.getInstance().sendAllEvent(mContext, "ad_collect_page_cli");
                    }

                    @Override
                    public void onAdImpression(AmberMultiNativeAd amberMultiNativeAd) {
                        //广告impression时回调
                        StatisticalManager.getInstance().sendAllEvent(mContext, "ad_collect_page_show");
                    }

                    @Override
                    public void onAdRequest(AmberMultiNativeAd amberMultiNativeAd) {
                    }

                    @Override
                    public void onAdClose(AmberMultiNativeAd amberMultiNativeAd) {
                        //广告关闭时回调
                    }

                    @Override
                    public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager impl) {
                    }
                }, null, AmberBannerAd.AMBER_BANNER_SIZE_250);
        mAdNativeHolder.requestAd();
        // Marks the request as in flight, so later calls return early until a callback changes the
        // status.
        adRequestStatus = 1;
    }

    /**
     * Delivered on the main thread because it changes a view. It only receives events while
     * registered, from onCreate to onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayVipEvent event) {
        adContainer.setVisibility(View.GONE);
    }


    /**
     * Shrinks pages as they move away from the center.
     */
    class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MAX_SCALE = 1.0f;
        private static final float MIN_SCALE = 0.9f;

        @Override
        public void transformPage(View view, float position) {
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
                view.setScaleX(scaleFactor);
                if (position > 0) {
                    // The small shift pulls side pages toward the centre: left for pages on the
                    // right, right for pages on the left.
                    view.setTranslationX(-scaleFactor * 2);
                } else if (position < 0) {
                    view.setTranslationX(scaleFactor * 2);
                }
                view.setScaleY(scaleFactor);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sent on every start, so returning to the screen counts again.
        StatisticalManager.getInstance().sendDefaultEvent(mContext, "boxroom_show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the destroyed activity stops receiving
        // PayVipEvent.
        EventBus.getDefault().unregister(this);
        StatisticalManager.getInstance().sendDefaultEvent(mContext, "boxroom_disappear");
    }
}
