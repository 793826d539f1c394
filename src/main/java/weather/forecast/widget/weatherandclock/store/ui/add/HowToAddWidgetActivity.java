/*
 * Shows a help screen on how to add a home-screen widget. onCreate hides the title bar, sets the
 * layout, makes the status bar transparent over the top image, fills the views through initView
 * and then reports a statistics event. One preview bitmap, chosen by a boolean resource, goes into
 * three image views. A link text opens a help web page whose query carries the app package and the
 * device brand.
 */
package weather.forecast.widget.weatherandclock.store.ui.add;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrafen.lib.tools.ToolUtils;

import weather.forecast.widget.weatherandclock.store.R;
import weather.forecast.widget.weatherandclock.store.data.statistics.AmberStoreStatistics;

public class HowToAddWidgetActivity extends FragmentActivity {
	
	private static final String TAG = HowToAddWidgetActivity.class.getSimpleName();
	
	private Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, because the window features
		// are fixed once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the activity as a Context so initView can hand it to the static getTransWidget.
		mContext = this;
		setContentView(R.layout.activity_how_to_add_widget_layout);
        //设置透明状态栏
        ToolUtils.setTransparentBar(this, findViewById(R.id.how_to_add_widget_top_image));
		// initView looks up views in the inflated layout, so it must run after setContentView.
		initView();

		AmberStoreStatistics.get().sendHowToAdd(this);
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		ScrollView mScrollView = (ScrollView)findViewById(R.id.how_to_add_widget_main_scroll);
		mScrollView.setBackgroundResource(R.color.normal_bg_color);
        mScrollView.setVerticalScrollBarEnabled(false);
        ImageView mBackgroudImage = (ImageView)findViewById(R.id.how_to_add_widget_backgroud_image);
        ImageView mMiniWidget = (ImageView)findViewById(R.id.how_to_add_widget_mini_widget);
        ImageView mMiniWidget2 = (ImageView)findViewById(R.id.how_to_add_widget_mini_widget2);
        Bitmap bitmap = getTransWidget(mContext);
        // When no usable preview exists, the three image views keep whatever the layout gives
        // them.
        if(bitmap != null){
	        mBackgroudImage.setImageBitmap(bitmap);
	        mMiniWidget.setImageBitmap(bitmap);
	        mMiniWidget2.setImageBitmap(bitmap);
        }
        TextView mNoticeText = (TextView)findViewById(R.id.how_to_add_widget_notice_textview);
        mNoticeText.setText(R.string.how_to_add_widget_text_notice);
        
        TextView getMore = (TextView)findViewById(R.id.how_to_add_widget_web);
        getMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If no installed app handles ACTION_VIEW for the URL, the exception is only
				// printed and the tap does nothing.
				try{
					Uri uri = Uri.parse(getFAQUrl());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}catch(ActivityNotFoundException e){
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 获取透明widget资源
	 * @param context 上下文
	 * @return 透明widget资源
	 */
	private static Bitmap getTransWidget(Context context){
		Drawable dr;
    	// The boolean resource picks the forecast or the clock variant of the 4x2 preview.
    	if(context.getResources().getBoolean(R.bool.isContainForecast)){
    		dr =  context.getResources().getDrawable(R.drawable.transparent_preview_image_4_2_forecast);
    	}else{
    		dr = context.getResources().getDrawable(R.drawable.transparent_preview_image_4_2_clock);
    	}
    	if(dr != null){
    		int width = dr.getIntrinsicWidth();
    		int height = dr.getIntrinsicHeight();
    		// Only drawables wider than 20 px with a positive height are converted. A drawable
    		// with no intrinsic size reports -1 and falls through to null, as does a 10x10 image.
    		if(width > 20 && height > 0){
    			Log.d("get_trans_widget", "transparent_preview_image_4_2_clock is null");
    			return ToolUtils.drawable2Bitmap(dr);
    		}
    	}
		return null;
	}
	
	
	/**
	 * 获取FAQ页面地址（带包名和手机品牌参数）
	 * @return FAQ页面地址
	 */
	private String getFAQUrl(){
		String baseUrl = "https://help.example/guide/?tdsourcetag=s_pctim_aiomsg&pkg=#pkg#&phone=#phone#";
		// Fills both placeholders. The brand is lowercased and its spaces are removed, so "My
		// Brand" becomes "mybrand".
		String url = baseUrl
				.replace("#pkg#", this.getPackageName())
				.replace("#phone#", Build.BRAND.toLowerCase().replace(" ", ""));
		return url;
	}
}
