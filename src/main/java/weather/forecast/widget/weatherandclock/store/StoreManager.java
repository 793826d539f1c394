/*
 * Holds the one store configuration for the app: a lazily created singleton, an application
 * context, and a linked chain of entity filters. initWithStore does its work only on the first
 * call. It saves the context, builds the default filter chain, lets the subclass build the store
 * configuration, and then starts version loading. Callers must initialize before calling
 * onTransformToStore, because that method uses the saved context. The filter chain starts at
 * mHeader; subclasses append nodes after mTail.
 */
package weather.forecast.widget.weatherandclock.store;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.renrafen.lib.statistical.StatisticalManager;

import weather.forecast.widget.weatherandclock.store.base.BaseFragment;
import weather.forecast.widget.weatherandclock.store.data.filter.AbsStoreEntityFilter;
import weather.forecast.widget.weatherandclock.store.data.filter.IStoreEntityFilter;
import weather.forecast.widget.weatherandclock.store.data.filter.iml.FilterDownloaded;
import weather.forecast.widget.weatherandclock.store.data.filter.iml.FilterInvalidPackage;
import weather.forecast.widget.weatherandclock.store.delegate.IStore;
import weather.forecast.widget.weatherandclock.store.delegate.IStoreList;
import weather.forecast.widget.weatherandclock.store.ui.store.AmberWidgetStoreActivity;

/**
 * Store的管理类，包括界面配置、过滤链等功能。
 */
public abstract class StoreManager {
    /**
     * Application-level context. Its null value is what marks the manager as not yet initialized,
     * so it is assigned at most once.
     */
    Context mContext;
    /**
     * First node of the filter chain, handed out by providerHeaderFilter. It stays the same node
     * after new filters are appended.
     */
    protected AbsStoreEntityFilter mHeader;
    /**
     * Last node of the chain. New filters are linked after it, and it is then moved to point at
     * them.
     */
    protected AbsStoreEntityFilter mTail;

    /**
     * 获取StoreManager单例，实现类为 {@link StoreManagerImpl}。
     *
     * @return: 单例StoreManager
     */
    public static StoreManager get() {
        // The Holder class is loaded only on the first call. Class initialization therefore
        // creates the instance lazily, and the JVM guarantees it is created once.
        return Holder.INSTANCE;
    }

    /**
     * 初始化StoreManger，使用默认的IStore配置
     *
     * @param pContext:任意Context，内部保存其Application Context
     * @return: 自身StoreManager
     */
    public StoreManager init(Context pContext, int pNavigationTitle) {
        initWithStore(pContext, null, pNavigationTitle);
        return this;
    }

    /**
     * Only a call made while mContext is null has any effect. Later calls return this unchanged,
     * even if they pass a different store or title.
     */
    public StoreManager initWithStore(Context pContext, IStore pStore, int pNavigationTitle) {
        if (mContext == null) {
            if (pContext == null) {
                throw new RuntimeException("Context can not be null!");
            }
            // An Application already is the application context. Any other context is swapped for
            // its application context, so the singleton never keeps an Activity alive.
            if (pContext instanceof Application) {
                mContext = pContext;
            } else {
                mContext = pContext.getApplicationContext();
            }
            // mContext must be set before onCheckStore runs, because the default tab toolbar
            // converts dp to pixels with it.
            createDefaultChine();
            onCheckStore(pStore, pNavigationTitle);
            // Receives the caller's context rather than the stored application context.
            onLoadStoreVersion(pContext);
        }
        return this;
    }

    abstract protected void onCheckStore(IStore pStore, int pNavigationTitle);

    abstract protected void onLoadStoreVersion(Context pContext);


    /**
     * 此方法将跳转到Amber Store
     */
    public void onTransformToStore() {
        Intent intent = new Intent(mContext, AmberWidgetStoreActivity.class);
        // mContext is not an Activity, so starting an activity from it needs the new-task flag. If
        // init has not run, mContext is null and this method throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        StatisticalManager.getInstance().sendAllEvent(mContext, "store_click");
    }

    public IStoreEntityFilter providerHeaderFilter() {
        return mHeader;
    }

    public abstract IStore providerStore();

    public abstract IStoreList providerStoreList();

    public abstract BaseFragment providerStoreFragment();

    public abstract StoreManager setStoreList(IStoreList pStoreList);

    public abstract void addMutexPackageGroup(String... pPackageNames);

    /**
     * Default chain: FilterInvalidPackage, then FilterDownloaded. mTail starts at the second node.
     */
    private void createDefaultChine() {
        mHeader = new FilterInvalidPackage();
        mTail = new FilterDownloaded();
        mHeader.setNextNode(mTail);
    }

    private static final class Holder {
        private static final StoreManager INSTANCE = new StoreManagerImpl();
    }
}
