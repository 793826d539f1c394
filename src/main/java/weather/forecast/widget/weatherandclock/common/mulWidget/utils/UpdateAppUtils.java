/*
 * Builds and shows an update-prompt dialog from a JSON message that MulPreference stores. The keys
 * update_title, update_desc, update_left_bt and update_right_bt fill the texts, update_img_url is
 * loaded into the image through Glide, and update_app_pkg names the package to download. The
 * dialog is shown only when stored JSON exists and parses; its cancelability follows the stored
 * force flag. The "update now" button clears the stored update state and then asks
 * DownloadAppManager to download the package with the update campaign constant.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.bumptech.glide.Glide;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;

import org.json.JSONObject;

import weather.forecast.widget.weatherandclock.common.R;

/**
 * - 更新app的工具类
 */
public class UpdateAppUtils {

    public static void parseUpdateAppJsonInflateView(final Context mContext) {
        final Dialog dialog = new Dialog(mContext, R.style.selectorDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_app_layout, null);

        ImageView mIvUpdateAppImage = (ImageView) view.findViewById(R.id.iv_update_app_image);

        TextView mTvUpdateAppTitle = (TextView) view.findViewById(R.id.tv_update_app_title);

        TextView mTvUpdateAppDesc = (TextView) view.findViewById(R.id.tv_update_app_desc);

        TextView mTvUpdateAppNext = (TextView) view.findViewById(R.id.tv_update_app_next);

        TextView mTvUpdateAppNow = (TextView) view.findViewById(R.id.tv_update_app_now);

        String jsonStr = MulPreference.getUpdateAppMsgJson(mContext);

        try {
            // With no stored message, nothing is shown and no error is raised.
            if (jsonStr != null && !TextUtils.isEmpty(jsonStr)) {

                JSONObject object = new JSONObject(jsonStr);
                mTvUpdateAppTitle.setText(object.optString("update_title"));
                mTvUpdateAppDesc.setText(object.optString("update_desc"));
                mTvUpdateAppNext.setText(object.optString("update_left_bt"));
                mTvUpdateAppNow.setText(object.optString("update_right_bt"));
                // optString returns "" for a missing key, so absent fields leave blank texts or an
                // empty package name.
                final String downloadPkg = object.optString("update_app_pkg");

               Glide.with(mContext).load(object.optString("update_img_url")).into(mIvUpdateAppImage);

                dialog.setContentView(view);

                // A forced update stops the back key from dismissing the dialog, but the "next
                // time" button below still closes it.
                if (MulPreference.getUpdateAppForceOrNot(mContext)) {
                    dialog.setCancelable(false);
                } else {
                    dialog.setCancelable(true);
                }

                //下次更新
                mTvUpdateAppNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                //现在更新
                mTvUpdateAppNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The stored flag, message and force flag are cleared before the download
                        // starts, so the prompt is not rebuilt from the same message.
                        MulPreference.setUpdateAppOrNot(mContext, false);
                        MulPreference.setUpdateAppMsgJson(mContext, null);
                        MulPreference.setUpdateAppForceOrNot(mContext, false);
                        DownloadAppManager.getInstance().downloadApp(mContext, downloadPkg,
                                weather.forecast.widget.weatherandclock.common.updateapp.UpdateAppUtils.UPDATE_APP_CAMPAIGN);
                    }
                });

                dialog.show();
            }
        } catch (Exception e) {
            // Malformed JSON throws before show(), so the dialog is dismissed without ever having
            // appeared.
            dialog.dismiss();
            e.printStackTrace();
        }
    }
}
