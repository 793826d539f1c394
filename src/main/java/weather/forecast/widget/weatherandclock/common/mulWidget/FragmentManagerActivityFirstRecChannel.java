/*
 * Plugs a recommendation channel into the flow library. It asks for messages under its own limits
 * but does not show them automatically; a message appears only when onShow is called with a
 * FragmentManagerActivity. onShow builds a dialog from the message's image, title and
 * call-to-action text. Closing it finishes the host activity, while the action button opens the
 * message link with the "first_rec" campaign and reports the click to the channel that owns the
 * message. Requests are refused by a show-count and open-count check before the time controller
 * decides.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.flow.FlowManager;
import com.renrafen.lib.flow.callback.CallbackInfo;
import com.renrafen.lib.flow.callback.ICallbackInfo;
import com.renrafen.lib.flow.channel.IFlowChannel;
import com.renrafen.lib.flow.impl.channel.controller.TimeController;
import com.renrafen.lib.flow.impl.channel.util.PushLibUtils;
import com.renrafen.lib.flow.mesage.FlowMessage;
import com.renrafen.lib.statistical.StatisticalManager;
import com.bumptech.glide.Glide;

import java.util.List;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;

import weather.forecast.widget.weatherandclock.common.R;

public class FragmentManagerActivityFirstRecChannel extends IFlowChannel {
    public static final String FIRST_EXIT_APP_ID = "";
    /**
     * Decides request timing once the count checks in shouldRequestFlowMessage pass.
     */
    private TimeController timeController = new TimeController(0L);

    @Override
    public String getChannelId() {
        return FIRST_EXIT_APP_ID;
    }

    @Override
    public boolean isAutoShow() {
        return false;  // 是否支持自动定时展示， false系统仅请求消息但不展示。
    }

    @Override
    public boolean onPrepareShow(Context context, FlowMessage flowMessage, ICallbackInfo callbackInfo) {
        return true;
    }

    @Override
    public boolean onShow(final Context context, final FlowMessage flowMessage, final ICallbackInfo callbackInfo) {
        // Returns true only after the dialog is shown; any other context, or an exception while
        // building the dialog, yields false.
        if (context instanceof FragmentManagerActivity) {
            try {
                final Dialog dialog = new Dialog(context, R.style.selectorDialog);
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_lock_screen, null);

                // 设置背景
                ImageView icon = (ImageView) view.findViewById(R.id.imageView3);
                // A bitmap already on the message wins over its image URL, which Glide loads into
                // the view; with neither, the layout's own image stays.
                if (flowMessage.getImageBitmap() != null) {
                    icon.setImageDrawable(new BitmapDrawable(context.getResources(), flowMessage.getImageBitmap()));
                } else if (!TextUtils.isEmpty(flowMessage.getImage())) {
                    Glide.with(context).load(flowMessage.getImage()).into(icon);
                }

                // 设置消息标题
                TextView title = (TextView) view.findViewById(R.id.tv_info);
                title.setText(flowMessage.getTitle());

                // 关闭
                view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((FragmentManagerActivity)context).finish();
                        StatisticalManager.getInstance().sendDefaultEvent(context,"firstExitRec_flow_close");
                    }
                });


                // 下载或者打开action
                final TextView tvAction = (TextView) view.findViewById(R.id.tv_ok);
                // The button keeps its layout text unless the message supplies a call-to-action.
                if (!TextUtils.isEmpty(flowMessage.getCallToAction())){
                    tvAction.setText(flowMessage.getCallToAction());
                }
                tvAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v){
                        StatisticalManager.getInstance().sendDefaultEvent(context,"firstExitRec_flow_ok");
                        String gp = flowMessage.getLink();
                        // Without a link the tap just dismisses the dialog; otherwise it tries to
                        // open the link and then reports the click.
                        if (TextUtils.isEmpty(gp)) {
                            // 没有跳转链接，直接关闭
                            dialog.dismiss();
                        } else {
                            // 按链接跳转
                            Intent intent = PushLibUtils.getActionIntent(context, gp, getDownloadCampaign());
                            // Stays false if startActivity throws, so the report tells whether the
                            // jump actually happened.
                            boolean jumpSuccess = false;
                            try {
                                context.startActivity(intent);
                                jumpSuccess = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // 上报点击
                            IFlowChannel iFlowChannel = FlowManager.getInstance().getFlowChannel(flowMessage.getChannelId());
                            if (iFlowChannel != null) {
                                List<String> marketPkgs = PushLibUtils.getInstalledMarketPkgs(context);
                                boolean hasGp = PushLibUtils.hasGooglePlay(context, marketPkgs);
                                // The report carries code 11 with the message's unique id, a "user
                                // click" status, whether Google Play is installed and is the
                                // default, and the jump result as an extra.
                                iFlowChannel.onAction(new CallbackInfo.Builder(flowMessage.getChannelId(),
                                        flowMessage.getUniqueId(), 11)
                                        .setStatusMsg("user click")
                                        .setHasGp(hasGp)
                                        .addExtra2Info("jump_success", String.valueOf(jumpSuccess))
                                        .setDefaultGp(PushLibUtils.isGooglePlayDefault(context))
                                        .build());
                            }

                            dialog.dismiss();
                        }
                    }
                });
                dialog.setContentView(view);
                dialog.show();

                return true;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean shouldRequestFlowMessage(Context context, int requestType, long lastRequestTime) {
        // Refuses when getShowCount is zero or more, or when the weather screen has been opened
        // five or more times; for example, an open count of 5 returns false before the timer is
        // consulted.
        if (getShowCount(context) >= 0 || MulPreference.getWeatherActivityOpenCount(context) >= 5) {
            return false;
        }
        boolean checkTime = timeController.shouldRequestFlowMessage(context, requestType, lastRequestTime);
        return checkTime;
    }

    @Override
    public boolean shouldShowFlowMessage(Context context, int type, long flowMessageTime) {
        // Every requested message passes this filter; showing still needs onShow to be called with
        // a FragmentManagerActivity.
        return true;
    }

    @Override
    public String getDownloadCampaign() {
        return "first_rec"; // GP的Campaign
    }
}
