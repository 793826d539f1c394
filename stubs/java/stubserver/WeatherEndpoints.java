/*
 * register puts weather and geocoding on StubServer's routes. Both reread the city file on every
 * request and share nearest, which takes the closest city by great-circle distance on a 6371 km
 * sphere. A position with no city inside the limit therefore gets no weather and no place name.
 * weather fails with 503 for each source named in the system property stubserver.weather.down; the
 * list needs a comma before and after each name, so ",a,b," makes sources a and b fail. forecast
 * builds daily rows from local midnight, then 24 hourly rows whose temperatures follow a cosine
 * between the day's low and high, and it copies the first hourly row into the current conditions.
 * geocoding tries address first, then latlng, and otherwise answers that the request cannot be
 * located.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the weather server (api.forecast-service.example/weather.php, the reply JSONParse
 * reads: d_id, status, loc, warning, cc, fch, fcd) and the geocoding server
 * (geo.location-service.example/2/json/geocoding: search by name, the place at a latitude and
 * longitude, and the network-address lookup, which cannot place a request from this machine).
 * Places come from stubs/data/cities.json, each city's weather from stubs/data/weather/KEY.json;
 * the times are made relative to now, in the time zone the request names (tz, default UTC).
 */
final class WeatherEndpoints {

    /** How far (km) a position may be from a city and still get its weather or name. */
    private static final double MAX_KM = 500;
    private static final long HOUR = 3600 * 1000L;

    private WeatherEndpoints() {
    }

    static void register() {
        StubServer.route("api.forecast-service.example", "/weather.php", WeatherEndpoints::weather);
        StubServer.route("geo.location-service.example", "/2/json/geocoding", WeatherEndpoints::geocoding);
    }

