/*
 * A RecyclerView row for BaseStoreAdapter that makes itself the click listener of its whole item
 * view and turns each tap into onItemClick with the row's adapter position.
 */
package weather.forecast.widget.weatherandclock.store.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row of a BaseStoreAdapter: binds itself by position and hears taps on its whole view.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public BaseViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public abstract void onBindViewHolder(int position);

    public abstract void onItemClick(View view, int position);

    @Override
    public void onClick(View v) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an adapter change is
        // pending, and that value reaches onItemClick unchanged.
        onItemClick(v, getAdapterPosition());
    }
}
