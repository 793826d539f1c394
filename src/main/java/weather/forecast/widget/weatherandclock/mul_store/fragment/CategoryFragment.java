/*
 * Shows store categories from the shared DataParse as a list of image-and-name rows, and opens
 * DetailActivity for the tapped category. Data arrives through onWeatherDateUpdate, which may come
 * before or after the view exists. The stored dataParse and the isCreate and isLoadData flags
 * together decide when loadData runs, and onResume and setUserVisibleHint retry the load once the
 * page becomes visible. loadData replaces the list adapter each time it runs, and the anonymous
 * adapter reads categoryDataList and context from the fragment. A tap also sends a statistics
 * event chosen by row position.
 */
package weather.forecast.widget.weatherandclock.mul_store.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.newslib.utils.GlideUtils;

import java.util.ArrayList;

import weather.forecast.widget.weatherandclock.mul_store.DetailActivity;
import weather.forecast.widget.weatherandclock.mul_store.R;
import weather.forecast.widget.weatherandclock.mul_store.data.CategoryData;
import weather.forecast.widget.weatherandclock.mul_store.data.DataParse;

public class CategoryFragment extends StoreBaseFragment {
    private ArrayList<CategoryData> categoryDataList = new ArrayList<>();
    private DataParse dataParse;
    private ListView listView;
    /**
     * Set to the host activity in onCreate. Inflation, image loading and starting activities all
     * use it, so it is null before onCreate.
     */
    private Context context;
    /**
     * Becomes true once onCreateView has found listView; loadData must not run before that,
     * because it sets the adapter on listView.
     */
    private boolean isCreate = false;
    /**
     * Set at the start of loadData. It only gates the onResume and setUserVisibleHint paths, while
     * onWeatherDateUpdate reloads regardless of it.
     */
    private boolean isLoadData = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_child_category, null);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        isCreate = true;
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Taken from the host activity before any view work; later callbacks use this stored
        // value.
        context = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // All four conditions must hold: the page is visible, nothing has loaded yet, data has
        // arrived and the view exists.
        if(getUserVisibleHint() && !isLoadData && dataParse != null && isCreate) {
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager can call setUserVisibleHint before onCreateView when it preloads pages,
        // which is why isCreate is checked as well.
        if(isVisibleToUser && !isLoadData && dataParse != null && isCreate) {
            loadData();
        }
    }

    @Override
    public void onWeatherDateUpdate(DataParse dataParse) {
        this.dataParse = dataParse;
        // If the view is not built yet, the data is only stored, and onResume or
        // setUserVisibleHint loads it later.
        if(isCreate) {
            loadData();
        }
    }

    void loadData() {
        isLoadData = true;

        // getSortList(0) may return null. In that case the previous list and adapter are left as
        // they were, though isLoadData is already true.
        ArrayList<CategoryData> sortList = dataParse.getSortList(0);
        if(sortList != null) {
            categoryDataList = sortList;
            listView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return categoryDataList.size();
                }

                @Override
                public Object getItem(int position) {
                    // getView reads categoryDataList directly, so getItem and getItemId just
                    // return fixed values.
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                class ViewHolder {
                    private ImageView img;
                    private TextView text;

                    ViewHolder(View itemView) {
                        img = (ImageView) itemView.findViewById(R.id.img_category);
                        text = (TextView) itemView.findViewById(R.id.text_category);
                    }
                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    final CategoryData categoryData = categoryDataList.get(position);

                    ViewHolder viewHolder;
                    // Reuses a recycled row when the ListView provides one; the ViewHolder stored
                    // in its tag avoids repeated findViewById lookups.
                    if(convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_category, null);
                        viewHolder = new ViewHolder(convertView);
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                    }

                    viewHolder.text.setText(categoryData.getName());
                    // If image loading runs out of memory, the error is caught and the loading
                    // drawable is shown in the row instead.
                    try {
                        GlideUtils.load(context, categoryData.getImgUrl(), viewHolder.img, R.drawable.mul_store_loading_category);
                    } catch (OutOfMemoryError error) {
                        viewHolder.img.setImageResource(R.drawable.mul_store_loading_category);
                    }
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, DetailActivity.class);
                            // Passes mode value 2, next to the 0 and 1 that FeatureFragment passes
                            // for hot and recommended; the sort id and name go with it.
                            intent.putExtra("detail_activity_extra", 2);
                            intent.putExtra("sort_id_extra", categoryData.getId());
                            intent.putExtra("sort_name_extra", categoryData.getName());
                            // After the activity starts, rows 0 to 4 each send their own event
                            // name; a tap on position 5 or later sends no event.
                            context.startActivity(intent);
                            // 分类统计
                            if (position == 0) {
                                StatisticalManager.getInstance().sendDefaultEvent(context,"store_pv_category_3d");
                            } else if (position == 1) {
                                StatisticalManager.getInstance().sendDefaultEvent(context,"store_pv_category_realistic");
                            } else if (position == 2) {
                                StatisticalManager.getInstance().sendDefaultEvent(context,"store_pv_category_cute");
                            } else if (position == 3) {
                                StatisticalManager.getInstance().sendDefaultEvent(context,"store_pv_category_simplified");
                            } else if (position == 4) {
                                StatisticalManager.getInstance().sendDefaultEvent(context,"store_pv_category_irregular");
                            }
                        }
                    });
                    return convertView;
                }
            });
        }
    }
}
