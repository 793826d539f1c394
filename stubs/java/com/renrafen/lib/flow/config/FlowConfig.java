package com.renrafen.lib.flow.config;

/**
 * Stand-in for the base library's flow settings (app version, first-open time, notification id,
 * install referrer), built with {@link Builder}.
 */
public class FlowConfig {

    private final int mAppVersionCode;
    private final long mFirstOpenTime;
    private final int mNotificationId;
    private final String mReferrer;

    private FlowConfig(Builder builder) {
        mAppVersionCode = builder.appVersionCode;
        mFirstOpenTime = builder.firstOpenTime;
        mNotificationId = builder.notificationId;
        mReferrer = builder.referrer;
    }

    @Override
    public String toString() {
        return "version=" + mAppVersionCode + " firstOpen=" + mFirstOpenTime + " notificationId="
                + mNotificationId + " referrer=" + mReferrer;
    }

    /** Builds a {@link FlowConfig}. */
    public static class Builder {
        private int appVersionCode;
        private long firstOpenTime;
        private int notificationId;
        private String referrer;

        public Builder setAppVersionCode(int appVersionCode) {
            this.appVersionCode = appVersionCode;
            return this;
        }

        public Builder setFirstOpenTime(long firstOpenTime) {
            this.firstOpenTime = firstOpenTime;
            return this;
        }

        public Builder setNotificationId(int notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        public Builder setReferrer(String referrer) {
            this.referrer = referrer;
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
