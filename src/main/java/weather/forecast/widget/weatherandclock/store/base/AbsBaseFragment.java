/*
 * An abstract base for the store's tab fragments. It keeps the host activity once the fragment is
 * attached, and requires each page to handle package install and removal events through
 * onPageRefresh.
 */
package weather.forecast.widget.weatherandclock.store.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the store's tab pages (AmberWidgetFragment, AmberMineFragment). The pages are made by
 * class with the no-argument constructor, keep their host activity in mContext, and hear of
 * installed or removed packages through onPageRefresh.
 */
public abstract class AbsBaseFragment extends Fragment {

    /** The host activity, set on attach. */
    protected FragmentActivity mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity() is already set when super.onAttach returns, so mContext is the host
        // activity from this point on.
        mContext = getActivity();
    }

    /** A package was installed (isInstall) or removed. */
    public abstract void onPageRefresh(boolean isInstall, String pPackages);
}
