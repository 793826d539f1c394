package com.dorroto.sdk.amberadsdk.data;

import java.util.List;

/**
 * Stand-in for a placement's chain config: its steps, and whether they load one after another or
 * all at once within a time limit.
 */
public class ControllerData {

    public static final int LOAD_SERIAL = 1;

    private final int loadMethod;
    private final long loadMaxTime;
    private final List<AdData> adList;

    public ControllerData(int loadMethod, long loadMaxTime, List<AdData> adList) {
        this.loadMethod = loadMethod;
        this.loadMaxTime = loadMaxTime;
        this.adList = adList;
    }

    public List<AdData> getAdList() {
        return adList;
    }

    /** 1 serial, 2 parallel. */
    public int getLoadMethod() {
        return loadMethod;
    }

    public long getLoadMaxTime() {
        return loadMaxTime;
    }
}
