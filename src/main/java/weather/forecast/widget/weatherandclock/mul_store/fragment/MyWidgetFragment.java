/*
 * Shows the widget plugins installed on the device in a two-column grid and merges them with the
 * user's list from the store server. It also offers two cards: one opens the how-to-add-widget
 * screen and one opens the widget keep-alive guide dialog. The update card shows only while the
 * guide manager reports its conditions are met. The fragment is registered as the manager's
 * callback between onAttach and onDetach, so a dialog result can hide or show the card again.
 * Glide requests pause while the grid scrolls.
 */
package weather.forecast.widget.weatherandclock.mul_store.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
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
import weather.forecast.widget.weatherandclock.guide_alive.BaseWidgetAliveGuideDialog;
import weather.forecast.widget.weatherandclock.guide_alive.WidgetAliveGuideManager;
import weather.forecast.widget.weatherandclock.guide_alive.callback.OpenDialogCallback;
import weather.forecast.widget.weatherandclock.mul_store.R;
import weather.forecast.widget.weatherandclock.mul_store.adapter.RecyclerViewAdapter;
import weather.forecast.widget.weatherandclock.mul_store.data.DataParse;
import weather.forecast.widget.weatherandclock.mul_store.data.DownloadListener;
import weather.forecast.widget.weatherandclock.mul_store.data.ItemData;
import weather.forecast.widget.weatherandclock.mul_store.data.StoreDataRequest;
import weather.forecast.widget.weatherandclock.mul_store.utils.Utils;

public class MyWidgetFragment extends StoreBaseFragment implements OpenDialogCallback {

    private RecyclerViewAdapter recyclerViewAdapter;
    private RecyclerView recyclerView;
    /**
     * Starts as the installed-plugin list; a successful server reply replaces it with the merged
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
    /**
     * mCardWidgetUpdate is only assigned in onCreateView, and setHelpVisibility reads it.
     */
    private CardView mCardHelp, mCardWidgetUpdate;
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached, so the cards, the grid and the data request are set up only on the
        // first call.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_child_my_widget, null);
            mCardHelp = (CardView) rootView.findViewById(R.id.layout_help);
            mCardWidgetUpdate = (CardView) rootView.findViewById(R.id.layout_widget_update);

            mLoadLayout = (LinearLayout) rootView.findViewById(R.id.layout_load);
            mCardHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    {
                        Intent it = new Intent();
                        // Targets the activity by its class-name string inside the package of
                        // context.
                        it.setComponent(new ComponentName(context, "weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.HowToAddWidgetActivity"));
                        startActivity(it);
                    }
                }
            });
            mCardWidgetUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WidgetAliveGuideManager.getInstance().showGuideDialog(getContext());
                }
            });

            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            // context comes from onCreate, which the fragment lifecycle runs before this method.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));

            // The keep-alive card and its "white_mine_show" event appear only when
            // isFillAllCondition holds.
            if (!WidgetAliveGuideManager.getInstance().isFillAllCondition(context)) {
                setHelpVisibility(false);

            } else {
                setHelpVisibility(true);
                StatisticalManager.getInstance().sendEvent(getContext(), 16, "white_mine_show");
            }
            initData();
        }


        return rootView;
    }

    private void initData() {
        // Uses the context set in onCreate; initData is only called from onCreateView, which runs
        // after it.
        itemDataList = Utils.getInstalledPluginsForStore(context.getApplicationContext());

        Map<String, String> map = new HashMap<>();
        // Count plus new/old status: 4 plugins with an open count of 0 give "4-new".
        map.put("count", String.valueOf(itemDataList.size()) + "-" + (BaseCommonSharePreference.getWeatherActivityOpenCount(context) <= 1 ? "new" : "old"));
        StatisticalManager.getInstance().sendDefaultEvent(
                context,
                "download_locker_count",
                map
        );

        recyclerViewAdapter = new RecyclerViewAdapter(context, itemDataList, RecyclerViewAdapter.LIST_TYPE_MINE, recyclerView);

        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Pausing goes through Glide's request manager for the activity context and
                    // resumes only when the grid stops scrolling.
                    Glide.with(context).resumeRequests();
                } else {
                    Glide.with(context).pauseRequests();
                }
            }
        });

        // Hidden before the request returns, because the installed list is already on screen.
        mLoadLayout.setVisibility(View.GONE);

        StoreDataRequest.post(StoreDataRequest.getMineUrl(context), new DownloadListener() {
            @Override
            public void onComplete(String result) {
                DataParse dataParse = new DataParse(result, DataParse.DATA_TYPE_MINE);
                ArrayList<ItemData> itemList = dataParse.getWidgetItemList(context, 0, false);

                // A null parse result, like onError, keeps the installed list on screen.
                if (itemList != null) {
                    // Adds every installed plugin whose package name is missing from the server
                    // list, so server [A, B] plus installed [B, C] becomes [A, B, C].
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

                    final Runnable mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            recyclerViewAdapter.setList(itemDataList);
                            recyclerViewAdapter.notifyDataSetChanged();
                        }
                    };
                    // A zero delay simply queues the adapter update on the handler's looper.
                    handler.postDelayed(mRunnable, 0);
                }

            }

            @Override
            public void onError() {

            }
        }, itemDataList);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        context = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWeatherDateUpdate(DataParse dataParse) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered from attach to detach so that keep-alive dialog results reach
        // onWidgetAliveSystemViewCallback.
        WidgetAliveGuideManager.getInstance().registerSystemViewCallback(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        WidgetAliveGuideManager.getInstance().unregisterSystemViewCallback(this);
    }

    @Override
    public void onWidgetAliveSystemViewCallback(BaseWidgetAliveGuideDialog aliveGuideDialog, Result result) {
        // Only SET_FAIL shows the update card; success and any other result hide it.
        if (result == Result.SET_SUCCESS) {
            setHelpVisibility(false);
        } else if (result == Result.SET_FAIL) {
            setHelpVisibility(true);
        } else {
            setHelpVisibility(false);
        }
    }


    private void setHelpVisibility(boolean visibility) {
        if (visibility) {
            mCardWidgetUpdate.setVisibility(View.VISIBLE);
        } else {
            mCardWidgetUpdate.setVisibility(View.GONE);
        }
    }

}
