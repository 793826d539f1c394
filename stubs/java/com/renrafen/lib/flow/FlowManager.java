package com.renrafen.lib.flow;

import android.content.Context;
import android.util.Log;

import com.renrafen.lib.flow.channel.IFlowChannel;
import com.renrafen.lib.flow.config.FlowConfig;
import com.renrafen.lib.flow.mesage.FlowMessage;
import com.renrafen.lib.flow.statistics.StatisticalCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the base library's push/recommendation ("flow") manager. Channels are registered
 * and can be looked up by id; there is no message server behind it, so no message is ever
 * fetched or delivered.
 */
public class FlowManager {

    private static final FlowManager INSTANCE = new FlowManager();

    private final List<IFlowChannel> mChannels = new CopyOnWriteArrayList<>();
    private FlowConfig mFlowConfig;

    public static FlowManager getInstance() {
        return INSTANCE;
    }

    public FlowManager setFlowConfig(FlowConfig flowConfig) {
        mFlowConfig = flowConfig;
        return this;
    }

    public FlowManager addFlowChannel(IFlowChannel channel) {
        mChannels.add(channel);
        return this;
    }

    /** Messages promoting these packages are filtered out (none arrive here). */
    public FlowManager addFilterPkgName(List<String> packageNames) {
        return this;
    }

    /** The callback told of each message's progress (none arrive here). */
    public FlowManager addProcessCallback(StatisticalCallback callback) {
        return this;
    }

    public void init(Context context) {
        Log.d("lib_flow", "flow channels: " + mChannels.size() + ", " + mFlowConfig + "; no message server");
    }

    /** The first registered channel with this id, or null. */
    public IFlowChannel getFlowChannel(String channelId) {
        for (IFlowChannel channel : mChannels) {
            if (channelId == null ? channel.getChannelId() == null : channelId.equals(channel.getChannelId())) {
                return channel;
            }
        }
        return null;
    }

    /** Drops a stored message; none are stored here. */
    public void deleteMessage(Context context, FlowMessage flowMessage) {
    }
}