    private static JSONArray cities() throws IOException {
        try {
            return new JSONArray(StubServer.data("cities.json"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The city nearest to the position, or null when none is within MAX_KM. */
    private static JSONObject nearest(double lat, double lng) throws IOException {
        JSONArray cities = cities();
        JSONObject best = null;
        double bestKm = MAX_KM;
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.optJSONObject(i);
            double p1 = Math.toRadians(lat);
            double p2 = Math.toRadians(city.optDouble("lat"));
            double dl = Math.toRadians(city.optDouble("lng") - lng);
            double km = 6371 * Math.acos(Math.min(1, Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(dl)));
            if (km <= bestKm) {
                best = city;
                bestKm = km;
            }
        }
        return best;
    }

    private static StubServer.Response weather(StubServer.Request r) throws IOException {
        if (System.getProperty("stubserver.weather.down", ",").contains("," + r.param("source", "") + ",")) {
            return new StubServer.Response(503, "text/plain", new byte[0]);
        }
        JSONObject city;
        try {
            city = nearest(Double.parseDouble(r.param("lat", "")), Double.parseDouble(r.param("lng", "")));
        } catch (NumberFormatException e) {
            return StubServer.Response.json("{\"d_id\":1,\"status\":\"bad params\"}");
        }
        if (city == null) {
            return StubServer.Response.json("{\"d_id\":0,\"status\":\"no data\"}");
        }
        try {
            JSONObject data = new JSONObject(StubServer.data("weather/" + city.getString("key") + ".json"));
            return StubServer.Response.json(forecast(city, data, TimeZone.getTimeZone(r.param("tz", "UTC"))).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static SimpleDateFormat format(String pattern, TimeZone tz) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(tz);
        return format;
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    /** The reply: the city's values, with hours and days counted from now. */
    private static JSONObject forecast(JSONObject city, JSONObject data, TimeZone tz) throws JSONException {
        long now = System.currentTimeMillis();
        SimpleDateFormat hourFormat = format("yyyy-MM-dd'T'HH:mm", tz);
        SimpleDateFormat dayFormat = format("yyyy-MM-dd", tz);
        Calendar midnight = Calendar.getInstance(tz);
        midnight.setTimeInMillis(now);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        JSONArray days = data.getJSONArray("days");
        JSONObject cc = data.getJSONObject("cc");

        JSONArray fcd = new JSONArray();
        Calendar day = (Calendar) midnight.clone();
        for (int i = 0; i < days.length(); i++) {
            JSONObject d = days.getJSONObject(i);
            JSONObject out = new JSONObject();
            for (String key : new String[]{"tx", "tn", "pp", "tp", "pr", "wsx", "wn", "uv", "rise", "set", "mrise", "mset", "mp", "dl"}) {
                out.put(key, d.get(key));
            }
            fcd.put(out.put("dt", dayFormat.format(day.getTime())).put("dts", day.getTimeInMillis() / 1000)
                    .put("s", "d" + d.getString("s")).put("time_tag", 0));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }

        // 24 hours from the current hour: temperatures follow each day's low (03:00) and high (15:00)
        JSONArray fch = new JSONArray();
        Calendar hour = Calendar.getInstance(tz);
        hour.setTimeInMillis(now);
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 24; i++) {
            int index = (int) Math.min(days.length() - 1, (hour.getTimeInMillis() - midnight.getTimeInMillis()) / (24 * HOUR));
            JSONObject d = days.getJSONObject(index);
            int h = hour.get(Calendar.HOUR_OF_DAY);
            boolean light = h * 60 >= minutes(d.getString("rise")) && h * 60 < minutes(d.getString("set"));
            double ws = Math.round(d.getDouble("wsx") * 7) / 10.0;
            int t = (int) Math.round(d.getInt("tn") + (d.getInt("tx") - d.getInt("tn")) * (1 + Math.cos(2 * Math.PI * (h - 15) / 24)) / 2);
            fch.put(new JSONObject().put("dt", hourFormat.format(hour.getTime())).put("dts", hour.getTimeInMillis() / 1000)
                    .put("s", (light ? "d" : "n") + d.getString("s")).put("t", t).put("tf", t - Math.round(ws / 4))
                    .put("pr", Math.round(d.getDouble("pr") * 10 / 24) / 10.0).put("ws", ws).put("wn", d.getString("wn"))
                    .put("rh", cc.getInt("rh")).put("p", cc.getInt("p") / 10).put("pp", d.getInt("pp")).put("tp", d.getInt("tp"))
                    .put("td", cc.getInt("td")).put("uv", light ? d.getInt("uv") : 0).put("time_tag", light ? 0 : 1));
            hour.add(Calendar.HOUR_OF_DAY, 1);
        }

        JSONObject first = fch.getJSONObject(0);
        boolean light = first.getString("s").startsWith("d");
        JSONObject current = new JSONObject(cc.toString()).put("t", first.getInt("t")).put("tf", first.getInt("tf"))
                .put("s", first.getString("s")).put("dt", hourFormat.format(now)).put("time_tag", first.getInt("time_tag"));
        if (!light) {
            current.put("uv", 0);
        }
        JSONObject reply = new JSONObject().put("d_id", 1).put("status", "ok")
                .put("loc", new JSONObject().put("lid", city.getLong("lid")).put("lat", city.getDouble("lat")).put("lon", city.getDouble("lng")))
                .put("cc", current).put("fch", fch).put("fcd", fcd);
        JSONObject warning = data.optJSONObject("warning");
        if (warning != null) {
            SimpleDateFormat local = format("yyyy-MM-dd HH:mm:ss", tz);
            SimpleDateFormat utc = format("yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("UTC"));
            // issued on the hour, so refreshes within it send the same warning
            long issued = now - now % HOUR;
            long from = issued + warning.getLong("from_hours") * HOUR;
            long until = issued + warning.getLong("until_hours") * HOUR;
            JSONObject out = new JSONObject();
            for (String key : new String[]{"f0", "fs0", "f1", "attr", "nws", "text"}) {
                out.put(key, warning.get(key));
            }
            reply.put("warning", out.put("dtfrom", local.format(from)).put("dtuntil", local.format(until))
                    .put("dtfromu", utc.format(from)).put("dtuntilu", utc.format(until)));
        }
        return reply;
    }

    private static JSONObject place(JSONObject city) throws JSONException {
        return new JSONObject().put("long_name", city.getString("long_name")).put("lat", city.getDouble("lat"))
                .put("lng", city.getDouble("lng")).put("show_name", city.getString("name"))
                .put("city_name", city.getString("name"));
    }

    /** The places found, or a failure with its reason when there are none. */
    private static StubServer.Response places(JSONArray found, String failure) throws JSONException {
        JSONObject reply = found.length() > 0
                ? new JSONObject().put("status", "ok").put("data", found)
                : new JSONObject().put("status", "fail").put("msg", failure);
        return StubServer.Response.json(reply.toString());
    }

    /** address=NAME: cities whose name holds it (p at most); latlng=LAT,LNG: the city there. */
    private static StubServer.Response geocoding(StubServer.Request r) throws IOException {
        try {
            JSONArray found = new JSONArray();
            String address = r.param("address", null);
            String latlng = r.param("latlng", null);
            if (address != null) {
                String query = address.trim().toLowerCase(Locale.ROOT);
                if (query.isEmpty()) {
                    return places(found, "empty address");
                }
                JSONArray cities = cities();
                int max = Integer.parseInt(r.param("p", "10"));
                for (int i = 0; i < cities.length() && found.length() < max; i++) {
                    JSONObject city = cities.getJSONObject(i);
                    if (city.getString("long_name").toLowerCase(Locale.ROOT).contains(query)) {
                        found.put(place(city));
                    }
                }
                return places(found, "no place named " + address);
            }
            if (latlng != null) {
                String[] parts = latlng.split(",");
                JSONObject city = nearest(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
                if (city != null) {
                    found.put(place(city));
                }
                return places(found, "no place near " + latlng);
            }
            return places(found, "the request's network address cannot be located");
        } catch (JSONException | RuntimeException e) {
            return StubServer.Response.json("{\"status\":\"fail\",\"msg\":\"bad params\"}");
        }
    }
}
