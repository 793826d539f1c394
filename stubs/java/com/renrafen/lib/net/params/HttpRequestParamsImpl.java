package com.renrafen.lib.net.params;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the base library's request parameters: name/value pairs that
 * {@link com.renrafen.lib.net.HttpManager} appends to the URL's query, in the order put.
 */
public class HttpRequestParamsImpl {

    private final Map<String, String> mParams = new LinkedHashMap<>();

    public void put(String name, String value) {
        mParams.put(name, value);
    }

    public Map<String, String> getParams() {
        return mParams;
    }
}
