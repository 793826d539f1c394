/*
 * Computes the figures a sun and moon detail card shows, from caller-supplied sunrise, sunset and
 * current times plus the system clock. A caller sets the relative and absolute sun times through
 * the setters, then calls calculatePhaseData. That method reads the clock and derives the day
 * length into dayL. It then builds a SunPhaseData with angles, scaled percents, formatted times
 * and saved alarms, and a LunarPhaseData from a fixed-period cycle and a separate trigonometric
 * phase model. Both results are returned in a PhaseData and also kept in fields, and because
 * intermediate values live in instance fields, the steps inside calculatePhaseData depend on their
 * order.
 */
package weather.forecast.widget.weatherandclock.common.details.current;

import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import weather.forecast.widget.weatherandclock.common.details.DetailsPreferences;

public class CalculatePhaseData {

    private SunPhaseData sunPhaseData;
    private LunarPhaseData lunarPhaseData;

    /**
     * Reference instants in epoch milliseconds; the next new and full moon are found by stepping
     * whole LUNAR_MONTH periods, also in milliseconds, from these.
     */
    private static final long NEW_MOON_EPOCH = 1388574840000L;
    private static final long FULL_MOON_EPOCH = 1389847929000L;
    private static final long LUNAR_MONTH = 2551442976L;

    private long nowL;
    private long nowRemainderL;
    private long dayL;
    private long nextFullMoonL;
    private long nexNewMoonL;

    /**
     * Supplied by the caller through the setters and never assigned here; the sun math subtracts 6
     * h and 18 h offsets from them and divides by 24 h, so they share that millisecond scale, with
     * sunrise expected before sunset.
     */
    private long relativeSunRiseL;
    private long relativeSunSetL;
    private long relativeNowL;

    /**
     * Absolute sunrise and sunset times, used only to format the displayed hours and copied into
     * the result.
     */
    private long sunRiseL;
    private long sunSetL;

    private Context context;

    public CalculatePhaseData(Context context) {
        this.context = context;
    }

    public PhaseData calculatePhaseData() {
        // Must run first: it fixes nowL and nowRemainderL, which the moon gap steps below read.
        calculateDate();

        /*
         * calculate sun info
         */
        sunPhaseData = new SunPhaseData();

        // init sunrise sunset data
        sunPhaseData.setRelativeSunRiseL(relativeSunRiseL);
        sunPhaseData.setRelativeSunSetL(relativeSunSetL);
        sunPhaseData.setRelativeNowL(relativeNowL);


        // data time
        sunPhaseData.setDatTime(calculateDataTime());
        sunPhaseData.setSunRiseAngle(calculateSunRiseAngle(true));
        sunPhaseData.setSunSetAngle(calculateSunRiseAngle(false));

        // percent
        sunPhaseData.setPhasePercent(oneDecimal(calculatePassTimePercent()));
        // Percents end up in tenths of a percent: the helpers return hundredths and oneDecimal
        // multiplies by 10 again, so a quarter of the day gone gives 0.25 → 25 → 250, and after
        // sunset 100.0 → 1000.
        sunPhaseData.setRisePercent(oneDecimal(calculateSunRiseSetPhase(true)));
        sunPhaseData.setSetPercent(oneDecimal(calculateSunRiseSetPhase(false)));

        sunPhaseData.setCurrentAngle(calculateCurrentAngle());  //  current sun angle

        sunPhaseData.setSunRiseText(PhaseUtils.getFormatterHour(context, sunRiseL)); // sun rise
        sunPhaseData.setSunSetText(PhaseUtils.getFormatterHour(context, sunSetL)); // sun set

        sunPhaseData.setSunRiseL(sunRiseL);
        sunPhaseData.setSunSetL(sunSetL);

        // alarm
        long sunRiseAlarmL = DetailsPreferences.readSunriseAlarm(context);
        long sunSetAlarmL = DetailsPreferences.readSunsetAlarm(context);
        // -1 from preferences means no alarm is stored: the text falls back to "00:00" while the
        // raw -1 is still passed on through the matching setter, so consumers must check the
        // number, not the text.
        if (-1 == sunRiseAlarmL) {
            sunPhaseData.setSunRiseAlarmHour("00:00");
        } else {
            sunPhaseData.setSunRiseAlarmHour(PhaseUtils.getFormatterHour(context, sunRiseAlarmL));
        }
        sunPhaseData.setSunRiseAlarmL(sunRiseAlarmL);

        if (-1 == sunSetAlarmL) {
            sunPhaseData.setSunSetAlarmHour("00:00");
        } else {
            sunPhaseData.setSunSetAlarmHour(PhaseUtils.getFormatterHour(context, sunSetAlarmL));
        }
        sunPhaseData.setSunSetAlarmL(sunSetAlarmL);

        Log.d("CalculatePhaseData", "-----sunPhaseDta----- " + sunPhaseData);

        /*
         * calculate moon info
         */
        lunarPhaseData = new LunarPhaseData();
        // calculateLunarPhase returns a signed whole percent in -100..100; twoDecimal scales it by
        // 100, so phasePercent holds -10000..10000, e.g. -37 becomes -3700.
        int lunarPhase = (int) twoDecimal(calculateLunarPhase());
        lunarPhaseData.setPhasePercent(lunarPhase);
        // These two calls also assign nexNewMoonL and nextFullMoonL, which the date formatting on
        // the next lines reads, so they must come first.
        lunarPhaseData.setNewMoonGap(calculateNextNewMoonGap());
        lunarPhaseData.setFullMoonGap(calculateNextFullMoonGap());
        lunarPhaseData.setNextNewMoonDate(PhaseUtils.getFormatterDate(context, nexNewMoonL));
        lunarPhaseData.setNextFullMoonDate(PhaseUtils.getFormatterDate(context, nextFullMoonL));

        // Undoes the scaling for display: |-3700| / 100 with integer division gives "37%",
        // dropping the sign.
        lunarPhaseData.setPhaseText(Math.abs(lunarPhase) / 100 + "%");

        Log.d("CalculatePhaseData", "--------lunarPhaseData------ " + lunarPhaseData);

        PhaseData phaseData = new PhaseData();
        phaseData.setSunPhaseData(sunPhaseData);
        phaseData.setLunarPhaseData(lunarPhaseData);

        Log.d("CalculatePhaseData", "-------toString------ " + this.toString());

        return phaseData;
    }

