/*
 * Resolves the device's current place: it reads a last-known latitude and longitude from Android's
 * LocationManager, looks that point up in a local database when caching is on, and otherwise asks
 * a network source by coordinates and then by IP, saving any result flagged for saving. Lookups
 * run either on the caller's thread or on a small thread pool that reports to a per-call callback.
 * Each stage announces itself to the listeners in mCallback, which are invoked while that list's
 * lock is held. Cache settings live in one private SharedPreferences file, and init must run
 * before any other method because they all use the stored application context.
 */
package com.renrafen.lib.weatherdata.geo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 定位模块
 * 定位策略:
 * 1 采用安卓自带的定位api + ip归属地定位 来定位当前城市
 */
@Keep
class GeoLocationManagerImpl extends GeoLocationManager {

    /**
     * Created once in init and used both to read cached places and to store new ones.
     */
    private GeoLocationDB mGeoLocationDB;
    private Context mApplicationContext;
    /**
     * Because the queue is unbounded, tasks beyond the two core threads wait in the queue instead
     * of starting new threads, so at most two async lookups run at once.
     */
    private final ThreadPoolExecutor mThreadPoolExecutor = new ThreadPoolExecutor(2, Integer.MAX_VALUE,
            1000, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>());

    /**
     * Name of the SharedPreferences file that holds the use_cache flag and both max-age keys.
     */
    private static final String TAB_NAME = "_lib_geo_location";

    /**
     * In-memory copy of the use_cache preference; init loads it and treats a never-written flag as
     * true.
     */
    private boolean useCache;
    /**
     * Listeners notified at every lookup stage; all access synchronizes on this list itself.
     */
    private final List<CallBack> mCallback = new ArrayList<>();

    private static final String KEY_USER_MAX_AGE = "user-max-age";
    private static final String KEY_SERVICE_MAX_AGE = "service-max-age";

    /**
     * -1 means "not resolved yet"; getCacheMaxAge fills it lazily and both max-age setters reset
     * it to -1.
     */
    private long mCacheMaxAge = -1;

    private GeoLocationManagerImpl() {
    }

    @Override
    public synchronized void init(Context context) {
        // Only the first init takes effect; later calls are ignored even if they pass a different
        // context.
        if (mApplicationContext == null) {
            if (context instanceof Application) {
                // Keeping the application context means the manager never holds a shorter-lived
                // context.
                mApplicationContext = context;
            } else {
                mApplicationContext = context.getApplicationContext();
            }
            if (mGeoLocationDB == null) {
                mGeoLocationDB = new GeoLocationDB(mApplicationContext);
            }
            useCache = mApplicationContext.getSharedPreferences(TAB_NAME, Context.MODE_PRIVATE).getBoolean("use_cache", true);
        }
    }

