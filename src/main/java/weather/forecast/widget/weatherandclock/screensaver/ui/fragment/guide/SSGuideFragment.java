/*
 * Guide screen that loops a muted guide video from a resource and offers Start and Later buttons
 * plus a remember checkbox. Clicks are forwarded to an SSGuidePresenter, which logs them and calls
 * back into this fragment to start the saver (message 100 with SSSaver2Fragment's name) or finish
 * the activity. Setup order matters: views are found first, then the presenter is built and loads
 * data, calling straight back into onConfigureLaterTitle and onUpdateContentResource, and only
 * then are click listeners attached.
 */
package weather.forecast.widget.weatherandclock.screensaver.ui.fragment.guide;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import weather.forecast.widget.weatherandclock.screensaver.R;
import weather.forecast.widget.weatherandclock.screensaver.ScreenSaverManager;
import weather.forecast.widget.weatherandclock.screensaver.base.SSBaseFragment;
import weather.forecast.widget.weatherandclock.screensaver.ui.fragment.saver2.SSSaver2Fragment;

public class SSGuideFragment extends SSBaseFragment
        implements MediaPlayer.OnCompletionListener, SSGuideContract.View,
        View.OnClickListener, MediaPlayer.OnPreparedListener {

    private TextView mStart, mLater;
    private VideoView mVideoView;
    private SSGuideContract.Presenter mPresenter;
    private TextView mIndicate;
    private CheckBox checkBox;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ss_guide_layout2, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must come before bindData because the presenter's constructor and onLoadData
        // call straight back into methods that use mIndicate and mVideoView.
        initView();
        bindData();
        bindListener();
    }

    private void initView() {
        mStart = (TextView) mActivity.findViewById(R.id.ss_tv_guide_start);
        mLater = (TextView) mActivity.findViewById(R.id.ss_tv_guide_later);
        mVideoView = (VideoView) mActivity.findViewById(R.id.ss_fl_guide_content);
        mIndicate = (TextView) mActivity.findViewById(R.id.ss_tv_guide_bottom_indicate_title);
        checkBox = (CheckBox) mActivity.findViewById(R.id.ss_remember);
    }

    private void bindData() {
        mPresenter = new SSGuidePresenter(mActivity, this);
        // The controller is attached but hidden and disabled, so the video shows no playback
        // controls.
        MediaController mController = new MediaController(mActivity);
        mController.setVisibility(View.GONE);
        mController.hide();
        mController.setEnabled(false);
        mVideoView.setMediaController(mController);
        mVideoView.setKeepScreenOn(true);
        // Registered before onLoadData sets the URI, so onPrepared sees the first preparation and
        // applies looping and muting.
        mVideoView.setOnPreparedListener(this);
        mPresenter.onLoadData();
    }

    private void bindListener() {
        mLater.setOnClickListener(this);
        mStart.setOnClickListener(this);
        mVideoView.setOnCompletionListener(this);
    }

    @Override
    public void onStartScreenSaver() {
        mActivity.onHandlerFragmentMessage(100, SSSaver2Fragment.class.getSimpleName());
    }

    @Override
    public void onGuideClose() {
        mActivity.finish();
    }

    @Override
    public void onUpdateContentResource(int pRes) {
        // Builds an android.resource URI from the package name and the numeric resource id handed
        // over by the presenter.
        String uri = "android.resource://" + mActivity.getPackageName() + "/" + pRes;
        mVideoView.setVideoURI(Uri.parse(uri));
        mVideoView.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes playback when the fragment returns; the null check covers a resume before the
        // view was set up.
        if (mVideoView != null && !mVideoView.isPlaying()) {
            mVideoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null && mVideoView.canPause()) {
            mVideoView.pause();
        }
    }

    @Override
    public void onConfigureLaterTitle(int pRes, int pIndicate) {
        // Skipped when the fragment is detached or the indicator view was not found; only the
        // indicator text is applied here.
        if (isAdded() && mIndicate != null) {
            mIndicate.setText(pIndicate);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ss_tv_guide_start) {
            // Saving the checkbox first means the presenter reads getCheckRemember() for its
            // statistics label only after the new choice is written.
            saveCheckBoxStatus();
            mPresenter.onStartClick();
        } else if (v.getId() == R.id.ss_tv_guide_later) {
            saveCheckBoxStatus();
            mPresenter.onLaterClick();
        }
    }

    private void saveCheckBoxStatus() {
        // Only acts while the stored remember value is 0; a checked box maps to 1 and an unchecked
        // box to 2, and the checked state is also stored through onSaveScreenSaverOpen.
        if (ScreenSaverManager.get().mPerference != null
                && ScreenSaverManager.get().mPerference.getCheckRemember() == 0) {
            if (checkBox != null) {
                int type;
                if (checkBox.isChecked()) {
                    type = 1;
                } else {
                    type = 2;
                }
                ScreenSaverManager.get().mPerference.onSaveScreenSaverOpen(checkBox.isChecked());
                mPresenter.onSaveCheckBoxStatus(type);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setLooping(true);
        mp.setVolume(0f, 0f);
    }

    @Override
    public void onClose() {
        super.onClose();
        // Closing the fragment is treated like the Later button: it logs a close and finishes the
        // activity.
        if (mPresenter != null)
            mPresenter.onLaterClick();
    }
}
