/*
 * Builds a rounded, raised card from a layout holding a title, an instruction text and one button.
 * The constructor turns the three string resource ids into text and keeps the click listener.
 * initView then inflates the layout into the card, fills the views, and sets the shape and shadow.
 * setCTABackgroundResource can swap the button background afterwards.
 */
package weather.forecast.widget.weatherandclock.common;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import weather.forecast.widget.weatherandclock.common.mulWidget.widgetRender.TextRenderUtil;

public class WidgetCardView extends CardView {

    private Button mCardBtn;
    private String cardTitle, cardContent, cardBtn;
    private OnClickListener btnClickListener;

    /**
     * Each resource id must exist, because getString is called on all three before any view is
     * built.
     */
    public WidgetCardView(Context context, int titleResId, int instructionResId, int btnResId, OnClickListener btnClickListener) {
        super(context);
        cardTitle = context.getResources().getString(titleResId);
        cardContent = context.getResources().getString(instructionResId);
        cardBtn = context.getResources().getString(btnResId);
        this.btnClickListener = btnClickListener;
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with this card as parent, so the findViewById calls below search the inflated
        // children.
        View.inflate(context, R.layout.widget_card_layout, this);
        TextView mCardTitle = (TextView) findViewById(R.id.card_title_text);
        TextView mCardContent = (TextView) findViewById(R.id.card_content_text);
        mCardBtn = (Button) findViewById(R.id.card_btn);

        if (cardTitle != null) {
            mCardTitle.setText(cardTitle);
            // Only the title gets the bold condensed typeface loaded through TextRenderUtil.
            mCardTitle.setTypeface(TextRenderUtil.getTypeface(context, "roboto_bold_condensed.ttf"));
        }
        if (cardContent != null) {
            mCardContent.setText(cardContent);
        }
        if (cardBtn != null) {
            mCardBtn.setText(cardBtn);
        }
        // Sets the default button selector, which setCTABackgroundResource can later replace.
        mCardBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_selector));
        mCardBtn.setOnClickListener(btnClickListener);

        setRadius(CommonUtils.dip2px(context, 5));
        // From API 21 the platform elevation draws the 4 dp shadow; older versions use the card's
        // own elevation drawing.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(CommonUtils.dip2px(context, 4));
        } else {
            setCardElevation(CommonUtils.dip2px(context, 4));
        }
        // Compat padding makes the card reserve room for its shadow on all versions, and
        // corner-overlap prevention pads content away from the rounded corners on older versions.
        setUseCompatPadding(true);
        setPreventCornerOverlap(true);
    }

    /**
     * mCardBtn is set during construction, so this works on any constructed card.
     */
    public void setCTABackgroundResource(int resId) {
        mCardBtn.setBackgroundResource(resId);
    }
}
