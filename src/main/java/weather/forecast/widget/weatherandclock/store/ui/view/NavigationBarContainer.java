/*
 * Builds a navigation bar by inflating a fixed layout into itself and filling its left and center
 * slots from INavigationItem descriptions. Each item becomes a title TextView, an icon ImageView
 * or an arbitrary inflated layout, depending on its resource type. Views added with addRightItem
 * go straight onto the bar rather than into a slot. Only the left slot reports clicks: adding a
 * left item makes the bar that slot's click listener, and onClick forwards to the
 * NavigationItemClickListener given to onSetListener. Items can only be added after construction,
 * because initView is what resolves the two slot containers.
 */
package weather.forecast.widget.weatherandclock.store.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import weather.forecast.widget.weatherandclock.store.R;
import weather.forecast.widget.weatherandclock.store.delegate.IBarItem;
import weather.forecast.widget.weatherandclock.store.delegate.INavigationItem;

public class NavigationBarContainer extends FrameLayout implements View.OnClickListener {
    private static final int ICON_LAYOUT = R.layout.navigation_bar_item_icon;
    private static final int TITLE_LAYOUT = R.layout.navigation_bar_item_title;
    /**
     * Kept so the add methods can inflate item layouts and resolve colour and string resources.
     */
    private Context mContext;
    private RelativeLayout mLeftItem;
    private RelativeLayout mCenterItem;

    private NavigationItemClickListener mListener;

    public NavigationBarContainer(Context context) {
        super(context);
        initView(context);
    }

    public NavigationBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NavigationBarContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this. Inflating with this as root attaches the layout's children to
     * the bar, which lets the two findViewById lookups find the slot containers by their ids.
     */
    private void initView(Context pContext) {
        this.mContext = pContext;
        LayoutInflater.from(mContext).inflate(R.layout.default_store_navigation_bar, this);
        mLeftItem = (RelativeLayout) findViewById(R.id.rl_navigation_bar_left_item_container);
        mCenterItem = (RelativeLayout) findViewById(R.id.rl_navigation_bar_center_item_container);
    }

    /**
     * A null item is ignored. The resource type decides what is built, and each call appends
     * another child without removing earlier ones, so repeated calls stack views in the slot.
     */
    public void addLeftItem(INavigationItem pItem) {
        if (pItem != null) {
            if (pItem.providerItemResourceType() == IBarItem.ITEM_RESOURCE_TYPE.TYPE_TITLE) {
                // Inflating with a null parent drops the layout params declared on the item
                // layout's root, so addView falls back to the container's default params.
                TextView left = (TextView) LayoutInflater.from(mContext).inflate(TITLE_LAYOUT, null);
                // For titles, providerTitleColor is read as a colour resource id and
                // providerItemResource as a string resource id. For icons providerItemResource is
                // a drawable id, and for views it is a layout id.
                left.setTextColor(mContext.getResources().getColor(pItem.providerTitleColor()));
                left.setText(mContext.getResources().getString(pItem.providerItemResource()));
                mLeftItem.addView(left);
            } else if (pItem.providerItemResourceType() == IBarItem.ITEM_RESOURCE_TYPE.TYPE_ICON) {
                ImageView left = (ImageView) LayoutInflater.from(mContext).inflate(ICON_LAYOUT, null);
                left.setImageResource(pItem.providerItemResource());
                mLeftItem.addView(left);
            } else if (pItem.providerItemResourceType() == IBarItem.ITEM_RESOURCE_TYPE.TYPE_VIEW) {
                View left = LayoutInflater.from(mContext).inflate(pItem.providerItemResource(), null);
                mLeftItem.addView(left);
            }
            // The listener goes on the slot container rather than on the child, so onClick
            // receives the container's id. It is set even when the type matched none of the
            // branches and no view was added.
            mLeftItem.setOnClickListener(this);
        }
    }

    /**
     * Builds the same three kinds of view as addLeftItem, and also sets the gravity of the whole
     * center container. The last call wins, and a gravity value outside the two handled ones
     * leaves the current gravity unchanged. No click listener is set here.
     */
    public void addCenterItem(INavigationItem pItem) {
        if (pItem != null) {
            if (pItem.providerItemResourceType() == IBarItem.ITEM_RESOURCE_TYPE.TYPE_TITLE) {
                TextView center = (TextView) LayoutInflater.from(mContext).inflate(TITLE_LAYOUT, null);
                center.setTextColor(mContext.getResources().getColor(pItem.providerTitleColor()));
                center.setText(mContext.getResources().getString(pItem.providerItemResource()));
                mCenterItem.addView(center);
                // GRAVITY_LEFT_CENTER_VERTICAL centres only vertically, which leaves content at
                // the start edge. GRAVITY_CENTER_CENTER_VERTICAL centres on both axes.
                if(pItem.providerItemGravity() == INavigationItem.NAVIGATION_ITEM_TITLE_GRAVITY.GRAVITY_LEFT_CENTER_VERTICAL) {
                    mCenterItem.setGravity(Gravity.CENTER_VERTICAL);
                } else if(pItem.providerItemGravity() == INavigationItem.NAVIGATION_ITEM_TITLE_GRAVITY.GRAVITY_CENTER_CENTER_VERTICAL) {
                    mCenterItem.setGravity(Gravity.CENTER);
                }
            } else if (pItem.providerItemResourceType() == IBarItem.ITEM_RESOURCE_TYPE.TYPE_ICON) {
                ImageView center = (ImageView) LayoutInflater.from(mContext).inflate(ICON_LAYOUT, null);
                center.setImageResource(pItem.providerItemResource());
                mCenterItem.addView(center);
                if(pItem.providerItemGravity() == INavigationItem.NAVIGATION_ITEM_TITLE_GRAVITY.GRAVITY_LEFT_CENTER_VERTICAL) {
                    mCenterItem.setGravity(Gravity.CENTER_VERTICAL);
                } else if(pItem.providerItemGravity() == INavigationItem.NAVIGATION_ITEM_TITLE_GRAVITY.GRAVITY_CENTER_CENTER_VERTICAL) {
                    mCenterItem.setGravity(Gravity.CENTER);
                }
            } else if (pItem.providerItemResourceType() == IBarItem.ITEM_RESOURCE_TYPE.TYPE_VIEW) {
                View center = LayoutInflater.from(mContext).inflate(pItem.providerItemResource(), null);
                mCenterItem.addView(center);
                if(pItem.providerItemGravity() == INavigationItem.NAVIGATION_ITEM_TITLE_GRAVITY.GRAVITY_LEFT_CENTER_VERTICAL) {
                    mCenterItem.setGravity(Gravity.CENTER_VERTICAL);
                } else if(pItem.providerItemGravity() == INavigationItem.NAVIGATION_ITEM_TITLE_GRAVITY.GRAVITY_CENTER_CENTER_VERTICAL) {
                    mCenterItem.setGravity(Gravity.CENTER);
                }
            }
        }
    }

    public void onSetListener(NavigationItemClickListener pListener) {
        this.mListener = pListener;
    }

    /**
     * The view is added to the FrameLayout itself, not to a slot, so where it sits depends on the
     * layout params the caller gives it.
     */
    public void addRightItem(View pView) {
        addView(pView);
    }

    /**
     * Only clicks on the left container reach the listener. With no listener set, the click is
     * swallowed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_navigation_bar_left_item_container) {
            if (mListener != null) {
                mListener.onLeftItemClick();
            }
        }
    }

    public interface NavigationItemClickListener {
        void onLeftItemClick();
    }
}
