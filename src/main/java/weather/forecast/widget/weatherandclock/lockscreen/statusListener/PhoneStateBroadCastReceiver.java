/*
 * Hides the lock screen while a system alarm rings or a call comes in, and asks for it to be
 * restarted once both are over. Each broadcast first runs the alarm branch, chosen by the intent
 * action, and then always runs the call-state branch. The two branches share three
 * LockScreenPreference flags: alarm ringing, lock showing and need-restart. Whenever the locker is
 * interrupted while showing, need-restart is set, and the restart broadcast is sent only when that
 * flag is set and nothing else is ringing.
 */
package weather.forecast.widget.weatherandclock.lockscreen.statusListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import weather.forecast.widget.weatherandclock.compat.receiver.library.utils.AmberCompatReceiverUtils;
import weather.forecast.widget.weatherandclock.lockscreen.LockScreenPreference;

public class PhoneStateBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm!=null) tm.getCallState();
        Log.d("ReceiverUtils", "BatteryCustomReceiver: " + intent.getAction());

        // 闹钟Action
        String action = AmberCompatReceiverUtils.getIntentAction(intent);
        // A null action skips only the alarm branch; the call-state check below still runs.
        if (action != null) {
            switch (action) {
                // Alarm started: the ringing flag is recorded even when the lock is not showing,
                // so the idle-call branch below will not restart the locker while the alarm
                // sounds.
                case "com.android.deskclock.ALARM_ALERT": {
                    LockScreenPreference.saveSystemAlarmRinging(context,true);
                    if (LockScreenPreference.getLockIsShowing(context) == true) {
                        LockScreenPreference.saveNeedRestartLocker(context, true);

                        Intent intentLockHidden = new Intent("");
                        context.sendBroadcast(intentLockHidden);
                    }
                    break;
                }
                case "com.android.deskclock.ALARM_DONE": {
                    LockScreenPreference.saveSystemAlarmRinging(context, false);
                    // Negated OR: restart only when need-restart is true, the lock is not showing,
                    // and the phone is neither off-hook nor ringing.
                    if (tm!=null)
                        if (!(LockScreenPreference.getNeedRestartLocker(context) == false
                                || LockScreenPreference.getLockIsShowing(context) == true
                                || tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK
                                || tm.getCallState() == TelephonyManager.CALL_STATE_RINGING)){
                            // Clearing the flag before the call-state branch runs means an idle
                            // phone on this same broadcast fails the check at the idle branch, so
                            // only one restart broadcast is sent.
                            LockScreenPreference.saveNeedRestartLocker(context, false);

                            Intent intentLockRestart = new Intent("lock_screen_restart");
                            context.sendBroadcast(intentLockRestart);
                        }
                    break;
                }

            }
        }

        // 电话Action
        if (tm!=null) {
            // Unlike the alarm-done path, the idle case also requires that no system alarm is
            // ringing. For example, a call ends during an alarm, so the locker waits for
            // ALARM_DONE.
            if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE){
                // 空闲
                if (LockScreenPreference.getNeedRestartLocker(context) == true
                        && LockScreenPreference.getLockIsShowing(context) == false
                        && LockScreenPreference.getSystemAlarmRinging(context) == false) {
                    LockScreenPreference.saveNeedRestartLocker(context, false);

                    Intent intentLockRestart = new Intent("lock_screen_restart");
                    context.sendBroadcast(intentLockRestart);
                }
            } else if (tm.getCallState() == TelephonyManager.CALL_STATE_RINGING){
                // 响铃
                if (LockScreenPreference.getLockIsShowing(context) == true) {
                    LockScreenPreference.saveNeedRestartLocker(context, true);

                    Intent intentLockHidden = new Intent("");
                    context.sendBroadcast(intentLockHidden);
                }
            }
        }
    }
}
