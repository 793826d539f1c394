/*
 * Lists screen saver themes in a two-column grid and downloads, unzips and deletes them. The theme
 * list is read on a pool thread and given to a ThemeAdapter on the main thread; the adapter calls
 * back here with a row position and that row's views. A download runs DownLoaderTask into
 * files/screensaver/. Its callbacks arrive in order: onPreExecute, onDownLoadProgressUpdate, then
 * startUnZIP. ZipExtractorTask then drives onUnZipProgressUpdate and endUnZIP. downLoadPosition
 * and the stored row views are shared by these callbacks, so one download is shown at a time, and
 * -1 means none.
 */
package weather.forecast.widget.weatherandclock.screensaver.ui.theme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrafen.lib.net.NetUtil;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.thread.AmberScheduledThreadPool;
import com.renrafen.lib.tools.ToolUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import weather.forecast.widget.weatherandclock.screensaver.R;
import weather.forecast.widget.weatherandclock.screensaver.ScreenSaverManager;
import weather.forecast.widget.weatherandclock.screensaver.data.SSBeanUtil;
import weather.forecast.widget.weatherandclock.screensaver.data.bean.SSBean;
import weather.forecast.widget.weatherandclock.screensaver.download.DownLoadInterface;
import weather.forecast.widget.weatherandclock.screensaver.download.DownLoaderTask;
import weather.forecast.widget.weatherandclock.screensaver.download.SSToast;
import weather.forecast.widget.weatherandclock.screensaver.download.SectorProgressView;
import weather.forecast.widget.weatherandclock.screensaver.download.ZipExtractorTask;
import weather.forecast.widget.weatherandclock.screensaver.ui.feedback.FeedBackDialog;

public class ThemeActivity extends AppCompatActivity implements View.OnClickListener, ThemeAdapter.ThemeClickCallBack, DownLoadInterface {
    private Context mContext;
    private ImageView mBack;
    private TextView mFeedBack;
    private RecyclerView mRecyclerView;
    private ThemeAdapter mThemeAdapter;

