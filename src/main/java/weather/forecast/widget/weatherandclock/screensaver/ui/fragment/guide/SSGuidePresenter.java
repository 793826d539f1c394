/*
 * Presenter for the guide screen. On construction it picks the Later label from how often the
 * guide has been shown, then bumps that count. On clicks it logs an SSStatistics event whose
 * suffix depends on the stored remember value, then tells the view to start or close.
 */
package weather.forecast.widget.weatherandclock.screensaver.ui.fragment.guide;

import android.content.Context;

import weather.forecast.widget.weatherandclock.screensaver.R;
import weather.forecast.widget.weatherandclock.screensaver.ScreenSaverManager;
import weather.forecast.widget.weatherandclock.screensaver.data.statistics.SSStatistics;

public class SSGuidePresenter implements SSGuideContract.Presenter {

    private SSStatistics mStatistics;
    private SSGuideContract.View mView;
    private Context mContext;

    public SSGuidePresenter(Context pContext, SSGuideContract.View pView){
        mContext = pContext;
        mView = pView;
        mStatistics = new SSStatistics(mContext);

        // The show count is read before it is saved below, so a count of 0 selects the "later"
        // text, while any other count, or a missing preference object, selects the "never
        // reminder" text.
        if (ScreenSaverManager.get().mPerference != null
                && ScreenSaverManager.get().mPerference.onReadGuideShowTimes() == 0){
            mView.onConfigureLaterTitle(R.string.ss_guide_view_later, R.string.ss_guide_view_indicate_st);
        }else{
            mView.onConfigureLaterTitle(R.string.ss_guide_view_never_reminder, R.string.ss_guide_view_indicate_st);
        }

        if (ScreenSaverManager.get().mPerference != null)
            ScreenSaverManager.get().mPerference.onSaveGuideShowTimes();
    }

    @Override
    public void onStartClick() {
        String s = "";
        // Only a stored value of 1 gives "active_y"; 0 and 2 both give "active_n".
        if(ScreenSaverManager.get().mPerference.getCheckRemember() == 1){
            s = "active_y";
        }else {
            s = "active_n";
        }
        mStatistics.onTestSaverGuideStart(s);
        mView.onStartScreenSaver();
    }

    @Override
    public void onLaterClick() {
        String s = "";
        if(ScreenSaverManager.get().mPerference.getCheckRemember() == 1){
            s = "close_y";
        }else {
            s = "close_n";
        }
        mStatistics.onTestSaverGuideClose(s);
        mView.onGuideClose();
    }

    @Override
    public void onLoadData() {
        // Logs the show event before asking the view to play the resource id supplied by
        // ScreenSaverManager.
        mStatistics.onTestSaverGuideShow();
        mView.onUpdateContentResource(ScreenSaverManager.get().providerGuideResource());
    }

    @Override
    public void onSaveCheckBoxStatus(int type) {
        if(ScreenSaverManager.get().mPerference != null){
            ScreenSaverManager.get().mPerference.setCheckRemember(type);
        }
    }
}