    /**
     * Maps an event time to degrees on a 24-hour circle, measured from 6 h for sunrise and from 18
     * h for sunset; sunrise at 7 h gives 1/24 × 360 = 15, sunset at 17 h gives -15.
     */
    private float calculateSunRiseAngle(boolean isSunRiseAngle) {
        float angleResult = 0.0f;
        if (isSunRiseAngle) {
            angleResult = ((float) (relativeSunRiseL - (6 * 60 * 60 * 1000))) / (24 * 60 * 60 * 1000) * 360;
        } else {
            angleResult = ((float) (relativeSunSetL - (18 * 60 * 60 * 1000))) / (24 * 60 * 60 * 1000) * 360;
        }
        return angleResult;
    }

    /**
     * Sun position on a half circle: 0 before sunrise, 180 after sunset, linear in between; with
     * sunrise 6 h, sunset 18 h and now 12 h, 6/12 × 180 = 90.
     */
    private float calculateCurrentAngle() {
        float currentAngle;
        if (relativeNowL < relativeSunRiseL) {
            currentAngle = 0;
        } else {
            if (relativeNowL > relativeSunSetL) {
                currentAngle = 180;
            } else {
                currentAngle = 1.0f * (relativeNowL - relativeSunRiseL) / dayL * 180;
            }
        }

        return currentAngle;
    }

    /**
     * Offset of sunrise from 6 h, or of sunset from 18 h, as a fraction of day length, returned in
     * hundredths; sunrise at 7 h with a 10 h day gives 0.1 → 10.
     */
    private double calculateSunRiseSetPhase(boolean isSunRise) {
        double results;
        if (isSunRise) {
            double risePercent = (double) (relativeSunRiseL - (6 * 60 * 60 * 1000)) / (dayL * 1.0);
            Log.d("CalculatePhaseData", "-------risePercent------- " + risePercent);
            results = twoDecimal(risePercent);
        } else {
            double setPercent = (double) (relativeSunSetL - (18 * 60 * 60 * 1000)) / (dayL * 1.0);
            Log.d("CalculatePhaseData", "-------setPercent-------- " + setPercent);
            results = twoDecimal(setPercent);
        }
        return results;
    }

    private void calculateDate() {
        // 现在的时间
        nowL = System.currentTimeMillis();
        // Java's % keeps the dividend's sign, so for times after NEW_MOON_EPOCH this is the time
        // elapsed since the latest cycle start at or before now.
        nowRemainderL = (nowL - NEW_MOON_EPOCH) % LUNAR_MONTH;
    }


