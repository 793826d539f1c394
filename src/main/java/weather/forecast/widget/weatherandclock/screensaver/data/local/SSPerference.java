/*
 * Typed accessors over key-value storage inherited from SSBasePerference; each pair maps one flag,
 * counter or timestamp to a fixed key and returns a fixed default when nothing is stored. The
 * counters are read-modify-write: read, adjust, then save. onReadShouldShowGuide both answers and
 * records, because a true answer also moves the next allowed time to the following local midnight.
 * The first-open, theme-button and first-charge flags read true until a setter clears them.
 */
package weather.forecast.widget.weatherandclock.screensaver.data.local;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import weather.forecast.widget.weatherandclock.screensaver.base.SSBasePerference;

public class SSPerference extends SSBasePerference {

    /**
     * 屏保功能开关
     */
    private final String SS_FUNCTION_OPEN =  "ss_function_open";
    private final String SS_SCREEN_SAVER_OPEN = "ss_screen_saver_open_three";
    /**
     * 保存展示引导页的时间
     */
    private final String SS_SAVE_SCREEN_OPEN_TIME = "ss_screen_saver_open_time";

    private final String SS_SAVE_VOICE_OPEN = "ss_save_voice_open";
    private final String SS_SAVE_CURRENT_CONTENT_CHOICE = "ss_save_current_content_choice";

    /**
     * 第一次进入主题界面有新手引导按钮
     */
    private final String SS_THEME_BUTTON_FIRST = "ss_theme_button_first";

    private final String SS_SAVE_NEVER_REMIND = "ss_save_never_remind";
    private final String SS_GUIDE_SHOW_TIMES = "ss_guide_show_time";

    private final String SS_SCREEN_SAVER_FIRST_OPEN = "ss_screen_saver_first_open";
    private final String SS_DOWNLOAD_NUM = "ss_download_num";
    private final String SS_CHARGING = "ss_charging";

    private final String SS_REMEMBER_OPTION = "ss_remember_relax";

    private final String SS_FIRST_CHARGE = "ss_first_charge";

    private final String SS_SCREEN_OFF = "ss_screen_off";

    private static final String SS_IS_FORGROUND = "ss_is_forground";

    private final String SS_RELAX_OPEN = "ss_relax_open";

    private final String SS_RELAX_TIME= "ss_relax_time";

    /**
     * The relax countdown reads as 44 when never written or after initRelaxTime, and
     * reduceRelaxTime lowers it by one per call.
     */
    private final int SS_RELAX_DEFAULT_TIME = 44;

    public SSPerference(Context pContext) {
        super(pContext);
    }

    /**
     * The default of 0 means the first call stores 1.
     */
    public void onSaveGuideShowTimes(){
        long pTimes = onReadGuideShowTimes();
        pTimes = pTimes + 1;
        saveLong(SS_GUIDE_SHOW_TIMES, pTimes);
    }

    public long onReadGuideShowTimes(){
        long pTimes = readLong(SS_GUIDE_SHOW_TIMES, 0);
        return pTimes;
    }

    public void onSaveFunctionOpen(boolean isOpen) {
        saveBoolean(SS_FUNCTION_OPEN, isOpen);
    }

    public boolean onReadFunctionOpen() {
        return readBoolean(SS_FUNCTION_OPEN, false);
    }

    public void onSaveScreenSaverOpen(boolean isOpen) {
        saveBoolean(SS_SCREEN_SAVER_OPEN, isOpen);
    }

    public boolean onReadScreenSaverOpen() {
        return readBoolean(SS_SCREEN_SAVER_OPEN, false);
    }

    /**
     * 每天最多显示一次引导界面，下次显示时间为次日零点
     * @return 是否应显示引导界面
     */
    public boolean onReadShouldShowGuide(){

        // With no stored time the default of 0 is in the past, so the first call passes the time
        // check unless never-remind is set.
        long pTime = readLong(SS_SAVE_SCREEN_OPEN_TIME, 0);
        if (onReadNeverRemind() || System.currentTimeMillis() < pTime){
            return false;
        }

        // Adds exactly 24 hours, then formats and parses the result to drop the time of day: a
        // call at 15:30 stores the next day's 00:00 in the default time zone.
        long pTimeAfterTwoDays = System.currentTimeMillis() + 1000 * 60 * 60 * 24;
        // If parsing fails, getTime returns 0, so the guide may show again on the very next call.
        pTimeAfterTwoDays = getTime(getStrTime(pTimeAfterTwoDays));
        saveLong(SS_SAVE_SCREEN_OPEN_TIME, pTimeAfterTwoDays);
        return true;
    }

    public void onSaveNeverRemind(){
        saveBoolean(SS_SAVE_NEVER_REMIND, true);
    }

    public boolean onReadNeverRemind(){
        return readBoolean(SS_SAVE_NEVER_REMIND, false);
    }

