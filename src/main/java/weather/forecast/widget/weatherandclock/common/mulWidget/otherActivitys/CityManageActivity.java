/*
 * Shows the saved cities in a list, lets the user pick one as current, delete entries in an
 * editing mode, or search for a new place by text. A search builds a geocoding request, fetches it
 * on a background thread and hands the raw reply back through mHandler to handleSearchResult,
 * which parses it and offers the matches in a chooser dialog. Each change to the stored cities
 * goes through CityDataManager and sets a result code for the caller: 11 when the current city is
 * switched or deleted, 12 when only its index shifts, 13 when a city is added. The shared
 * isCityEditing flag is read both by the click wiring and by the adapter when it draws rows.
 */
package weather.forecast.widget.weatherandclock.common.mulWidget.otherActivitys;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrafen.lib.statistical.StatisticalManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import mobi.rennovik.ezweather.widget.common.mulWidget.MulPreference;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityData;
import mobi.rennovik.ezweather.widget.common.mulWidget.data.CityDataManager;
import mobi.rennovik.ezweather.widget.common.mulWidget.utils.ToolUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import weather.forecast.widget.weatherandclock.common.CommonUtils;
import weather.forecast.widget.weatherandclock.common.R;
import weather.forecast.widget.weatherandclock.common.active.live.BaseActivity;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.InputMethodUtils;
import weather.forecast.widget.weatherandclock.common.mulWidget.utils.PageTimeUtils;
import weather.forecast.widget.weatherandclock.location_library.AddressUtils;
import weather.forecast.widget.weatherandclock.location_library.LocationCallback;
import weather.forecast.widget.weatherandclock.location_library.OKHttpGetClientUtil;
import weather.forecast.widget.weatherandclock.location_library.PreferenceUtils;

public class CityManageActivity extends BaseActivity {

