/*
 * On Android 8.0 and later, receives system broadcasts at runtime and forwards each one as an
 * explicit broadcast to receiver classes named in parsed configuration. onCreate parses the
 * "amber_receiver_compat" data into AmberCompatV26Constants. It then registers one receiver for
 * all plain actions and one receiver per data scheme. Forwarding happens when onStartCommand gets
 * an Intent whose extras name the action and which map to search. The matched class names are then
 * sent broadcasts on a single background thread, and onDestroy unregisters every receiver and
 * shuts that thread down.
 */
package weather.forecast.widget.weatherandclock.compat.receiver.library;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import weather.forecast.widget.weatherandclock.compat.receiver.library.constants.AmberCompatV26Constants;
import weather.forecast.widget.weatherandclock.compat.receiver.library.data.AmberReceiverDataParser;
import weather.forecast.widget.weatherandclock.compat.receiver.library.receiver.AmberCompatReceiver;
import weather.forecast.widget.weatherandclock.compat.receiver.library.receiver.AmberCompatV26SchemeReceiver;

public class AmberCompatService extends Service {



	/**
	 * Extras read by onStartCommand: TYPE_ACTION carries the action, TYPE_VALUE selects the normal
	 * or the scheme map, TYPE_SCHEME_VALUE names the scheme, and the action ACTION_STOP stops the
	 * service.
	 */
	public static final String TYPE_SCHEME_VALUE = "TYPE_SCHEME_VALUE";
	
	public static final String TYPE_ACTION = "TYPE_ACTION";
	
	public static final String ACTION_STOP = "ACTION_STOP";
	
	public static final String TYPE_VALUE = "TYPE_VALUE";
	
	public static final String TYPE_VALUE_NORMAL = "TYPE_VALUE_NORMAL";
	
	public static final String TYPE_VALUE_SCHEME = "TYPE_VALUE_SCHEME";
	
	
	
	
	private String TAG  = "AmberCompatService";
	
	
	
	/**
	 * One receiver for every action in the normal map; stays null when that map is empty.
	 */
	private AmberCompatReceiver mReceiver;
	
	/**
	 * One receiver per scheme, kept so onDestroy can unregister each one.
	 */
	private List<AmberCompatV26SchemeReceiver> mSchemeReceivers;
	
	/**
	 * Single-thread executor, so forwards run one at a time in the order they were submitted.
	 */
	private ExecutorService mService;
	
