/*
 * Base activity for store screens. In onCreate it copies the shared store configuration from the
 * StoreManager singleton into mConfig for subclasses.
 */
package weather.forecast.widget.weatherandclock.store.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import weather.forecast.widget.weatherandclock.store.StoreManager;
import weather.forecast.widget.weatherandclock.store.delegate.IStore;

/**
 *
 * 通用Activity，子类可以继承
 */

public abstract class AbsStoreActivity extends AppCompatActivity {

    public static final String TYPE_CONFIG = "type_config";

    protected IStore mConfig = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null when StoreManager has not been initialized, because mStore is only set by
        // onCheckStore.
        mConfig = StoreManager.get().providerStore();
    }
}
