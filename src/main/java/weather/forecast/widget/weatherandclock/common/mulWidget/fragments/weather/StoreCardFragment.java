/*
 * Shows a two-column grid of store items parsed from a home-data string, or hides its root view
 * when no items can be shown. The first onResume calls loadData once, which either parses the
 * string cached in StorePreference or, when StorePreference says an update is needed, downloads it
 * from the home URL. Download callbacks hand all view work to mHandler. A downloaded result that
 * parses as a JSON object is written back to the cache and clears the update flag, so later loads
 * read the cache instead. Tapping the card sends a statistics event and forwards the tap to the
 * registered StoreCardClickListener.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.weather;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.mul_store.adapter.FullyGridLayoutManager;
import weather.forecast.widget.weatherandclock.mul_store.adapter.RecyclerViewAdapter;
import weather.forecast.widget.weatherandclock.mul_store.data.DataParse;
import weather.forecast.widget.weatherandclock.mul_store.data.DownloadListener;
import weather.forecast.widget.weatherandclock.mul_store.data.ItemData;
import weather.forecast.widget.weatherandclock.mul_store.data.StoreDataRequest;
import weather.forecast.widget.weatherandclock.mul_store.utils.StorePreference;

public class StoreCardFragment extends BaseWeatherFragment {

    /**
     * Root view kept across onCreateView calls, so the grid, layout manager and click handler are
     * built only the first time.
     */
    private View view;
    private RecyclerView storeCardRecyclerView;
    private StoreCardClickListener storeCardClickListener;
    private Context context;
    private RecyclerViewAdapter storeCardRecycleViewAdapter;
    private ArrayList<ItemData> itemDataList = new ArrayList<>();
    /**
     * Created together with the fragment, so posted runnables run on the looper of the thread that
     * constructed it; the download callbacks use it for every view change.
     */
    private Handler mHandler = new Handler();
    /**
     * Set at the very start of loadData, so each fragment instance loads at most once, even when
     * that load hides the card or fails.
     */
    private boolean isLoadData = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            context = getActivity();

            view = inflater.inflate(R.layout.weather_fragment_store_card_layout, null);

            storeCardRecyclerView = view.findViewById(R.id.store_card_recycler_view);
            // Two columns per row.
            storeCardRecyclerView.setLayoutManager(new FullyGridLayoutManager(context, 2));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the tap does nothing and no statistics event is sent.
                    if (storeCardClickListener != null) {
                        StatisticalManager.getInstance().sendDefaultEvent(context, "store_card_more_click");
                        storeCardClickListener.onClick();
                    }
                }
            });
        }


        return view;
    }

    @Override
    public void onResume() {
        // loadData uses context and view, which onCreateView has set by the time onResume runs.
        if (!isLoadData) {
            loadData();
        }
        super.onResume();
    }

    @Override
    public void onWeatherDateUpdate() {

    }

    /**
     * Both branches end the same way: a missing string or a null or empty item list hides the root
     * view, otherwise the view is made visible and a new adapter replaces any earlier one.
     */
    void loadData() {
        isLoadData = true;
        boolean isNeedUpdate = StorePreference.getStoreNeedUpdate(context);
        if (!isNeedUpdate) {
            String stringData = StorePreference.getStoreHomeData(context);
            // Update flag off but nothing cached yet: the card stays hidden.
            if (stringData == null) {
                view.setVisibility(View.GONE);
            } else {
                DataParse dataParse = new DataParse(stringData, DataParse.DATA_TYPE_HOME);
                // Same parse as the download path: home data type with the arguments 6 and true.
                itemDataList = dataParse.getWidgetItemList(context, 6, true);
                if (itemDataList == null || itemDataList.size() == 0) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    storeCardRecycleViewAdapter = new RecyclerViewAdapter(context, itemDataList, RecyclerViewAdapter.LIST_TYPE_STORE_CARD, storeCardRecyclerView);
                    storeCardRecyclerView.setAdapter(storeCardRecycleViewAdapter);
                }
            }
        } else {
            String url = StoreDataRequest.getHomeUrl(context);
            StoreDataRequest.downloadData(url, new DownloadListener() {
                @Override
                public void onComplete(final String result) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result == null) {
                                view.setVisibility(View.GONE);
                            } else {
                                DataParse dataParse = new DataParse(result, DataParse.DATA_TYPE_HOME);
                                itemDataList = dataParse.getWidgetItemList(context, 6, true);
                                if (itemDataList == null || itemDataList.size() == 0) {
                                    view.setVisibility(View.GONE);
                                } else {
                                    view.setVisibility(View.VISIBLE);
                                    storeCardRecycleViewAdapter = new RecyclerViewAdapter(context, itemDataList, RecyclerViewAdapter.LIST_TYPE_STORE_CARD, storeCardRecyclerView);
                                    storeCardRecyclerView.setAdapter(storeCardRecycleViewAdapter);
                                }
                            }
                        }
                    });
                    // Runs on the download callback's thread, beside the posted view work; a
                    // result that does not parse keeps the old cache and leaves the update flag
                    // set, so the next load downloads again.
                    try {
                        // only cache the result if it is valid JSON
                        new JSONObject(result);
                        StorePreference.setStoreHomeData(context, result);
                        StorePreference.setStoreNeedUpdate(context, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError() {
                    // On failure only the card is hidden; the cache and the update flag are left
                    // as they were.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
    }


    public interface StoreCardClickListener {
        public void onClick();
    }

    /**
     * Can be set before or after the view is built, because the click handler reads the field on
     * each tap.
     */
    public void setStoreCardClickListener(StoreCardClickListener listener) {
        this.storeCardClickListener = listener;
    }

}
