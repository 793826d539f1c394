/*
 * Guide screen that lists the runtime permissions from PermissionHelper.getAllPermissionInfo and
 * lets the user grant them all at once or one row at a time. The permissions list is shared by the
 * adapter, the statistics events and hasAllPermission. When a single grant succeeds, that row's
 * hasGrant flag is flipped in place, and the page closes once every entry is granted. One-click
 * grant requests PermissionHelper.WIDGET_PERMISSIONS and closes when that request completes,
 * whatever the outcome; decline closes at once. Back press is ignored, and the grant status of
 * each entry is reported both on show and on destroy.
 */
package weather.forecast.widget.weatherandclock.common.permission.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.tools.ToolUtils;

import java.util.HashMap;
import java.util.List;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.base.BaseActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys.SpacesItemDecoration;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.DoubleClickUtil;
import weather.forecast.widget.weatherandclock.common.permission.PermissionConstant;
import weather.forecast.widget.weatherandclock.common.permission.PermissionHelper;
import weather.forecast.widget.weatherandclock.common.permission.callback.IPermissionCallBack;
import weather.forecast.widget.weatherandclock.common.permission.callback.SimplePermissionCallBack;
import weather.forecast.widget.weatherandclock.common.permission.entity.PermissionInfo;

public class RuntimePermissionActivity extends BaseActivity implements View.OnClickListener {

