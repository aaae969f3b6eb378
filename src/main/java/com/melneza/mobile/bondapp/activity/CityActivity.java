/*
 * Shows a city picker and saves the chosen city before returning it to the caller. The city list
 * is parsed from the bundled allCity.json, sorted by each city's sort letter with "#" placed last,
 * and shown in a ListView with letter headers, a side letter bar and a floating letter label. At
 * the same time loadData starts a location client, and its callback fills tvCity with the detected
 * city. A pick can come from the located city, one of the shortcut buttons or a list row. Each
 * pick becomes a CityModel passed to returnResult, which sends the city ID through
 * modifyParentInfo. Only on success is the city name put on the RESULT_OK intent before the page
 * closes.
 */
package com.melneza.mobile.bondapp.activity;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melneza.mobile.api.ApiResponse;
import com.melneza.mobile.bondapp.R;
import com.melneza.mobile.bondapp.ui.MyConfirmDialog;
import com.melneza.mobile.common.ui.SideBar;
import com.melneza.mobile.common.utils.CharacterParser;
import com.melneza.mobile.common.utils.CityUtils;
import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.common.utils.ToastHelper;
import com.melneza.mobile.common.utils.Utils;
import com.melneza.mobile.core.ActionCallbackListener;
import com.melneza.mobile.core.utils.GsonLocalRequest;
import com.melneza.mobile.model.CityModel;
import com.melneza.mobile.model.ParentInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 选择城市页面
 */
