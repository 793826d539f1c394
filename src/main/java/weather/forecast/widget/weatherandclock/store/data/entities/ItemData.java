package weather.forecast.widget.weatherandclock.store.data.entities;

/**
 * One widget skin of the store: an entry of the server's list (see DataParse) or an installed
 * skin (see StoreMineCase). A default item is this app's own built-in skin. It holds the same
 * values as an item of the multi-store.
 */
public class ItemData extends weather.forecast.widget.weatherandclock.mul_store.data.ItemData {
}