    private static final String TAG = "CityManageActivity";
    private Context context;
    private ListView mCitiesLv;
    private ImageView mEditCityImg;
    private ImageView mBackImg;
    private TextView mTitleText;
    private CityDataManager cityDataManager;
    private ArrayList<CityData> cityDatas;
    private CitiesAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Position in the city list of the current city; the adapter's delete handler adjusts it so it
     * keeps pointing at the same entry after rows above it are removed.
     */
    private int currentCityId;
    /**
     * True while delete mode is on; getView reads it to choose between delete icons and the
     * selected mark.
     */
    private boolean isCityEditing = false;
    private String editString;
    private ToolUtils.Dialogs dialog;
    private EditText mCitySearchEt;
    private Handler mHandler;
    private ImageView mAddCityImg;
    private LinearLayout mEditLl;
    private boolean isCurrentIdChanged = false;
    /**
     * Set once the current city itself has been deleted, so a later delete that only shifts the
     * index does not replace result code 11 with 12.
     */
    private boolean isCurrentCityChanged = false;
    String retryAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_manage);
        context = this;
        // The top image view is given the status bar's height so the content below starts under a
        // transparent status bar.
        ImageView topImageView = (ImageView) findViewById(R.id.mul_widget_setting_top_imageview);
        ToolUtils.setTransparentBar(this, topImageView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topImageView.getLayoutParams();
        params.height = ToolUtils.getStatusBarHeight(this);
        topImageView.setLayoutParams(params);
        // The handler is created here on the main thread, so messages sent from the search thread
        // are handled on the UI thread, where dialogs and toasts may be shown. The Bundle keys
        // read below must match the ones written in searchLocation.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A result that arrives after the user left the screen has no window to show in.
                if (isFinishing()) return;
                Bundle data = msg.getData();
                long tSearchCount = data.getLong("t_count");
                long aSearchCount = data.getLong("a_count");
                long daysSearch = data.getLong("days");
                String googleData = data.getString("jsonData");
                String searchContent = data.getString("searchContent");
                handleSearchResult(googleData, searchContent, tSearchCount, aSearchCount, daysSearch);
            }
        };
        // Order matters: the progress dialog must exist before any search, and initViews must run
        // before initDatas and initEvents because both use the views it looks up.
        initDialog();
        initViews();
        initDatas();
        initEvents();
        StatisticalManager.getInstance().sendDefaultEvent(context, getClass().getSimpleName());
    }

    private void initDatas() {
        cityDataManager = new CityDataManager(this);
        // cityDatas must be loaded before the adapter is built, because the adapter's constructor
        // clones this list.
        cityDatas = cityDataManager.getAllCityDate();
        currentCityId = cityDataManager.getCurrentCityId();
        adapter = new CitiesAdapter(this);
        mCitiesLv.setAdapter(adapter);
    }

    /**
     * Expects a JSON object whose status is "ok" and whose data array holds one object per match,
     * with long_name as the chooser label and lat, lng, show_name and city_name for the city
     * record. Other outcomes go to searchFailed with a short cause tag: "null" for an empty reply,
     * "status:" plus the value together with the server's msg, or "json:error" when parsing
     * throws.
     */
    private void handleSearchResult(String resultString, String searchContent, long tSearchCount, long aSearchCount, long daysSearch) {
        if (TextUtils.isEmpty(resultString)) {
            searchFailed("null", null, searchContent, tSearchCount, aSearchCount, daysSearch);
        } else {
            try {
                JSONObject resultJson = new JSONObject(resultString);
                String status = resultJson.optString("status");
                if (status.equals("ok")) {
                    JSONArray resultsArray = resultJson.optJSONArray("data");
                    if (resultsArray != null && resultsArray.length() >= 0) {
                        int resultCount = resultsArray.length();
                        // Labels are filled in the same order as the data array, so the chooser's
                        // clicked index can reread the full entry at the same position of
                        // resultsArray.
                        final String[] formattedAddressArrary = new String[resultCount];
                        ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < resultCount; i++) {
                            JSONObject formattedAddressJsonobj = new JSONObject(resultsArray.getString(i));
                            formattedAddressArrary[i] = formattedAddressJsonobj.getString("long_name");
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("address", (formattedAddressArrary[i] == null ? formattedAddressArrary[i] : formattedAddressArrary[i].trim()));
                            mList.add(map);
                            Log.d("wzw", "+++ formatted address" + formattedAddressArrary[i]);
                        }
                        // Success is logged as soon as the reply parses, before the user picks
                        // anything, so it counts usable replies rather than added cities.
                        searchSuccess(tSearchCount, aSearchCount, daysSearch);
                        new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.city_manage_tip_to_add))
                            .setItems(formattedAddressArrary, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        // whichButton is the tapped row and indexes resultsArray
                                        // directly because the labels were built in the same
                                        // order. A missing or non-numeric lat or lng makes
                                        // parseDouble throw; the exception is only printed, no
                                        // city is added and the screen stays open.
                                        JSONObject json = new JSONObject(resultsArray.getString(whichButton));
                                        String latString = json.optString("lat");
                                        String lngString = json.optString("lng");
                                        double lat = Double.parseDouble(latString);
                                        double lng = Double.parseDouble(lngString);
                                        String showName = json.optString("show_name");
                                        String cityName = json.optString("city_name");
                                        CityData cityData = new CityData();
                                        // show_name is stored as the city name and city_name as
                                        // the shown address name; the list rows read these same
                                        // getters when drawing.
                                        cityData.setCityName(showName == null ? showName : showName.trim());
                                        cityData.setShownAddressName(cityName == null ? cityName : cityName.trim());
                                        cityData.setLat(lat);
                                        cityData.setLon(lng);
                                        cityData.setAutoLocated(false);
                                        cityDataManager.addCity(cityData);
                                        // The new current index is the last position of the list
                                        // reread after adding: with saved cities at positions 0 to
                                        // 2, the reread list has four entries and the current
                                        // index becomes 3.
                                        cityDataManager.setCurrentCityId(cityDataManager.getAllCityDate().size() - 1);
                                        dialog.dismiss();
                                        // Result 13 tells the caller a city was added; the screen
                                        // then closes at once.
                                        setResult(13);
                                        finish();
                                        StatisticalManager.getInstance().sendDefaultEvent(context, "A_add_location_success");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                        // The searching progress dialog is closed once the chooser is on screen.
                        dialog.dismissDialog();
                    } else {
                        searchFailed("array:0", null, searchContent, tSearchCount, aSearchCount, daysSearch);
                    }
                } else {
                    searchFailed("status:" + status, resultJson.optString("msg"), searchContent, tSearchCount, aSearchCount, daysSearch);
                }
            } catch (Exception e) {
                e.printStackTrace();
                searchFailed("json:error", null, searchContent, tSearchCount, aSearchCount, daysSearch);
            }
        }
    }

    private void searchSuccess(long tSearchCount, long aSearchCount, long daysSearch) {
        LocationCallback.log(context, "dev_zh_search_geo_success",
                "action", "search",
                "t_count", String.valueOf(tSearchCount),
                "a_count", String.valueOf(aSearchCount),
                "days", String.valueOf(daysSearch));
    }

    /**
     * Closes the progress dialog, shows a generic error toast and logs the failure with its
     * counters. msg and params pass through String.valueOf, so a null is logged as the text
     * "null".
     */
    private void searchFailed(String cause, String msg, String params, long tSearchCount, long aSearchCount, long daysSearch) {
        dialog.dismissDialog();
        Toast.makeText(this, R.string.search_error, Toast.LENGTH_SHORT).show();
        LocationCallback.log(context, "dev_zh_search_geo_error",
                "action", "search",
                "t_count", String.valueOf(tSearchCount),
                "a_count", String.valueOf(aSearchCount),
                "days", String.valueOf(daysSearch),
                "result", cause,
                "msg", String.valueOf(msg),
                "params", String.valueOf(params));
    }

    private void initDialog() {
        ToolUtils toolUtils = new ToolUtils();
        // Dialogs is an inner class of ToolUtils, so an outer ToolUtils instance is needed to
        // create it.
        dialog = toolUtils.new Dialogs(this, getString(R.string.dialog_searching));
    }

    private void initEvents() {
        mCitySearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search starts on the keyboard's send action or on an Enter key event; event
                // can be null for editor actions, so it is checked before use. Returning false
                // lets the editor also run its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    retryAddress = " ";
                    editString = String.valueOf(mCitySearchEt.getText()).trim();
                    searchLocation(editString);
                }
                return false;
            }
        });
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row position is stored directly as the current city id, which relies
                // on the list rows being in the same order as the stored cities.
                cityDataManager.setCurrentCityId(position);
                // Result 11 tells the caller the current city changed.
                setResult(11);
                finish();
                StatisticalManager.getInstance().sendDefaultEvent(context, "A_switch_city");
            }
        };
        mCitiesLv.setOnItemClickListener(itemClickListener);
        mEditCityImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button toggles delete mode on and off.
                if (!isCityEditing) {
                    editingStatus();
                } else {
                    normalStatus();
                }
            }
        });

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAddCityImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editString = String.valueOf(mCitySearchEt.getText()).trim();
                if (TextUtils.isEmpty(editString)) {
                    // With an empty box the search field gets the keyboard instead of a search
                    // being sent.
                    InputMethodUtils.show(CityManageActivity.this, mCitySearchEt);
                } else {
                    InputMethodUtils.hide(CityManageActivity.this);
                    searchLocation(editString);
                }
            }
        });

        mCitySearchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor is hidden in initViews and only shown after the field is tapped.
                mCitySearchEt.setCursorVisible(true);
            }
        });
    }

    /**
     * Enters delete mode: row clicks are detached so a tap cannot switch cities, the add button
     * and search box are disabled and dimmed, and the adapter is set again so every row is rebuilt
     * with delete icons.
     */
    private void editingStatus() {
        isCityEditing = true;
        mCitiesLv.setOnItemClickListener(null);
        mEditCityImg.setImageResource(R.drawable.ic_lajitongdakai);
        mAddCityImg.setClickable(false);
        mCitiesLv.setAdapter(adapter);
        // setAlpha exists only from Honeycomb on, so older devices skip the dimming.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mEditLl.setAlpha(0.4F);
        }
        mCitySearchEt.setEnabled(false);
    }

    /**
     * Leaves delete mode by restoring the row click listener, re-enabling the add button and
     * search box, and resetting the adapter so rows show the selected mark again.
     */
    private void normalStatus() {
        isCityEditing = false;
        mCitiesLv.setOnItemClickListener(itemClickListener);
        mEditCityImg.setImageResource(R.drawable.ic_lajitong);
        mAddCityImg.setClickable(true);
        mCitiesLv.setAdapter(adapter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mEditLl.setAlpha(1.0F);
        }
        mCitySearchEt.setEnabled(true);
    }

    private void searchLocation(String editStr) {
        // Text made only of spaces counts as empty and gets a toast instead of a request.
        if (TextUtils.isEmpty(editStr) || TextUtils.isEmpty(editStr.trim())) {
            Toast.makeText(context, R.string.search_input_sure, Toast.LENGTH_LONG).show();
        } else {
            if (!CommonUtils.isNetworkAvaliable(context)) {
                Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_LONG).show();
            } else {
                // The three search counters are incremented before being read, so the values sent
                // and logged include this request; the location counters read next are only read,
                // not changed.
                PreferenceUtils.addSearchRequestCount(context);
                PreferenceUtils.addSearchRequestCountInDay(context);
                PreferenceUtils.addSearchRequestDay(context);
                long tCount = PreferenceUtils.getRequestCountInDay(context);
                long aCount = PreferenceUtils.getRequestCount(context);
                long days = PreferenceUtils.getRequestDay(context);
                final long tSearchCount = PreferenceUtils.getSearchRequestCountInDay(context);
                final long aSearchCount = PreferenceUtils.getSearchRequestCount(context);
                final long daysSearch = PreferenceUtils.getSearchRequestDay(context);
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                Locale localeDefault = Locale.getDefault();
                // The locale is joined as language_country, for example "en_US", and also prefixes
                // the search content that goes to the failure log.
                final String locale = localeDefault.getLanguage() + "_" + localeDefault.getCountry();
                // The token is computed from the same locale, text and seconds timestamp that are
                // sent in the query, and the counters go along with the app version and package
                // name.
                String url = "https://geo.location-service.example/2/json/geocoding?address=" + editStr + "&lang=" + locale
                        + "&time=" + time + "&p=10&token=" + AddressUtils.getToken(locale, editStr, time) + "&action="
                        + String.valueOf("search") + "&l_t_count=" + String.valueOf(tCount) + "&l_a_count="
                        + String.valueOf(aCount) + "&l_days=" + String.valueOf(days) + "&s_t_count="
                        + String.valueOf(tSearchCount) + "&s_a_count=" + String.valueOf(aSearchCount) + "&s_days="
                        + String.valueOf(daysSearch) + "&app_version=" + AddressUtils.getVersion(context) + "&app_pkg="
                        + context.getPackageName();
                // An earlier progress dialog is dismissed before the searching dialog is shown
                // again.
                dialog.dismissDialog();
                dialog.showDialog(1);
                Log.d(TAG, url);
                final String finalAddressString = editStr;
                final String finalUrl = url;
                LocationCallback.log(context, "dev_zh_search_geo_start",
                        "action", "search",
                        "t_count", String.valueOf(tSearchCount),
                        "a_count", String.valueOf(aSearchCount),
                        "days", String.valueOf(daysSearch));
                // The HTTP call runs on a separate thread because network access is not allowed on
                // the main thread; its reply, which may be empty, is posted back through mHandler
                // together with the counters and "locale&text" as search content.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String googleData = OKHttpGetClientUtil.getDataStringFromUrl(finalUrl);
                        Log.d(TAG, "搜索获取城市信息：" + googleData);
                        Message msg = mHandler.obtainMessage();
                        Bundle data = new Bundle();
                        data.putLong("t_count", tSearchCount);
                        data.putLong("a_count", aSearchCount);
                        data.putLong("days", daysSearch);
                        data.putString("jsonData", googleData);
                        data.putString("searchContent", locale + "&" + finalAddressString);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    }
                }).start();
            }
        }
    }

    private void initViews() {
        mCitySearchEt = (EditText) findViewById(R.id.et_search_city);
        mCitySearchEt.setCursorVisible(false);
        mCitiesLv = (ListView) findViewById(R.id.lv_city_list);
        mBackImg = (ImageView) findViewById(R.id.img_back);
        mTitleText = (TextView) findViewById(R.id.text_top_title);
        mEditCityImg = (ImageView) findViewById(R.id.img_edit_city);
        mAddCityImg = (ImageView) findViewById(R.id.img_add_city);
        mEditLl = (LinearLayout) findViewById(R.id.ll_edit);
    }

    /**
     * Rows come from a private clone of cityDatas taken when the adapter is built. A delete
     * removes the entry from this clone and from CityDataManager at the same position, so both
     * stay aligned.
     */
    private class CitiesAdapter extends BaseAdapter {

        Context context;
        ArrayList<CityData> mDatas;
        LayoutInflater inflater;

        CitiesAdapter(Context context) {
            this.context = context;
            mDatas = (ArrayList<CityData>) cityDatas.clone();
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public CityData getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every call and convertView is ignored, so a row never
            // keeps a listener or visibility set for another position.
            View view = inflater.inflate(R.layout.item_city, null, false);
            TextView mCityName = (TextView) view.findViewById(R.id.text_item_city_name);
            ImageView mDelImg = (ImageView) view.findViewById(R.id.img_item_del_city);
            ImageView mSelectedImg = (ImageView) view.findViewById(R.id.img_item_seleced_city);
            // Position 0 is the first slot: with no city name it shows a placeholder and no icons;
            // with a name it prefers the shown address name, then the city name, then the long
            // name.
            if (position == 0 && TextUtils.isEmpty(getItem(position).getCityName())) {
                mCityName.setText("No located city");
            } else {
                if (position == 0) {
                    if (!TextUtils.isEmpty(getItem(position).getShownAddressName())) {
                        mCityName.setText(getItem(position).getShownAddressName());
                    } else if (!TextUtils.isEmpty(getItem(position).getCityName())) {
                        mCityName.setText(getItem(position).getCityName());
                    } else if (!TextUtils.isEmpty(getItem(position).getLongName())) {
                        mCityName.setText(getItem(position).getLongName());
                    }
                } else {
                    // Rows after the first have their compound drawables cleared and show only the
                    // city name.
                    mCityName.setCompoundDrawables(null, null, null, null);
                    mCityName.setText(getItem(position).getCityName());
                }
                if (isCityEditing) {
                    mSelectedImg.setVisibility(View.GONE);
                    // Position 0 gets no delete icon, so the first entry cannot be removed from
                    // this screen.
                    mDelImg.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                    mDelImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The size check skips a click from a row whose position no longer
                            // exists in the shortened list.
                            if (mDatas != null && mDatas.size() > position) {
                                mDatas.remove(position);
                                // Keeps currentCityId on the same city: deleting the current one
                                // falls back to position 0 with result 11; deleting one above it
                                // shifts it down, e.g. current 3 and delete 1 gives 2 with result
                                // 12 unless 11 is already set; deleting one below it changes
                                // nothing.
                                if (currentCityId == position) {
                                    currentCityId = 0;
                                    isCurrentCityChanged = true;
                                    isCurrentIdChanged = true;
                                    cityDataManager.setCurrentCityId(currentCityId);
                                    setResult(11);
                                } else if (currentCityId > position) {
                                    currentCityId -= 1;
                                    isCurrentIdChanged = true;
                                    cityDataManager.setCurrentCityId(currentCityId);
                                    if (!isCurrentCityChanged) {
                                        setResult(12);
                                    }
                                }
                                // The stored city is removed at the same position after the index
                                // fix-up, then the list is redrawn from the shortened clone.
                                cityDataManager.deleteCity(position);
                                notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    mDelImg.setVisibility(View.GONE);
                    // Outside delete mode only the row at currentCityId shows the selected mark.
                    if (position == currentCityId) {
                        mSelectedImg.setVisibility(View.VISIBLE);
                    } else {
                        mSelectedImg.setVisibility(View.GONE);
                    }
                }

            }
            return view;
        }


    }

    /**
     * Styles 0, 3 and any unknown value use a fixed default color; style 1 uses the saved static
     * color as stored; style 2 uses the saved color but keeps a fixed fallback color when parsing
     * it throws.
     */
    private void setBackground() {
        int style = MulPreference.getBackGroundStyle(context);

        if (style == 0) {
            findViewById(R.id.root_view).setBackgroundColor(Color.parseColor("#ff4472a5"));
        } else if (style == 1) {
            findViewById(R.id.root_view).setBackgroundColor(Color.parseColor(MulPreference.getBackGroundStaticColor(context)));
        } else if (style == 2) {
            int color = 0xffe9a400;
            try {
                color = Color.parseColor(MulPreference.getBackGroundStaticColor(context));
            } catch (Exception e) {

            }
            findViewById(R.id.root_view).setBackgroundColor(color);
        } else if (style == 3) {
            findViewById(R.id.root_view).setBackgroundColor(Color.parseColor("#ff4472a5"));
        } else {
            findViewById(R.id.root_view).setBackgroundColor(Color.parseColor("#ff4472a5"));
        }

    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        PageTimeUtils.onResume(this);
        // The background is reapplied on every resume, so a style changed on another screen shows
        // when the user comes back.
        setBackground();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves delete mode and closes the screen only when not editing.
        if (isCityEditing) {
            normalStatus();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        PageTimeUtils.onPause(this);
        super.onPause();
    }
}
