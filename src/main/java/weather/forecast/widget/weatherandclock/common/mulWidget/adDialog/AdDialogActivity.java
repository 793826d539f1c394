/*
 * Shows a dialog-style activity that pages through promoted apps in a ViewPager. On create it
 * sizes the content area from the screen width, parses the ad JSON held in MulPreference into
 * AdInfo items, inflates one page per item and sets the adapter. When that parse yields no items
 * it downloads the data, reparses it and adds pages on the UI thread, or shows a failure message.
 * The refresh button spins and moves to the next page, wrapping to the first. Glide requests pause
 * on stop and resume on start, and PageTimeUtils is told of resume and pause.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.adDialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.newslib.utils.GlideUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;

import weather.forecast.widget.weatherandclock.common.CommonUtils;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.active.live.BaseActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.AdDialogPageAdapter;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.PageTimeUtils;

public class AdDialogActivity extends BaseActivity {
    public static final String TAG = "AdDialogActivity";
    private Context context;
    private  ViewPager mViewPager;
    private  List<View> views;
    private  List<AdInfo> adInfos;
    private RelativeLayout content;
    private LinearLayout loadLayout;
    private TextView loadText;
    private ProgressBar loadProgress;
    /**
     * Page the refresh button last moved to; swipes do not update it, so refresh steps on from
     * this value.
     */
    private int pageIndex=0;
    private AdDialogPageAdapter pageAdapter;
    /**
     * width and height are filled by getViewPagerHeight and used for the content layout params.
     */
    private int width;
    private int height;
    private ImageView mRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad);
        context=this;
        initView();
        // Parsed before initViewPager, since initItemView builds pages from adInfos.
        adInfos = AdRequest.parseData(context,MulPreference.getAdJsonData(context));
        views = new ArrayList<>();
       mRefresh.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               RotateAnimation rotateAnimation = new RotateAnimation(0f,-360f, RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
               rotateAnimation.setDuration(500);
               mRefresh.startAnimation(rotateAnimation);
               // Wraps around: with 3 pages and pageIndex 2 it becomes 0, otherwise it goes up by
               // one. With no pages, size()-1 is -1, so the index is set to 0.
               if(pageIndex >=views.size()-1){
                   pageIndex=0;
               }else{
                   pageIndex++;
               }
               // Skips setCurrentItem when there are no pages.
               if(pageIndex<views.size()){
                   mViewPager.setCurrentItem(pageIndex);
               }
           }
       });
            // The adapter holds this same views list, so pages that loadData appends later show up
            // after notifyDataSetChanged.
            initViewPager(views);
            // A download happens only when the stored data gave no items.
            if(adInfos.size()<=0){
                loadData(views);
            }
        StatisticalManager.getInstance().sendDefaultEvent(context,getClass().getSimpleName());
        }
    private void loadData(final List<View> views) {
        loadLayout.setVisibility(View.VISIBLE);
        loadText.setText(R.string.loading);
        // Both callbacks wrap their UI changes in runOnUiThread so the views are touched on the
        // main thread whichever thread calls back.
        AdRequest.downloadAd(context, new AdRequest.LoadAdResultListener() {
            @Override
            public void onSuccess() {
                    // Reads the data from MulPreference again rather than from the callback.
                    adInfos = AdRequest.parseData(context,MulPreference.getAdJsonData(context));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success hides the whole loading layout; failure below only hides the
                        // progress bar and leaves the layout showing the failure text.
                        loadLayout.setVisibility(View.GONE);
                        // Appends the new pages to the list the adapter already holds.
                        initItemView(adInfos,views);
                        pageAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadProgress.setVisibility(View.GONE);
                        loadText.setText(R.string.load_data_failed);
                    }
                });
            }
        });
    }

    private void initViewPager( List<View> views) {
        initItemView(adInfos,views);
        pageAdapter = new AdDialogPageAdapter(views);
        mViewPager.setAdapter(pageAdapter);
    }

    /**
     * Width is the screen width minus 24dp; height is (width minus 24dp) scaled by 1086/1080. If
     * 24dp were 72 px on a 1080 px screen: width 1008, height 936*1086/1080 = 941 after integer
     * division. Multiplying before dividing keeps the precision.
     */
    private int getViewPagerHeight(){
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            width=  windowManager.getDefaultDisplay().getWidth() -  CommonUtils.dip2px(context,24);
            height=(width -CommonUtils.dip2px(context,24)) * 1086 / 1080;
        return height;
    }

    private void initView() {
        // Must run before the setLayoutParams call below, which reads width and height.
        getViewPagerHeight();
        mViewPager =findViewById(R.id.vp_ad);
        mRefresh=findViewById(R.id.iv_refresh);
        content = findViewById(R.id.rl_content);
        content.setLayoutParams(new LinearLayout.LayoutParams(width,height));
        loadLayout = findViewById(R.id.progress_loading_layout);
        loadText = findViewById(R.id.load_text);
        loadProgress = findViewById(R.id.progress_loading);
    }

    private void initItemView(List<AdInfo> adInfos,List<View> views) {
        Log.d(TAG, "initItemView: ");
            for (int i = 0; i < adInfos.size(); i++) {
                // Stops inflating pages once the activity is finishing, as loadData can finish
                // after the dialog is closed.
                if(isFinishing()){continue;}
                final View view = LayoutInflater.from(context).inflate(R.layout.item_ad_dialog,null,false);
                final AdInfo adinfo = adInfos.get(i);
                Log.d(TAG, "initItemView: "+adinfo.toString());
                ImageView mLargeImg = view.findViewById(R.id.img_ad_large_pic);
                TextView desc = view.findViewById(R.id.text_ad_desc);
                TextView title = view.findViewById(R.id.text_ad_title);
                TextView cta = view.findViewById(R.id.text_ad_action);
                View mIconImg = view.findViewById(R.id.iv_ad_choice);
                // The ad-choice icon is hidden on every page.
                mIconImg.setVisibility(View.GONE);
                cta.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the item's download URL with whatever app handles ACTION_VIEW for
                        // it.
                        Uri uri = Uri.parse(adinfo.getDownload_url());
                        context.startActivity(new Intent(Intent.ACTION_VIEW,uri));
                    }
                });
                desc.setText(adinfo.getDescription());
                title.setText(adinfo.getName());
                cta.setText(R.string.install);
                // The placeholder drawable shows until Glide has loaded the promotion image.
                GlideUtils.load(getApplicationContext(),adinfo.getApp_promotion_image(),mLargeImg, R.drawable.mul_store_loading_1080x800);
                views.add(view);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Glide requests for this context follow the activity's visible lifetime: resumed here,
        // paused in onStop.
        Glide.with(context).resumeRequests();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Glide.with(context).pauseRequests();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTimeUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTimeUtils.onPause(this);
    }
}