	private AmberReceiverDataParser mParser;
	
	
	@Override
	public IBinder onBind(Intent pIntent) {
		return null;
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		int sdkVersion = this.getApplicationInfo().targetSdkVersion;
		
		// Both the app's target SDK and the device must be API 26 or above; otherwise the service
		// stops itself without registering anything.
		if (sdkVersion < Build.VERSION_CODES.O) {
			Log.v(TAG, "target sdk VERSION_CODES " + sdkVersion);
			this.stopSelf();
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			Log.v(TAG, "sdk VERSION_CODES " + Build.VERSION.SDK_INT);
			this.stopSelf();
		} else {
			
			AmberCompatV26Constants.get().init(this);
					
			mService = Executors.newSingleThreadExecutor();
			
			mParser = new AmberReceiverDataParser(this, "amber_receiver_compat");
			
			// A parse failure is only logged, and registration still runs with whatever the maps
			// hold.
			try {
				mParser.parserData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			
			registSystemReceiver();
			
			registSchemeSystemReceiver();
		}
		
		
	}



	private void registSystemReceiver() {
		
		Set<String> keys = AmberCompatV26Constants.get().getNormalMap().keySet();
		
		if (keys == null || keys.size() == 0) {
			return;
		}
		
		IntentFilter intentFilter = new IntentFilter();
		
		for (String key : keys) {
			Log.v(TAG, "system receiver -- " + key);
			// Keys are trimmed before they are used as actions, so stray spaces in the
			// configuration do not break matching.
			intentFilter.addAction(key.trim());
		}
		
		
		mReceiver = new AmberCompatReceiver();
		
		registerReceiver(mReceiver, intentFilter);
	}
	
	
	private void registSchemeSystemReceiver() {
		
		
		Set<String> keys = AmberCompatV26Constants.get().getSchemeMap().keySet();
		
		
		if (keys == null || keys.size() == 0) {
			return;
		}
		
		mSchemeReceivers = new ArrayList<AmberCompatV26SchemeReceiver>();
		
		for (String key : keys) {
			Log.v(TAG, "scheme -- " + key);
			// The scheme map goes scheme → action → receiver class names; e.g. scheme s with
			// actions a and b yields one filter matching data scheme s with action a or b.
			Set<String> subKeys = AmberCompatV26Constants.get().getSchemeMap().get(key).keySet();
			
			if(subKeys == null || subKeys.size() == 0) {
				continue;
			}
			
			
			IntentFilter schemeIntentFilter = new IntentFilter();
			schemeIntentFilter.addDataScheme(key);
			
			for (String action : subKeys) {
				Log.v(TAG, "scheme receiver -- " + action);
				schemeIntentFilter.addAction(action);
			}
			
			AmberCompatV26SchemeReceiver schemeReceiver = new AmberCompatV26SchemeReceiver(key);
			
			registerReceiver(schemeReceiver, schemeIntentFilter);
			
			mSchemeReceivers.add(schemeReceiver);
			
		}
	}
	
	
	@Override
	public int onStartCommand(Intent pIntent, int pFlags, int pStartId) {
		
		if (pIntent == null || TextUtils.isEmpty(pIntent.getStringExtra(TYPE_ACTION))) {
			// With START_STICKY the system may restart the service with a null Intent, which ends
			// up here and is ignored.
			return START_STICKY;
		}
		
		
		String action = pIntent.getStringExtra(TYPE_ACTION);
		
		if (ACTION_STOP.equals(action)) {
			stopSelf();
		} else {
			List<String> receiverStr = null;
			// Any TYPE_VALUE other than the two known values forwards nothing.
			if (TYPE_VALUE_SCHEME.equals(pIntent.getStringExtra(TYPE_VALUE))) {
				receiverStr = AmberCompatV26Constants.get().getSchemeMap().get(pIntent.getStringExtra(TYPE_SCHEME_VALUE)).get(action);
				execute(pIntent, receiverStr);
			} else if (TYPE_VALUE_NORMAL.equals(pIntent.getStringExtra(TYPE_VALUE))) {
				receiverStr = AmberCompatV26Constants.get().getNormalMap().get(action);
				execute(pIntent, receiverStr);
			}
		}
		
		return START_STICKY;
	}
	
	
	/**
	 * Posts one task that sends each listed receiver class a broadcast carrying the original
	 * extras and data, with the action PREFIX plus the original action; e.g. action foo is sent as
	 * amber_foo. setClassName with this service as context makes each broadcast explicit to a
	 * class in this app's package.
	 */
	private void execute(final Intent pIntent, final List<String> pReceiver) {
		
		mService.submit(new Runnable() {
			@Override
			public void run() {
				for (String receiver : pReceiver) {
					Log.v(TAG, receiver);
					
					Intent sendIntent = new Intent();
					
					Bundle bundle = pIntent.getExtras();
					
					if (bundle != null) {
						sendIntent.putExtras(bundle);
						
						sendIntent.setData(pIntent.getData());
						
					}
					sendIntent.setAction(AmberReceiverCompatManager.PREFIX + pIntent.getStringExtra(TYPE_ACTION));
					
					sendIntent.setClassName(AmberCompatService.this, receiver);
					
					sendBroadcast(sendIntent);
				}
			}
		});
		
	}

	
	
	
	@Override
	public void onDestroy() {
		
		
		mParser = null;
		
		unregistReceiver();
		unregistSchemeReceiver();
		
		if (mService != null && !mService.isShutdown()) {
			// shutdown lets already queued forwards finish but accepts no new tasks.
			mService.shutdown();
		}
		
		
		mService = null;
		super.onDestroy();
	}
	
	/**
	 * 注销系统广播接收器
	 */
	private void unregistReceiver() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
	
	
	
	private void unregistSchemeReceiver() {
		if (mSchemeReceivers != null) {
			for (AmberCompatV26SchemeReceiver r : mSchemeReceivers) {
				unregisterReceiver(r);
			}
			
			mSchemeReceivers = null;
		}
	}
	
	

}
