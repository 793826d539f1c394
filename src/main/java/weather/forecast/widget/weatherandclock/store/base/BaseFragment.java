/*
 * An abstract base for the main screen's tab fragments. It keeps the host activity and calls
 * setSystemBarTransparent whenever the page becomes both resumed and visible. The three callbacks
 * cover the ways that can happen: a plain resume, a pager marking the page visible, and a fragment
 * transaction un-hiding it.
 */
package weather.forecast.widget.weatherandclock.store.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the pages the main screen shows as tabs (weather, news, store). mContext is the host
 * activity from attach on; each page styles the status bar its own way whenever it becomes the
 * page the user sees.
 */
public abstract class BaseFragment extends Fragment {

    protected FragmentActivity mContext;

    /** Styles the status bar for this page; called when the page is resumed and in view. */
    public abstract void setSystemBarTransparent();

    @Override
    public void onAttach(Context context) {
        // The cast requires the host to be a FragmentActivity; any other context throws
        // ClassCastException.
        mContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks both visibility signals so that a page resumed off-screen in a pager, or one that
        // is hidden, does not restyle the status bar.
        if (getUserVisibleHint() && !isHidden()) {
            setSystemBarTransparent();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can mark the page visible before it resumes; in that case onResume applies the
        // style later instead.
        if (isVisibleToUser && isResumed()) {
            setSystemBarTransparent();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only un-hiding a resumed page restyles the bar; hiding it does nothing, because the page
        // shown next styles the bar itself.
        if (!hidden && isResumed()) {
            setSystemBarTransparent();
        }
    }
}
