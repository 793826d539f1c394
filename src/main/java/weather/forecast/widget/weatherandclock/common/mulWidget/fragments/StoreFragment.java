/*
 * Hosts a store screen inside a tab. It inflates a container layout once and places the store
 * package's StoreFragment into it, but only while this fragment is visible to the user. needReload
 * gates initStore, so the inner fragment is created and the open counters updated at most once per
 * instance. Results from started activities are forwarded to the inner fragment, and the
 * status-bar image is set up on every resume through BaseFragment.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;

import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.mul_store.utils.StorePreference;

public class StoreFragment extends BaseFragment {

    /**
     * True until initStore starts loading the inner fragment; initStore does nothing while it is
     * false.
     */
    private boolean needReload = true;
    private View view;
    private Fragment store;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A view kept from an earlier onCreateView is reused, and no reload is started for it.
        if (view != null) {
            needReload = false;
        } else {
            needReload = true;
            view = inflater.inflate(R.layout.widget_store, null);
            // The visibility hint may arrive before or after the view exists. Loading here covers
            // a fragment that is already visible, and setUserVisibleHint covers one that becomes
            // visible later.
            if (getUserVisibleHint()){
                initStore();
            }
        }
        return view;
    }

    /**
     * Called from onResume, after onCreateView has set view.
     */
    public void setSystemBarTransparent() {
        //设置状态栏透明
        ImageView imageView = (ImageView) view.findViewById(R.id.main_layout_top_img);
        ToolUtils.setTransparentImageVisableForFragment(getActivity(), imageView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When shown again, an existing inner fragment is told it is visible. Otherwise a load is
        // attempted, which initStore skips if needReload is false or there is no activity.
        if (isVisibleToUser) {
            if (store != null){
                store.setUserVisibleHint(true);
            }else {
                initStore();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Clears the support Fragment's private child-manager field by reflection; if the
            // field is absent or inaccessible, the exception is printed and destruction continues.
            Field f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
            f.set(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initStore() {
        final FragmentActivity context = getActivity();
        if (needReload && context != null) {
            needReload = false;
            // A new thread creates the inner fragment and commits it through the activity's
            // fragment manager, not the child manager, then writes the open statistics.
            // commitAllowingStateLoss lets the commit go through even after the activity state has
            // been saved.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    store = new weather.forecast.widget.weatherandclock.mul_store.fragment.StoreFragment();
                    FragmentManager fragmentManager = context.getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.widget_store_layout, store, "new store");
                    transaction.commitAllowingStateLoss();

                    // The count is read before addStoreOpenCount is called below, so the zero test
                    // sees the value from before this open.
                    if (StorePreference.getStoreOpenCount(context) == 0) {
                        StorePreference.setStoreFirstOpenTime(context);
                    }
                    StorePreference.setStoreLastOpenTime(context);
                    StorePreference.setStoreThisOpenTime(context);

                    StorePreference.addStoreOpenCount(context);
                    StorePreference.addStoreTodayOpenCount(context, false);

                    StorePreference.setStoreIsNew(context, false);
                    // The inner fragment is marked visible right after its commit is issued.
                    store.setUserVisibleHint(true);
                }
            }).start();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are passed on only once the inner fragment exists; before that, only the base
        // class handles them.
        if (store != null) {
            store.onActivityResult(requestCode, resultCode, data);
        }
    }
}
