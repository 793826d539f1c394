package com.renrafen.newslib.ui.adapter;

import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.newslib.R;
import com.renrafen.newslib.ad.AdPool;
import com.renrafen.newslib.ad.AdView;
import com.renrafen.newslib.entity.News;
import com.renrafen.newslib.utils.GlideUtils;

import java.util.List;

/**
 * Stands in for the news library's article list adapter: a row per story (title, source and age,
 * the first cover picture with the video length when it is a video; opened stories greyed) and,
 * for ad slots, the next ad of the AdPool.
 */
public class NewsListAdapter extends BaseQuickAdapter<News, BaseViewHolder> {

    private static final int TYPE_NEWS = 0;
    private static final int TYPE_AD = 1;

    /** channelCode: the channel the list shows; every channel's rows look alike. */
    public NewsListAdapter(String channelCode, List<News> data) {
        super(R.layout.news_item_news, data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).isAD ? TYPE_AD : TYPE_NEWS;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType == TYPE_AD ? R.layout.ad_container : mLayoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, News item) {
        if (item.isAD) {
            ViewGroup container = (ViewGroup) helper.itemView;
            container.removeAllViews();
            AdView ad = AdPool.nextAdView();
            if (ad != null) {
                if (ad.getView().getParent() != null) {
                    ((ViewGroup) ad.getView().getParent()).removeView(ad.getView());
                }
                container.addView(ad.getView());
            }
            return;
        }
        bindStory(helper, item);
        boolean hasPicture = item.cover_image_list != null && !item.cover_image_list.isEmpty();
        helper.setGone(R.id.news_item_picture, hasPicture);
        if (hasPicture) {
            GlideUtils.load(mContext, item.cover_image_list.get(0).url, helper.getView(R.id.news_item_cover),
                    R.color.color_F3F5F4);
        }
    }

    /** Title (greyed once viewed), source with age, and the video length for videos. */
    static void bindStory(BaseViewHolder helper, News item) {
        TextView title = helper.getView(R.id.news_item_title);
        title.setText(item.title);
        title.setTextColor(ContextCompat.getColor(title.getContext(),
                item.isViewed ? R.color.news_text_viewed : R.color.news_text_title));
        CharSequence age = DateUtils.getRelativeTimeSpanString(item.behot_time * 1000L);
        helper.setText(R.id.news_item_info, item.source == null ? age : item.source + " · " + age);
        helper.setGone(R.id.news_item_duration, item.has_video);
        helper.setText(R.id.news_item_duration, DateUtils.formatElapsedTime(item.video_duration));
    }
}
