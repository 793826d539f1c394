/*
 * Shows a full-screen, dialog-style activity that promotes a pushed wallpaper. onCreate loads the
 * pending push info from LwpManager, fills in the title and description, records the message id as
 * pushed, and loops a video stored under the push id. If there is no push info or no video file,
 * the activity finishes at once. The download area starts the store download for the package
 * derived from the push link. Every close path runs through finish, which swaps in a fade
 * transition, and onDestroy posts NewThemeDismissEvent and stops any playing video.
 */
package weather.forecast.widget.weatherandclock.common.lwp.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.statistical.StatisticalManager;

import java.io.File;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import org.greenrobot.eventbus.EventBus;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.lwp.LwpManager;
import weather.forecast.widget.weatherandclock.common.lwp.LwpUtils;
import weather.forecast.widget.weatherandclock.common.lwp.push.LwpPushInfo;
import weather.forecast.widget.weatherandclock.mul_store.event.NewThemeDismissEvent;

public class NewThemeDialog extends Activity {

    private View main;
    private ThemeVideoView themeVideoView;
    private ImageView mCloseImg;
    /**
     * Set to true once a file exists at the video path; playback is only attempted when it is
     * true.
     */
    private boolean isPlayDownloadVideo;
    private RelativeLayout downlloadLayout;
    /**
     * Package name taken from the push link; when it is empty, the download tap only closes the
     * dialog.
     */
    private String recommPkgName;
    private LwpPushInfo lwpPushInfo;
    private TextView mRecommTitle;
    private TextView mRecommContent;
    private FrameLayout topLayout;
    private String videoPath;

    /**
     * The context must be an Activity, because it is cast to start this screen and apply the popup
     * enter transition; any other context throws ClassCastException.
     */
    public static void lanuchActivity(Context context) {
        Intent intent = new Intent(context, NewThemeDialog.class);
        ((Activity) context).startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.abc_popup_enter, R.anim.abc_popup_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater();
        main = LayoutInflater.from(this).inflate(R.layout.new_theme_dialog, null);
        setContentView(main);

        ToolUtils.setTransparentBar(this, null);

        initView();

        // With no pending push there is nothing to show, so the else branch closes the activity
        // right away.
        lwpPushInfo = LwpManager.getPushLwpInfo(this);
        if (lwpPushInfo != null) {
            // 设置显示标题和内容
            mRecommTitle.setText(lwpPushInfo.getTitle());
            mRecommContent.setText(lwpPushInfo.getDescription());
            // 保存id
            String lwpHavedPushed = MulPreference.getLwpHavePushedIds(this);
            recommPkgName = LwpUtils.getRecommPkgByLinkUrl(lwpPushInfo.getLink());

            // Ids are kept in one preference string as "msgId:<id>," tokens. The trailing comma
            // keeps id 1 from matching an already stored "msgId:12,", so id 1 is appended and the
            // string becomes "msgId:12,msgId:1,".
            if (!lwpHavedPushed.contains("msgId:" + lwpPushInfo.getId() + ",")) {
                lwpHavedPushed += "msgId:" + lwpPushInfo.getId() + ",";
                MulPreference.setLwpHavePushedIds(this, lwpHavedPushed);
            }

            // 设置播放视频
            videoPath = LwpUtils.getLwpVideoFileDir(this) + lwpPushInfo.getId() + ".mp4";
            playVideo(videoPath);

            StatisticalManager.getInstance()
                    .sendDefaultEvent(this, "wallpaperDialog_show");
        } else {
            finish();
        }
    }

    /**
     * Plays the file only if the path is non-empty and the file exists, and otherwise closes the
     * activity; the listeners below are attached in either case.
     */
    private void playVideo(final String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            File file = new File(videoPath);
            if (file.exists()) {
                isPlayDownloadVideo = true;
            }
        }

        // 播放视频
        if (isPlayDownloadVideo) {
            themeVideoView.setVideoPath(videoPath);
            themeVideoView.start();
        } else {
            finish();
        }

        // 播放失败 不做处理
        themeVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so a failed video leaves the dialog
                // open with no retry.
                if (isPlayDownloadVideo && !havePlayError) {
                    havePlayError = true;
                }
                return true;
            }
        });

        // 设置视频首次加载完成以后，视频会自动进行播放，此时我们把视频设置为循环播放
        themeVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set once the player is prepared, so the video repeats until the
                // activity stops it.
                mp.setLooping(true);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Starts the same video again when the activity returns from being stopped, reusing the
        // path saved in onCreate.
        playVideo(videoPath);
    }

    private boolean havePlayError;

    private void initView() {
        themeVideoView = (ThemeVideoView) main.findViewById(R.id.new_theme_video);
        mCloseImg = (ImageView) main.findViewById(R.id.new_theme_close);
        topLayout = (FrameLayout) findViewById(R.id.topLayout);
        mRecommTitle = (TextView) findViewById(R.id.recomm_title);
        mRecommContent = (TextView) findViewById(R.id.recomm_content);

        // An empty listener makes the card clickable, so taps inside it are consumed there and do
        // not reach main's listener, which would close the dialog.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Tapping anywhere outside the card closes the dialog.
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticalManager.getInstance()
                        .sendDefaultEvent(NewThemeDialog.this, "wallpaperDialog_close_click");
                finish();
            }
        });

        downlloadLayout = (RelativeLayout) main.findViewById(R.id.new_theme_download_layout);
        downlloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the store download only when a package was derived from the link, tagging
                // it with the "weather_lwp_ad" campaign; the dialog closes either way.
                if (!TextUtils.isEmpty(recommPkgName)) {
                    DownloadAppManager.getInstance().downloadApp(NewThemeDialog.this, recommPkgName, "weather_lwp_ad");
                    StatisticalManager.getInstance()
                            .sendDefaultEvent(NewThemeDialog.this, "wallpaperDialog_download_click");
                }
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish puts the fade transition on every close path, including the automatic
        // ones in onCreate and playVideo.
        overridePendingTransition(R.anim.comments_guide_alpha_in, R.anim.comments_guide_alpha_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Posted on every destroy, whether the dialog was shown or closed immediately for lack of
        // data.
        EventBus.getDefault().post(new NewThemeDismissEvent());

        if (themeVideoView != null && themeVideoView.isPlaying()) {
            themeVideoView.stopPlayback();
        }
    }
}
