package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for the Google Mobile Ads AdRequest and its Builder. It only carries the network
 * extras; no request is ever sent.
 */
public final class AdRequest {
    /** The error code the stand-in views report: the network had no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Builds an AdRequest; extras are accepted and dropped. */
    public static final class Builder {
        /**
         * The extras are dropped here, unlike the library, whose builder keeps them for the named
         * adapter.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