    private void onSaveFirstOpenScreenSaver(){
        saveBoolean(SS_SCREEN_SAVER_FIRST_OPEN, false);
    }

    public boolean onReadFirstOpenScreenSaver(){
        return readBoolean(SS_SCREEN_SAVER_FIRST_OPEN, true);
    }


    public void onSaveVoiceChoice(boolean isOpen){
        saveBoolean(SS_SAVE_VOICE_OPEN, isOpen);
    }

    public boolean onReadVoiceChoice(){
        return readBoolean(SS_SAVE_VOICE_OPEN, false);
    }

    /**
     * A negative stored value is reset to 0 before the increment, so -3 becomes 1.
     */
    public void onAddDownLoadNum(){
        int num = readInt(SS_DOWNLOAD_NUM, 0);
        if (num < 0){
            num = 0;
        }
        num += 1;
        saveInt(SS_DOWNLOAD_NUM, num);
    }

    /**
     * Negative values are reset to 0 before subtracting, so the stored count can reach -1 but
     * never drops lower: -1 becomes 0 and then -1 again.
     */
    public void onCutDownLoadNum(){
        int num = readInt(SS_DOWNLOAD_NUM, 0);
        if (num < 0){
            num = 0;
        }
        num -= 1;
        saveInt(SS_DOWNLOAD_NUM, num);
    }

    public int onReadDownLoadNum(){
        return readInt(SS_DOWNLOAD_NUM, 0);
    }

    public int onReadCurrentContentChoice(){
        return readInt(SS_SAVE_CURRENT_CONTENT_CHOICE, 0);
    }

    public void onSaveCurrentContentChoice(int pChoice){
        saveInt(SS_SAVE_CURRENT_CONTENT_CHOICE, pChoice);
    }

    /**
     * Parses a "yyyy-MM-dd" string in the default time zone and returns that day's midnight in
     * epoch milliseconds, or 0 on ParseException.
     */
    private long getTime(String user_time) {
        long l = 0;
        String times = user_time;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d;
        try {
            d = sdf.parse(times);
            l = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * Formats epoch milliseconds as a "yyyy-MM-dd" date in the default time zone, the inverse of
     * getTime apart from the dropped time of day.
     */
    private String getStrTime(long cc_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String re_StrTime = sdf.format(new Date(cc_time));
        return re_StrTime;
    }



    /**
     * Writes only while the flag is still true; once cleared, nothing here sets it back.
     */
    public void setSSThemeButtonStatus(){
        if (isSSThemeButtonFirst()){
            saveBoolean(SS_THEME_BUTTON_FIRST, false);
        }
    }

    public boolean isSSThemeButtonFirst(){
        return readBoolean(SS_THEME_BUTTON_FIRST, true);
    }


    public void setSSCHARGING(boolean isCharging){
        saveBoolean(SS_CHARGING, isCharging);
    }

    public boolean getSSCHARGING(){
        return readBoolean(SS_CHARGING, false);
    }


    public void setCheckRemember(int type){
        saveInt(SS_REMEMBER_OPTION, type);
    }

    public int getCheckRemember() {
        return  readInt(SS_REMEMBER_OPTION, 0);
    }


    /**
     * The flag reads true until this runs, after which it stays false.
     */
    public void setFirstCharge(){
        saveBoolean(SS_FIRST_CHARGE, false);
    }

    public boolean isFirstCharge(){
        return readBoolean(SS_FIRST_CHARGE, true);
    }

    public void setScreenOffed(){
        saveBoolean(SS_SCREEN_OFF, true);
    }

    public boolean isScreenOffed(){
        return readBoolean(SS_SCREEN_OFF, false);
    }

    public void setSSIsForground(boolean isForGround){
        saveBoolean(SS_IS_FORGROUND, isForGround);
    }

    public boolean isSSForground(){
        return readBoolean(SS_IS_FORGROUND, false);
    }

    public void setSSRelaxOpen(boolean isOpen){
        saveBoolean(SS_RELAX_OPEN, isOpen);
    }

    public boolean isSSRelaxOpen(){
        return readBoolean(SS_RELAX_OPEN, false);
    }

    /**
     * The value stops at 0: 1 becomes 0, while 0, or any value below 1, is left unchanged and not
     * written.
     */
    public void reduceRelaxTime(){
        int time = getRelaxTime();
        if (time < 1){
            return;
        }
        time--;
        saveInt(SS_RELAX_TIME, time);
    }

    public int getRelaxTime(){
        return readInt(SS_RELAX_TIME, SS_RELAX_DEFAULT_TIME);
    }

    public void initRelaxTime(){
        saveInt(SS_RELAX_TIME, SS_RELAX_DEFAULT_TIME);
    }

    private final long TIME_SPACE = (long)1000*3600*24;
}
