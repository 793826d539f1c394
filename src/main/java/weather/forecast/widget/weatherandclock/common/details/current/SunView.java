/*
 * A card that inflates card_sun_view into itself and keeps the SunCanvasView found there. fillData
 * on the card forwards to that view, which loads and draws today's sun times.
 */
package weather.forecast.widget.weatherandclock.common.details.current;

import android.content.Context;
import android.view.View;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.details.cardinterface.AmberCardView;

public class SunView extends AmberCardView {

    private SunCanvasView sunCanvasView;

    private Context mContext;

    public SunView(Context context, String placeTag) {
        super(context, placeTag);
        this.mContext = context;
        init();
    }

    private void init() {
        View.inflate(mContext, R.layout.card_sun_view, this);
        // The cast requires the sun_canvas_view element in that layout to be a SunCanvasView; any
        // other view type throws ClassCastException.
        sunCanvasView = (SunCanvasView) findViewById(R.id.sun_canvas_view);
    }

    @Override
    public void fillData() {
        sunCanvasView.fillData();
    }
}
