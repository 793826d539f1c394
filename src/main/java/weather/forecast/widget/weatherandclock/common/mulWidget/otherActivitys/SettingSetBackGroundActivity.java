/*
 * A dialog-style screen where the user picks how the widget background is drawn: style 0, 2 or 3.
 * Every resume reloads the stored style from MulPreference and redraws the three radio images
 * through updateRadioButton. Item clicks only change mStyle in memory until OK writes the choice
 * and the wallpaper switch through MulPreference and CollectWpUtils. The colour row is visible
 * only for style 2 and opens a colour-wheel dialog whose confirm button saves the chosen colour
 * straight away, apart from OK. Cancel, or a touch that reaches the activity itself, closes it
 * without saving the style.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.HashMap;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.active.live.BaseActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.PageTimeUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper.CollectWpUtils;

public class SettingSetBackGroundActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext = null;
    /**
     * Holds the selected style. It is overwritten from preferences in every onResume, changed by
     * item clicks, and persisted only on OK.
     */
    private int mStyle = 0;
    /**
     * The colour string handed to Color.parseColor for the preview. It is replaced by the stored
     * colour when style 2 is drawn and by the picker's result.
     */
    private String mCurrentColor = "#99789789";
    private ImageView mImageViewPhoto = null;
    private ImageView mImageViewColor = null;
    private ImageView mImageViewPro = null;
    private View mOk = null;
    private View mCancel = null;
    private View mLayoutSelectColor = null;
    private TextView mPreviewColor = null;
    private View mRootLayout = null;
    private View mItemPhoto = null;
    private View mItemColor = null;
    private View mItemPhotoPro = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This has to come before setContentView, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_background_style);
        mContext = this;

        mItemColor = findViewById(R.id.setting_set_background_layout_color);
        mItemColor.setOnClickListener(this);

        mItemPhoto = findViewById(R.id.setting_set_background_layout_photo);
        mItemPhoto.setOnClickListener(this);

        mItemPhotoPro = findViewById(R.id.setting_set_background_layout_photo_pro);
        mItemPhotoPro.setOnClickListener(this);

        mRootLayout = findViewById(R.id.setting_set_background_root_layout);
        mRootLayout.setOnClickListener(this);

        mLayoutSelectColor = findViewById(R.id.setting_set_background_layout_select_color);

        mImageViewPhoto = (ImageView) findViewById(R.id.setting_set_background_radio_button_photo);
        mImageViewColor = (ImageView) findViewById(R.id.setting_set_background_radio_button_color);
        mImageViewPro = (ImageView) findViewById(R.id.setting_set_background_radio_button_photo_pro);

        mPreviewColor = (TextView) findViewById(R.id.setting_set_background_item_preview);
        mOk = findViewById(R.id.setting_set_background_item_ok);
        mCancel = findViewById(R.id.setting_set_background_item_cancel);

        mOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        mLayoutSelectColor.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        StatisticalManager.getInstance().sendDefaultEvent(mContext,"setting_theme_show");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes, such as taps on empty areas, land here and dismiss
        // the activity. Returning false reports the event as unhandled.
        finish();
        return false;
    }

    // Styles: 0 = photo, 2 = static color, 3 = live wallpaper
    @Override
    public void onClick(View v) {
        if (v == mItemColor) {
            mStyle = 2;
            updateRadioButton(mStyle);
        } else if (v == mItemPhotoPro) {
            mStyle = 3;
            updateRadioButton(mStyle);
        } else if (v == mItemPhoto) {
            mStyle = 0;
            updateRadioButton(mStyle);
        } else if (v == mLayoutSelectColor) {
            pickColor();
        } else if (v == mOk) {
            // Style 3 stores the style value and turns the wallpaper switch on. Styles 2 and 0
            // instead write their own settings, clear the live-wallpaper package name and turn the
            // switch off. Only the style-3 branch calls setBackGroundStyle directly. Any other
            // value skips both inner setters but still clears the package and the switch.
            if (mStyle == 3) {
                CollectWpUtils.setWpSwitchFunctionIsOpen(mContext,true);
                MulPreference.setBackGroundStyle(mContext, mStyle);
            }else {
                if (mStyle==2) {
                    // Saves mCurrentColor, which updateRadioButton loaded from preferences or
                    // which the picker later replaced.
                    MulPreference.setBackGroundStaticColor(this, mCurrentColor);
                } else if (mStyle==0) {
                    MulPreference.setBackGroundEnableAutoDrawable(this);
                }
                MulPreference.setUsingLwpPkg(mContext,"");
                CollectWpUtils.setWpSwitchFunctionIsOpen(mContext,false);
            }

            // The map is appended through HashMap.toString, so style 2 sends the event name
            // setting_theme_select{theme_type=2}.
            HashMap<String,String> params = new HashMap<>();
            params.put("theme_type", String.valueOf(mStyle));
            StatisticalManager.getInstance().sendDefaultEvent(mContext, "setting_theme_select" + params.toString());
            finish();
        }else if (v==mCancel) {
            finish();
        }
    }

    @SuppressWarnings("deprecation")
    private void updateRadioButton(int style) {
        // Style 2 reloads the saved colour string into mCurrentColor and paints it on the preview.
        // If Color.parseColor cannot read the string, it raises IllegalArgumentException and the
        // fixed default colour is shown instead, while mCurrentColor keeps the unreadable text.
        if (style == 2) {
            mCurrentColor = MulPreference.getBackGroundStaticColor(this);
            try{
                mPreviewColor.setBackgroundColor(Color.parseColor(mCurrentColor));
            }catch (IllegalArgumentException iae) {
                mPreviewColor.setBackgroundColor(Color.parseColor("#ff4472a5"));
                iae.printStackTrace();
            }

            mImageViewPro.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mul_setting_background_radio_button_unchecked));
            mImageViewPhoto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mul_setting_background_radio_button_unchecked));
            mImageViewColor.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mul_setting_background_radio_button_checked));
            // The colour-selection row is shown only while style 2 is checked. Styles 0 and 3 hide
            // it, and any other value leaves all views as they were.
            mLayoutSelectColor.setVisibility(View.VISIBLE);
        }
        else if (style == 0) {
            mImageViewPro.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mul_setting_background_radio_button_unchecked));
            mImageViewPhoto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mul_setting_background_radio_button_checked));
            mImageViewColor.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mul_setting_background_radio_button_unchecked));
            mLayoutSelectColor.setVisibility(View.GONE);
        } else if (style == 3) {
            mImageViewPro.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mul_setting_background_radio_button_checked));
            mImageViewPhoto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mul_setting_background_radio_button_unchecked));
            mImageViewColor.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mul_setting_background_radio_button_unchecked));
            mLayoutSelectColor.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTimeUtils.onResume(this);
        // Because the stored style is read here, a selection that was clicked but not confirmed is
        // reset whenever the activity returns to the foreground.
        mStyle = MulPreference.getBackGroundStyle(this);
        updateRadioButton(mStyle);
    }

    private void pickColor() {

        String textOk = mContext.getResources().getString(R.string.ok);
        String textCancel = mContext.getResources().getString(R.string.cancel);
        String textPeekTitle = mContext.getResources().getString(R.string.setting_background_text_peek_color_title);

        // This is the wheel's starting colour when the stored string cannot be parsed. The catch
        // takes any Exception, not only IllegalArgumentException.
        int color = 0xff4472a5;
        try{
            color = Color.parseColor(MulPreference.getBackGroundStaticColor(this));

        }catch (Exception e) {
            e.printStackTrace();
            color = 0xff4472a5;
        }

        // Builds a circle wheel with density 12 that starts at the stored colour. The negative
        // button does nothing extra.
        ColorPickerDialogBuilder
                .with(mContext)
                .setTitle(textPeekTitle)
                .initialColor(color)
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(12)
                .setPositiveButton(textOk, new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // "%08x" always prints all 8 hex digits (AARRGGBB), so 0xff4472a5 becomes
                        // "#ff4472a5" and 0x004472a5 becomes "#004472a5", keeping leading zero
                        // alpha nibbles.
                        mCurrentColor = String.format("#%08x", selectedColor);
                        try{
                            mPreviewColor.setBackgroundColor(Color.parseColor(mCurrentColor));
                        }catch (IllegalArgumentException iae) {
                            // This fallback uses a colour resource rather than the literal default
                            // used in updateRadioButton.
                            mPreviewColor.setBackgroundColor(mContext.getResources().getColor(R.color.weather_fragment_default_color));
                            iae.printStackTrace();
                        }

                        // The colour is stored right after the pick, apart from OK, so it persists
                        // even if the user then presses Cancel.
                        MulPreference.setBackGroundStaticColor(mContext, mCurrentColor);
                    }
                })
                .setNegativeButton(textCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).build().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with PageTimeUtils.onResume in onResume.
        PageTimeUtils.onPause(this);
    }



}
