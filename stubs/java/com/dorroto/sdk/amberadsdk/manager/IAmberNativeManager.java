package com.dorroto.sdk.amberadsdk.manager;

/**
 * Stand-in for the ad SDK's native manager type. Only the chain-begin callback names it; this
 * build has no native manager.
 */
public abstract class IAmberNativeManager {
}
