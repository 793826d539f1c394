/*
 * Shows a dialog-styled screen that tells the user how many wallpapers they have collected,
 * previews three featured wallpapers and offers to download a separate wallpaper app. onCreate
 * sizes the top spacer to the status bar, wires the close and download buttons, fills in the
 * count, and then starts fetchWallPaperData, which asks WallPaperHttp for the featured category.
 * The result is handed on the main thread to featureWallPaperDataSuccess, which loads three
 * adjacent previews into the left, middle and right image views. onStart logs a show event each
 * time the screen becomes visible, and the overridden finish adds an exit animation for both
 * buttons.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.tools.ToolUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper.entities.AmberCategoryEntity;
import weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper.entities.AmberStoreEntity;
import weather.forecast.widget.weatherandclock.common.mulWidget.widgetRender.TextRenderUtil;

public class CollectWpDialogActivity extends AppCompatActivity {
    private Context mContext;
    private HashMap<String, String> hashMap = new HashMap<>();
    /**
     * Featured entries gathered by the request; each non-empty response is appended, so the list
     * only grows during the activity's life.
     */
    private List<AmberCategoryEntity> mFeaturesEntities = new ArrayList<>();
    private ImageView leftIv, middleIv, rightIv;
    /**
     * Number of collected wallpapers, read once in onCreate and recorded again in onStart.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_collection_wp_dialog);
        ImageView topImageView = (ImageView) findViewById(R.id.wp_dialog_top_imageview);
        // The top image view is a spacer as tall as the status bar, so the content sits below the
        // bar once setTransparentBar makes it see-through.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topImageView.getLayoutParams();
        params.height = ToolUtils.getStatusBarHeight(mContext);
        topImageView.setLayoutParams(params);
        ToolUtils.setTransparentBar(this, topImageView);
        findViewById(R.id.iv_collect_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                StatisticalManager.getInstance().sendDefaultEvent(mContext,"firstscreen_collection_dialog_close");
            }
        });
        findViewById(R.id.tv_explore_to_download_wp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hashMap.clear();
                // The package and referrer come from CollectWpUtils, and the dialog closes after
                // the download request is made.
                DownloadAppManager.getInstance().downloadApp(mContext, CollectWpUtils.getFirebaseWpRemotePkg(),CollectWpUtils.getFirebaseWpRemoteRefer());
                StatisticalManager.getInstance().sendDefaultEvent(mContext,"firstscreen_collection_dialog_click");
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_explore_to_download_wp)).setTypeface(TextRenderUtil.getTypeface(mContext, "roboto_medium.ttf"));
        TextView countTxt = (TextView) findViewById(R.id.tv_collect_pic_txt);
        // A null map from CollectWpUtils counts as zero collected wallpapers, so the text reads
        // with 0 instead of failing.
        count = CollectWpUtils.getCollectWpMap(this) == null ? 0 : CollectWpUtils.getCollectWpMap(this).size();
        String format = String.format(getResources().getString(R.string.wp_have_collect_cout_pics), String.valueOf(count));
        countTxt.setText(format);

        leftIv = (ImageView) findViewById(R.id.iv_wp_paper_left);
        middleIv = (ImageView) findViewById(R.id.iv_wp_paper_middle);
        rightIv = (ImageView) findViewById(R.id.iv_wp_paper_right);
        // The previews load only after the listeners are set, so both buttons work even if the
        // request never returns.
        fetchWallPaperData();
    }

    private void fetchWallPaperData() {

        // The request asks for the featured category, and observeOn below moves the result to the
        // main thread before any view or Glide call.
        WallPaperHttp.getInstance()
                .getCategoryDetail("featured", WallPaperHttp.getCommonParams(mContext, 1, false), AmberStoreEntity.class)
                .map(new Function<AmberStoreEntity, List<AmberCategoryEntity>>() {
                    @Override
                    public List<AmberCategoryEntity> apply(AmberStoreEntity amberStoreEntity) throws Exception {
                        // A non-empty result is appended to the shared list and that list is
                        // emitted; an empty or null result gives null, so no previews are loaded.
                        List<AmberCategoryEntity> themes = amberStoreEntity.getData().getResult();
                        if (themes != null && themes.size() != 0) {
                            mFeaturesEntities.addAll(themes);
                            return mFeaturesEntities;
                        }
                        return null;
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
                           },
                        new Consumer<Throwable>() {
                            // Errors are dropped, which leaves the three image views as the layout
                            // draws them.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        });
    }

    private void featureWallPaperDataSuccess(List<AmberCategoryEntity> amberCategoryEntities) {
        // Three previews need at least three entries, so with fewer nothing is loaded.
        if (amberCategoryEntities.size() < 3) {
            return;
        }
        Random random = new Random();
        // The bound is size - 3, so rand runs from 0 to size - 4 and rand + 2 stays in range. For
        // example, 10 entries give a start of 0..6. With exactly three entries the start is 0.
        int rand = amberCategoryEntities.size() > 3 ? random.nextInt(amberCategoryEntities.size() - 3) : 0;
        // One options object serves all three loads: the images are fully disk-cached and
        // center-cropped.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop();
        // Each entry's preview URL is looked up with the width key from WallPaperHttp.getPicW;
        // with rand 4, the left, middle and right views show entries 4, 5 and 6.
        Glide.with(mContext)
                .asDrawable()
                .load((String) amberCategoryEntities.get(rand).getPreview_image_url().get(WallPaperHttp.getPicW(mContext, false)))
                .apply(options)
                .into(leftIv);
        Glide.with(mContext)
                .asDrawable()
                .load((String) amberCategoryEntities.get(rand + 1).getPreview_image_url().get(WallPaperHttp.getPicW(mContext, false)))
                .apply(options)
                .into(middleIv);
        Glide.with(mContext)
                .asDrawable()
                .load((String) amberCategoryEntities.get(rand + 2).getPreview_image_url().get(WallPaperHttp.getPicW(mContext, false)))
                .apply(options)
                .into(rightIv);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, so the show event may be
        // sent more than once for one dialog.
        hashMap.clear();
        hashMap.put("collection_numbers",String.valueOf(count));
        StatisticalManager.getInstance().sendDefaultEvent(mContext,"firstscreen_collection_dialog_show");
    }

    @Override
    public void finish() {
        super.finish();
        // A zero enter animation and the exit animation play on every finish, whichever button
        // closed the dialog.
        overridePendingTransition(0, R.anim.activity_lwp_exit_anim);
    }
}
