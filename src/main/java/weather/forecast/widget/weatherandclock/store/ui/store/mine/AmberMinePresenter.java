/*
 * Feeds the mine page. It builds the entry strip from the StoreManager store list plus a fixed
 * how-to entry, and loads widget items through StoreMineCase in two phases. Installed widgets are
 * shown first; then the package names of the non-default ones go into a remote request, and the
 * answer is merged with the local list. mDatas holds the current list; both phases overwrite it
 * and hand it to the view.
 */
package weather.forecast.widget.weatherandclock.store.ui.store.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weather.forecast.widget.weatherandclock.store.R;
import weather.forecast.widget.weatherandclock.store.StoreManager;
import weather.forecast.widget.weatherandclock.store.config.ConfigureExportEntryItem;
import weather.forecast.widget.weatherandclock.store.data.entities.ItemData;
import weather.forecast.widget.weatherandclock.store.data.model.StoreMineCase;
import weather.forecast.widget.weatherandclock.store.delegate.IExportEntryItem;
import weather.forecast.widget.weatherandclock.store.delegate.IStoreList;
import weather.forecast.widget.weatherandclock.store.ui.add.HowToAddWidgetActivity;

public class AmberMinePresenter implements AmberMineContract.Presenter, StoreMineCase.Callback {

	private Context mContext;
	private AmberMineContract.View mView;
	private StoreMineCase mCase;
	private IStoreList mStoreList;
	/**
	 * The same instance is passed to onLoadDataComplete, so it is always refilled with clear and
	 * addAll and never reassigned.
	 */
	private List<ItemData> mDatas;
	private List<IExportEntryItem> mEntryItems;

	{
		mDatas = new ArrayList<>();
	}

	public AmberMinePresenter(Context pContext, AmberMineContract.View pView) {
		mContext = pContext;
		mView = pView;
		mCase = new StoreMineCase(mContext);
		mStoreList = StoreManager.get().providerStoreList();
	}

	@Override
	public void onLoadConfig() {
		int indicateColor = R.color.apex_theme_color;
		// A title color of -1 or below means the provider has none. Its entry items are then not
		// read, so on the first call the strip holds only the how-to entry, which is appended last
		// with this presenter as listener and so reaches onAction below.
		if (mStoreList != null && mStoreList.providerIndicateTitleColor() > -1) {
			mView.onConfigIndicateTitleColor(mStoreList.providerIndicateTitleColor());
			mEntryItems = mStoreList.providerExportEntryItem();
			indicateColor = mStoreList.providerIndicateTitleColor();
		} else {
			mView.onConfigIndicateTitleColor(R.color.apex_theme_color);
		}
		if (mEntryItems == null || mEntryItems.size() == 0) {
			mEntryItems = new ArrayList<>();
		}
		IExportEntryItem mItem = new ConfigureExportEntryItem.Builder()
				.setTitle(R.string.how_to_apply_widget)
				.setListener(this)
				.build();
		mEntryItems.add(mItem);
		mView.onLoadExportEntryComplete(indicateColor, mEntryItems);
	}

	@Override
	public void loadMineData() {
		mCase.loadInstalledWidget(this);
	}

	@Override
	public void onReloadExportEntryData() {
		int indicateColor = R.color.apex_theme_color;
		// Unlike onLoadConfig, this re-reads the store list from StoreManager and takes its entry
		// items even when it gives no title color.
		mStoreList = StoreManager.get().providerStoreList();
		if (mStoreList != null) {
			mEntryItems = mStoreList.providerExportEntryItem();
			if (mStoreList.providerIndicateTitleColor() > -1) {
				indicateColor = mStoreList.providerIndicateTitleColor();
			}
		}
		if (mEntryItems == null || mEntryItems.size() == 0) {
			mEntryItems = new ArrayList<>();
		}
		IExportEntryItem mItem = new ConfigureExportEntryItem.Builder()
				.setTitle(R.string.how_to_apply_widget)
				.setListener(this)
				.build();
		mEntryItems.add(mItem);
		mView.onLoadExportEntryComplete(indicateColor, mEntryItems);
	}

	@Override
	public void onExecuteActivityResult(int requestCode, int resultCode, Intent pData) {
		// Every entry item's listener gets the result; the how-to entry's listener is this
		// presenter, whose onActivityResult does nothing.
		if (mEntryItems != null) {
			for (IExportEntryItem item : mEntryItems) {
				if (item.providerEntryListener() != null) {
					item.providerEntryListener().onActivityResult(requestCode, resultCode, pData);
				}
			}
		}
	}

	@Override
	public void onLoadComplete(List<ItemData> datas) {

		mDatas.clear();
		mDatas.addAll(datas);
		mView.onLoadDataComplete(mDatas); // 暂时展示本地数据

		onRequest(mDatas);
	}

	private void onRequest(final List<ItemData> datas) {
		// Builds a body like {"packages":["p1","p2"]} from the non-default items only. The default
		// items stay in mDatas and are still kept by the merge below.
		JSONArray pkgNameList = new JSONArray();
		JSONObject value = new JSONObject();

		for (ItemData itemData : datas) {
			if (!itemData.isDefault()) {
				pkgNameList.put(itemData.getPackageName());
			}
		}

		try {
			value.put("packages", pkgNameList);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mCase.request(value.toString(), new StoreMineCase.Callback() {
			@Override
			public void onLoadComplete(List<ItemData> datas) {
				List<ItemData> itemDataList = new ArrayList<ItemData>();

				Set<String> setString = new HashSet<String>();

				for (ItemData itemData : datas) {
					if (!TextUtils.isEmpty(itemData.getPackageName()) && setString.add(itemData.getPackageName())) {
						itemDataList.add(itemData);
					}
				}

				for (ItemData itemData : mDatas) {
					if (!TextUtils.isEmpty(itemData.getPackageName()) && setString.add(itemData.getPackageName())) {
						itemDataList.add(itemData);
					}
				}

				setString.clear();

				mDatas.clear();
				mDatas.addAll(itemDataList);
				mView.onLoadDataComplete(mDatas);
			}

			@Override
			public void onLoadNoData() {
				// A remote no-data or failure answer is passed straight to the view, while the
				// local list already shown stays in mDatas.
				mView.onLoadNoData();
			}

			@Override
			public void onLoadFailed() {
				mView.onLoadDataFailed();
			}
		});

	}

	@Override
	public void onLoadNoData() {
		mView.onLoadNoData();
	}

	@Override
	public void onLoadFailed() {
		mView.onLoadDataFailed();
	}

	@Override
	public void onAction(View pView, Activity pActivity, IExportEntryItem pItem) {
		Intent it = new Intent(pActivity, HowToAddWidgetActivity.class);
		pActivity.startActivity(it);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
