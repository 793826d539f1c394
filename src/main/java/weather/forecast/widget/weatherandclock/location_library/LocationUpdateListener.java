/*
 * Receives one outcome of a location lookup, on the worker thread that ran it.
 */
package weather.forecast.widget.weatherandclock.location_library;

/**
 * Told the outcome of {@link AddressController#updateAddressOnNewThread}, on its thread.
 */
public interface LocationUpdateListener {

    void onSuccess(AmberLocation amberLocation);

    void onError(int errorCode);
}
