/*
 * Decides when to show a pushed news item as a floating window and shows it. checkNewsPush counts
 * calls against a random target kept by NewsSPUtil. When they match, it fetches news through
 * NewsManager, stores one item with PopNewsManager under "news_push_window", closes any news
 * windows still registered, and starts a NewsWindow through FloatWindowService. NewsWindow adds
 * and removes its own component id on attach and detach, so the shared list tracks which news
 * windows are open. initPushNewsSPData arms the counter and must run before pushes can fire.
 */
package weather.forecast.widget.weatherandclock.common.newsPush;

import android.content.Context;
import android.content.Intent;

import com.renrafen.newslib.NewsManager;
import com.renrafen.newslib.callback.IGetNewsListener;
import com.renrafen.newslib.entity.News;
import com.dorroto.sdk.amberadsdk.utils.AmberAdBlocker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import weather.forecast.widget.weatherandclock.common.push.pop.PopNewsManager;
import weather.forecast.widget.weatherandclock.fwindow.api.FloatWindowService;

public class NewsPushPopManager {

    /**
     * Intent extra keys that NewsWindow uses to pass the article URL and title to the detail
     * screen.
     */
    public static String EXTRA_NEWS_URL = "extra_news_url";
    public static String EXTRA_NEWS_TITLE = "extra_news_title";

    private static NewsPushPopManager sNewsPushPopManager;

    private NewsPushPopManager() {
    }

    /**
     * Creates the single instance on first use; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static NewsPushPopManager getInstance() {
        if (sNewsPushPopManager == null) {
            synchronized (NewsPushPopManager.class) {
                if (sNewsPushPopManager == null) {
                    sNewsPushPopManager = new NewsPushPopManager();
                }
            }
        }
        return sNewsPushPopManager;
    }


    /**
     * 新闻push悬浮窗组件
     */
    private static List<String> newsPopComponent = new ArrayList<>();

    void addNewsPopComponent(String componentId) {
        synchronized (this) {
            if (!newsPopComponent.contains(componentId)) {
                newsPopComponent.add(componentId);
            }
        }
    }

    void removeNewsPopComponent(String componentId) {
        synchronized (this) {
            newsPopComponent.remove(componentId);
        }
    }

    /**
     * Stops every registered component and empties the list, so a new push replaces older news
     * windows instead of stacking on them.
     */
    private void removeAllNewsPopComponent(Context context) {
        synchronized (this) {
            for (String s : newsPopComponent) {
                FloatWindowService.stopComponent(context, s);
            }
            newsPopComponent.clear();
        }
    }

    private void putNewsMessage(final Context context) {
        //获取新闻
        NewsManager.getInstance().getNews(context, new IGetNewsListener() {

            @Override
            public void onGetNewsSuccess(List<News> list) {
                if (list != null && list.size() > 0) {
                    try {
                        // Picks one item at random; with three items the index is 0, 1 or 2.
                        int randIndex = new Random().nextInt(list.size());
                        News news = null;
                        if (randIndex < list.size()) {
                            news = list.get(randIndex);
                        } else {
                            if (list.get(0) != null) {
                                news = list.get(0);
                            }
                        }
                        if (news != null) {
                            // The item is handed over by key because NewsWindow reads it back with
                            // the same key in its onCreate.
                            PopNewsManager.getInstance().putNews("news_push_window", news);

                            removeAllNewsPopComponent(context);

                            Intent intent = new Intent(context, NewsWindow.class);
                            FloatWindowService.startComponent(context, intent);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onGetNewsError() {

            }

        }, 3);
    }

    /**
     * @param context
     */
    public void checkNewsPush(Context context) {
        //告知用户 今日天气简报是否已经显示
        //显示天气新闻push
        if (NewsSPUtil.getBriefIsShow(context)) {
            //解锁多少次之后推送新闻
            int randomCount = NewsSPUtil.getUnlockTotalCount(context);
            // Counts check calls since the last reset; the push fires when this equals the random
            // target. With target 2 and a fresh counter, calls one and two see 0 and 1, and the
            // third sees 2 and pushes. When ads are blocked, the counter keeps rising past the
            // target, so no push happens until initPushNewsSPData runs again.
            int unlockCount = NewsSPUtil.getUnlockCountInShowBriefAfter(context);
            //如果数目一致 则显示推送
            if (unlockCount == randomCount && !AmberAdBlocker.hasPayForBlockerAd(context)) {
                putNewsMessage(context);

                //重置逻辑
                NewsSPUtil.putBriefIsShow(context, false);
                // Clearing the flag stops further counting; the increment below still runs once,
                // leaving the counter at 1 until the next init zeroes it.
                NewsSPUtil.resetUnlockCountInShowBriefAfter(context);
            }

            //完成累加操作
            NewsSPUtil.addUnlockCountInShowBriefAfter(context);
        }
    }

    /**
     * @param context
     */
    public void initPushNewsSPData(Context context) {
        // Arms the push: sets the flag, draws a new random target and zeroes the counter.
        NewsSPUtil.putBriefIsShow(context, true);
        NewsSPUtil.putUnlockTotalCount(context);
        NewsSPUtil.resetUnlockCountInShowBriefAfter(context);
    }

}
