/*
 * Callbacks that ViewPagerLayoutManager sends as pages attach, detach and settle in its snapping
 * RecyclerView.
 */
package weather.forecast.widget.weatherandclock.screensaver.utils;

import android.view.View;

public interface OnViewPagerListener {
    // 初始化完成
    void onInitComplete(View view, int position);

    // 释放监听
    void onPageRelease(boolean isNext, int position, View view);

    // 翻到某页面
    void onPageSelected(int position, boolean isBottom, View view);
}