    private int calculateNextNewMoonGap() {
        // Subtracting the remainder lands on the latest cycle start; adding one LUNAR_MONTH gives
        // the next one.
        nexNewMoonL = nowL - nowRemainderL + LUNAR_MONTH;
        Date newMoonDate = new Date(nexNewMoonL);
        Date nowDate = new Date(nowL);
        int gap = 0;
        try {
            gap = daysBetween(nowDate, newMoonDate);
        } catch (ParseException e) {
            // On a parse failure the gap stays 0.
            e.printStackTrace();
        }

        return gap;
    }

    private int calculateNextFullMoonGap() {
        // Same stepping as for the new moon, but with a remainder measured from FULL_MOON_EPOCH,
        // since nowRemainderL is measured from the other epoch.
        long fullRemainderL = (nowL - FULL_MOON_EPOCH) % LUNAR_MONTH;
        nextFullMoonL = nowL - fullRemainderL + LUNAR_MONTH + (60 * 60 * 24 * 1000); // add one day
        Date fullMoonDate = new Date(nextFullMoonL);
        Date nowDate = new Date(nowL);
        int gap = 0;
        try {
            gap = daysBetween(nowDate, fullMoonDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return gap;
    }

    /**
     * 昼长
     */
    private double calculateDataTime() {
        // Math.abs keeps the length positive even if the two inputs are swapped; the return is
        // hours in tenths, e.g. 45,000,000 ms → 12.5 h → 125.
        dayL = Math.abs(relativeSunRiseL - relativeSunSetL);
        return oneDecimal(dayL / (60 * 60 * 1000f));
    }

    /**
     * 已过去的太阳百分比
     */
    private double calculatePassTimePercent() {
        double percent = 0.0;

        // Both edges are clamped, and the fraction is divided out only strictly between sunrise
        // and sunset.
        if (relativeNowL <= relativeSunRiseL) {
            percent = 0.0;
        } else if (relativeNowL < relativeSunSetL) {
            percent = twoDecimal(Math.abs(relativeNowL - relativeSunRiseL) / (1.0f * dayL));
        } else {
            percent = 100.0;
        }

        return percent;
    }


    /**
     * 获取两个日期之间的间隔天数
     */
    private static int daysBetween(Date smdate, Date bdate) throws ParseException {
        // Formatting to yyyy-MM-dd and parsing back reduces both dates to local midnight, so the
        // result counts calendar days; 23:00 today to 01:00 two days later gives 2, not 1.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        smdate = sdf.parse(sdf.format(smdate));
        bdate = sdf.parse(sdf.format(bdate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(bdate);
        long time2 = cal.getTimeInMillis();
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        return Integer.parseInt(String.valueOf(between_days));
    }


    public long getNowL() {
        return nowL;
    }

    /**
     * Any value set here is overwritten by calculateDate when calculatePhaseData runs.
     */
    public void setNowL(long nowL) {
        this.nowL = nowL;
    }

    /**
     * Scales by 100 and rounds half up to a long, e.g. 0.256 → 26; oneDecimal does the same with
     * 10.
     */
    private long twoDecimal(double rawData) {
        return Math.round(100 * rawData);
    }

    private long oneDecimal(double rawData) {
        return Math.round(10 * rawData);
    }

    public long getRelativeSunRiseL() {
        return relativeSunRiseL;
    }

    /**
     * This and the other sun-time setters must be called before calculatePhaseData; otherwise the
     * field stays 0.
     */
    public void setRelativeSunRiseL(long relativeSunRiseL) {
        this.relativeSunRiseL = relativeSunRiseL;
    }

    public long getRelativeSunSetL() {
        return relativeSunSetL;
    }

    public void setRelativeSunSetL(long relativeSunSetL) {
        this.relativeSunSetL = relativeSunSetL;
    }

    public long getRelativeNowL() {
        return relativeNowL;
    }

    public void setRelativeNowL(long relativeNowL) {
        this.relativeNowL = relativeNowL;
    }

    /**
     * Estimates the moon's phase fraction from whole days since a fixed start date, reading the
     * clock itself rather than using nowL. Each mean angle is reduced into one turn, a chain of
     * sine correction terms adjusts the moon's longitude, and its difference D67 from the sun
     * value s drives the result.
     */
    private double calculateLunarPhase() {
        double PI = Math.PI;

        double S, M67, D67, n, E, Ev, Ae, A3, Mmp, Ec, A4, lp, V, lpp, lunarPhase;

        long gmtTimeL = new Date().getTime();
        Date date = new Date(89, 11, 31, 0, 0, 0);

        long startTimeL = date.getTime();

        long days = (gmtTimeL - startTimeL) / 1000 / 60 / 60 / 24;   // days is the number of days since 31-Dec, 1989

        double l, s, h;
        n = days * 0.9856473563866011;
        // For positive n this removes whole turns; the else branch adds one turn plus the whole
        // turns, so -10 → 350 and -370 → 350.
        if (n > 0) {
            n = n - Math.floor(Math.abs(n / 360)) * 360.0;
        } else {
            n = n + (360 + Math.floor(Math.abs(n / 360)) * 360.0);
        }
        S = 279.403303 + n - 282.768422;
        if (S < 0) {
            S = S + 360;
        }

        // sun's ecliptic longitude
        E = 6.016679999999999 * Math.sin(S * PI / 180.0) / PI;
        s = n + E + 279.403303;
        if (s > 360) {
            s = s - 360;
        }

        l = 13.1763966 * days + 318.351648;
        if (l > 0) {
            l = l - Math.floor(Math.abs(l / 360)) * 360.0;
        } else {
            l = l + (360 + Math.floor(Math.abs(l / 360)) * 360.0);
        }
        // moon's mean anomaly
        M67 = l - 0.1114041 * days - 36.34041;
        if (M67 > 0) {
            M67 = M67 - Math.floor(Math.abs(M67 / 360)) * 360.0;
        } else {
            M67 = M67 + (360 + Math.floor(Math.abs(M67 / 360)) * 360.0);
        }
        h = 318.510107 - 0.0529539 * days;
        if (h > 0) {
            h = h - Math.floor(Math.abs(h / 360)) * 360.0;
        } else {
            h = h + (360 + Math.floor(Math.abs(h / 360)) * 360.0);
        }
        Ev = 1.2739 * Math.sin((2 * (l - s) - M67) * PI / 180.0);

        Ae = 0.1858 * Math.sin(S * PI / 180.0);

        A3 = 0.37 * Math.sin(S * PI / 180.0);

        Mmp = M67 + Ev - Ae - A3;

        Ec = 6.2886 * Math.sin(Mmp * PI / 180.0);

        A4 = 0.214 * Math.sin(2 * Mmp * PI / 180.0);
        lp = l + Ev + Ec - Ae + A4;

        V = 0.6583 * Math.sin(2 * (lp - s) * PI / 180.0);

        lpp = lp + V;
        D67 = lpp - s;
        // 0.5 × (1 − cos D67) runs from 0 at D67 = 0 to 1 at 180 degrees; it cannot tell the two
        // halves apart, so the sign is taken from sin D67 below.
        lunarPhase = 0.5 * (1 - Math.cos(D67 * PI / 180.0));
        Log.d("CalculateData", "------result----- " + lunarPhase);
        // Whole percent, so the method yields values in -100..100 although it is declared double.
        int result = (int) Math.round(lunarPhase * 100);
        // negative while waning
        if (Math.sin(D67 * PI / 180.0) < 0) {
            result = -result;
        }
        Log.d("CalculateData", "------result----- " + result);
        return result;
    }


    public SunPhaseData getSunPhaseData() {
        return sunPhaseData;
    }

    public void setSunPhaseData(SunPhaseData sunPhaseData) {
        this.sunPhaseData = sunPhaseData;
    }

    public LunarPhaseData getLunarPhaseData() {
        return lunarPhaseData;
    }

    public void setLunarPhaseData(LunarPhaseData lunarPhaseData) {
        this.lunarPhaseData = lunarPhaseData;
    }

    public long getSunRiseL() {
        return sunRiseL;
    }

    public void setSunRiseL(long sunRiseL) {
        this.sunRiseL = sunRiseL;
    }

    public long getSunSetL() {
        return sunSetL;
    }

    public void setSunSetL(long sunSetL) {
        this.sunSetL = sunSetL;
    }

    @Override
    public String toString() {
        // Includes the Context and both result objects; calculatePhaseData logs this after
        // building the results.
        return "CalculatePhaseData{" +
                "nowL=" + nowL +
                ", nowRemainderL=" + nowRemainderL +
                ", dayL=" + dayL +
                ", nextFullMoonL=" + nextFullMoonL +
                ", nexNewMoonL=" + nexNewMoonL +
                ", relativeSunRiseL=" + relativeSunRiseL +
                ", relativeSunSetL=" + relativeSunSetL +
                ", relativeNowL=" + relativeNowL +
                ", context=" + context +
                ", sunPhaseData=" + sunPhaseData +
                ", lunarPhaseData=" + lunarPhaseData +
                '}';
    }
}
