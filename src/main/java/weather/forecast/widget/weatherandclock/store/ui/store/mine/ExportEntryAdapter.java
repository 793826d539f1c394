/*
 * Binds the entry strip: each cell shows its entry's title in the shared title color and, on
 * click, calls that entry's own listener with the host activity. setData must be called before the
 * RecyclerView asks for the item count, because the list starts out unset.
 */
package weather.forecast.widget.weatherandclock.store.ui.store.mine;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import weather.forecast.widget.weatherandclock.store.R;
import weather.forecast.widget.weatherandclock.store.delegate.IExportEntryItem;

/**
 * 配置入口列表适配器
 */
public class ExportEntryAdapter extends RecyclerView.Adapter<ExportEntryAdapter.ViewHolder> {

	private List<IExportEntryItem> mDatas;
	private int mTitleColor;
	private Context mContext;
	private AmberMineContract.View mView;

	public ExportEntryAdapter(Context pContext, int pResColor, AmberMineContract.View pView) {
		mTitleColor = pResColor;
		mContext = pContext;
		mView = pView;
	}

	public void setData(List<IExportEntryItem> pData) {
		mDatas = pData;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lib_widget_store_export_entry_layout, null));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final IExportEntryItem mItem = mDatas.get(position);
		// Every bind registers the page view as the receipt listener, so an entry can later
		// trigger onExportEntryReceiptAction and a reload.
		mItem.setReceiptActionListener(mView);
		// providerEntryTitle and mTitleColor are resource ids, resolved again on each bind.
		holder.mTitle.setText(mContext.getResources().getString(mItem.providerEntryTitle()));
		holder.mTitle.setTextColor(mContext.getResources().getColor(mTitleColor));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItem != null && mItem.providerEntryListener() != null) {
					// The cast requires the adapter's context to be a FragmentActivity; any other
					// context throws ClassCastException on click.
					mItem.providerEntryListener().onAction(v, (FragmentActivity) mContext, mItem);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView mTitle;

		public ViewHolder(View itemView) {
			super(itemView);
			mTitle = (TextView) itemView.findViewById(R.id.tv_export_entry_item_title);
		}
	}
}