    private List<SSBean> data;
    private DownLoaderTask downLoadTask;
    /**
     * Row of the download in progress, or -1. It is reset after unzip ends or the download fails.
     */
    private int downLoadPosition = -1;
    private ZipExtractorTask unZipTask;
    private ImageView downLoadImage;
    private FrameLayout downLoadFrameLayout;
    private SectorProgressView progressView;
    private TextView percent;
    /**
     * maxLength is the download size plus 10% for unzip, so the bar spans both stages.
     * downLoadLength is the full download size, and unZipLength is the extractor's total count,
     * used to place unzip progress in the last 10%.
     */
    private int maxLength = 0;
    private int downLoadLength = 0;
    private int unZipLength = 0;
    private boolean delete;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void start(Context context) {
        Intent intent = new Intent(context, ThemeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        try {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_theme_layout);
        setStatusBar();
        initViews();
        initListener();
        initData();
    }

    private void initViews() {
        mBack = (ImageView) findViewById(R.id.theme_back_image);
        mFeedBack = (TextView) findViewById(R.id.theme_feedback);
        mRecyclerView = (RecyclerView) findViewById(R.id.theme_recyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mFeedBack.setOnClickListener(this);
    }

    private void initData() {
        // SSBeanUtil.getData runs off the main thread with no delay. The adapter is built by
        // posting back to the main looper, because views may only be touched there. Until then
        // data is null, which the download handler checks.
        AmberScheduledThreadPool.getInstance().getScheduledThreadPool().schedule(new Runnable() {
            @Override
            public void run() {
                data = SSBeanUtil.getData(mContext);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mThemeAdapter = new ThemeAdapter(mContext, data, ThemeActivity.this);
                        mRecyclerView.setAdapter(mThemeAdapter);
                    }
                });
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    private void setStatusBar() {
        ImageView mImageView = (ImageView) findViewById(R.id.theme_top_imageview);
        // The top spacer takes the status bar height, so the content starts below the transparent
        // bar.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
        layoutParams.height = ToolUtils.getStatusBarHeight(mContext);
        mImageView.setLayoutParams(layoutParams);
        ToolUtils.setTransparentBar(this, mImageView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.theme_back_image) {
            finish();
        } else if (v.getId() == R.id.theme_feedback) {
            FeedBackDialog feedBackDialog = new FeedBackDialog(mContext);
            feedBackDialog.show();
        }
    }

    private void makeFile() {
        File file = new File(getSSVideoFileDir(mContext));
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private String getSSVideoFileDir(Context context) {
        // Same folder that ThemeAdapter checks for installed themes: files/screensaver/.
        String fileDir = context.getFilesDir().toString() + "/screensaver/";
        return fileDir;
    }

    private void doDownLoadWork(String downUrl) {
        // Cancelling the old task first keeps two downloads from writing progress into the stored
        // row views.
        if (downLoadTask != null) {
            downLoadTask.cancel(true);
        }

        downLoadTask = new DownLoaderTask(downUrl, getSSVideoFileDir(mContext), this);
        downLoadTask.execute();
    }

    public void doZipExtractorWork(String filePath) {
        if (unZipTask != null) {
            unZipTask.cancel(true);
        }

        unZipTask = new ZipExtractorTask(filePath, getSSVideoFileDir(mContext), this);
        unZipTask.execute();
    }

    @Override
    public void onClickDelete(final int position) {
        // Removes the extracted theme folder. Only on success is the row marked not local,
        // redrawn, and the downloaded count lowered.
        boolean delete = deleteFile(position);
        if (delete) {
            data.get(position).setLocal(false);
            mThemeAdapter.notifyItemChanged(position);

            // One fewer downloaded theme
            ScreenSaverManager.get().mPerference.onCutDownLoadNum();
            SSToast.showToast(mContext, "Deleted Successfully", Toast.LENGTH_SHORT, (int) getResources().getDimension(R.dimen.toast_deleted));
        }

    }

    @Override
    public void onClickItem(int position) {
    }

    @Override
    public void onClickDownLoad(int position, ImageView downLoadImage, FrameLayout downLoadFrameLayout, SectorProgressView progressView, TextView percent) {
        StatisticalManager.getInstance().sendAllEvent(mContext, "t_saver_dlf", "list");
        makeFile();
        // Redraws the row of an earlier, unfinished download so it returns to its on-disk state
        // before the stored views are swapped.
        if (downLoadPosition != -1) {
            if (!SSBeanUtil.isExistLocal(mContext, downLoadPosition)) {
            }
            mThemeAdapter.notifyItemChanged(downLoadPosition);
        }

        downLoadPosition = position;

        // The row's views are kept so later task callbacks can draw progress into them.
        this.downLoadImage = downLoadImage;
        this.downLoadFrameLayout = downLoadFrameLayout;
        this.progressView = progressView;
        this.percent = percent;
        if (data != null && data.size() > position) {
            SSBean ssBean = data.get(position);
            // With no network nothing starts; only a statistics event is sent.
            if (NetUtil.hasNetWork(mContext)) {
                doDownLoadWork(ssBean.getDownloadUrl());
            } else {
                StatisticalManager.getInstance().sendAllEvent(mContext, "t_saver_fre", "nonet");
            }
        }
    }

    @Override
    public void onPreExecute() {
        if (downLoadImage != null && downLoadFrameLayout != null) {
            downLoadImage.setVisibility(View.GONE);
            downLoadFrameLayout.setVisibility(View.VISIBLE);
            percent.setText("0%");
            progressView.setPercent(0f);
        }
    }

    @Override
    public void onDownLoadProgressUpdate(Integer... params) {
        // Two values carry the total length in params[1]; one value carries the bytes loaded so
        // far. A length of -1 is handled as a failed download.
        if (params.length > 1) {
            int contentLength = params[1];
            if(contentLength == -1){
                downloadError();
            }else {
                // Example: 1000 bytes gives a maxLength of 1100, so a finished download shows
                // 100*1000/1100 = 90% and unzip fills the rest.
                maxLength = (int) (contentLength * 1.1);// extra 10% reserved for unzipping after the download
                downLoadLength = contentLength;
            }
        } else {
            int loadedLen = params[0];
            // maxLength is 0 until the length arrives, so progress is skipped rather than divided
            // by zero.
            if (maxLength != 0) {
                int percentNum = 100 * loadedLen / maxLength;
                percent.setText(percentNum + "%");
                progressView.setPercent(percentNum);
            }
        }
    }

    @Override
    public void downloadError() {
        // Resets the row to its download button and clears downLoadPosition, so the next click
        // starts clean.
        downLoadTask.cancel(true);
        mThemeAdapter.notifyItemChanged(downLoadPosition);
        downLoadPosition = -1;
        StatisticalManager.getInstance().sendAllEvent(mContext, "t_saver_fre", "timeout");
    }

    @Override
    public void startUnZIP(String filePath) {
        doZipExtractorWork(filePath);
    }


    @Override
    public void onUnZipProgressUpdate(final Integer... params) {
        if (params.length > 1) {
            int contentLength = params[1];
            unZipLength = contentLength;
        } else {
            int position = params[0];
            if (maxLength != 0) {
                // Example: downLoadLength 1000, maxLength 1100, unZipLength 50 and position 25
                // give realNum 1000 + 0.5*110 = 1055, and 100*1055/1100 = 95%. At position 50
                // realNum is 1110, shown as 100%. The clamp keeps the shown value between 0 and
                // 100.
                int realNum = (int) (downLoadLength + ((position / (unZipLength * 1.0)) * maxLength * 0.1));
                int percentNum = (100 * realNum) / maxLength;
                if (percentNum < 0) {
                    percentNum = 0;
                }
                if (percentNum > 100) {
                    percentNum = 100;
                }
                percent.setText(percentNum + "%");
                progressView.setPercent(percentNum);
            }
        }
    }

    @Override
    public void endUnZIP() {
        // The zip is removed once extracted. The row is then redrawn, finds the theme folder and
        // hides the download button, and the downloaded count goes up.
        deleteZip(downLoadPosition);
        mThemeAdapter.notifyItemChanged(downLoadPosition);
        downLoadPosition = -1;

        ScreenSaverManager.get().mPerference.onAddDownLoadNum();
    }

    private void deleteZip(int position) {
        if (data != null && data.size() > position) {
            // The zip name is the trimmed idName with spaces as underscores, e.g. "Blue Sky" gives
            // Blue_Sky.zip.
            String ssID = data.get(position).getIdName().trim().replaceAll(" ", "_");

            File file = new File(getSSVideoFileDir(mContext) +
                    ssID +  ".zip");
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private boolean deleteFile(int position) {
        boolean delete = false;
        // Returns false when data is missing, the position is out of range or the folder is
        // absent.
        if (data != null && data.size() > position) {
            File file = new File(getSSVideoFileDir(mContext) +
                    data.get(position).getIdName()  + "/");
            if (file.exists()) {
                delete = deleteDirWihtFile(file);
            }
        }
        return delete;

    }

    public boolean deleteDirWihtFile(File dir) {
        // Deletes files, recurses into subfolders, then deletes the folder itself. The result is
        // that last delete, which fails if anything inside could not be removed.
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return false;
        }
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDirWihtFile(file); // 递规的方式删除文件夹
            }
        }
        return dir.delete();// 删除目录本身
    }
}
