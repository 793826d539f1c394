/*
 * Shows the lockers installed on the device in a two-column grid, then asks the store server for
 * the user's list and merges the two, with server items first and device-only lockers after. The
 * view and adapter are built once and kept in fields. The network callback replaces itemDataList
 * and hands it to the adapter through the handler. Glide image requests pause while the grid
 * scrolls.
 */
package weather.forecast.widget.weatherandclock.mul_store.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renrafen.lib.statistical.StatisticalManager;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import weather.forecast.widget.weatherandclock.base_library.BaseCommonSharePreference;
import weather.forecast.widget.weatherandclock.mul_store.R;
import weather.forecast.widget.weatherandclock.mul_store.adapter.LockerRecyclerViewAdapter;
import weather.forecast.widget.weatherandclock.mul_store.data.DataParse;
import weather.forecast.widget.weatherandclock.mul_store.data.DownloadListener;
import weather.forecast.widget.weatherandclock.mul_store.data.ItemData;
import weather.forecast.widget.weatherandclock.mul_store.data.StoreDataRequest;
import weather.forecast.widget.weatherandclock.mul_store.utils.Utils;

public class MyLockerFragment extends StoreBaseFragment {

    private LockerRecyclerViewAdapter recyclerViewAdapter;
    private RecyclerView recyclerView;
    /**
     * Starts as the installed-locker list; a successful server reply replaces it with the merged
     * list.
     */
    private ArrayList<ItemData> itemDataList;
    private View rootView;
    private LinearLayout mLoadLayout;
    /**
     * Created with the fragment, so posted work runs on the looper of the thread that constructed
     * it.
     */
    private Handler handler = new Handler();
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a later onCreateView returns the same view without
        // rebuilding the grid or requesting data again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_child_my_locker, null);

            mLoadLayout = (LinearLayout) rootView.findViewById(R.id.layout_load);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            initData();
        }
        return rootView;
    }

    private void initData() {

        // onCreate assigns context before onCreateView runs, so the normal path is the else
        // branch; with no context this call only fetches the activity and builds nothing.
        if (context == null) {
            context = getActivity();
        } else {
            itemDataList = Utils.getInstalledLockersForStore(context.getApplicationContext());
            Map<String, String> map = new HashMap<>();
            // The value is the count plus whether the weather screen has been opened at most once:
            // 3 lockers with an open count of 1 give "3-new", and with an open count of 2 give
            // "3-old".
            map.put("count", String.valueOf(itemDataList.size()) + "-" + (BaseCommonSharePreference.getWeatherActivityOpenCount(context)<=1?"new":"old"));
            StatisticalManager.getInstance().sendDefaultEvent(
                    context,
                    "download_locker_count",
                    map
            );
            recyclerViewAdapter = new LockerRecyclerViewAdapter(context, itemDataList, LockerRecyclerViewAdapter.LIST_TYPE_MY_LOCKER, recyclerView);
            recyclerView.setAdapter(recyclerViewAdapter);
            // The installed list is already shown, so the loading view is hidden before the server
            // answers.
            mLoadLayout.setVisibility(View.GONE);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Loading resumes only when scrolling stops; dragging and settling both pause
                    // it.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Glide.with(MyLockerFragment.this).resumeRequests();
                    } else {
                        Glide.with(MyLockerFragment.this).pauseRequests();
                    }
                }
            });
            StoreDataRequest.post(StoreDataRequest.getMineUrl(context), new DownloadListener() {
                @Override
                public void onComplete(String result) {
                    DataParse dataParse = new DataParse(result, DataParse.DATA_TYPE_MINE);
                    ArrayList<ItemData> itemList = dataParse.getWidgetItemList(context, 0, false);
                    // A null parse result leaves the installed list on screen, just as onError
                    // does.
                    if (itemList != null) {
                        // Appends each installed locker whose package name is absent from the
                        // server list; server [A, B] and installed [B, C] give [A, B, C].
                        for (ItemData i : itemDataList) {
                            boolean have = false;
                            for (ItemData j : itemList) {
                                if (j.getPackageName().equals(i.getPackageName())) {
                                    have = true;
                                }
                            }
                            if (!have) {
                                itemList.add(i);
                            }
                        }
                        itemDataList = itemList;
                        // The adapter change is posted to the handler's looper instead of running
                        // on the callback's thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerViewAdapter.setList(itemDataList);
                                recyclerViewAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }

                @Override
                public void onError() {

                }
            }, itemDataList);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        context = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWeatherDateUpdate(DataParse dataParse) {

    }
}
