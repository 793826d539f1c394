package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the weather page's climate and air servers: the AQI query, the monthly climate
 * history and the time machine (seven days of historical averages around a date). Each answers for
 * the station of stubs/data/climate_stations.json nearest to the asked point (or named by sid),
 * with values computed from the station's monthly normals and pollutant levels and the asked or
 * current time.
 */
final class PageEndpoints {
    private static final long DAY = 86400000L;
    /** Mid-month days of the year, where the monthly normals hold exactly. */
    private static final int[] MID_MONTH = {15, 45, 74, 105, 135, 166, 196, 227, 258, 288, 319, 349};

    private PageEndpoints() {
    }

    static void register() {
        StubServer.route("aqi-service.example", "/query.php", PageEndpoints::aqi);
        StubServer.route("api.forecast-service.example", "/monthly.php", PageEndpoints::monthly);
        StubServer.route("api.forecast-service.example", "/qd.php", PageEndpoints::timeMachine);
    }

    /** The station nearest to lat/lng, or the one named by sid when it exists. */
    private static JSONObject station(double lat, double lng, String sid) throws Exception {
        JSONArray stations = new JSONArray(StubServer.data("climate_stations.json"));
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < stations.length(); i++) {
            JSONObject s = stations.getJSONObject(i);
            if (s.getString("sid").equals(sid)) {
                return s;
            }
            double dLat = s.getDouble("lat") - lat;
            double dLng = (s.getDouble("lng") - lng) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                best = s;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** Air quality of the nearest station now: densities follow a daily cycle peaking at 08:00 local. */
    private static StubServer.Response aqi(StubServer.Request request) throws IOException {
        try {
            double lat = Double.parseDouble(request.param("lat", ""));
            double lng = Double.parseDouble(request.param("lng", ""));
            JSONObject s = station(lat, lng, null);
            long now = System.currentTimeMillis();
            double localHour = ((now / 3600000.0) + lng / 15) % 24;
            double cycle = 1 + 0.25 * Math.cos(2 * Math.PI * (localHour - 8) / 24);
            String[] keys = {"pm25", "pm10", "co", "so2", "o3", "no2"};
            double[] limits = {0, 0, 10, 350, 200, 200};
            JSONObject density = new JSONObject();
            JSONObject index = new JSONObject();
            for (int i = 0; i < keys.length; i++) {
                double value = Math.round(s.getDouble(keys[i]) * cycle * 10) / 10.0;
                density.put(keys[i], String.valueOf(value));
                int sub = i == 0 ? epa(value, new double[]{0, 12, 35.4, 55.4, 150.4, 250.4, 500.4})
                        : i == 1 ? epa(value, new double[]{0, 54, 154, 254, 354, 424, 604})
                        : (int) Math.round(value / limits[i] * 100);
                index.put(keys[i], String.valueOf(sub));
            }
            int aqi = Math.max(index.getInt("pm25"), index.getInt("pm10"));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:00", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            JSONObject data = new JSONObject().put("name", s.getString("name")).put("aqi", aqi)
                    .put("detail_aqi", index).put("detail_density", density).put("update_time", format.format(new Date(now)));
            return StubServer.Response.json(new JSONObject().put("status", "ok").put("data", data).toString());
        } catch (NumberFormatException e) {
            return StubServer.Response.json("{\"status\":\"error\",\"msg\":\"bad lat/lng\"}");
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** US EPA sub-index: linear within the breakpoint band (0-50, 51-100, ... 301-500). */
    private static int epa(double value, double[] breaks) {
        int[] levels = {0, 50, 100, 150, 200, 300, 500};
        for (int i = 1; i < breaks.length; i++) {
            if (value <= breaks[i]) {
                return (int) Math.round(levels[i - 1] + (value - breaks[i - 1]) / (breaks[i] - breaks[i - 1]) * (levels[i] - levels[i - 1]));
            }
        }
        return 500;
    }

    /** The twelve monthly normals of the nearest station. */
    private static StubServer.Response monthly(StubServer.Request request) throws IOException {
        try {
            JSONObject s = station(Double.parseDouble(request.param("lat", "")),
                    Double.parseDouble(request.param("lng", "")), null);
            JSONArray months = new JSONArray();
            for (int m = 0; m < 12; m++) {
                months.put(new JSONObject().put("month", m + 1).put("high", s.getJSONArray("high").getDouble(m))
                        .put("low", s.getJSONArray("low").getDouble(m)).put("rain_days", s.getJSONArray("rain_days").getDouble(m)));
            }
            JSONObject data = new JSONObject().put("sid", s.getString("sid")).put("station", s.getString("name")).put("months", months);
            return StubServer.Response.json(new JSONObject().put("status", "ok").put("data", data).toString());
        } catch (NumberFormatException e) {
            return StubServer.Response.json("{\"status\":\"error\",\"msg\":\"bad lat/lng\"}");
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Seven days of 30-year averages centred on st (ms): the normals interpolated to each day, the
     * record values and their years derived from the station and the day. "bad params" when lat,
     * lng or st is missing.
     */
    private static StubServer.Response timeMachine(StubServer.Request request) throws IOException {
        double lat;
        double lng;
        long st;
        try {
            lat = Double.parseDouble(request.param("lat", ""));
            lng = Double.parseDouble(request.param("lng", ""));
            st = Long.parseLong(request.param("st", ""));
        } catch (NumberFormatException e) {
            return new StubServer.Response(200, "text/plain", "bad params".getBytes("UTF-8"));
        }
        try {
            JSONObject s = station(lat, lng, request.param("sid", ""));
            String[] keys = {"tmax_vmax", "tmax_vmean", "tmax_ymax", "tmax_ll", "tmin_vmin", "tmin_vmean", "tmin_ymin",
                    "tmin_ll", "prcp_vmax", "prcp_vmean", "prcp_ll", "prcp_lp", "prcp_ymax"};
            JSONObject data = new JSONObject().put("sid", s.getString("sid"));
            for (String key : keys) {
                data.put(key, new JSONArray());
            }
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            for (int i = -3; i <= 3; i++) {
                calendar.setTimeInMillis(st + i * DAY);
                int doy = calendar.get(Calendar.DAY_OF_YEAR);
                int seed = Math.abs((s.getString("sid") + doy).hashCode());
                double high = normal(s.getJSONArray("high"), doy);
                double low = normal(s.getJSONArray("low"), doy);
                double rainDays = normal(s.getJSONArray("rain_days"), doy);
                double rainPerDay = normal(s.getJSONArray("rain_mm"), doy) / 30.4;
                add(data, "tmax_vmax", round1(high + 6 + seed % 3));
                add(data, "tmax_vmean", round1(high));
                add(data, "tmax_ymax", 1988 + seed % 30);
                add(data, "tmax_ll", 30);
                add(data, "tmin_vmin", round1(low - 6 - seed % 4));
                add(data, "tmin_vmean", round1(low));
                add(data, "tmin_ymin", 1988 + seed / 7 % 30);
                add(data, "tmin_ll", 30);
                add(data, "prcp_vmax", round1(rainPerDay * 8 + seed % 5));
                add(data, "prcp_vmean", round1(rainPerDay));
                add(data, "prcp_ll", 30);
                add(data, "prcp_lp", Math.round(30 * rainDays / 30.4));
                add(data, "prcp_ymax", 1988 + seed / 11 % 30);
            }
            return StubServer.Response.json(new JSONObject().put("status", "ok").put("data", data).toString());
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** A monthly normal interpolated to the day of the year between the two nearest mid-months. */
    private static double normal(JSONArray months, int doy) throws Exception {
        for (int m = 0; m < 12; m++) {
            int from = MID_MONTH[m];
            int to = m == 11 ? MID_MONTH[0] + 365 : MID_MONTH[m + 1];
            int day = doy < MID_MONTH[0] ? doy + 365 : doy;
            if (day >= from && day < to) {
                double share = (day - from) / (double) (to - from);
                return months.getDouble(m) * (1 - share) + months.getDouble((m + 1) % 12) * share;
            }
        }
        return months.getDouble(0);
    }

    private static String round1(double value) {
        return String.valueOf(Math.round(value * 10) / 10.0);
    }

    private static void add(JSONObject data, String key, Object value) throws Exception {
        data.getJSONArray(key).put(String.valueOf(value));
    }
}
