/*
 * Debounces clicks with static state shared by every caller: a click is a fast repeat when it has
 * the same button id as the last accepted click and comes within the interval. Overloads without
 * an id use -1, so they all share one slot.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

public class DoubleClickUtil {

    private static long lastClickTime = 0;//上次点击的时间
    private static int lastButtonId = -1;//上次点击的按钮id

    private static long DIFF = 1000;//两次点击间隔不能少于1000ms

    /**
     * 判断两次点击的间隔，如果小于1000，则认为是多次无效点击 default DIFF
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1, DIFF);
    }

    /**
     * @param diff 自定义两次点击的间隔
     */
    public static boolean isFastDoubleClick(long diff) {
        return isFastDoubleClick(-1, diff);
    }

    /**
     * @param buttonId 传入按钮资源id, 部分按钮有快速双击的要求
     */
    public static boolean isFastDoubleClick(int buttonId) {
        return isFastDoubleClick(buttonId, DIFF);
    }

    /**
     * @param buttonId 传入按钮资源id, 部分按钮有快速双击的要求
     * @param diff     自定义两次点击的间隔
     */
    public static boolean isFastDoubleClick(int buttonId, long diff) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Example: accepted at t=5000 with id 7; id 7 at t=5600 gives 600 < 1000 and returns true
        // without updating state; id 8 at 5600 is accepted. The lastClickTime check means the
        // first call is never rejected.
        if (lastButtonId == buttonId && lastClickTime > 0 && timeD < diff) {
            return true;
        }
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }
}
