/*
 * Entry point of the location feature. Callers take the single instance from getInstance, set up
 * the cache and its age limits, then ask for a place either synchronously or with a GeoCallback.
 * The package-private hooks at the end are called by the lookup code, such as GeoLocationSource,
 * around each step. Their names and arguments match the CallBack methods one to one, so registered
 * listeners can follow a lookup as a begin call, then a success or an error, for the position, the
 * cache, the server by position and the server by network address.
 */
package com.renrafen.lib.weatherdata.geo;

import android.content.Context;

import java.lang.reflect.Constructor;

/**
 * Finds the place the device is in: its latitude and longitude from Android, then the place's
 * names from the local cache, the geocoding server, or the server's guess from the network
 * address. The work is done by the package's {@link GeoLocationManagerImpl}; listeners registered
 * with {@link #registerCallBack} are told each step.
 */
public abstract class GeoLocationManager {

    /** How long a cached place stays valid when neither the server nor the user set an age. */
    static final long DEFAULT_MAX_AGE = 24 * 60 * 60 * 1000L;

    /**
     * Created on the first getInstance call and then kept in this static field; nothing here
     * resets it.
     */
    private static GeoLocationManager sInstance;

    /**
     * synchronized, so two first callers on different threads cannot each build an instance.
     */
    public static synchronized GeoLocationManager getInstance() {
        if (sInstance == null) {
            try {
                // Reflection with setAccessible reaches GeoLocationManagerImpl's no-argument
                // constructor even when that constructor is not public.
                Constructor<GeoLocationManagerImpl> constructor = GeoLocationManagerImpl.class.getDeclaredConstructor();
                constructor.setAccessible(true);
                sInstance = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                // Any reflective failure, such as a missing constructor or an exception thrown
                // inside it, surfaces as an unchecked IllegalStateException wrapping the cause.
                throw new IllegalStateException(e);
            }
        }
        return sInstance;
    }

    public abstract void init(Context context);

    public abstract void openCache();

    public abstract void closeCache();

    public abstract boolean isOpenCache();

    /**
     * GeoLocationDB.getLocation subtracts this from the current time; cached rows stamped before
     * that point are ignored.
     */
    public abstract long getCacheMaxAge();

    public abstract long getUserCacheMaxAge();

    public abstract void setUserCacheMaxAge(long maxAgeTime);

    public abstract long getServiceCacheMaxAge();

    public abstract void setServiceCacheMaxAge(long maxAgeTime);

    /** Looks the place up on the calling thread; without a place the result has no lat/lng. */
    public abstract GeoLocation getGeoLocation(int flag, String source);

    public abstract void getGeoLocationAsync(int flag, String source, GeoCallback geoCallback);

    /** The geocoding server's answer (JSON text) for a place name, or null. */
    public abstract String searchGeoLocation(String search);

    public abstract void registerCallBack(CallBack callBack);

    public abstract void unregisterCallBack(CallBack callBack);

    abstract GeoLocationDB getGeoLocationDb();

    abstract GeoLocation getGeoLocationForDb(LatLngLocation latLngLocation, String source);

    abstract GeoLocation getGeoLocationForNet(LatLngLocation latLngLocation, String source);

    /**
     * GeoLocationSource calls beginRequestByGeo before a position lookup and then one of
     * requestByGeoSuccess or requestByGeoError. It likewise calls beginRequestByIp, then
     * requestByIpSuccess or requestByIpError.
     */
    abstract void beginRequest();

    abstract void beginRequestLatLng();

    abstract void requestLatLngSuccess(LatLngLocation latLngLocation);

    abstract void requestLatLngError(int code, String msg);

    abstract void beginRequestByCache(LatLngLocation latLngLocation);

    abstract void requestByCacheSuccess(GeoLocation geoLocation);

    abstract void requestByCacheError(int code, String msg);

    abstract void beginRequestByGeo(LatLngLocation latLngLocation);

    abstract void requestByGeoSuccess(GeoLocation geoLocation);

    abstract void requestByGeoError(int code, String msg);

    abstract void beginRequestByIp();

    abstract void requestByIpSuccess(GeoLocation geoLocation);

    abstract void requestByIpError(int code, String msg);

    abstract void endRequest(GeoLocation geoLocation);

    /** Result of {@link #getGeoLocationAsync}, on a pool thread. */
    public interface GeoCallback {
        void onSuccess(GeoLocation geoLocation);

        void onError(int code, String msg);

        void onComplete();
    }

    /** Told each step of every lookup, on the looking-up thread. */
    public interface CallBack {
        /**
         * Each method receives the same arguments as the GeoLocationManager hook of the same name.
         */
        void beginRequest();

        void beginRequestLatLng();

        void requestLatLngSuccess(LatLngLocation latLngLocation);

        void requestLatLngError(int code, String msg);

        void beginRequestByCache(LatLngLocation latLngLocation);

        void requestByCacheSuccess(GeoLocation geoLocation);

        void requestByCacheError(int code, String msg);

        void beginRequestByGeo(LatLngLocation latLngLocation);

        void requestByGeoSuccess(GeoLocation geoLocation);

        void requestByGeoError(int code, String msg);

        void beginRequestByIp();

        void requestByIpSuccess(GeoLocation geoLocation);

        void requestByIpError(int code, String msg);

        void endRequest(GeoLocation geoLocation);
    }
}
