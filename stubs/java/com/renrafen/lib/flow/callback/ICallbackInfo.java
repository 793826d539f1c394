package com.renrafen.lib.flow.callback;

/**
 * Stand-in for the base library's report of what became of a flow message (status code and
 * text), which a channel may change before it is reported.
 */
public interface ICallbackInfo {

    ICallbackInfo changeStatusCode(int statusCode);

    ICallbackInfo changeStatusMsg(String statusMsg);
}
