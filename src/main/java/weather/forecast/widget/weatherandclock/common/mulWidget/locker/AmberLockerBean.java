/*
 * Plain holder for the views of a lock screen layout; it has no logic and inflates nothing. Each
 * field stays null until a setter, or code in the same package, assigns it, because the fields are
 * package-private rather than private. Callers read the views back through the getters, so
 * anything they skip setting comes back null.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.locker;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views that make up a lock screen layout.
 */

public class AmberLockerBean {
    /**
     * Outermost view of the layout, kept with the clock views (time text, AM/PM label) and the
     * camera, phone and settings icons; none of them is checked or wired here.
     */
    View rootView;
    TextView ampmView;
    ImageView cameraView;
    ImageView phoneView;
    /**
     * A TextView rather than a button type, so only its text and click handling can be used
     * through this type.
     */
    TextView adButton;
    ImageView settingView;
    TextView timeView;
    View baseView;

    /**
     * Native ad views: a parent view plus separate title, description, icon, large image and
     * choice-icon views, each set on its own. Any that are never set return null.
     */
    View adLayout;
    /**
     * Declared as a LinearLayout, unlike adLayout, so callers can add ad content to it as
     * children.
     */
    LinearLayout admobView;
    TextView adTitle;
    TextView adDescription;
    ImageView adIcon;
    ImageView adBigImage;
    ImageView adChoice;

    /**
     * The weather and news areas are held only as plain Views, so callers must cast them to reach
     * anything more specific.
     */
    View weatherView;

    View newsView;

    /**
     * Battery area: a container view plus the TextView that shows the percentage text.
     */
    View batteryStatus;
    TextView batteryPct;

    View storeEntryView;
    View dotMsgView;

    View featureLayout;

    /**
     * A LinearLayout container, like admobView, so ad content can be added into it.
     */
    LinearLayout adMobTopContainer;

    public View getFeatureLayout() {
        return featureLayout;
    }

    public void setFeatureLayout(View featureLayout) {
        this.featureLayout = featureLayout;
    }

    public View getStoreEntryView() {
        return storeEntryView;
    }

    public void setStoreEntryView(View storeEntryView) {
        this.storeEntryView = storeEntryView;
    }

    public View getDotMsgView() {
        return dotMsgView;
    }

    public void setDotMsgView(View dotMsgView) {
        this.dotMsgView = dotMsgView;
    }

    public LinearLayout getAdMobTopContainer() {
        return adMobTopContainer;
    }

    public void setAdMobTopContainer(LinearLayout adMobTopContainer) {
        this.adMobTopContainer = adMobTopContainer;
    }

    /**
     * Its setter sits further down, after setTimeView, not next to this getter.
     */
    public View getBaseView() {
        return baseView;
    }

    public View getBatteryStatus() {
        return batteryStatus;
    }

    public View getWeatherView() {
        return weatherView;
    }

    public void setWeatherView(View weatherView) {
        this.weatherView = weatherView;
    }

    public void setBatteryStatus(View batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public TextView getBatteryPct() {
        return batteryPct;
    }

    public void setBatteryPct(TextView batteryPct) {
        this.batteryPct = batteryPct;
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public TextView getAmpmView() {
        return ampmView;
    }

    public void setAmpmView(TextView ampmView) {
        this.ampmView = ampmView;
    }

    public ImageView getCameraView() {
        return cameraView;
    }

    public void setCameraView(ImageView cameraView) {
        this.cameraView = cameraView;
    }

    public ImageView getPhoneView() {
        return phoneView;
    }

    public void setPhoneView(ImageView phoneView) {
        this.phoneView = phoneView;
    }

    public TextView getAdButton() {
        return adButton;
    }

    public void setAdButton(TextView adButton) {
        this.adButton = adButton;
    }

    public ImageView getSettingView() {
        return settingView;
    }

    /**
     * The parameter name differs from the field, but it is stored directly into settingView.
     */
    public void setSettingView(ImageView setting) {
        this.settingView = setting;
    }

    public TextView getTimeView() {
        return timeView;
    }

    public void setTimeView(TextView timeView) {
        this.timeView = timeView;
    }

    public void setBaseView(View baseView) {
        this.baseView = baseView;
    }

    public View getAdLayout() {
        return adLayout;
    }

    public void setAdLayout(View adLayout) {
        this.adLayout = adLayout;
    }

    public LinearLayout getAdmobView() {
        return admobView;
    }

    public void setAdmobView(LinearLayout admobView) {
        this.admobView = admobView;
    }

    public TextView getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(TextView adTitle) {
        this.adTitle = adTitle;
    }

    public TextView getAdDescription() {
        return adDescription;
    }

    public void setAdDescription(TextView adDescription) {
        this.adDescription = adDescription;
    }

    public ImageView getAdIcon() {
        return adIcon;
    }

    public void setAdIcon(ImageView adIcon) {
        this.adIcon = adIcon;
    }

    public ImageView getAdBigImage() {
        return adBigImage;
    }

    public void setAdBigImage(ImageView adBigImage) {
        this.adBigImage = adBigImage;
    }

    public ImageView getAdChoice() {
        return adChoice;
    }

    public void setAdChoice(ImageView adChoice) {
        this.adChoice = adChoice;
    }

    public View getNewsView() {
        return newsView;
    }

    public void setNewsView(View newsView) {
        this.newsView = newsView;
    }
}
