/*
 * Holds one month of a place's climate averages and the static steps around it: updateJson fetches
 * the reply for a point, parseMonthForecastData turns its "data" object into MonthForecast values,
 * and getIntroductionText sums a list of them up in one localized sentence. The steps share no
 * state, so the caller holds the JSON between them. showTemp converts each temperature to the
 * user's unit while the sentence is built.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.monthly;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import weather.forecast.widget.weatherandclock.common.R;

/**
 * One month of the climate history of a place: average high and low (°C) and the average number
 * of rainy days. The monthly climate server answers for the station nearest to a point:
 * {"status":"ok","data":{"sid","station","months":[{"month":1..12,"high","low","rain_days"}]}};
 * the whole reply is cached per city in WidgetPreference and its sid and station also tell
 * whether the time machine can serve that city.
 */
public class MonthForecast {
    /**
     * Base address of the climate request; updateJson appends lat, lng and spkg to it as query
     * parameters.
     */
    public static final String MONTHLY_SERVER_URL = "https://api.forecast-service.example/monthly.php";

    private final int month;
    /**
     * Whole °C, rounded from the reply by parseMonthForecastData.
     */
    private final int highTemp;
    private final int lowTemp;
    /**
     * Kept as float, so a fractional average such as 7.4 survives; only the introduction sentence
     * rounds it.
     */
    private final float rainDay;

    MonthForecast(int month, int highTemp, int lowTemp, float rainDay) {
        this.month = month;
        this.highTemp = highTemp;
        this.lowTemp = lowTemp;
        this.rainDay = rainDay;
    }

    /** 1 for January to 12 for December. */
    public int getMonth() {
        return month;
    }

    public int getHighTemp() {
        return highTemp;
    }

    public int getLowTemp() {
        return lowTemp;
    }

    public float getRainDay() {
        return rainDay;
    }

    /**
     * Fetches the climate history of the station nearest to the point, on the calling thread.
     * Returns the whole reply, or null when the request or the JSON fails.
     */
    public static JSONObject updateJson(Context context, double lat, double lon) {
        // lat and lon enter the query through Java's default double formatting, so 51.5 and -0.12
        // give lat=51.5&lng=-0.12.
        Request request = new Request.Builder()
                .url(MONTHLY_SERVER_URL + "?lat=" + lat + "&lng=" + lon + "&spkg=" + context.getPackageName())
                .build();
        // The try-with-resources closes the response, and with it the body, on every path.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // An HTTP error status or a reply without a body yields null without parsing anything.
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The months of the reply's "data" object, in the server's order; empty when it has none. */
    public static List<MonthForecast> parseMonthForecastData(Context context, JSONObject data) {
        List<MonthForecast> list = new ArrayList<>();
        JSONArray months = data.optJSONArray("months");
        // A missing or non-array "months" skips the loop, and entries that aren't objects are
        // dropped, so the list can be shorter than twelve.
        for (int i = 0; months != null && i < months.length(); i++) {
            JSONObject m = months.optJSONObject(i);
            if (m != null) {
                // month falls back to the position plus one. A missing high or low reads as NaN,
                // which Math.round turns into 0. Math.round rounds halves up, so 24.5 gives 25 and
                // -3.5 gives -3. A missing rain_days stays NaN.
                list.add(new MonthForecast(m.optInt("month", i + 1), (int) Math.round(m.optDouble("high")),
                        (int) Math.round(m.optDouble("low")), (float) m.optDouble("rain_days")));
            }
        }
        return list;
    }

    /**
     * One sentence naming the warmest, the coldest and the wettest month, with temperatures in the
     * unit the user chose. The months alone decide it; lat is part of the caller's signature. Null
     * for an empty list.
     */
    public static String getIntroductionText(List<MonthForecast> list, double lat, Context context) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        // All three start at the first month, so a single-month list names that month three times.
        MonthForecast warmest = list.get(0);
        MonthForecast coldest = list.get(0);
        MonthForecast wettest = list.get(0);
        for (MonthForecast mf : list) {
            // Strict comparisons keep the earlier month on a tie: with highs of 30 in July and 30
            // in August, July wins.
            warmest = mf.highTemp > warmest.highTemp ? mf : warmest;
            coldest = mf.lowTemp < coldest.lowTemp ? mf : coldest;
            wettest = mf.rainDay > wettest.rainDay ? mf : wettest;
        }
        // Month names come from the default locale and are indexed by month - 1, so every month
        // must lie within 1..12.
        String[] names = new DateFormatSymbols().getMonths();
        // Rainy days are rounded for the sentence, so 12.6 becomes 13.
        return context.getString(R.string.monthly_introduction, names[warmest.month - 1],
                showTemp(context, warmest.highTemp), names[coldest.month - 1],
                showTemp(context, coldest.lowTemp), names[wettest.month - 1], Math.round(wettest.rainDay));
    }

    /** A °C value in the app's temperature unit, with the degree sign. */
    static String showTemp(Context context, int celsius) {
        // The value stays in °C when MulPreference.getCelsiusStat(context, 0) is true and
        // otherwise goes through ToolUtils.c2F; both forms end with the degree sign and no unit
        // letter.
        return (MulPreference.getCelsiusStat(context, 0) ? celsius : ToolUtils.c2F(celsius)) + "°";
    }
}