    @Override
    @SuppressLint("ApplySharedPref")
    public void openCache() {
        // The field changes at once, while apply writes the flag in the background so it survives
        // a restart.
        useCache = true;
        mApplicationContext.getSharedPreferences(TAB_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean("use_cache", true)
                .apply();
    }

    @Override
    public void closeCache() {
        useCache = false;
        mApplicationContext.getSharedPreferences(TAB_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean("use_cache", false)
                .apply();
    }

    @Override
    public boolean isOpenCache() {
        return useCache;
    }

    @Override
    public long getCacheMaxAge() {
        // Precedence example: service 600 and user 300 gives 600; service -1 and user 300 gives
        // 300; both -1 gives DEFAULT_MAX_AGE. A stored 0 is kept, since only -1 counts as unset.
        // The second check inside the lock stops concurrent first callers from overwriting each
        // other.
        if (mCacheMaxAge == -1) {
            synchronized (this) {
                SharedPreferences sharedPreferences = mApplicationContext.getSharedPreferences(TAB_NAME, Context.MODE_PRIVATE);
                if (mCacheMaxAge == -1) {
                    mCacheMaxAge = sharedPreferences.getLong(KEY_SERVICE_MAX_AGE, -1);
                }
                if (mCacheMaxAge == -1) {
                    mCacheMaxAge = sharedPreferences.getLong(KEY_USER_MAX_AGE, -1);
                }
                if (mCacheMaxAge == -1) {
                    mCacheMaxAge = DEFAULT_MAX_AGE;
                }
            }
        }

        return mCacheMaxAge;
    }

    @Override
    public long getUserCacheMaxAge() {
        return mApplicationContext.getSharedPreferences(TAB_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_USER_MAX_AGE, -1);
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void setUserCacheMaxAge(long maxAgeTime) {
        // Any negative value becomes -1, the unset marker, so passing -5 clears the user age and
        // lets the default apply.
        if (maxAgeTime < 0) {
            maxAgeTime = -1;
        }
        // commit writes synchronously, so clearing mCacheMaxAge afterwards guarantees the next
        // getCacheMaxAge re-reads the new value.
        mApplicationContext.getSharedPreferences(TAB_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(KEY_USER_MAX_AGE, maxAgeTime)
                .commit();
        synchronized (this) {
            mCacheMaxAge = -1;
        }
    }

    @Override
    public long getServiceCacheMaxAge() {
        return mApplicationContext.getSharedPreferences(TAB_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_SERVICE_MAX_AGE, -1);
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void setServiceCacheMaxAge(long maxAgeTime) {
        // Same normalization as the user setter; a stored service age outranks the user age in
        // getCacheMaxAge.
        if (maxAgeTime < 0) {
            maxAgeTime = -1;
        }
        mApplicationContext.getSharedPreferences(TAB_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(KEY_SERVICE_MAX_AGE, maxAgeTime)
                .commit();
        synchronized (this) {
            mCacheMaxAge = -1;
        }
    }

    @Override
    public GeoLocation getGeoLocation(final int flag, final String source) {
        // Blocks the calling thread through the location, database and network steps.
        return getGeoLocationInner(flag, source);
    }

    @Override
    public void getGeoLocationAsync(final int flag, final String source, final GeoCallback geoCallback) {
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                GeoLocation geoLocation = getGeoLocationInner(flag, source);
                // A result without coordinates is reported through onError with its own code and
                // message; onComplete follows either outcome, but only when a callback was given.
                if (geoCallback != null) {
                    if (geoLocation == null) {
                        geoCallback.onError(-1, "is null");
                    } else {
                        if (!geoLocation.hadLatLng()) {
                            geoCallback.onError(geoLocation.errorCode, geoLocation.errorMsg);
                        } else {
                            geoCallback.onSuccess(geoLocation);
                        }
                    }
                    geoCallback.onComplete();
                }
            }
        });
    }

    /**
     * Order is fixed: system coordinates, then the database (cache on), then the network, then a
     * placeholder; listeners get beginRequest first and endRequest last.
     */
    private GeoLocation getGeoLocationInner(final int flag, final String source) {
        beginRequest();
        GeoLocation geoLocation = null;

        LatLngLocation latLngLocation = getLocationForAndroid(mApplicationContext);
        if (latLngLocation == null) {
            // Empty placeholder so the later steps always receive a non-null object.
            latLngLocation = new LatLngLocation();
        }

        // The database is keyed by coordinates, so it is only consulted when a real latitude and
        // longitude were found.
        if (isOpenCache() && latLngLocation.hasLatLng()) {
            geoLocation = getGeoLocationForDb(latLngLocation, source);
        }
        // Reached on a cache miss, when caching is off, or when no coordinates were found.
        if (geoLocation == null) {
            geoLocation = getGeoLocationForNet(latLngLocation, source);
        }

        // Saving is decided by the result's needSave flag, not by which source produced it.
        if (geoLocation != null && geoLocation.needSave) {
            mGeoLocationDB.putLocation(geoLocation);
        }

        // Fallback labelled with the localized "current location" text, so callers always get a
        // non-null object.
        if (geoLocation == null) {
            geoLocation = new GeoLocation();
            String current = mApplicationContext.getResources().getString(R.string.current_location);
            geoLocation.cityName = current;
            geoLocation.longName = current;
            geoLocation.shownAddressName = current;
        }

        // Listeners receive the fallback object too, never null.
        endRequest(geoLocation);
        return geoLocation;
    }

    @Override
    public String searchGeoLocation(String search) {
        return GeoLocationSource.getLocationBySearch(mApplicationContext, search, "search");
    }

    @Override
    GeoLocationDB getGeoLocationDb() {
        return mGeoLocationDB;
    }

    /**
     * 根据经纬度从db获取定位信息
     *
     * @param latLngLocation 经纬度
     * @return 定位信息
     */
    @Override
    GeoLocation getGeoLocationForDb(LatLngLocation latLngLocation, String source) {
        if (latLngLocation == null) {
            return null;
        }
        return mGeoLocationDB.getLocation(latLngLocation);
    }

    /**
     * 根据经纬度或者ip从网络请求定位信息
     * 先根据经纬度进行定位，不成功再根据ip定位
     *
     * @param latLngLocation 经纬度
     * @return 定位信息
     */
    @Override
    GeoLocation getGeoLocationForNet(LatLngLocation latLngLocation, String source) {
        GeoLocation geoLocation = null;
        // From getGeoLocationInner the argument is never null, so the coordinate lookup is always
        // tried first.
        if (latLngLocation != null) {
            geoLocation = GeoLocationSource.getLocationByGeo(mApplicationContext, latLngLocation, source);
        }

        // The IP lookup still receives latLngLocation, which is null only when this method is
        // called directly with null.
        if (geoLocation == null) {
            geoLocation = GeoLocationSource.getLocationByIp(mApplicationContext, latLngLocation, source);
        }
        return geoLocation;
    }

    /**
     * 根据安卓系统的定位属性获取经纬度
     *
     * @param context
     * @return 经纬度
     */
    private LatLngLocation getLocationForAndroid(Context context) {
        beginRequestLatLng();
        LatLngLocation latLngLocation = null;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context
                .LOCATION_SERVICE);
        // Every failure path reports a distinct code: -1 for no manager or no permission, -3 for
        // an exception, -4 for no cached fix.
        if (locationManager == null) {
            requestLatLngError(-1, "no manager");
            return null;
        }
        try {
            // Either fine or coarse permission is enough; only when both are missing does the
            // method stop.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestLatLngError(-1, "no permission");
                return null;
            }
            // Get last data
            List<String> providers = locationManager.getAllProviders();
            // Only cached fixes are read: the first provider, in getAllProviders order, that has a
            // last-known location wins, and no new fix is requested, so the position may be old.
            for (int i = 0; i < providers.size(); i++) {
                Location location = locationManager.getLastKnownLocation(providers.get(i));
                if (location != null) {
                    latLngLocation = new LatLngLocation(location.getLatitude(), location.getLongitude());
                    requestLatLngSuccess(latLngLocation);
                    return latLngLocation;
                }
            }
        } catch (Exception e) {
            // Any exception thrown while querying providers is reported as code -3.
            e.printStackTrace();
            requestLatLngError(-3, "no providers");
            return null;
        }
        // Reached only when no provider had a last-known location, so latLngLocation is still null
        // here.
        requestLatLngError(-4, "no data");
        return latLngLocation;
    }

    @Override
    public void registerCallBack(CallBack callBack) {
        synchronized (mCallback) {
            // Duplicates are rejected using the listener's equals, so registering the same
            // listener twice notifies it once.
            if (!mCallback.contains(callBack)) {
                mCallback.add(callBack);
            }
        }
    }

    @Override
    public void unregisterCallBack(CallBack callBack) {
        synchronized (mCallback) {
            mCallback.remove(callBack);
        }
    }


    @Override
    void beginRequest() {
        // Listeners run on the thread doing the lookup while the list lock is held, so registering
        // or unregistering from another thread waits until dispatch ends; the notifiers below all
        // follow this pattern.
        synchronized (mCallback) {
            for (CallBack callBack : mCallback) {
                callBack.beginRequest();
            }
        }
    }

    @Override
    void beginRequestLatLng() {
        synchronized (mCallback) {
            for (CallBack callBack : mCallback) {
                callBack.beginRequestLatLng();
            }
        }
    }

    @Override
    void requestLatLngSuccess(LatLngLocation latLngLocation) {
        synchronized (mCallback) {
            for (CallBack callBack : mCallback) {
                callBack.requestLatLngSuccess(latLngLocation);
            }
        }
    }

    @Override
    void requestLatLngError(int code, String msg) {
        synchronized (mCallback) {
            for (CallBack callBack : mCallback) {
                callBack.requestLatLngError(code, msg);
            }
        }
    }

    /**
     * Same locked fan-out, forwarding the coordinates about to be looked up in the database.
     */
    @Override
    void beginRequestByCache(LatLngLocation latLngLocation) {
        synchronized (mCallback) {
            for (CallBack callBack : mCallback) {
                callBack.beginRequestByCache(latLngLocation);
            }
        }
    }

    @Override
    void requestByCacheSuccess(GeoLocation geoLocation) {
        synchronized (mCallback) {
            for (CallBack callBack : mCallback) {
                callBack.requestByCacheSuccess(geoLocation);
            }
        }
    }

    @Override
    void requestByCacheError(int code, String msg) {
        synchronized (mCallback) {
            for (CallBack callBack : mCallback) {
                callBack.requestByCacheError(code, msg);
            }
        }
    }

    @Override
    void beginRequestByGeo(LatLngLocation latLngLocation) {
        synchronized (mCallback) {
            for (CallBack callBack : mCallback) {
                callBack.beginRequestByGeo(latLngLocation);
            }
        }
    }

    @Override
    void requestByGeoSuccess(GeoLocation geoLocation) {
        synchronized (mCallback) {
            for (CallBack callBack : mCallback) {
                callBack.requestByGeoSuccess(geoLocation);
            }
        }
    }

    @Override
    void requestByGeoError(int code, String msg) {
        synchronized (mCallback) {
            for (CallBack callBack : mCallback) {
                callBack.requestByGeoError(code, msg);
            }
        }
    }

    /**
     * Same locked fan-out for the start of an IP-based lookup; it carries no arguments.
     */
    @Override
    void beginRequestByIp() {
        synchronized (mCallback) {
            for (CallBack callBack : mCallback) {
                callBack.beginRequestByIp();
            }
        }
    }

    @Override
    void requestByIpSuccess(GeoLocation geoLocation) {
        synchronized (mCallback) {
            for (CallBack callBack : mCallback) {
                callBack.requestByIpSuccess(geoLocation);
            }
        }
    }

    @Override
    void requestByIpError(int code, String msg) {
        synchronized (mCallback) {
            for (CallBack callBack : mCallback) {
                callBack.requestByIpError(code, msg);
            }
        }
    }

    @Override
    void endRequest(GeoLocation geoLocation) {
        // Final notification of a lookup; getGeoLocationInner always passes a non-null location
        // here.
        synchronized (mCallback) {
            for (CallBack callBack : mCallback) {
                callBack.endRequest(geoLocation);
            }
        }
    }
}
