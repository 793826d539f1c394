/*
 * Adds spacing around each grid item based on how many columns it spans. Items spanning one column
 * get the dimension-resource bottom margin, and any other span size gets a fixed 13dp gap. Both
 * kinds get the same left and right margin and no top offset. The span lookup passed in should be
 * the one the grid uses, so spacing follows the same per-position sizes as the layout.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.initialize.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrafen.lib.tools.ToolUtils;

import weather.forecast.widget.weatherandclock.common.R;

public class PersonalizedItemDecoration extends RecyclerView.ItemDecoration {

    private final int marginLeft;
    private final int marginBottom;
    private final int titleBottom;

    /**
     * Queried for every decorated child, so its answers must match the grid's, or items get the
     * wrong bottom gap.
     */
    private final GridLayoutManager.SpanSizeLookup mSpanSizeLookup;

    public PersonalizedItemDecoration(Context context, GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        Resources resources = context.getResources();
        marginLeft = (int) resources.getDimension(R.dimen.personalized_item_decoration_left);
        marginBottom = (int) resources.getDimension(R.dimen.personalized_item_decoration_bottom);

        // 题目底部到第一个Item 13dp
        titleBottom = ToolUtils.dp2px(context, 13);
        mSpanSizeLookup = spanSizeLookup;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Uses the adapter position the layout assigned, so the span size matches the one the grid
        // used to place this child.
        int spanSize = mSpanSizeLookup.getSpanSize(parent.getChildLayoutPosition(view));
        if (spanSize == 1) {
            outRect.set(marginLeft, 0, marginLeft, marginBottom);
        } else {
            // Reached for every span size other than 1, including full-width items such as titles.
            outRect.set(marginLeft, 0, marginLeft, titleBottom);
        }
    }
}
