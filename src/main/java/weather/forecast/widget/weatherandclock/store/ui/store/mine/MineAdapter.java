/*
 * Shows the user's widget items in a grid and applies one on tap. A row is marked as in use when
 * at least one widget is placed and the theme in use matches its package name; otherwise it shows
 * an apply button tinted with the store list's function color. A tap applies multi-widget packages
 * and the host app's own package directly, then refreshes every row so the in-use mark moves.
 * Other packages need one of EZWEATHER_PKGNAMES installed, or a download dialog appears.
 */
package weather.forecast.widget.weatherandclock.store.ui.store.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.renrafen.lib.tools.ToolUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import weather.forecast.widget.weatherandclock.store.R;
import weather.forecast.widget.weatherandclock.store.base.BaseStoreAdapter;
import weather.forecast.widget.weatherandclock.store.base.BaseViewHolder;
import weather.forecast.widget.weatherandclock.store.data.entities.ItemData;
import weather.forecast.widget.weatherandclock.store.data.utils.StoreDataUtils;
import weather.forecast.widget.weatherandclock.store.ui.view.RoundCornerImage;
import weather.forecast.widget.weatherandclock.store.utils.StoreGlideUtils;
import weather.forecast.widget.weatherandclock.store.utils.StorePreference;
import weather.forecast.widget.weatherandclock.widget_status.status.WidgetStatusManager;

public class MineAdapter extends BaseStoreAdapter {

    /**
     * Order matters: findInstalledAmberWeatherPackage returns the first installed name, and the
     * download dialog always offers index 0.
     */
    public static final String[] EZWEATHER_PKGNAMES = {"mobi.rennovik.ezweather", "mobi.rennovik.ezweatherlite",
        "com.renrafen.weather", "com.renrafen.weatherpro"};

    private Map<String, String> map;

    public MineAdapter(Context mContext) {
        super(mContext);
    }

    private List<ItemData> mDatas = new ArrayList<>();

    /**
     * A null list is ignored and the current rows stay. Otherwise the items are copied, so later
     * changes to the caller's list do not reach the adapter until the next call.
     */
    public void setDatas(List<ItemData> datas) {
        if (datas != null) {
            mDatas.clear();
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    protected int getDataCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lib_widget_store_mine_layout, parent, false);

        return new MineViewHolder(view);
    }

    class MineViewHolder extends BaseViewHolder {

        private RoundCornerImage mLibStoreAppImgIv;

        private TextView mLibStoreAppNameTv;

        private TextView mLibStoreApplyTv;

        private ImageView mLibStoreApplyIv;

        private ImageView mLibStoreApplyFlagIv;

        public MineViewHolder(View itemView) {
            super(itemView);
            mLibStoreAppImgIv = (RoundCornerImage) itemView.findViewById(R.id.mLibStoreAppImgIv);
            mLibStoreAppNameTv = (TextView) itemView.findViewById(R.id.mLibStoreAppNameTv);

            mLibStoreApplyTv = (TextView) itemView.findViewById(R.id.mLibStoreApplyTv);

            mLibStoreApplyIv = (ImageView) itemView.findViewById(R.id.mLibStoreApplyIv);

            mLibStoreApplyFlagIv = (ImageView) itemView.findViewById(R.id.mLibStoreApplyFlagIv);
        }

