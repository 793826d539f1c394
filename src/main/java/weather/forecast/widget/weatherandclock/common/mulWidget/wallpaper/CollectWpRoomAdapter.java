/*
 * Shows each saved wallpaper as one ViewPager page. instantiateItem inflates a page from the list
 * entry at that position, loads its picture with Glide, shows the date when there is one, and
 * offers a set button unless the picture is blank or is already the current wallpaper. A tap on
 * that button is passed to a listener as the page position. updateDataAndRefreshUi swaps the list,
 * and because getItemPosition returns POSITION_NONE every page is rebuilt, so button visibility is
 * checked again against the stored current wallpaper.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.wallpaper;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.mulWidget.widgetRender.TextRenderUtil;

public class CollectWpRoomAdapter extends PagerAdapter {

  private Context mContext;
  private List<CollectPicBean> wpCollectList;
  private ClickToSetWallPaperListener clickToSetWallPaperListener;

  public CollectWpRoomAdapter(Context mContext, List<CollectPicBean> wpCollectList) {
    this.mContext = mContext;
    this.wpCollectList = wpCollectList;
  }

  @Override
  public int getCount() {
    // A null list counts as zero pages, so the adapter can be built before any wallpapers are
    // loaded.
    return wpCollectList == null ? 0 : wpCollectList.size();
  }

  @Override
  public Object instantiateItem(ViewGroup container, final int position) {

    CollectPicBean collectPicBean = wpCollectList.get(position);

    View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_collect_room_wp_layout, null);
    if (!collectPicBean.getPicUrl().isEmpty()) {
      Glide.with(mContext)
          .asDrawable()
          .load(collectPicBean.getPicUrl().trim())
          .apply(new RequestOptions().centerCrop())
          .into((ImageView) inflate.findViewById(R.id.iv_collect_room_item_wp));
    }

    TextView txtDate = (TextView) inflate.findViewById(R.id.tv_collect_room_item_date);
    if (TextUtils.isEmpty(collectPicBean.getDate())) {
      txtDate.setVisibility(View.GONE);
    } else {
      txtDate.setVisibility(View.VISIBLE);
      txtDate.setText(collectPicBean.getDate());
    }

    TextView setWpView = (TextView) inflate.findViewById(R.id.tv_collect_room_item_wp_set);
    // The listener field is read when the tap happens, so a listener set after the pages exist
    // still receives taps; with none set, the tap does nothing.
    setWpView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (clickToSetWallPaperListener != null) {
          clickToSetWallPaperListener.onClick(position);
        }
      }
    });

    if (collectPicBean.getPicUrl().trim().isEmpty()) {
      setWpView.setVisibility(View.GONE);
    } else {
      setWpView.setTypeface(TextRenderUtil.getTypeface(mContext, "roboto_medium.ttf"));
      // Both sides are trimmed and compared ignoring case, which matches how CollectWpUtils stores
      // the current URI, so the page of the wallpaper in use hides its button.
      if (collectPicBean.getPicUrl().trim().equalsIgnoreCase(CollectWpUtils.getCurrentWpPaperUri(mContext).trim())) {
        setWpView.setVisibility(View.GONE);
      } else {
        setWpView.setVisibility(View.VISIBLE);
      }
    }

    container.addView(inflate);
    return inflate;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // instantiateItem returns the page view itself as the key, so the key can be removed directly
    // and isViewFromObject can compare by identity.
    container.removeView((View) object);
  }

  @Override
  public int getItemPosition(Object object) {
    // POSITION_NONE makes notifyDataSetChanged rebuild every page
    return POSITION_NONE;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  public void updateDataAndRefreshUi(List<CollectPicBean> list) {
    this.wpCollectList = list;
    notifyDataSetChanged();
  }

  public void setClickToSetWallPaperListener(ClickToSetWallPaperListener clickToSetWallPaperListener) {
    this.clickToSetWallPaperListener = clickToSetWallPaperListener;
  }

  public interface ClickToSetWallPaperListener {
    void onClick(int position);
  }

}
