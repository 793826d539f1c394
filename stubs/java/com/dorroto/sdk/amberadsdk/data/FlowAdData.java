package com.dorroto.sdk.amberadsdk.data;

/**
 * Stand-in for a house ("flow") ad as a placement config delivers it. The stand-in has no config,
 * so none is ever made.
 */
public interface FlowAdData {

    String getIconImg();

    String getMainImg();

    String getJumpLink();

    String getReferrerCampaign();

    FlowMsg getMsg();
}
