package weather.forecast.widget.weatherandclock.store.data.filter;

import android.content.Context;

import weather.forecast.widget.weatherandclock.store.data.entities.ItemData;

public interface IStoreEntityFilter {

    /**
     * 对store单个实体类进行过滤动作
     * @param context  上下文
     * @param itemData 实体类
     * @return true 合法  false 非法
     */
    boolean onFilter(Context context, ItemData itemData);

    /**
     * Clears the state a node keeps between onFilter calls. The shown implementations also forward
     * it down the chain.
     */
    void onResetNode();
}
