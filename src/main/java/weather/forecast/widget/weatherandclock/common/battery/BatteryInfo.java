/*
 * Immutable snapshot of battery values, filled only through its Builder because the constructor is
 * private. Every field starts at BATTERY_INFO_DEFAULT_VALUE and keeps it unless a setter is
 * called, so -1 means "not reported". getPower derives a percentage from level and scale.
 */
package weather.forecast.widget.weatherandclock.common.battery;

public class BatteryInfo {

    /**
     * Sentinel stored in every field the builder does not set; getPower also returns it when scale
     * is unusable.
     */
    public static final int BATTERY_INFO_DEFAULT_VALUE = -1;

    private float temperature;
    private int status;
    private int health;
    private int level;
    private int scale;

    /**
     * <p>
     *
     * @return 返回当前设备电池温度
     */
    public float getTemperature() {
        return temperature;
    }

    /**
     * <p>
     *
     * @return 返回当前设备电池充电状态，查阅{@link android.os.BatteryManager}
     */
    public int getStatus() {
        return status;
    }

    /**
     * <p>
     *
     * @return 返回当前设备电池健康状态，查阅{@link android.os.BatteryManager}
     */
    public int getHealth() {
        return health;
    }

    /**
     * <p>
     *
     * @return 返回当前设备电池当前容量{@link android.os.BatteryManager}
     */
    public int getLevel() {
        return level;
    }

    /**
     * <p>
     *
     * @return 返回当前设备电池所支持的最大容量，查阅{@link android.os.BatteryManager}
     */
    public int getScale() {
        return scale;
    }

    /**
     * <p>
     *
     * @return 返回0-100之间的百分比，查阅{@link android.os.BatteryManager}
     */
    public int getPower() {
        // Integer math that truncates toward zero, so level 57 with scale 100 gives 57, and level
        // 2 with scale 3 gives 66. A scale of 0 or the -1 default returns -1 instead of dividing
        // by zero.
        return scale > 0 ? level * 100 / scale : BATTERY_INFO_DEFAULT_VALUE;
    }

    /**
     * Copies the builder's values, so changing the builder afterwards does not affect an instance
     * that was already built.
     */
    private BatteryInfo(Builder builder) {
        temperature = builder.temperature;
        status = builder.status;
        health = builder.health;
        level = builder.level;
        scale = builder.scale;
    }

    public static final class Builder {
        private float temperature;
        private int status;
        private int health;
        private int level;
        private int scale;

        /**
         * Every field starts at -1, including the float temperature (-1.0f), so unset values match
         * the sentinel.
         */
        public Builder() {
            temperature = BATTERY_INFO_DEFAULT_VALUE;
            status = BATTERY_INFO_DEFAULT_VALUE;
            health = BATTERY_INFO_DEFAULT_VALUE;
            level = BATTERY_INFO_DEFAULT_VALUE;
            scale = BATTERY_INFO_DEFAULT_VALUE;
        }

        public Builder temperature(float val) {
            temperature = val;
            return this;
        }

        public Builder status(int val) {
            status = val;
            return this;
        }

        public Builder health(int val) {
            health = val;
            return this;
        }

        public Builder level(int val) {
            level = val;
            return this;
        }

        public Builder scale(int val) {
            scale = val;
            return this;
        }

        /**
         * Each call returns a new BatteryInfo holding the builder's current values, so build may
         * be called more than once.
         */
        public BatteryInfo build() {
            return new BatteryInfo(this);
        }
    }
}
