/*
 * RecyclerView adapter over a mixed list in which WeatherReportCategory objects render as header
 * rows and every other object as a tip row. getItemViewType chooses the layout by the item's
 * class, and onBindViewHolder fills a row only when the holder and item types match. Tapping a tip
 * row flips the selected flag on its WeatherReportTips object, swaps its icon between pressed and
 * normal, and reports the new state to TipsItemClickListener. The list is stored as passed, not
 * copied.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.initialize;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.initialize.entites.WeatherReportCategory;
import weather.forecast.widget.weatherandclock.common.mulWidget.initialize.entites.WeatherReportTips;

public class WeatherReportTipsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int ITEM_VIEW_TYPE_CATEGORY = 0;
    private final int ITEM_VIEW_TYPE_CONTENT = 1;
    /**
     * Stored as passed; a null list makes getItemCount return 0.
     */
    private final List<Object> mDataList;
    private TipsItemClickListener listener;

    public WeatherReportTipsAdapter(List<Object> mDataList) {
        this.mDataList = mDataList;
    }

    public void setListener(TipsItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == ITEM_VIEW_TYPE_CATEGORY) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_personalized_category, parent, false);
            viewHolder = new CategoryViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_personalized_content, parent, false);
            viewHolder = new ContentViewHolder(itemView);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Any object that is not a category, WeatherReportTips included, maps to the content type;
        // a content row whose item is not a WeatherReportTips is left unbound.
        return mDataList.get(position) instanceof WeatherReportCategory ?
                ITEM_VIEW_TYPE_CATEGORY : ITEM_VIEW_TYPE_CONTENT;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Object object = mDataList.get(position);
        if (holder instanceof CategoryViewHolder && object instanceof WeatherReportCategory) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            categoryViewHolder.mCategoryView.setText(((WeatherReportCategory) object).getCategory());
        }
        if (holder instanceof ContentViewHolder && object instanceof  WeatherReportTips) {
            final ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            final WeatherReportTips weatherReportTips = (WeatherReportTips) object;
            contentViewHolder.mTipName.setText(weatherReportTips.getTipName());
            setTipIconImage(weatherReportTips, contentViewHolder);
            // The listener is set again on every bind, so a recycled row's tap acts on the item
            // bound to it last.
            contentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected state lives in the model object, so it survives scrolling and
                    // rebinding.
                    boolean select = weatherReportTips.isSelect();
                    weatherReportTips.setSelect(!select);
                    setTipIconImage(weatherReportTips, contentViewHolder);
                    if (listener != null) {
                        // Reports only the tapped item's new state, not whether any other item is
                        // still selected.
                        listener.onSelect(weatherReportTips.isSelect());
                    }
                }
            });
        }
    }

    /**
     * 设置 item 项小图标图片
     */
    private void setTipIconImage(WeatherReportTips weatherReportTips, ContentViewHolder contentViewHolder) {
        // Pressed icon when selected, normal icon otherwise; used on bind and again after each
        // tap.
        int i = weatherReportTips.isSelect() ? weatherReportTips.getTipIconPress() :
                weatherReportTips.getTipIconNormal();
        contentViewHolder.mTipIcon.setImageResource(i);
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder{
        TextView mCategoryView;
        CategoryViewHolder(View itemView) {
            super(itemView);
            mCategoryView = itemView.findViewById(R.id.item_personalized_category_text);
        }
    }

    class ContentViewHolder extends RecyclerView.ViewHolder{
        TextView mTipName;
        ImageView mTipIcon;
        ContentViewHolder(View itemView) {
            super(itemView);
            mTipName = itemView.findViewById(R.id.item_personalized_name);
            mTipIcon = itemView.findViewById(R.id.item_personalized_icon);
        }
    }

    public interface TipsItemClickListener {
        void onSelect(boolean isSelect);
    }
}
