/*
 * Subclasses override fillData and whichever lifecycle, sensor or ad callbacks they need. Every
 * other CardViewInterface method here is an empty default, so a screen can drive all its cards
 * through the same calls without each card implementing them.
 */
package weather.forecast.widget.weatherandclock.common.details.cardinterface;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of the detail screens' cards: a frame named by the tab or place it sits in. A card that
 * declares EventBus subscriber methods is registered when it is built and unregistered in
 * onDestroy. Switching city, updating and refreshing all refill the card; the other callbacks of
 * CardViewInterface are left to the cards that need them.
 */
public class AmberCardView extends FrameLayout implements CardViewInterface {
    public AmberCardView(Context context, String tab) {
        super(context);
        // getMethods lists public methods, inherited ones included, so a subclass's public
        // @Subscribe method is found; the break registers at most once, and this happens before
        // the subclass constructor body runs.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                EventBus.getDefault().register(this);
                break;
            }
        }
    }

    /** Fills the card from the current city's data; the base card has nothing to fill. */
    @Override
    public void fillData() {
    }

    @Override
    public void onDestroy() {
        // The check lets onDestroy run on a card that never registered, or run twice, without an
        // unregister of an unknown subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onSwitchCity() {
        fillData();
    }

    public void updateData() {
        fillData();
    }

    public void refresh() {
        fillData();
    }

    /** The cards have a single look, so a theme change needs nothing from the base card. */
    @Override
    public void onThemeChanged() {
    }

    /**
     * Air-quality, temperature, pressure, lifecycle and ad callbacks do nothing unless a card
     * overrides them.
     */
    @Override
    public void onPM25Changed(int pm) {
    }

    @Override
    public void onDegreeChanged(float degree) {
    }

    @Override
    public void onPressureChanged(float pressure) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void setTypeface(Typeface typeface) {
    }
}
