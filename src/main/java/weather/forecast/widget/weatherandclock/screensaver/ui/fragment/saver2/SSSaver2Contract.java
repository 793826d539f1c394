/*
 * Declares the two sides of a screensaver screen's view/presenter split. View holds UI callbacks
 * for the advertise container, indicator, control toolbar, battery, voice switch, clock, content
 * updates and video playback. Presenter holds the actions the UI forwards and the state it
 * queries, such as the current position and local-file checks. The adapter in this package uses
 * only View.onItemClick.
 */
package weather.forecast.widget.weatherandclock.screensaver.ui.fragment.saver2;

import android.content.Intent;
import android.widget.FrameLayout;

import java.util.List;

import weather.forecast.widget.weatherandclock.screensaver.data.bean.SSBean;

public interface SSSaver2Contract {

    interface View {

        /**
         * The View supplies the FrameLayout; onUpdateAdvertise takes a separate android.view.View.
         */
        FrameLayout onProviderAdvertiseContainer();

        void onHiddenAdvertiseContainer();

        void onUpdateAdvertise(android.view.View view);

        void onShowIndicate();

        void onUpdateIndicateTime(int time);

        void onHiddenIndicate();

        void onHiddenControlToolBar();

        void onShowControlToolBar(boolean isFrist);

        void onShowLoadingView();

        void onUpdateTime();

        void onUpdateContent(int lastPosition);

        void onUpdateItemContent(int posintion);

        void onUpdateBatteryIcon(int icon);

        void onUpdateBatteryTitle(String title);

        void onUpdateVoiceSwitchClose(int position);

        void onUpdateVoiceSwitchOpen(int position);

        void onItemClick();

        void onActivityFinish();

        /**
         * Video calls carry both the page position and the row's child view, so the implementer
         * can act on that row directly.
         */
        void playVideo(int position, android.view.View childView);

        /**
         * The volume flag passes a voice state along with the release.
         */
        void releaseVideo(int position, boolean volume, android.view.View childView);

        void onUpdateClock(int clockStatus);
    }

    interface Presenter {

        void onVideoViewClick();

        void onVoiceSwitchTransfer();

        void setVoice(boolean voice);

        void onUpdateBatteryStatus(Intent intent);

        void initTimerTicker();

        void onFuncToLast();

        void cancelClock();

        void onClose(String fromPage);

        void onThemeViewClick();

        void onContentTransfer();

        void onLoadIndicate();

        void onVoiceOpenFromTimer();

        void onDestroy();

        void onLoadDataFromThemeClick(int position);

        void onRealScreenShowShowEvent(String pageSource);

        void onShowMainScreenSaverStatistics(String pageSource);

        void onPageSelected(int position, android.view.View childView);

        /**
         * Unlike View.releaseVideo, this takes both the current and the previous position.
         */
        void releaseVideo(int position, int lastPosition, android.view.View childView);

        /**
         * Same signature as the adapter's private helper, which the adapter calls instead of this
         * method.
         */
        boolean isExistLocal(int position);

        /**
         * setPosition and getPosition read and write a single current-position value held by the
         * presenter.
         */
        void setPosition(int position);

        int getPosition();

        void onLoadData(String pageSource);

        /**
         * Returns SSBean items, the same element type SSSaver2Adapter binds.
         */
        List<SSBean> fillData();

        void onStart();

        void onStop();
    }
}
