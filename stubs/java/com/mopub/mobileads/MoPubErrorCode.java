package com.mopub.mobileads;

/**
 * Stand-in for the MoPub SDK error codes; the stand-in MoPubView only reports {@link #NO_FILL}.
 */
public enum MoPubErrorCode {
    /**
     * MoPub's enum defines many more codes, such as network and timeout errors; this stub has only
     * this one.
     */
    NO_FILL("No ads found.");

    private final String message;

    MoPubErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
