package com.ironsource.mediationsdk.logger;

/**
 * Stand-in for the ironSource mediation SDK error: a code and a message.
 */
public class IronSourceError {
    /**
     * Unlike ironSource's class, which also has getErrorCode() and getErrorMessage(), this stub
     * exposes the code and message only through toString.
     */
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
