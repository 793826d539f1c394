/*
 * Keeps one shared pair of maps that the parser fills and the service reads. There is a normal map
 * from action to receiver classes, and a scheme map from scheme to action to receiver classes.
 * init empties both maps before a new parse.
 */
package weather.forecast.widget.weatherandclock.compat.receiver.library.constants;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The receiver maps AmberCompatService registers on Android O and newer: a normal action maps to
 * the receiver classes it is forwarded to, and a data scheme maps to its actions and their
 * receiver classes. AmberReceiverDataParser fills them.
 */
public class AmberCompatV26Constants {

    /**
     * One instance for the whole process, created when the class loads.
     */
    private static final AmberCompatV26Constants INSTANCE = new AmberCompatV26Constants();

    private final Map<String, List<String>> mNormalMap = new HashMap<>();

    private final Map<String, Map<String, List<String>>> mSchemeMap = new HashMap<>();

    public static AmberCompatV26Constants get() {
        return INSTANCE;
    }

    /**
     * Empties both maps so a new service starts from what its parser reads.
     */
    public synchronized void init(Context context) {
        // Both maps are cleared under this object's lock. Entries are added only by callers that
        // write into the maps returned by the getters.
        mNormalMap.clear();
        mSchemeMap.clear();
    }

    /**
     * Returns the live map itself, not a copy; the parser's putAll writes straight into it.
     */
    public Map<String, List<String>> getNormalMap() {
        return mNormalMap;
    }

    public Map<String, Map<String, List<String>>> getSchemeMap() {
        return mSchemeMap;
    }
}
