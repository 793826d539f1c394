/*
 * Contract for one check used by both the manager and the leaders. isFillCondition gives a yes or
 * no answer, while Result is the three-way outcome that leaders report to the manager.
 */
package weather.forecast.widget.weatherandclock.guide_alive.callback;

public interface Condition {

    enum Result {
        /**
         * 满足条件
         */
        FILL,
        /**
         * 没有满足
         */
        NOT_FILL,
        /**
         * 已经设置为系统
         */
        ALREADY_SET,
    }

    /**
     * 判断是否满足条件
     */
    boolean isFillCondition();

}
