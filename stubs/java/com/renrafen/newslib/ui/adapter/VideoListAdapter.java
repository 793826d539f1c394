package com.renrafen.newslib.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.newslib.R;
import com.renrafen.newslib.entity.News;
import com.renrafen.newslib.utils.GlideUtils;

import java.util.List;

/**
 * Stands in for the news library's video list adapter: a row per video with its title, a large
 * cover picture with the video length, and its source and age.
 */
public class VideoListAdapter extends BaseQuickAdapter<News, BaseViewHolder> {

    public VideoListAdapter(List<News> data) {
        super(R.layout.news_item_video, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, News item) {
        NewsListAdapter.bindStory(helper, item);
        if (item.cover_image_list != null && !item.cover_image_list.isEmpty()) {
            GlideUtils.load(mContext, item.cover_image_list.get(0).url, helper.getView(R.id.news_item_cover),
                    R.color.color_F3F5F4);
        }
    }
}
