package com.dorroto.sdk.amberadsdk.interstitial.base;

import com.dorroto.sdk.amberadsdk.manager.AmberInterstitialManagerImpl;

/**
 * Stand-in for one interstitial step of a chain. The network behind it never fills, so a load
 * fails and the turn passes on the way the banner controllers pass it: serially the next step
 * loads, in parallel the next step may report; the last step gives the listener the error.
 */
public class AmberInterstitialControl {

    private final AmberInterstitialAdListener listener;
    private final int loadMethod;
    private AmberInterstitialControl next;
    private boolean canResultNow;
    private boolean hasError;
    private boolean isResulted;

    public AmberInterstitialControl(int step, AmberInterstitialAdListener listener, int loadMethod) {
        this.listener = listener;
        this.loadMethod = loadMethod;
        canResultNow = step == 0;
    }

    public void loadInterstitialAd() {
        hasError = true;
        if (loadMethod == 1 || canResultNow) {
            passOn();
        }
    }

    private void passOn() {
        if (next == null) {
            if (listener != null && !isResulted) {
                listener.onError("no fill");
            }
        } else if (loadMethod == 1) {
            next.loadInterstitialAd();
        } else {
            next.setCanResultNow();
        }
    }

    private void setCanResultNow() {
        canResultNow = true;
        if (hasError) {
            passOn();
        }
    }

    public AmberInterstitialControl nextAdController(AmberInterstitialControl controller) {
        next = controller;
        return controller;
    }

    public boolean isNextAdController() {
        return next != null;
    }

    public AmberInterstitialControl getNextAdController() {
        return next;
    }

    public void setParallelLoadListener(AmberInterstitialManagerImpl.ParallelLoadListener listener) {
    }

    public void setResulted() {
        isResulted = true;
    }

    /** A loaded ad would be delivered now; none loads, so there is nothing to do. */
    public void setTimeOut() {
    }
}
