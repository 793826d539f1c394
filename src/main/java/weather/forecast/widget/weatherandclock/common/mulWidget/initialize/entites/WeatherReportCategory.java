/*
 * Immutable header entry holding a category label, which the tips grid spans across a whole row.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.initialize.entites;

public class WeatherReportCategory {
    private String category;

    public WeatherReportCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
}
