/*
 * Starts and stops AmberCompatService through a process-wide singleton, and does nothing on
 * devices below API 26.
 */
package weather.forecast.widget.weatherandclock.compat.receiver.library;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class AmberReceiverCompatManager {
	
	
	public static final String PREFIX = "amber_";
	
	
	private String TAG = AmberReceiverCompatManager.class.getSimpleName();
	
	
	
	private static class AmberReceiverCompatManagerHolder {
		/**
		 * Holder idiom: INSTANCE is created when get first loads the holder class, and class
		 * initialization makes that thread-safe.
		 */
		private static final AmberReceiverCompatManager INSTANCE = new AmberReceiverCompatManager();
	}
	
	
	public static AmberReceiverCompatManager get() {
		return AmberReceiverCompatManagerHolder.INSTANCE;
	}
	
	
	
	public void onStart(Context pContext) {
		Log.v(TAG, "initialize");
		
		// Uses <, so API 26 itself starts the service here, matching the service itself, which
		// accepts 26.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			Log.v(TAG, "sdk VERSION_CODES " + Build.VERSION.SDK_INT);
		} else {
			try {
				Intent intent = new Intent(pContext, AmberCompatService.class);
				pContext.startService(intent);
			} catch (Exception e) {
				// startService can throw, e.g. IllegalStateException when a background app starts
				// a service on API 26+; the failure is logged and the caller continues.
				e.printStackTrace();
			}
		}
	}
	
	
	public void onStop(Context pContext) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			Log.v(TAG, "sdk VERSION_CODES " + Build.VERSION.SDK_INT);
		} else {
			try {
				Intent intent = new Intent(pContext, AmberCompatService.class);
				
				// Stopping works by starting the service with ACTION_STOP, which onStartCommand
				// turns into stopSelf; if the service was not running, it is created first and
				// then stops.
				intent.putExtra(AmberCompatService.TYPE_ACTION, AmberCompatService.ACTION_STOP);
				
				pContext.startService(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
