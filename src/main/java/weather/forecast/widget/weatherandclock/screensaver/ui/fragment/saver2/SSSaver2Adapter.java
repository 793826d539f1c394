/*
 * Binds a list of SSBean items into RecyclerView rows. Each row holds a cover image, loaded with
 * Glide, and a VideoView. onBindViewHolder picks each row's video URI with isExistLocal, which
 * looks for a file named by the item's id in the app's screensaver folder. A click on any row goes
 * to the SSSaver2Contract.View passed to the constructor.
 */
package weather.forecast.widget.weatherandclock.screensaver.ui.fragment.saver2;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import weather.forecast.widget.weatherandclock.screensaver.R;
import weather.forecast.widget.weatherandclock.screensaver.data.bean.SSBean;

public class SSSaver2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SSSaver2Contract.View mView;

    private Context mContext;
    /**
     * The list may be null: getItemCount then reports 0 and onBindViewHolder binds nothing.
     */
    private List<SSBean> data;

    public SSSaver2Adapter(Context mContext, SSSaver2Contract.View view, List<SSBean> data) {
        this.mContext = mContext;
        this.mView = view;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one layout, since this always returns 0, so onCreateViewHolder ignores
        // viewType.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ss_saver2_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (data != null) {
            // The cast to ViewHolder below holds because onCreateViewHolder creates only this
            // adapter's ViewHolder.
            SSBean itemBean = data.get(position);
            // Every item gets its cover. The first three get their video without a file check. Later
            // items only get a video once their file exists locally; otherwise the video URI is
            // cleared so a recycled holder does not keep an earlier item's video.
            Glide.with(mContext).load(Uri.parse(itemBean.getImagePath())).into(((ViewHolder) holder).mCover);
            if (position < 3) {
                ((ViewHolder) holder).mVideoView.setVideoURI(Uri.parse(itemBean.getVideoPath()));
            } else {
                if (!isExistLocal(position)) {
                    ((ViewHolder) holder).mVideoView.setVideoURI(null);
                } else {
                    ((ViewHolder) holder).mVideoView.setVideoURI(Uri.parse(itemBean.getVideoPath()));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }


    private boolean isExistLocal(int position) {
        boolean result;
        // Positions 0 to 2 count as present without a disk check, the same as the first-three
        // branch in onBindViewHolder.
        if (position <= 2) {
            result = true;
        } else {
            // A null list or an out-of-range position gives false instead of throwing. For
            // example, position 5 with 5 items gives false.
            if (data != null && data.size() > position) {
                // The path is the app's files directory plus "/screensaver/" plus the item's id
                // name.
                String filePath = mContext.getFilesDir() + "/screensaver/" + data.get(position).getIdName();
                File file = new File(filePath);
                result = file.exists();
            } else {
                result = false;
            }
        }
        return result;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        VideoView mVideoView;
        ImageView mCover;

        public ViewHolder(View itemView) {
            super(itemView);

            mVideoView = (VideoView) itemView.findViewById(R.id.item_screen_saver_view);
            mCover = (ImageView) itemView.findViewById(R.id.item_screen_saver_cover);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The constructor does not reject a null view, so a click with no view is
                    // ignored.
                    if (mView != null) {
                        mView.onItemClick();
                    }
                }
            });
        }
    }
}
