/*
 * Makes every subclass build its screen through three hooks that onCreate calls once, in a fixed
 * order, right after the framework's own onCreate.
 */
package weather.forecast.widget.weatherandclock.common.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the guide and permission screens: onCreate sets the content, then finds the views, then
 * loads the data, each in the subclass's own hook.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        // Runs only after setContentView, so findViewById in this hook can see the subclass's
        // layout; swapping the two would find no views.
        initializedView();
        initializedData();
    }

    protected abstract void setContentView();

    protected abstract void initializedView();

    protected abstract void initializedData();
}
