/*
 * Shows the mine page: a horizontal strip of entry buttons above a two-column grid of widget
 * items, both filled by AmberMinePresenter through the View callbacks. onViewCreated finds the
 * views and sets layout managers and adapters before it creates the presenter and asks for config
 * and data. Grid updates are posted through a Handler, and receipt actions and page refreshes go
 * back to the presenter to reload.
 */
package weather.forecast.widget.weatherandclock.store.ui.store.mine;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renrafen.lib.tools.ToolUtils;

import java.util.List;

import weather.forecast.widget.weatherandclock.store.R;
import weather.forecast.widget.weatherandclock.store.base.AbsBaseFragment;
import weather.forecast.widget.weatherandclock.store.data.entities.ItemData;
import weather.forecast.widget.weatherandclock.store.delegate.IExportEntryItem;
import weather.forecast.widget.weatherandclock.store.ui.add.HowToAddWidgetActivity;
import weather.forecast.widget.weatherandclock.store.ui.view.PullRecycler;
import weather.forecast.widget.weatherandclock.store.ui.view.StoreGridLayoutManager;

public class AmberMineFragment extends AbsBaseFragment implements AmberMineContract.View {

	private RecyclerView mCardContainer;

	private PullRecycler mLibMineStoreRv;
	private LinearLayout mLibStoreLoadLayout;
	private Handler mHandler;
	private MineAdapter mAdapter;

	private AmberMineContract.Presenter mPresenter;

	{
		// Handler() binds to the looper of the thread that constructs the fragment, so work posted
		// from onLoadDataComplete runs on that thread.
		mHandler = new Handler();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine_layout, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		bindListener();
		bindData();
	}

	private void initView() {
		mCardContainer = (RecyclerView) mContext.findViewById(R.id.ll_export_entry_list);
		
		mLibMineStoreRv = (PullRecycler) mContext.findViewById(R.id.mLibMineStoreRv);
		
		mLibStoreLoadLayout = (LinearLayout) mContext.findViewById(R.id.mLibStoreLoadLayout);

		mLibStoreLoadLayout.setVisibility(View.GONE);
	}

	private void bindListener() {

	}

	private void bindData() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mCardContainer.setLayoutManager(layoutManager);
		mCardContainer.addItemDecoration(new ExportEntryItemSpaceDecoration(
				ToolUtils.dp2px(mContext, 10.0F), ToolUtils.dp2px(mContext, 5.0F)));
		
		// Pull-to-refresh and load-more are both off, so the grid's content changes only when the
		// presenter delivers a new list through setDatas.
		mLibMineStoreRv.setLayoutManager(new StoreGridLayoutManager(mContext, 2));
		mLibMineStoreRv.enableLoadMore(false);
		mLibMineStoreRv.enablePullToRefresh(false);
		mAdapter = new MineAdapter(mContext);
		mLibMineStoreRv.setAdapter(mAdapter);
		
		
		// The presenter comes last because onLoadConfig calls onLoadExportEntryComplete before
		// returning, which sets an adapter on mCardContainer, and the data callbacks write to
		// mAdapter.
		mPresenter = new AmberMinePresenter(mContext, this);
		mPresenter.onLoadConfig();
		mPresenter.loadMineData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// isAdded drops results that arrive after the fragment is detached, and mPresenter stays
		// null until bindData has run.
		if (isAdded() && mPresenter != null) {
			mPresenter.onExecuteActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigIndicateTitleColor(int res) {
	}

	@Override
	public void onLoadExportEntryComplete(int pTitleColor, List<IExportEntryItem> pDatas) {
		// Each call builds a new adapter, so a reload replaces the whole strip with the latest
		// color and list.
		ExportEntryAdapter adapter = new ExportEntryAdapter(mContext, pTitleColor, this);
		mCardContainer.setAdapter(adapter);
		adapter.setData(pDatas);
	}

	@Override
	public void onLoadDataComplete(final List<ItemData> datas) {
		// The adapter copies the list when the posted task runs, not when this method is called.
		// If the fragment was removed in between, isAdded skips the update.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					mAdapter.setDatas(datas);
				}
			}
			
		});
	}

	@Override
	public void onLoadDataFailed() {

	}

	@Override
	public void onLoadNoData() {

	}

	@Override
	public void onDefaultExportEntry() {
		Intent it = new Intent(mContext, HowToAddWidgetActivity.class);
		startActivity(it);
	}

	@Override
	public void onPageRefresh(boolean isInstall, String pPackages) {
		if (mPresenter != null) {
			mPresenter.loadMineData();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onExportEntryReceiptAction(IExportEntryItem pItem) {
		mPresenter.onReloadExportEntryData();
	}

	/**
	 * Gives every entry the same padding on all four sides, so two neighbours end up twice
	 * leftRight apart: 10dp + 10dp = 20dp in the strip.
	 */
	private class ExportEntryItemSpaceDecoration extends RecyclerView.ItemDecoration {

		private int leftRight;
		private int topBottom;

		/**
		 * @param leftRight  每个item左右两侧的间距
		 * @param topBottom  每个item上下两侧的间距
		 */
		public ExportEntryItemSpaceDecoration(int leftRight, int topBottom) {
			this.leftRight = leftRight;
			this.topBottom = topBottom;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
			outRect.right = leftRight;
			outRect.top = topBottom;
			outRect.left = leftRight;
			outRect.bottom = topBottom;
		}
	}
}
