/*
 * A process-wide singleton that holds the screen saver's settings and the values the host app
 * registers with it. init must run first, because it creates the preferences object that the
 * switch and scene methods read and write. Ad and app ids are stored as resource ids and handed
 * back through the provider methods. Turning the settings switch on or off saves the value and
 * then registers or unregisters a power-connected receiver, so the receiver's state follows the
 * saved switch.
 */
package weather.forecast.widget.weatherandclock.screensaver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import weather.forecast.widget.weatherandclock.screensaver.callback.SSCallback;
import weather.forecast.widget.weatherandclock.screensaver.data.local.SSPerference;
import weather.forecast.widget.weatherandclock.screensaver.receiver.SSPowerChargeReceiver;
import weather.forecast.widget.weatherandclock.screensaver.ui.saver.SSScreenSaverActivity;

/**
 * Entry point of the screen saver: the host app hands it its context, the back callback and the ad
 * ids (string resources) at start-up; the settings switch and the meditation tab come through here.
 * While the switch is on, a power-connected receiver (runtime-registered, as API 26+ requires)
 * opens the guide or the relax prompt.
 */
public class ScreenSaverManager {

    /**
     * Created eagerly when the class loads, so get() always returns this same instance.
     */
    private static final ScreenSaverManager INSTANCE = new ScreenSaverManager();

    public Context mContext;
    public SSPerference mPerference;
    private SSCallback mCallback;
    private int mAppId;
    private int mAdvertiseBannerId;
    private int mAdvertiseTopBannerId;
    private int mAdvertiseTableScreenId;
    private SSPowerChargeReceiver mPowerReceiver;

    private ScreenSaverManager() {
    }

    public static ScreenSaverManager get() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept because it lives as long as the process, and the
        // receiver is registered on it.
        mContext = context.getApplicationContext();
        mPerference = new SSPerference(mContext);
        mPowerReceiver = null;
        // Registers the receiver straight away if the switch was already saved as on in an earlier
        // run.
        updatePowerReceiver();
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
        // The value is saved before updatePowerReceiver runs, because that method reads the switch
        // back from preferences rather than from the argument.
        mPerference.onSaveFunctionOpen(open);
        updatePowerReceiver();
    }

    public boolean providerScreenSaverOpenStatus() {
        return mPerference.onReadFunctionOpen();
    }

    /** Registers the power-connected receiver while the switch is on, and drops it when off. */
    private void updatePowerReceiver() {
        boolean open = providerScreenSaverOpenStatus();
        // The null check stops a second registration when the switch is set on twice in a row.
        if (open && mPowerReceiver == null) {
            mPowerReceiver = new SSPowerChargeReceiver();
            mContext.registerReceiver(mPowerReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        } else if (!open && mPowerReceiver != null) {
            mContext.unregisterReceiver(mPowerReceiver);
            mPowerReceiver = null;
        }
    }

    /** Opens the saver from the news page's meditation tab. */
    public void onMeditationEntry() {
        // "tab_news" becomes the screen's from_type, which SSBaseActivity stores in mFrom.
        SSScreenSaverActivity.onStartActivity(mContext, "tab_news");
    }

    /** The scene the saver shows first: the last one played. */
    public int onReadCurrentContentChoice() {
        return mPerference.onReadCurrentContentChoice();
    }

    public void onSaveCurrentContentChoice(int choice) {
        mPerference.onSaveCurrentContentChoice(choice);
    }

    /** The guide's looping video: the first bundled scene. */
    public int providerGuideResource() {
        return R.raw.rain_video;
    }

    /** The saver's start-up countdown; the host app turns it on nowhere. */
    public boolean providerScreenSaverIndicateOpen() {
        // Always false, so the countdown never starts.
        return false;
    }
}
