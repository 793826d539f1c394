/*
 * Sorts a three-digit weather id string into a condition type: the listed ids give 0, 2 or 3, and
 * any other id gives -1.
 */
package weather.forecast.widget.weatherandclock.common.push.utils;

import weather.forecast.widget.weatherandclock.common.push.impl.AirConditionType;

public class ConditionTypeUtils {

    @AirConditionType
    public static int  getConditionType(String weatherId) {
        // -1 is the fallback for ids that are not listed; types 1 and 4 are never returned here.
        int conditionType = -1;
        // A null weatherId makes this string switch throw NullPointerException. Ids must match
        // exactly, so 221 gives 2 while 0221 gives -1.
        switch (weatherId) {
            case "110":
            case "120":
            case "130":
            case "210":
            case "220":
            case "230":
            case "310":
            case "320":
            case "330":
            case "410":
            case "420":
            case "430":
                conditionType = 0;
                break;
            case "111":
            case "112":
            case "121":
            case "122":
            case "131":
            case "132":
            case "211":
            case "212":
            case "221":
            case "222":
            case "231":
            case "232":
            case "311":
            case "312":
            case "321":
            case "322":
            case "331":
            case "332":
            case "411":
            case "412":
            case "421":
            case "422":
            case "431":
            case "432":
                conditionType = 2;
                break;
            case "140":
            case "141":
            case "142":
            case "240":
            case "241":
            case "242":
            case "340":
            case "341":
            case "342":
            case "440":
            case "441":
            case "442":
                conditionType = 3;
                break;
        }
        return conditionType;
    }
}