    private TextView mOneClickGrantTv;
    private RecyclerView mPermissionGrantRv;
    private TextView mDeclineTv;
    private PermissionAdapter adapter;
    /**
     * Loaded in initializedData before the adapter is attached; the adapter, the events and
     * hasAllPermission all read this same list.
     */
    private List<PermissionInfo> permissions;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_normal_permission);
    }

    @Override
    protected void initializedView() {
        mOneClickGrantTv = (TextView) findViewById(R.id.mOneClickGrantTv);
        mPermissionGrantRv = (RecyclerView) findViewById(R.id.mPermissionGrantRv);
        mDeclineTv = (TextView) findViewById(R.id.mDeclineTv);
        mOneClickGrantTv.setOnClickListener(this);
        mDeclineTv.setOnClickListener(this);
    }

    @Override
    protected void initializedData() {
        // Logged before the list is loaded, because it reports only the overlay permission state.
        sendOverlayEvent();

        // Must be loaded before the show event and the adapter, since both read it.
        permissions = PermissionHelper.getAllPermissionInfo(this);
        sendPermissionStatusEvent("guide_normal_show");
        LinearLayoutManager layout = new LinearLayoutManager(this);
        // Item spacing is given as 37dp and converted to pixels by ToolUtils.dp2px.
        mPermissionGrantRv.addItemDecoration(new SpacesItemDecoration(ToolUtils.dp2px(this, 37.0F)));
        mPermissionGrantRv.setLayoutManager(layout);
        adapter = new PermissionAdapter();
        mPermissionGrantRv.setAdapter(adapter);

    }

    private void sendOverlayEvent() {
        boolean hasPermission = PermissionHelper.canDrawOverlays(this);
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("float_permission", String.valueOf(hasPermission));
        StatisticalManager.getInstance().sendDefaultEvent(this, "guide_normal_show_float", eventMap);
    }

    /**
     * Keys are key1, key2 and so on in list order. A list of three entries with only the first
     * granted sends key1=true, key2=false, key3=false. A null list sends an empty map.
     */
    private void sendPermissionStatusEvent(String eventName) {
        HashMap<String, String> eventMap = new HashMap<>();
        int i = 0;
        if (permissions != null) {
            for (PermissionInfo permission : permissions) {
                i++;
                eventMap.put("key" + i, String.valueOf(permission.isHasGrant()));
            }
        }
        StatisticalManager.getInstance().sendDefaultEvent(this, eventName, eventMap);
    }

    public static void start(Activity activity) {
        Intent starter = new Intent(activity, RuntimePermissionActivity.class);
        // The caller receives PERMISSION_GUIDE_GRANT_FINISH when this page closes.
        activity.startActivityForResult(starter, PermissionConstant.PERMISSION_GUIDE_GRANT_REQUEST);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mOneClickGrantTv) {
            StatisticalManager.getInstance().sendDefaultEvent(this, "guide_normal_onegrant");
            // onCompleted is the only override, so the page closes once the request ends
            // regardless of which permissions were granted; the list rows are not updated on this
            // path.
            PermissionHelper.requestPermissions(this, new SimplePermissionCallBack() {

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    pageFinish();
                }
            }, PermissionHelper.WIDGET_PERMISSIONS);
        } else if (id == R.id.mDeclineTv) {
            StatisticalManager.getInstance().sendDefaultEvent(this, "guide_normal_decline");
            pageFinish();

        }
    }

    private void pageFinish() {
        // Grant-all, decline and the last single grant all return PERMISSION_GUIDE_GRANT_FINISH.
        setResult(PermissionConstant.PERMISSION_GUIDE_GRANT_FINISH);
        finish();
    }


    class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionHolder> {

        @Override
        public PermissionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(R.layout.item_grant_permission, parent, false);
            return new PermissionHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PermissionHolder holder, final int position) {
            // The same PermissionInfo object is captured by the click listener below and mutated
            // there on grant.
            final PermissionInfo permissionInfo = permissions.get(position);
            holder.mPermissionGrantIconIv.setImageResource(permissionInfo.getIcon());
            holder.mPermissionGrantIconIv.setColorFilter(getResources().getColorStateList(R.color.permission_grant_name));
            // The check mark shows only for granted rows, and the selected state lets the layout
            // style them differently.
            holder.mPermissionGrantStatusIv.setVisibility(permissionInfo.isHasGrant() ? View.VISIBLE : View.GONE);
            holder.mPermissionGrantNameTv.setText(permissionInfo.getTitle());
            holder.mPermissionGrantDesTv.setText(permissionInfo.getDesc());
            holder.itemView.setSelected(permissionInfo.isHasGrant());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fast repeat tap or a tap on an already granted row is ignored, so a
                    // granted row never requests again.
                    if (!DoubleClickUtil.isFastDoubleClick() && !permissionInfo.isHasGrant()) {
                        PermissionHelper.requestPermissions(RuntimePermissionActivity.this, new IPermissionCallBack() {
                            @Override
                            public void onGrantResult(List<String> grantPermissions) {
                                // Marks only this row granted and rebinds all rows, then closes
                                // the page once every entry is granted.
                                permissionInfo.setHasGrant(true);
                                notifyDataSetChanged();
                                if (hasAllPermission()) {
                                    pageFinish();
                                }

                            }

                            // A denial leaves the row ungranted, so the user can tap it again.
                            @Override
                            public void onDeniedResult(List<String> deniedPermissions) {
                            }

                            @Override
                            public void onCompleted() {
                            }
                        }, permissionInfo.getPermissions());
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list shows no rows.
            return permissions == null ? 0 : permissions.size();
        }

        class PermissionHolder extends RecyclerView.ViewHolder {

            public TextView mPermissionGrantDesTv;
            public TextView mPermissionGrantNameTv;
            public TintListImageVIew mPermissionGrantIconIv;
            public ImageView mPermissionGrantStatusIv;

            PermissionHolder(View itemView) {
                super(itemView);
                mPermissionGrantDesTv = (TextView) itemView.findViewById(R.id.mPermissionGrantDesTv);
                mPermissionGrantNameTv = (TextView) itemView.findViewById(R.id.mPermissionGrantNameTv);
                mPermissionGrantIconIv = (TintListImageVIew) itemView.findViewById(R.id.mPermissionGrantIconIv);
                mPermissionGrantStatusIv = (ImageView) itemView.findViewById(R.id.mPermissionGrantStatusIv);
            }
        }
    }

    /**
     * Returns true for a null or empty list; otherwise it returns true only if every entry has
     * hasGrant set. The loop scans the whole list without stopping at the first miss.
     */
    private boolean hasAllPermission() {
        if (permissions == null) return true;
        boolean hasAll = true;
        for (PermissionInfo permission : permissions) {
            if (!permission.isHasGrant()) {
                hasAll = false;
            }
        }
        return hasAll;
    }

    /**
     * The empty override blocks back navigation, so the page ends only through grant or decline.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Sends the final grant state with the same key1, key2, ... layout as guide_normal_show,
        // letting the two events be compared entry by entry.
        sendPermissionStatusEvent("guide_normal_disappear");
        super.onDestroy();
    }
}
