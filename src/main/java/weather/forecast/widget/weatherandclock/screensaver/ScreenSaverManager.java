package weather.forecast.widget.weatherandclock.screensaver;

import android.content.Context;
import android.content.Intent;

import weather.forecast.widget.weatherandclock.screensaver.callback.SSCallback;
import weather.forecast.widget.weatherandclock.screensaver.data.local.SSPerference;

/**
 * Entry point of the screen saver: the host app hands it its context, the back callback and the ad
 * ids (string resources) at start-up; the settings switch and the meditation tab come through here.
 */
public class ScreenSaverManager {

    private static final ScreenSaverManager INSTANCE = new ScreenSaverManager();
    /** The saver screen, named so the manager does not load the saver's screens with it. */
    private static final String SAVER_ACTIVITY = "weather.forecast.widget.weatherandclock.screensaver.ui.saver.SSScreenSaverActivity";

    public Context mContext;
    public SSPerference mPerference;
    private SSCallback mCallback;
    private int mAppId;
    private int mAdvertiseBannerId;
    private int mAdvertiseTopBannerId;
    private int mAdvertiseTableScreenId;

    private ScreenSaverManager() {
    }

    public static ScreenSaverManager get() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        mPerference = new SSPerference(mContext);
    }

    public void onSetCallback(SSCallback callback) {
        mCallback = callback;
    }

    public SSCallback providerCallback() {
        return mCallback;
    }

    public void onSetAppId(int appIdRes) {
        mAppId = appIdRes;
    }

    public int providerAppId() {
        return mAppId;
    }

    public void onSetAdvertiseBannerId(int bannerIdRes) {
        mAdvertiseBannerId = bannerIdRes;
    }

    public int providerAdvertiseBannerId() {
        return mAdvertiseBannerId;
    }

    public void onSetAdvertiseTopBannerId(int topBannerIdRes) {
        mAdvertiseTopBannerId = topBannerIdRes;
    }

    public void onSetAdvertiseTableScreenId(int interstitialIdRes) {
        mAdvertiseTableScreenId = interstitialIdRes;
    }

    public int providerAdvertiseTableScreenId() {
        return mAdvertiseTableScreenId;
    }

    /** The settings switch of the screen-saver function. */
    public void onSetScreenSaverOpenStatus(boolean open) {
        mPerference.onSaveFunctionOpen(open);
    }

    public boolean providerScreenSaverOpenStatus() {
        return mPerference.onReadFunctionOpen();
    }

    /** Opens the saver from the news page's meditation tab. */
    public void onMeditationEntry() {
        Intent intent = new Intent().setClassName(mContext, SAVER_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_type", "meditation");
        mContext.startActivity(intent);
    }
}
