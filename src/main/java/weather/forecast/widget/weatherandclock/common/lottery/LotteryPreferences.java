/*
 * Stores daily and total play counts, a lucky number and a count of distinct days in a private
 * preferences file. The constructor compares this instance's date string with the day saved by the
 * last daily-count write. On a mismatch it bumps the day total and resets today's count, and that
 * reset also saves today's date. Later instances on the same day therefore see no new day. Every
 * setter shares one editor and commits synchronously.
 */
package weather.forecast.widget.weatherandclock.common.lottery;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

public class LotteryPreferences {
    SharedPreferences sp;
    Context mContext;
    SharedPreferences.Editor editor;

    /**
     * The date is read once per instance. Date.getYear counts from 1900 and getMonth from 0, so
     * the key holds those raw values, and it stays fixed if the instance lives past midnight.
     */
    Calendar mCalendar=Calendar.getInstance();
    Date date=mCalendar.getTime();
    int year=date.getYear();
    int month=date.getMonth();
    int day=date.getDate();
    String dateString=new StringBuilder().append(year).append(":").append(month).append(":").append(day).toString();

    public LotteryPreferences(Context context){
        mContext=context;
        sp=mContext.getSharedPreferences("lottery_preferences", Context.MODE_PRIVATE);
        editor=sp.edit();
        if (isNewDay()) {
            setTotalDay(getTotalDay() + 1);
            setTodayLotteryCount(0);
        }
    }



    //今天玩的次数
    public void setTodayLotteryCount(int count){
        editor.putString("lottery_put_day", dateString);
        editor.putInt("lottery_today_count", count);
        editor.commit();
    }
    public int getLotteryCount(){
        return sp.getInt("lottery_today_count", 0);
    }


    //总共玩的次数
    public void setTotalLotteryCount(int totalCount){
        editor.putInt("lottery_total_count", totalCount);
        editor.commit();
    }
    public int getTotalLotteryCount(){
        return sp.getInt("lottery_total_count", 0);
    }


    public boolean isNewDay(){
        String last=sp.getString("lottery_put_day", " ");
        return !dateString.equals(last);
    }

    public void setLuckyNum(int luckyNum){
        editor.putInt("luckyNum", luckyNum).commit();
    }
    public int getLuckyNum(){
        return sp.getInt("luckyNum", 3);
    }




    public void setTotalDay(int totalDay){
        editor.putInt("totaldayforlottery", totalDay);
        editor.commit();
    }

    public int getTotalDay(){
        return sp.getInt("totaldayforlottery", 0);
    }

}
