/*
 * Binds each SSBean to a grid cell and forwards clicks to a ThemeClickCallBack, implemented by
 * ThemeActivity. Positions 0 to 2 are treated as built in: they show the image from getImagePath,
 * count as present and never offer delete. Other positions show the layout's default picture and
 * offer download or delete, depending on whether files/screensaver/<idName> exists. Cell titles
 * come from SSBeanUtil.getIdListNames by position, so that array must be at least as long as data.
 */
package weather.forecast.widget.weatherandclock.screensaver.ui.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import weather.forecast.widget.weatherandclock.screensaver.R;
import weather.forecast.widget.weatherandclock.screensaver.data.SSBeanUtil;
import weather.forecast.widget.weatherandclock.screensaver.data.bean.SSBean;
import weather.forecast.widget.weatherandclock.screensaver.download.SectorProgressView;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<SSBean> data;
    private ThemeClickCallBack themeClickCallBack;

    public ThemeAdapter(Context mContext, List<SSBean> data, ThemeClickCallBack themeClickCallBack) {
        this.mContext = mContext;
        this.data = data;
        this.themeClickCallBack = themeClickCallBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dd, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeClickCallBack.onClickItem(position);
            }
        });

        ((ViewHolder) holder).deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeClickCallBack.onClickDelete(position);
            }
        });

        ((ViewHolder) holder).downLoadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder viewHolder = (ViewHolder) holder;
                // The row's progress views are passed along so the callback can draw the download
                // into this cell.
                themeClickCallBack.onClickDownLoad(position, viewHolder.downLoadImage,
                        viewHolder.downLoadFrameLayout, viewHolder.progressView, viewHolder.percent);
            }
        });

        SSBean ssBean = data.get(position);
        // A recycled holder may still show a built-in image, so later positions reset it to
        // defaultBg.
        if (position < 3) {
            ((ViewHolder) holder).bgImage.setImageURI(Uri.parse(ssBean.getImagePath()));
        } else {
            ((ViewHolder) holder).bgImage.setImageDrawable(((ViewHolder) holder).defaultBg);
        }

        // An installed theme hides both the download button and the progress frame, and only
        // installed themes past the first three show delete. A missing theme shows the download
        // button.
        if (isExistLocal(position)) {
            if (position < 3) {
                ((ViewHolder) holder).deleteImage.setVisibility(View.GONE);
            } else {
                ((ViewHolder) holder).deleteImage.setVisibility(View.VISIBLE);
            }
            ((ViewHolder) holder).downLoadImage.setVisibility(View.GONE);
            ((ViewHolder) holder).downLoadFrameLayout.setVisibility(View.GONE);
        } else {
            ((ViewHolder) holder).deleteImage.setVisibility(View.GONE);
            ((ViewHolder) holder).downLoadImage.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).downLoadFrameLayout.setVisibility(View.GONE);
        }

        ((ViewHolder) holder).idName.setText(SSBeanUtil.getIdListNames(mContext)[position]);

    }

    @Override
    public int getItemCount() {
        // A null list, as before loading finishes, gives an empty grid.
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView bgImage;
        Drawable defaultBg;
        TextView idName;
        ImageView deleteImage;
        ImageView downLoadImage;
        FrameLayout downLoadFrameLayout;
        SectorProgressView progressView;
        TextView percent;

        public ViewHolder(View itemView) {
            super(itemView);
            bgImage = (ImageView) itemView.findViewById(R.id.item_theme_imageView);
            // Captures the drawable set in the layout before any bind replaces it, so it can be
            // restored for positions past the built-in ones.
            defaultBg = bgImage.getDrawable();
            idName = (TextView) itemView.findViewById(R.id.item_theme_textView);
            deleteImage = (ImageView) itemView.findViewById(R.id.item_theme_delete);
            downLoadImage = (ImageView) itemView.findViewById(R.id.item_theme_download);
            downLoadFrameLayout = (FrameLayout) itemView.findViewById(R.id.item_download_frame);
            progressView = (SectorProgressView) itemView.findViewById(R.id.progress_downloading);
            percent = (TextView) itemView.findViewById(R.id.progress_textView);
        }
    }

    private boolean isExistLocal(int position) {
        boolean flag = false;

        // Positions 0 to 2 count as installed without checking the disk. Other positions count
        // when their folder exists, on the same path ThemeActivity downloads into and deletes.
        if( position <= 2){
            flag = true;
        }else if (data != null && data.size() > position ) {
            String idName = data.get(position).getIdName();
            File file = new File(mContext.getFilesDir() + "/screensaver/" + idName);
            if (file.exists()) {
                flag = true;
            }
        }

        return flag;
    }


    /**
     * Each method receives the adapter position of the clicked cell.
     */
    public interface ThemeClickCallBack {
        void onClickItem(int position);

        void onClickDelete(int position);

        void onClickDownLoad(int position ,ImageView downLoadImage, FrameLayout downLoadFrameLayout, SectorProgressView progressView, TextView percent);
    }

}
