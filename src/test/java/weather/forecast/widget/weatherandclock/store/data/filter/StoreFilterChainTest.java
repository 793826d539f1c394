/*
 * Checks the filters that StoreManager sets up during ConfigStoreUtils.initStoreManager, as
 * DataParse.onParserWidget applies them to each page of server JSON. The filters drop empty
 * package names, installed packages and packages already seen, and keep only the first of a
 * mutually exclusive pair. Their state lasts across pages until onResetNode is called on the
 * header filter.
 */
package weather.forecast.widget.weatherandclock.store.data.filter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import weather.forecast.widget.weatherandclock.common.mulWidget.utils.ConfigStoreUtils;
import weather.forecast.widget.weatherandclock.store.StoreManager;
import weather.forecast.widget.weatherandclock.store.data.entities.ItemData;
import weather.forecast.widget.weatherandclock.store.data.parser.DataParse;

/** The filter chain the store's set-up builds, as the widget list parser runs it on each page. */
@RunWith(RobolectricTestRunner.class)
public class StoreFilterChainTest {

    private static final String APEX = "com.anddoes.apex.weather";
    private static final String ALPHA = "weather.forecast.widget.weatherandclock.alpha";

    @Test
    public void dropsInvalidInstalledSeenAndSecondMutuallyExclusivePackages() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "mobi.rennovik.ezweather.widget.installed";
        // A package that is present on the device, which the filter must drop from the server
        // list.
        shadowOf(app.getPackageManager()).installPackage(installed);
        ConfigStoreUtils.initStoreManager(app, null);
        // Clears whatever the filters may have recorded, so the first page starts with nothing
        // seen.
        StoreManager.get().providerHeaderFilter().onResetNode();

        DataParse parse = new DataParse("", DataParse.DATA_TYPE_PLUGIN);
        // Trace: "" is dropped as invalid, the installed package is dropped, the second "a" is
        // dropped as seen, and ALPHA is dropped because APEX came first.
        assertEquals("[a, " + APEX + ", b]", names(parse.onParserWidget(app,
                themes("", "a", installed.packageName, APEX, "a", ALPHA, "b"))));
        // The next page keeps what the first one saw.
        assertEquals("[c]", names(parse.onParserWidget(app, themes("b", ALPHA, "c"))));
        // A reload starts over.
        StoreManager.get().providerHeaderFilter().onResetNode();
        // After the reset, ALPHA comes first and APEX is the one dropped.
        assertEquals("[" + ALPHA + ", b]", names(parse.onParserWidget(app, themes(ALPHA, APEX, "b"))));
    }

    private static String themes(String... packages) {
        StringBuilder json = new StringBuilder("{\"themes\":[");
        for (String pkg : packages) {
            json.append("{\"package_name\":\"").append(pkg).append("\"},");
        }
        // Drops the last comma and closes the array, e.g. {"themes":[{"package_name":"b"}]}.
        return json.substring(0, json.length() - 1) + "]}";
    }

    private static String names(List<ItemData> items) {
        List<String> names = new ArrayList<>();
        for (ItemData item : items) {
            names.add(item.getPackageName());
        }
        return names.toString();
    }
}
