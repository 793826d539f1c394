/*
 * Builds the store's featured page: a hot grid and a recommended grid, each filled from the shared
 * DataParse, plus a MoPub banner that is requested only when AmberAdBlocker.hasPayForBlockerAd
 * returns false. The view is inflated once and kept in rootView, so later onCreateView calls
 * return the same tree. Data arrives through onWeatherDateUpdate and is shown straight away if the
 * view exists; otherwise onResume loads it. Tapping either section layout opens DetailActivity
 * with a mode extra and sends a statistics event.
 */
package weather.forecast.widget.weatherandclock.mul_store.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.renrafen.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;

import weather.forecast.widget.weatherandclock.mul_store.DetailActivity;
import weather.forecast.widget.weatherandclock.mul_store.R;
import weather.forecast.widget.weatherandclock.mul_store.adapter.FullyGridLayoutManager;
import weather.forecast.widget.weatherandclock.mul_store.adapter.RecyclerViewAdapter;
import weather.forecast.widget.weatherandclock.mul_store.data.DataParse;
import weather.forecast.widget.weatherandclock.mul_store.data.ItemData;

public class FeatureFragment extends StoreBaseFragment implements View.OnClickListener{
    private ArrayList<ItemData> recommendItemDataList = new ArrayList<>();
    private ArrayList<ItemData> hotItemDataList=new ArrayList<>();
    private DataParse dataParse;
    private Context context;
    private RecyclerView recommendRecyclerView;
    private RecyclerView hotRecyclerView;
    private LinearLayout mHotLayout;
    private LinearLayout mFeatureLayout;
    private RecyclerViewAdapter recommendRecycleViewAdapter;
    private RecyclerViewAdapter hotRecycleViewAdapter;
    private MoPubView moPubView;
    private LinearLayout adLayout;//用此布局是否显示进行广告是否显示的判断，若不显示，直接setVisibility（View.GONE）即可（不显示占位关键代码）
    private View rootView;
    private ScrollView scrollView;
    private boolean isCreate = false; // view是否创建，因Fragment需预加载，需要先标记
    private boolean isLoadData = false; // 添加再tab被选中之后，是否加载过，避免重复加载

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tree is kept after the view is destroyed, so later calls return the same views,
        // listeners and ad view without repeating setup or requesting another ad.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_child_feature, null);
            scrollView = (ScrollView)rootView;
            mHotLayout = (LinearLayout) rootView.findViewById(R.id.hot_layout);
            mFeatureLayout = (LinearLayout) rootView.findViewById(R.id.feature_layout);
            hotRecyclerView = (RecyclerView) rootView.findViewById(R.id.hot_recycler_view);
            // Both grids use two columns.
            hotRecyclerView.setLayoutManager(new FullyGridLayoutManager(context, 2));

            recommendRecyclerView = (RecyclerView) rootView.findViewById(R.id.recommend_recycler_view);
            recommendRecyclerView.setLayoutManager(new FullyGridLayoutManager(context, 2));
            //AD
            moPubView = (MoPubView) rootView.findViewById(R.id.mopub_view);
            adLayout = (LinearLayout) rootView.findViewById(R.id.ad_layout);

            mHotLayout.setOnClickListener(this);
            mFeatureLayout.setOnClickListener(this);

            isCreate = true;
            // When hasPayForBlockerAd is true, no banner is requested, and this class never makes
            // adLayout visible.
            if(!AmberAdBlocker.hasPayForBlockerAd(context))
               initAd();
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        context = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Unlike CategoryFragment, there is no visibility or isCreate check here, so data that
        // arrived before the view existed is loaded on the next resume.
        if(!isLoadData && dataParse != null) {
            loadData();
        }
        // Scrolling to the top on each resume brings the user back to the start of the page.
        if( scrollView != null){
            scrollView.scrollTo(0, 0);
        }
        super.onResume();
    }

    @Override
    public void onWeatherDateUpdate(DataParse dataParse) {
        this.dataParse = dataParse;
        if(isCreate) {
            loadData();
        }
    }

    void loadData() {
        isLoadData = true;
        // The boolean third argument is the only difference between the hot request here and the
        // recommended request below.
        hotItemDataList=dataParse.getWidgetItemList(context, 4, false);//获取热门
        // A null or empty result hides the whole hot section rather than showing an empty grid.
        if (null ==hotItemDataList||0==hotItemDataList.size()){
            mHotLayout.setVisibility(View.GONE);
        }else {
            mHotLayout.setVisibility(View.VISIBLE);
            // A new adapter is created on every load, so a second onWeatherDateUpdate replaces the
            // grid's contents rather than appending to them.
            hotRecycleViewAdapter = new RecyclerViewAdapter(context,hotItemDataList, RecyclerViewAdapter.LIST_TYPE_FEATURE_FRAGMENT_HOT,hotRecyclerView);
            hotRecyclerView.setAdapter(hotRecycleViewAdapter);
        }
        recommendItemDataList = dataParse.getWidgetItemList(context, 4, true);//获取推荐
        if (null == recommendItemDataList || 0==recommendItemDataList.size()) {
            mFeatureLayout.setVisibility(View.GONE);
        } else {
            mFeatureLayout.setVisibility(View.VISIBLE);
            recommendRecycleViewAdapter = new RecyclerViewAdapter(context,recommendItemDataList, RecyclerViewAdapter.LIST_TYPE_FEATURE_FRAGMENT_FEATURE,recommendRecyclerView);
            recommendRecyclerView.setAdapter(recommendRecycleViewAdapter);
        }
        // Runs after the grids may have changed size, so the page starts at the top.
        if(scrollView != null){
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Both section layouts share this listener and are told apart by view id.
        int id = v.getId();
        if (id == R.id.hot_layout) {
            Intent hotIntent = new Intent();
            hotIntent.setClass(context, DetailActivity.class);
            hotIntent.putExtra("detail_activity_extra", 0);//进入热门详情
            context.startActivity(hotIntent);

            StatisticalManager.getInstance().sendDefaultEvent(context,"store_pv_category_hot");//热门详情统计
        } else if (id == R.id.feature_layout) {
            Intent recommendIntent = new Intent(context, DetailActivity.class);//进入推荐详情
            recommendIntent.putExtra("detail_activity_extra", 1);
            context.startActivity(recommendIntent);

            StatisticalManager.getInstance().sendDefaultEvent(context,"store_pv_category_recomm");//推荐详情统计
        }
    }

    private void initAd() {
        moPubView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
        moPubView.loadAd();
        // Only a successful banner load changes the UI, by showing adLayout; a failure leaves it
        // as it was.
        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView moPubView) {
                adLayout.setVisibility(View.VISIBLE);
            }
            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {

            }
            @Override
            public void onBannerClicked(MoPubView moPubView) {

            }
            @Override
            public void onBannerExpanded(MoPubView moPubView) {

            }
            @Override
            public void onBannerCollapsed(MoPubView moPubView) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the banner's resources when the fragment is destroyed.
        moPubView.destroy();
        super.onDestroy();
    }
}