        @Override
        public void onBindViewHolder(int position) {
            // The promotion image is loaded, with a loading placeholder, only when it is non-empty
            // and the item is not the host app itself.
            ItemData itemData = mDatas.get(position);
            if (itemData != null && !TextUtils.isEmpty(itemData.getPromotionImage()) && !itemData.getPackageName()
                    .equals(mContext.getPackageName())) {
                StoreGlideUtils.load(mContext, itemData.getPromotionImage(), mLibStoreAppImgIv,
                        R.drawable.mul_store_loading_1080x800);
            }

            if (itemData != null) {
                mLibStoreAppNameTv.setText(itemData.getName());
            }

            // An item counts as in use only when the using-widget count is non-zero and the theme
            // in use equals its package name; a null item is compared as an empty string.
            if (WidgetStatusManager.getInstance().getUsingWidgetNumber() != 0 && TextUtils.equals(
                    WidgetStatusManager.getInstance().getUsingTheme(), (itemData != null) ? itemData.getPackageName() : "")) {

                mLibStoreApplyIv.setImageResource(R.drawable.ic_store_useing);
                // 0x7D000000 is black with alpha 0x7D, that is 125 of 255 or about 49% opaque,
                // which greys out the label.
                mLibStoreApplyTv.setTextColor(0x7D000000);
                mLibStoreApplyFlagIv.setVisibility(View.VISIBLE);
                mLibStoreApplyTv.setText(mContext.getResources().getString(R.string.using));
                // Returning here skips the apply styling below, so an in-use row keeps the flag
                // and the using icon.
                return;
            }
            mLibStoreApplyFlagIv.setVisibility(View.GONE);
            mLibStoreApplyIv.setImageResource(R.drawable.ic_store_apply);
            // A function color of -1 or below means none is configured, and both the icon tint and
            // the text color fall back to R.color.gary.
            if (mStoreList != null && mStoreList.providerFunctionTitleColor() > -1) {
                mLibStoreApplyIv.setColorFilter(mContext.getResources().getColor(mStoreList.providerFunctionTitleColor()));

            } else {
                mLibStoreApplyIv.setColorFilter(mContext.getResources().getColor(R.color.gary));
            }

            mLibStoreApplyTv.setText(mContext.getResources().getString(R.string.apply));
            if (mStoreList != null && mStoreList.providerFunctionTitleColor() > -1) {
                mLibStoreApplyTv.setTextColor(mContext.getResources().getColor(mStoreList.providerFunctionTitleColor()));
            } else {
                mLibStoreApplyTv.setTextColor(mContext.getResources().getColor(R.color.gary));
            }
        }

        @Override
        public void onItemClick(View view, int position) {

            // Clicks with an out-of-range position are dropped, for example position 3 when only 3
            // items remain.
            if (position < 0 || mDatas.size() <= position) {
                return;
            }

            ItemData itemData = mDatas.get(position);

            if (itemData != null) {
                // Tapping the item already in use only shows a toast and changes nothing.
                if (WidgetStatusManager.getInstance().getUsingWidgetNumber() != 0 && TextUtils.equals(
                        WidgetStatusManager.getInstance().getUsingTheme(), itemData.getPackageName())) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.using_them), Toast.LENGTH_LONG).show();
                    return;
                }

                if (StoreDataUtils.isMulWidget(mContext, itemData.getPackageName())) {
                    StoreDataUtils.applyWidgetByPkgName(mContext, itemData.getPackageName());
                    // notifyDataSetChanged rebinds every row so the in-use mark moves from the
                    // previous item to this one, and the preference records that the skin was
                    // changed.
                    MineAdapter.this.notifyDataSetChanged();
                    StorePreference.setHasChangedSkinStatus(mContext, true);
                } else {
                    // The host app's own package is applied like a multi-widget package. Any other
                    // package needs one of EZWEATHER_PKGNAMES installed: with none installed a
                    // download dialog is shown, otherwise the item's own app is started.
                    if (itemData.getPackageName().equals(mContext.getPackageName())) {
                        StoreDataUtils.applyWidgetByPkgName(mContext, itemData.getPackageName());
                        MineAdapter.this.notifyDataSetChanged();
                        StorePreference.setHasChangedSkinStatus(mContext, true);
                    } else if (findInstalledAmberWeatherPackage(mContext) == null) {
                        //如果所有天气都没有安装，那么就弹出一个对话框
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
                        dialogBuilder.setTitle(R.string.mul_store_need_iridium);
                        View requestView = View.inflate(mContext, R.layout.store_dialog_amber_request_layout, null);
                        dialogBuilder.setView(requestView);
                        // The negative button has an empty handler; AlertDialog dismisses itself
                        // when any of its buttons is pressed.
                        dialogBuilder.setNegativeButton(R.string.mul_store_not_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        dialogBuilder.setNeutralButton(R.string.mul_store_download_for_free, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DownloadAppManager.getInstance().downloadApp(mContext, EZWEATHER_PKGNAMES[0], "mul widget store dialog");
                            }
                        });
                        dialogBuilder.create().show();
                    } else {
                        StoreDataUtils.startAPP(mContext, itemData.getPackageName());
                    }
                }
            }
        }

    }

    /**
     * Checks EZWEATHER_PKGNAMES in array order and returns null when none is installed. For
     * example, if only the second and fourth names are installed, the second is returned.
     */
    public String findInstalledAmberWeatherPackage(Context context) {
        String targetApp = null;
        for (String ezWeather : EZWEATHER_PKGNAMES) {
            if (ToolUtils.checkAppInstalled(context, ezWeather)) {
                targetApp = ezWeather;
                break;
            }
        }
        return targetApp;
    }

}
