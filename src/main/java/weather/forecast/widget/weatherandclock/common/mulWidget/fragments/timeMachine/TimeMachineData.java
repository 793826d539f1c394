/*
 * Parses a seven-day time-machine JSON reply into thirteen parallel lists, one per JSON array, and
 * hands single days out as DayData. parseJson checks that status is "ok", reads the nested data
 * object and saves its sid for the city through WidgetPreference. It then fills each list for days
 * 0 to 6 and reports to ParserJsonListener with onComplete or an error code. getDayDate reads one
 * index across the lists, so it only gives parsed values after onComplete.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments.timeMachine;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import weather.forecast.widget.weatherandclock.common.WidgetPreference;

public class TimeMachineData {

    /**
     * Position i in each list holds day i from the JSON array of the same name.
     */
    public ArrayList<Float> tmax_vmax = new ArrayList<>();
    public ArrayList<Float> tmax_vmean = new ArrayList<>();
    public ArrayList<Integer> tmax_ymax = new ArrayList<>();
    public ArrayList<Integer> tmax_ll = new ArrayList<>();
    public ArrayList<Float> tmin_vmin = new ArrayList<>();
    public ArrayList<Float> tmin_vmean = new ArrayList<>();
    public ArrayList<Integer> tmin_ymin = new ArrayList<>();
    public ArrayList<Integer> tmin_ll = new ArrayList<>();
    public ArrayList<Float> prcp_vmax = new ArrayList<>();
    public ArrayList<Float> prcp_vmean = new ArrayList<>();
    public ArrayList<Integer> prcp_ll = new ArrayList<>();
    public ArrayList<Integer> prcp_lp = new ArrayList<>();
    public ArrayList<Integer> prcp_ymax = new ArrayList<>();
    public static final int REQUEST_DAY_IN_TOTAL = 7;

    /**
     * Error codes passed to onError: 20 for a JSON failure on other input, 21 when status is not
     * "ok", 22 when the raw reply is exactly "bad params", 23 when reading an array entry fails.
     */
    public interface ParserJsonListener {
        int ERROR_CODE_PARSER_UNKNOWN_ERROR = 20;

        int ERROR_CODE_DATA_STATUS_ERROR = 21;

        int ERROR_CODE_BAD_PARAMS = 22;

        int ERROR_CODE_CAST_ERROR = 23;

        void onComplete();

        int onError(int code);
    }

    public void parseJson(final Context context, final String  jsonData, final String cityName,final ParserJsonListener listener){
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {

                    JSONObject jsonObject = new JSONObject(jsonData);
                    // optString yields an empty string for a missing status, so a reply without
                    // one takes the status-error path instead of throwing.
                    String s = jsonObject.optString("status");

                    if (s.equals("ok")) {
                        // optString does not return null, so a missing data field becomes an empty
                        // string; the JSONObject constructor below then throws, which leads to the
                        // unknown-error branch.
                        String data = jsonObject.optString("data");
                        if (data != null) {
                            jsonObject = new JSONObject(data);
                            String sid = jsonObject.getString("sid");

                            // The sid is stored before any array is read, so it stays saved even
                            // if array parsing fails.
                            WidgetPreference.setSavedSidByCityName(context,cityName,sid);

                            try {

                                // Each entry is cast to String before parsing, so the arrays must
                                // hold numbers as JSON strings such as "21.5". A bare number, a
                                // missing array or an array with fewer than seven entries throws
                                // and is reported as ERROR_CODE_CAST_ERROR.
                                for (int i = 0; i < REQUEST_DAY_IN_TOTAL; i++) {
                                    // add(i, ...) inserts rather than replaces: parsing again on
                                    // the same instance puts the new values at 0 to 6 and pushes
                                    // the older ones to 7 to 13.
                                    tmax_vmax.add(i, Float.parseFloat((String) jsonObject.getJSONArray
                                            ("tmax_vmax").get(i)));
                                }
                                for (int i = 0; i < REQUEST_DAY_IN_TOTAL; i++) {
                                    tmax_vmean.add(i, Float.parseFloat((String) jsonObject.getJSONArray
                                            ("tmax_vmean").get(i)));
                                }
                                for (int i = 0; i < REQUEST_DAY_IN_TOTAL; i++) {
                                    tmax_ymax.add(i, Integer.parseInt((String) jsonObject.getJSONArray
                                            ("tmax_ymax").get(i)));
                                }

                                for (int i = 0; i < REQUEST_DAY_IN_TOTAL; i++) {
                                    tmax_ll.add(i, Integer.parseInt((String) jsonObject.getJSONArray
                                            ("tmax_ll").get(i)));
                                }

                                for (int i = 0; i < REQUEST_DAY_IN_TOTAL; i++) {
                                    tmin_vmin.add(i, Float.parseFloat((String) jsonObject.getJSONArray
                                            ("tmin_vmin").get(i)));
                                }
                                for (int i = 0; i < REQUEST_DAY_IN_TOTAL; i++) {
                                    tmin_vmean.add(i, Float.parseFloat((String) jsonObject.getJSONArray
                                            ("tmin_vmean").get(i)));
                                }

                                for (int i = 0; i < REQUEST_DAY_IN_TOTAL; i++) {
                                    tmin_ymin.add(i, Integer.parseInt((String) jsonObject.getJSONArray
                                            ("tmin_ymin").get(i)));
                                }

                                for (int i = 0; i < REQUEST_DAY_IN_TOTAL; i++) {
                                    tmin_ll.add(i, Integer.parseInt((String) jsonObject.getJSONArray
                                            ("tmin_ll").get(i)));
                                }

                                for (int i = 0; i < REQUEST_DAY_IN_TOTAL; i++) {
                                    prcp_vmax.add(i, Float.parseFloat((String) jsonObject.getJSONArray
                                            ("prcp_vmax").get(i)));
                                }

                                for (int i = 0; i < REQUEST_DAY_IN_TOTAL; i++) {
                                    prcp_vmean.add(i, Float.parseFloat((String) jsonObject.getJSONArray
                                            ("prcp_vmean").get(i)));
                                }

                                for (int i = 0; i < REQUEST_DAY_IN_TOTAL; i++) {
                                    prcp_ll.add(i, Integer.parseInt((String) jsonObject.getJSONArray
                                            ("prcp_ll").get(i)));
                                }

                                for (int i = 0; i < REQUEST_DAY_IN_TOTAL; i++) {
                                    prcp_lp.add(i, Integer.parseInt((String) jsonObject.getJSONArray
                                            ("prcp_lp").get(i)));
                                }
                                for (int i = 0; i < REQUEST_DAY_IN_TOTAL; i++) {
                                    prcp_ymax.add(i, Integer.parseInt((String) jsonObject.getJSONArray
                                            ("prcp_ymax").get(i)));
                                }
                                // Reached only when all thirteen lists received seven entries. An
                                // exception thrown from onComplete is also caught below and
                                // reported as ERROR_CODE_CAST_ERROR.
                                listener.onComplete();

                            }catch (Exception e){
                                // Lists filled before the failure keep their new entries, so
                                // afterwards the lists can differ in length.
                                listener.onError(ParserJsonListener.ERROR_CODE_CAST_ERROR);
                            }



                        }


                    }else {
                        listener.onError(ParserJsonListener.ERROR_CODE_DATA_STATUS_ERROR);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("TIME_MACHINE","JSON STRING :"+jsonData);
                    // Text that fails to parse as JSON is compared with the literal "bad params"
                    // to pick the code. Any other JSON failure, including a missing sid, gives
                    // ERROR_CODE_PARSER_UNKNOWN_ERROR.
                    if (jsonData.equals("bad params")){
                        listener.onError(ParserJsonListener.ERROR_CODE_BAD_PARAMS);
                    }else {
                        listener.onError(ParserJsonListener.ERROR_CODE_PARSER_UNKNOWN_ERROR);
                    }

                }

            }
        };
        thread.run();
    }

    /**
     * index must lie within every list read here, which after a single successful parse means 0 to
     * 6; otherwise get throws IndexOutOfBoundsException.
     */
    public DayData getDayDate(int index) {
        DayData dayData = new DayData(index);
        dayData.setPrcp_ll(prcp_ll.get(index));
        dayData.setPrcp_lp(prcp_lp.get(index));
        dayData.setPrcp_vmax(prcp_vmax.get(index));
        dayData.setPrcp_vmean(prcp_vmean.get(index));
        dayData.setPrcp_ymax(prcp_ymax.get(index));
        dayData.setTmax_vmax(tmax_vmax.get(index));
        dayData.setTmax_vmean(tmax_vmean.get(index));
        dayData.setTmax_ymax(tmax_ymax.get(index));
        dayData.setTmax_ll(tmax_ll.get(index));
        dayData.setTmin_vmin(tmin_vmin.get(index));
        dayData.setTmin_vmean(tmin_vmean.get(index));
        dayData.setTmin_ll(tmin_ll.get(index));

        return dayData;


    }
}
