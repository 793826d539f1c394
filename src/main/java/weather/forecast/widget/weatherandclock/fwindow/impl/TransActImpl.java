/*
 * Pop window that hosts the component inside TransparentActivity instead of an overlay; its type 1
 * matches the value that activity writes to the bundle.
 */
package weather.forecast.widget.weatherandclock.fwindow.impl;

import android.content.Context;
import android.content.Intent;

public class TransActImpl extends BasePopWindow {
    public TransActImpl(Context context) {
        super(context);
    }

    @Override
    public void requestPopView(Intent intent) {
        TransparentActivity.launch(getContext(), intent);
    }

    @Override
    public int getType() {
        return 1;
    }
}
