/*
 * Shows a three-column grid of selectable tips grouped under category headers, with a skip button,
 * and reports selection changes to an EventListener. The flat list from
 * WeatherReportTipsUtils.getAllTips is shared by the span lookup, the item decoration and the
 * adapter, so a position means the same element in all three. After a tip toggles, the adapter
 * calls onSelect. The view then works out whether any tip is selected and fires onSelectChange
 * only when that overall answer flips. Selection is stored on the WeatherReportTips objects
 * themselves, and getAllSelectTips reads it back from them.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.initialize;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.initialize.entites.WeatherReportCategory;
import weather.forecast.widget.weatherandclock.common.mulWidget.initialize.entites.WeatherReportTips;
import weather.forecast.widget.weatherandclock.common.mulWidget.initialize.utils.WeatherReportTipsUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.initialize.view.PersonalizedItemDecoration;

public class WeatherReportTipsView extends FrameLayout implements View.OnClickListener,WeatherReportTipsAdapter.TipsItemClickListener {
    private RecyclerView mRecyclerView;
    private TextView mSkipView;
    private EventListener listener;

    private Context mContext;
    /**
     * Mixed list of WeatherReportCategory headers and WeatherReportTips items in display order,
     * indexed by adapter position.
     */
    private List<Object> weatherReportTipsList;
    /**
     * Cached answer to whether at least one tip is selected; starting false matches getAllTips,
     * which builds every tip unselected.
     */
    private boolean isHasSelect = false;

    /**
     * Serves both as the grid's column count and as a header's span, so the two stay equal and a
     * header fills exactly one row.
     */
    public static final int GRIDLAYOUT_SPAN_COUNT = 3;

    public WeatherReportTipsView(@NonNull Context context) {
        this(context, null);
    }

    public WeatherReportTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WeatherReportTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        // Loaded first because the span lookup and the adapter created below both read this list.
        weatherReportTipsList = WeatherReportTipsUtils.getAllTips(mContext);
        LayoutInflater.from(mContext).inflate(R.layout.page_personalized_two,this);
        mRecyclerView = (RecyclerView) findViewById(R.id.page_personalized_two_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,GRIDLAYOUT_SPAN_COUNT);
        // The same lookup instance is also passed to PersonalizedItemDecoration below, so the
        // decoration sees the same spans as the layout.
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object object = weatherReportTipsList.get(position);
                // category headers take the whole row
                if(object instanceof WeatherReportCategory) {
                    return GRIDLAYOUT_SPAN_COUNT;
                }
                // Each tip takes one column, so the three tips after a header fill one row.
                return 1;
            }
        };
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new PersonalizedItemDecoration(mContext,spanSizeLookup));

        WeatherReportTipsAdapter adapter = new WeatherReportTipsAdapter(weatherReportTipsList);
        // Toggles come back through onSelect.
        adapter.setListener(this);
        mRecyclerView.setAdapter(adapter);

        mSkipView = (TextView) findViewById(R.id.page_personalized_two_skip);
        mSkipView.setOnClickListener(this);
    }

    /**
     * Linear scan that skips headers and stops at the first selected tip; returns false when no
     * tip is selected.
     */
    private boolean checkIfSelectItem() {
        boolean selectItem = false;
        for(Object temp : weatherReportTipsList) {
            if(temp instanceof WeatherReportTips) {
                if(((WeatherReportTips)temp).isSelect()) {
                    selectItem = true;
                    break;
                }
            }
        }
        return selectItem;
    }

    /**
     * Returns the flag kept by onSelect rather than rescanning the list.
     */
    public boolean isHasSelect() {
        return isHasSelect;
    }

    /**
     * Filters the same shared list, so the result reflects the items' current selection.
     */
    public List<WeatherReportTips> getAllSelectTips() {
        return WeatherReportTipsUtils.getAllSelectTips(mContext
                ,weatherReportTipsList);
    }

    @Override
    public void onClick(View v) {
        // Only the skip view registers this listener, in initView.
        if (v.getId() == R.id.page_personalized_two_skip) {
            if (listener != null) {
                listener.onSkipPress();
            }
        }
    }

    @Override
    public void onSelect(boolean isSelect) {
        // True means some tip is now selected, so no scan is needed; false means one was cleared,
        // but others may remain, so the list is rescanned. Example: with two tips selected,
        // clearing one scans, finds the other, keeps selectTemp true, and no callback fires.
        boolean selectTemp = isSelect;
        if(!isSelect) {
            selectTemp = checkIfSelectItem();
        }
        // Notifies only on a transition, so selecting a second tip does not repeat
        // onSelectChange(true).
        if(selectTemp != isHasSelect) {
            isHasSelect = selectTemp;
            if(listener!=null){
                listener.onSelectChange(isHasSelect);
            }
        }
    }

    /**
     * Events that arrive before a listener is set are dropped by the null checks.
     */
    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public interface EventListener {
        void onSkipPress();
        void onSelectChange(boolean isHasSelect);
    }
}