public class CityActivity extends BaseScrollFinishActvity implements View.OnClickListener {
    /**
     * Becomes visible once the location callback reports a non-empty city. Tapping it selects the
     * name shown and looks up its code through CityUtils.
     */
    private TextView tvCity;
    private ListView mCityList;
    private SideBar letterListView;
    /**
     * Sorted list backing the adapter. The scroll listener indexes it by the first visible
     * position, so it must be the same list the adapter shows.
     */
    private List<CityModel> mCityNames;
    private ListAdapter adapter;
    /**
     * Together with cityName, this is filled by onClick just before the CityModel is built.
     */
    private String cityID;
    private CharacterParser mCharacterParser;//汉字拼音转换类
    /**
     * Maps each sort letter to the list index of the first city with that letter. Each new
     * ListAdapter replaces it, and the side bar listener reads it.
     */
    private HashMap<String, Integer> alphaIndexer;
    private TextView tvTip;
    /**
     * Also overwritten by every location callback, even when the reported city is empty.
     */
    private String cityName = "";
    private SQLiteDatabase database;
    private ProgressBar progressBar;
    /**
     * Created in loadData, restarted by onReLocation and stopped in onDestroy.
     */
    public LocationClient mLocationClient = null;
    /**
     * The same instance must be passed to both register and unregister, so it is held in a field.
     */
    public BDLocationListener myListener = new MyLocationListener();
    private TextView tvAlpha;
    //常用城市按钮
    private Button btnShenzhen, btnGuangzhou, btnShanghai, btnHuizhou, btnBeijing, btnTianjing, btnChongqing, btnHangzhou;

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_city);
        tvCity = (TextView) findViewById(R.id.tvCity);
        mCityList = (ListView) findViewById(R.id.city_list);
        letterListView = (SideBar) findViewById(R.id.cityLetterListView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvTip = (TextView) findViewById(R.id.tvTip);
        tvAlpha = (TextView) findViewById(R.id.tvAlpha);
        btnShenzhen = (Button) findViewById(R.id.btnShenzhen);
        btnGuangzhou = (Button) findViewById(R.id.btnGuangzhou);
        btnShanghai = (Button) findViewById(R.id.btnShanghai);
        btnHuizhou = (Button) findViewById(R.id.btnHuizhou);
        btnBeijing = (Button) findViewById(R.id.btnBeijing);
        btnTianjing = (Button) findViewById(R.id.btnTianjing);
        btnChongqing = (Button) findViewById(R.id.btnChongqing);
        btnHangzhou = (Button) findViewById(R.id.btnHangzhou);
        btnShenzhen.setOnClickListener(this);
        btnGuangzhou.setOnClickListener(this);
        btnShanghai.setOnClickListener(this);
        btnHuizhou.setOnClickListener(this);
        btnBeijing.setOnClickListener(this);
        btnTianjing.setOnClickListener(this);
        btnChongqing.setOnClickListener(this);
        btnHangzhou.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        mCharacterParser = CharacterParser.getInstance();
        // The JSON is read and parsed on the calling thread. The TypeToken supplies the generic
        // list type that Java erases at runtime.
        String cityStr = Utils.getJsonData(context, "allCity.json");
        LogUtil.getLogger().i(cityStr);
        Gson gson = new Gson();
        mCityNames = gson.fromJson(cityStr, new TypeToken<List<CityModel>>() {
        }.getType());
        // Sorting must happen before setAdapter, because the adapter marks a header wherever the
        // letter changes. Unsorted data would give repeated headers and a wrong letter-to-index
        // map.
        Collections.sort(mCityNames, new PinyinComparator());

        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        // This empty map is replaced as soon as setAdapter builds a ListAdapter.
        alphaIndexer = new HashMap<>();
        setAdapter(mCityNames);
        mCityList.setOnItemClickListener(new CityListOnItemClick());
        mCityList.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Shows the sort letter of the top visible row. For example, if rows 0–2 are "A"
                // and row 3 is "B", scrolling row 3 to the top changes the label to "B".
                tvAlpha.setText(mCityNames.get(view.getFirstVisiblePosition()).getNameSort());
            }
        });
    }

    /**
     * Loads the same asset through GsonLocalRequest, which expects an ApiResponse envelope. It
     * then sorts the data field and rebinds the list, replacing mCityNames.
     */
    private void getCityList() {
        LogUtil.getLogger().w("获取城市的数据");
        new GsonLocalRequest<ApiResponse<List<CityModel>>>(self, "allCity.json", new GsonLocalRequest.LocalRequestListener<ApiResponse<List<CityModel>>>() {
            @Override
            public void onResponse(ApiResponse<List<CityModel>> response) {
                mCityNames = response.data;
                Collections.sort(mCityNames, new PinyinComparator());
                setAdapter(mCityNames);
            }
        }) {
            @Override
            public Type getDefineType() {
                // Gives GsonLocalRequest the full nested generic type, which it cannot work out on
                // its own.
                return new TypeToken<ApiResponse<List<CityModel>>>() {
                }.getType();
            }
        };

    }

    @Override
    protected void loadData() {
        // The application context is used so the client is not bound to this activity. The
        // listener is registered and the options are set before start, so the first result is
        // delivered with those options.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        initLocation();
        mLocationClient.start();
    }
    @Override
    public String getTopTitle() {
        return "所在城市";
    }

    private class LetterListViewListener implements SideBar.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            // A touched letter with no cities maps to nothing and is ignored. The null check also
            // avoids unboxing a null Integer.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                mCityList.setSelection(position);
            }
        }

    }

    private void setAdapter(List<CityModel> list) {
        // A null list leaves the current adapter, and its alphaIndexer, in place.
        if (list != null) {
            adapter = new ListAdapter(this, list);
            mCityList.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The located city has no fixed ID, so its code is looked up from the displayed name.
            // The shortcut buttons below pair a fixed name with a fixed ID.
            case R.id.tvCity:
                cityName = tvCity.getText().toString();
                cityID = CityUtils.getCityCode(cityName);
                break;
            case R.id.btnShenzhen:
                cityName = "深圳市";
                cityID="104001";
                break;
            case R.id.btnGuangzhou:
                cityName = "广州市";
                cityID="104002";
                break;
            case R.id.btnShanghai:
                cityName = "上海市";
                cityID="100";
                break;
            case R.id.btnHuizhou:
                cityName = "惠州市";
                cityID="104003";
                break;
            case R.id.btnBeijing:
                cityName = "北京市";
                cityID="101";
                break;
             case R.id.btnTianjing:
                cityName = "天津市";
                cityID="102";
                break;
            case R.id.btnChongqing:
                cityName = "重庆市";
                cityID="103";
                break;
            case R.id.btnHangzhou:
                cityName = "杭州市";
                cityID="106001";
                break;
        }

        // Whichever case ran, the current cityName and cityID are wrapped and submitted.
        CityModel mCityModel = new CityModel();
        mCityModel.setCityID(cityID);
        mCityModel.setCityName(cityName);
        returnResult(mCityModel);
    }

    // 拼音比较
    public class PinyinComparator implements Comparator<CityModel> {
        /**
         * Equal letters compare as 0, and "#" sorts after every other letter. Otherwise plain
         * String ordering applies. For example, o1 "#" and o2 "C" returns 1, so "#" goes after
         * "C", while "A" against "B" gives a negative value.
         */
        public int compare(CityModel o1, CityModel o2) {
            // 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
            if (o1.getNameSort().equals(o2.getNameSort())) {
                return 0;
            } else if (o2.getNameSort().equals("#")) {
                return -1;
            } else if (o1.getNameSort().equals("#")) {
                return 1;
            } else {
                return o1.getNameSort().compareTo(o2.getNameSort());
            }
        }
    }

    class CityListOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the row from the adapter's own list, the same list mCityNames referred to when
            // it was bound.
            CityModel cityModel = (CityModel) mCityList.getAdapter().getItem(position);
            returnResult(cityModel);
        }
    }

    /**
     * Does not close the page itself. Closing waits for the save callback in
     * requestModifyParentInfo.
     */
    public void returnResult(CityModel mCityModel) {
        requestModifyParentInfo(mCityModel);
    }

    private void directFinish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        // Assumes loadData has already created the client. The listener is unregistered before the
        // client is stopped.
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
        super.onDestroy();
    }

    private class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;// 动态布局映射
        private List<CityModel> list;

        public ListAdapter(Context context, List<CityModel> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
            // Records the index where each run of equal letters begins. For letters A, A, B this
            // gives A→0 and B→2. The placeholder " " for i = 0 makes the first row always start a
            // group.
            alphaIndexer = new HashMap<>();
            for (int i = 0; i < list.size(); i++) {
                String currentStr = list.get(i).getNameSort();
                String previewStr = (i - 1) >= 0 ? list.get(i - 1).getNameSort() : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = list.get(i).getNameSort();
                    alphaIndexer.put(name, i);
                }
            }
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the item ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and caches child views only for new rows. Recycled rows reuse the
            // ViewHolder stored in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_city, null);
                holder = new ViewHolder();
                holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(list.get(position).getCityName());

            String currentStr = list.get(position).getNameSort();
            // Uses the same run-boundary test as the constructor, so headers appear exactly at the
            // indices stored in alphaIndexer.
            String previewStr = (position - 1) >= 0 ? list.get(position - 1).getNameSort() : " ";
            if (!previewStr.equals(currentStr)) {
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentStr);
            } else {
                // Hides the header on rows inside a group. Otherwise a recycled view that once
                // started a group would keep showing its letter.
                holder.alpha.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView name;
            TextView alpha;
        }

    }


    /**
     * 实现定位的回调函数
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            cityName = location.getCity();
            // When no city is reported, the spinner is swapped for the retry tip and the client
            // stops. onReLocation reverses all three steps.
            if (TextUtils.isEmpty(cityName)) {
                progressBar.setVisibility(View.GONE);
                tvTip.setVisibility(View.VISIBLE);
                mLocationClient.stop();
            } else {
                tvCity.setText(cityName);
                tvCity.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置定位参数
     */
    private void initLocation() {
        // Applied once, before the first start. The address option is set so that results can
        // carry a city name.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        mLocationClient.setLocOption(option);
    }

    /**
     * 修改天气cityId
     *
     * @param mCityModel
     */
    private void requestModifyParentInfo(final CityModel mCityModel) {
        // Only the city ID argument carries a value. Every other field is sent as an empty string.
        ParentInfo mParentInfo = new ParentInfo("", "", "", "", "", "", mCityModel.getCityID(), "", "", "", "");
        mAppActionContext.getAppAction().modifyParentInfo(mParentInfo, new ActionCallbackListener<Void>() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onSuccess(Void data) {
                cancelRequestDialog();
                // Reuses the intent that started this page, adds the chosen name under "cityName",
                // and returns it as the result.
                Intent intent = getIntent();
                intent.putExtra("cityName", mCityModel.getCityName());
                setResult(RESULT_OK, intent);
                directFinish();
            }

            @Override
            public void onFailure(String errCode, String message) {
                // On failure the page stays open so the user can pick again.
                cancelRequestDialog();
                ToastHelper.ToastSht("修改城市信息失败，请重试", CityActivity.this.self, R.layout.toast_layout, R.drawable.icon_waring);
            }
        });
    }


    /**
     * Shows the spinner again and restarts the client after the empty-city branch stopped it.
     */
    public void onReLocation(View v) {
        tvTip.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        mLocationClient.start();
    }

    /**
     * Opens the system settings screen, then dismisses the dialog it was called from.
     */
    public void trunToSetting(MyConfirmDialog mMyConfirmDialog) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(intent);
        mMyConfirmDialog.dissmiss();
    }


}
