package com.renrafen.lib.flow.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the base library's flow message report, built with {@link Builder}.
 */
public class CallbackInfo implements ICallbackInfo {

    private final String mChannelId;
    private final String mUniqueId;
    private int mStatusCode;
    private String mStatusMsg;
    private final boolean mHasGp;
    private final boolean mDefaultGp;
    private final Map<String, String> mExtra;

    private CallbackInfo(Builder builder) {
        mChannelId = builder.channelId;
        mUniqueId = builder.uniqueId;
        mStatusCode = builder.statusCode;
        mStatusMsg = builder.statusMsg;
        mHasGp = builder.hasGp;
        mDefaultGp = builder.defaultGp;
        mExtra = builder.extra;
    }

    @Override
    public ICallbackInfo changeStatusCode(int statusCode) {
        mStatusCode = statusCode;
        return this;
    }

    @Override
    public ICallbackInfo changeStatusMsg(String statusMsg) {
        mStatusMsg = statusMsg;
        return this;
    }

    @Override
    public String toString() {
        return "channel=" + mChannelId + " id=" + mUniqueId + " status=" + mStatusCode + " " + mStatusMsg
                + " gp=" + mHasGp + " defaultGp=" + mDefaultGp + " " + mExtra;
    }

    /** Builds a report for a channel's message with its status code. */
    public static class Builder {
        private final String channelId;
        private final String uniqueId;
        private final int statusCode;
        private String statusMsg;
        private boolean hasGp;
        private boolean defaultGp;
        private final Map<String, String> extra = new HashMap<>();

        public Builder(String channelId, String uniqueId, int statusCode) {
            this.channelId = channelId;
            this.uniqueId = uniqueId;
            this.statusCode = statusCode;
        }

        public Builder setStatusMsg(String statusMsg) {
            this.statusMsg = statusMsg;
            return this;
        }

        public Builder setHasGp(boolean hasGp) {
            this.hasGp = hasGp;
            return this;
        }

        public Builder setDefaultGp(boolean defaultGp) {
            this.defaultGp = defaultGp;
            return this;
        }

        public Builder addExtra2Info(String key, String value) {
            extra.put(key, value);
            return this;
        }

        public CallbackInfo build() {
            return new CallbackInfo(this);
        }
    }
}
