/*
 * Defines the two sides of the mine page: the presenter loads the entry configuration and the
 * widget data, and reports back only through the view's callbacks. The fragment calls onLoadConfig
 * and then loadMineData once its views exist. The view can get onLoadDataComplete twice for one
 * load, first with local data and then with the merged data.
 */
package weather.forecast.widget.weatherandclock.store.ui.store.mine;

import android.content.Intent;

import java.util.List;

import weather.forecast.widget.weatherandclock.store.data.entities.ItemData;
import weather.forecast.widget.weatherandclock.store.delegate.IEntryItemClickListener;
import weather.forecast.widget.weatherandclock.store.delegate.IExportEntryItem;
import weather.forecast.widget.weatherandclock.store.delegate.IExportEntryStub;

/**
 * 我的页面 MVP 契约
 */
public interface AmberMineContract {

	interface View extends IExportEntryStub {

		//设置统一的标题颜色
		void onConfigIndicateTitleColor(int res);

		//加载到所有配置入口的回调
		void onLoadExportEntryComplete(int titleColor , List<IExportEntryItem> pDatas);

		//加载数据列表完成的回调
		void onLoadDataComplete(List<ItemData> datas);

		//加载数据失败的回调
		void onLoadDataFailed();

		//加载无数据的回调
		void onLoadNoData();

		//默认入口执行的回调
		void onDefaultExportEntry();
	}

	interface Presenter extends IEntryItemClickListener {

		//加载配置入口
		void onLoadConfig();

		//加载我的数据，先展示手机已经安装的主题，再请求网络数据后合并
		void loadMineData();

		//重新加载配置入口
		void onReloadExportEntryData();

		//通过应用执行完后返回数据，判断后给到实现类去做不同的工作
		void onExecuteActivityResult(int requestCode, int resultCode, Intent pData);
	}
}
