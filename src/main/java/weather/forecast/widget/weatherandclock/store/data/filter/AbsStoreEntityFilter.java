/*
 * Base for chained store item filters: each node holds an optional next node and decides itself
 * whether to forward an item or reset call down the chain.
 */
package weather.forecast.widget.weatherandclock.store.data.filter;

public abstract class AbsStoreEntityFilter implements IStoreEntityFilter {
    public final static String TAG = AbsStoreEntityFilter.class.getSimpleName();

    /**
     * Null marks the end of the chain.
     */
    protected IStoreEntityFilter mNextNode;

    public void setNextNode(IStoreEntityFilter nextNode) {
        this.mNextNode = nextNode;
    }

}
