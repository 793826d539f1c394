package com.dorroto.sdk.amberadsdk.data;

/**
 * Stand-in for the texts of a house ("flow") ad.
 */
public interface FlowMsg {

    String getTitle();

    String getDesc();

    String getCallToAction();
}
