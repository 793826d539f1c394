package com.renrafen.newslib.entity;

import java.util.List;

/**
 * Stands in for the news library's news item: one article as the news server lists it (field
 * names as the server sends them), plus two flags the list sets on its own items.
 */
public class News {

    /** One cover picture of an article. */
    public static class CoverImage {
        public String url;
    }

    public String title;
    public String source;
    public String article_url;
    /** Publish time in seconds since the epoch. */
    public int behot_time;
    public List<CoverImage> cover_image_list;
    public boolean has_video;
    /** Length of the video in seconds, when has_video is set. */
    public int video_duration;
    public int important_level;
    /** Set by the list once the article has been opened. */
    public transient boolean isViewed;
    /** Marks a list slot that shows an ad instead of an article. */
    public transient boolean isAD;
}
