/*
 * Lets the user view or pick a map location. On creation it centres the map on the cached fix or a
 * fixed default and starts periodic location updates; each fix refreshes the my-location layer,
 * the GPS hint and a one-row location cache. A long press, outside "shopdetails" mode, marks the
 * point, shows its coordinates and starts a reverse geocode that fills the address line.
 * Confirming then closes, returns the point with result code 2, or uploads it through ShopSetModel
 * and returns result code 1 once onBusinessResponse gets "success".
 */
package com.almetor.platform.activity.map;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.almetor.platform.R;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.entity.Jwd;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.ShopSetModel;
import com.almetor.platform.util.RequestBack;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.DBUtils;
import com.master.mtutils.db.sqlite.Selector;

import java.util.ArrayList;

/**
 * 显示地图，并进行地图切换
 *
 */
public class MapMainActivity extends Activity implements
        IBusinessResponseListener<String>, RequestBack,
        OnGetGeoCoderResultListener {
    private static final String TAG = "AAAA";
    private ShopSetModel shopSetModel;
    private DialogLoadingUtil dialogLoadingUtil;
    /**
     * Static, so one instance is shared by every instance of this activity and reused for each
     * cache write in onReceiveLocation.
     */
    private static final Jwd jwd = new Jwd();// 存经纬度数据
    private ShopInfo shopInfo;
    private TextView showTxt, showTxt1, tishiTxt, addTxt, enterTxt;
    private LinearLayout showLayout, showAddressLayout;
    private ImageView backImg;
    private String type;
    private DBUtils db;// 缓存经纬度数据
    private ArrayList<Jwd> jwdList;
    private String touchType;// 记录用户在地图上的哪种手势改变地图信息
    private ContentResolver resolver;
    private Boolean on;// 是否打开GPS设置
    private LatLng cenpt;
    private LatLng currentPt;
    public MyLocationListenner myListener = new MyLocationListenner();
    // 定义地图级别[3~19],数字越小地图级别越大.
    private float zoomLevel = 14.5f;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    private BitmapDescriptor mIconMaker;
    /**
     * Cleared on the first location fix so the camera moves only once, not on every update.
     */
    boolean isFirstLoc = true;
    private double mCurrentLantitude = 0.0;
    private double mCurrentLongitude = 0.0;
    private String mCurrentCity = null;
    MapView mMapView;
    BaiduMap mBaiduMap;
    GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
    LocationClient mLocClient;
    double myCentureLatitude = 0.0;
    double myCentureLongitude = 0.0;
    /**
     * Coordinates sent in the last upload, held until onBusinessResponse reports success and
     * copies them into shopInfo.
     */
    private String pendingLatitude = "";
    private String pendingLongitude = "";

    View.OnClickListener backOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    View.OnClickListener enterOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // The mode comes from the "type" intent extra read in onCreate; any other value,
            // including none, falls through to the upload branch.
            if ("shopdetails".equals(type)) {
                finish();
            } else if ("addAddress".equals(type)) {
                Intent intent = new Intent();
                if (currentPt == null) {
                    T.s(MapMainActivity.this, "请先标注地图位置");
                } else {
                    intent.putExtra("longitude", currentPt.longitude + "");
                    intent.putExtra("latitude", currentPt.latitude + "");
                    // Result code 2 returns the picked point as string extras; onBusinessResponse
                    // uses result code 1 for a saved update.
                    setResult(2, intent);
                    finish();
                }

            } else {
                if (currentPt == null) {
                    T.s(MapMainActivity.this, "请先标注地图位置");
                } else {
                    dialogLoadingUtil.show();
                    // Coordinates travel as one "latitude,longitude" string, e.g.
                    // "29.531831,106.576501"; the reply arrives in onBusinessResponse.
                    shopSetModel.updateShopInfo(shopInfo.getShopId(), "3",
                            currentPt.latitude + "," + currentPt.longitude);
                    Log.i(TAG, "点击--维度：" + currentPt.latitude + "--精度：--"
                            + currentPt.longitude);
                    // If the user confirms again before the reply, these are overwritten by the
                    // newer point.
                    pendingLatitude = currentPt.latitude + "";
                    pendingLongitude = currentPt.longitude + "";
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The SDK is initialised before setContentView inflates the layout holding the MapView.
        SDKInitializer.initialize(getApplication());
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_baidu_map);
        VersionActivityManager.getInstance().addActivity(this);
        showAddressLayout = (LinearLayout) findViewById(R.id.baidu_map_show_address_layout);
        // Must run before setLinstener and setInfoWindowClickOne, which install listeners on the
        // mBaiduMap created here.
        initBaidu();
        setupView();
        setLinstener();
        addInfosOverlay();
        // Runs after setLinstener, so its map click listener replaces the one that hid the info
        // window.
        setInfoWindowClickOne();
        if (dialogLoadingUtil == null) {
            dialogLoadingUtil = new DialogLoadingUtil(this,
                    R.style.MDialog_load, "请稍等...", this);
        }
        shopSetModel = new ShopSetModel(this);
        shopSetModel.addBusinessResponseListener(this);
        shopInfo = LoginModel.getLoginShopInfo(this);
        showTxt = (TextView) findViewById(R.id.location_show_text);
        showTxt1 = (TextView) findViewById(R.id.location_show1_text);
        tishiTxt = (TextView) findViewById(R.id.baidu_map_tishi_txt);
        showLayout = (LinearLayout) findViewById(R.id.baidu_map_tishi_layout);
        addTxt = (TextView) findViewById(R.id.baidu_map_show_address);
        backImg = (ImageView) findViewById(R.id.baidu_map_back);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mCurrentMarker = null;
        type = getIntent().getStringExtra("type");
        // The tip bar is hidden when only showing an existing shop location.
        if (!TextUtils.isEmpty(type) && "shopdetails".equals(type)) {
            showLayout.setVisibility(View.GONE);
        }
        enterTxt = (TextView) findViewById(R.id.baidu_map_enter_text);
        enterTxt.setOnClickListener(enterOnclick);
        backImg.setOnClickListener(backOnclick);

    }

    public void initBaidu() {
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        db = DBUtils.create(this);
        db.configAllowTransaction(true);
        db.configDebug(true);
        jwdList = (ArrayList<Jwd>) db.findAll(Selector.from(Jwd.class));
        if (jwdList != null) {
            // Each iteration overwrites cenpt, so the last row wins; an empty list leaves cenpt
            // unset.
            for (int i = 0; i < jwdList.size(); i++) {
                cenpt = new LatLng(Double.valueOf(jwdList.get(i).getLatitude()),
                        Double.valueOf(jwdList.get(i).getLongitude()));
            }
        } else {
            cenpt = new LatLng(29.531831, 106.576501);
        }
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        /** 在百度地图上设置显示地图位置 */
        MapStatus.Builder mapBuilder = new MapStatus.Builder();
        mapBuilder.target(cenpt);
        // The map opens at its maximum zoom level.
        mapBuilder.zoom(mBaiduMap.getMaxZoomLevel());
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapBuilder.build()));
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a fix every 2000 ms, so onReceiveLocation runs repeatedly rather than once.
        option.setScanSpan(2000);
        option.setIsNeedAddress(true);// 是否返回反地址
        mLocClient.setLocOption(option);
        mLocClient.start();
    }


    @Override
    public void back() {
        // RequestBack callback; it only dismisses the loading dialog.
        if (dialogLoadingUtil != null) {
            dialogLoadingUtil.dismiss();
        }
    }

    /** 初始化相关界面控件 */
    public void setupView() {
        mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.ic_add);
    }

    /** 初始化相关监听 */
    public void setLinstener() {

        // Status changes only record the new centre via updateMapState(MapStatus); marker and text
        // change on long press instead.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {
                updateMapState(arg0);
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {
                updateMapState(arg0);
            }

            @Override
            public void onMapStatusChange(MapStatus arg0) {
                updateMapState(arg0);
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }

            @Override
            public void onMapClick(LatLng arg0) {
                mBaiduMap.hideInfoWindow();
            }
        });

    }

    /** 更新当前显示地图的状态 */
    private void updateMapState() {
        // Guards against views not yet bound, since onCreate looks these up after installing the
        // map listeners.
        if (showTxt == null || showTxt1 == null) {
            return;
        }
        String state = "";
        String state1 = "";
        if (currentPt == null) {
            state = "";
        } else {
            // touchType prefixes the format text and %f prints six decimals, so a long press at
            // longitude 106.5765012 shows "长按当前经度:106.576501".
            state = String.format(touchType + "当前经度:%f", currentPt.longitude);
            state1 = String.format(touchType + "当前纬度:%f", currentPt.latitude);
        }
        showTxt.setText(state);
        showTxt1.setText(state1);
        // The geocoder answers asynchronously in onGetReverseGeoCodeResult, which fills the
        // address line.
        setMarker(currentPt);
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(currentPt));
    }

    /**
     * 信息窗口点击事件
     */
    public boolean setInfoWindowClickOne() {
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            public void onMapClick(LatLng point) {
            }

            /**
             * 点击地图中具有特定意义的图标时调用
             */
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }
        });
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            /**
             * 长按后触发
             *
             * @param point 长按的地理坐标
             */
            public void onMapLongClick(LatLng point) {
                // Set before updateMapState reads it for the display text.
                touchType = "长按";
                currentPt = point;
                // In "shopdetails" mode the press still updates currentPt but draws nothing.
                if (!"shopdetails".equals(type))
                    updateMapState();
            }

        });
        mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
            public void onMapDoubleClick(final LatLng point) {

            }

        });
        return true;
    }

    /**
     * 更新百度地图中页面中的中心点的经纬度
     */
    private void updateMapState(MapStatus arg0) {
        // Only fills myCentureLatitude and myCentureLongitude; no view or marker changes here.
        LatLng mCenterLatLng = arg0.target;
        myCentureLatitude = mCenterLatLng.latitude;
        myCentureLongitude = mCenterLatLng.longitude;
        LatLng test = new LatLng(myCentureLatitude, myCentureLongitude);
    }

    public void addInfosOverlay() {
    }

    @Override
    public void onBusinessResponse(String arg0) {
        if (dialogLoadingUtil != null) {
            dialogLoadingUtil.dismiss();
        }
        // Null or any unlisted status leaves the screen unchanged apart from the dismissed dialog.
        if (arg0 != null) {
            if ("conn_error".equals(arg0)) {
                T.s(MapMainActivity.this, getResources()
                        .getString(R.string.conn_error));
            } else if ("success".equals(arg0)) {
                // 修改成功
                shopInfo.setLatitude(pendingLatitude);
                shopInfo.setLongitude(pendingLongitude);
                Intent intent = new Intent();
                intent.putExtra("mapAddress", "success");
                setResult(1, intent);
                finish();
            } else if ("error".equals(arg0)) {
                T.s(MapMainActivity.this, "设置失败，请稍后重试");
            }
        }
    }

    /**
     * 打开gps
     */
    private void toggleGPS() {
        Intent intent = new Intent();
        // If no activity handles location settings, the general settings screen is tried, and a
        // second failure is ignored.
        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mIconMaker.recycle();
        // Nulling the view makes onReceiveLocation drop any fix delivered after destruction.
        mMapView = null;
        mSearch.destroy();
        super.onDestroy();
    }

    /**
     * 地图定位监听
     *
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // Feeds the fix into the my-location layer enabled in initBaidu, using the fix radius
            // as accuracy.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius()).direction(100.0f)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            TelephonyManager telephonyManager = (TelephonyManager) MapMainActivity.this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // 当前经纬度和城市 ,地址..
            mCurrentLantitude = location.getLatitude();
            mCurrentLongitude = location.getLongitude();
            mCurrentCity = location.getCity();
            Log.i(TAG, "SDK监听函数-->" + mCurrentCity + " " + mCurrentLantitude
                    + " " + mCurrentLongitude);
            resolver = getApplicationContext().getContentResolver();
            // Checked on every fix, so the hint follows the user switching GPS on or off.
            on = Settings.Secure.isLocationProviderEnabled(resolver,
                    LocationManager.GPS_PROVIDER);
            if (!on) {
                tishiTxt.setText("未打开GPS位置服务，可能定位精确度较差");
                tishiTxt.setTextColor(getResources().getColor(R.color.red));
                tishiTxt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The listener stays attached after the hint switches to the long-press
                        // text, so settings open only while the GPS warning is shown.
                        if ("未打开GPS位置服务，可能定位精确度较差".equals(tishiTxt
                                .getText().toString().trim())) {
                            toggleGPS();
                        }

                    }
                });
            } else {
                tishiTxt.setText("长按地图以设置地图位置");
                tishiTxt.setTextColor(getResources().getColor(R.color.white));
            }

            // 将经纬度跟随网络变化
            if ("shopdetails".equals(type)) {
                // The marker comes from the getLatitude and getLongitude extras, not the device
                // fix, and is redrawn on every update; if either extra is missing nothing is
                // drawn.
                if (getIntent().getStringExtra("getLongitude") != null && getIntent().getStringExtra("getLatitude") != null) {
                    LatLng ll = new LatLng(Double.parseDouble(getIntent().getStringExtra("getLatitude")), Double.parseDouble(getIntent().getStringExtra("getLongitude")));
                    setMarker(ll);
                    // Camera move and address lookup happen only on the first fix.
                    if (isFirstLoc) {
                        isFirstLoc = false;
                        MapStatusUpdate uu = MapStatusUpdateFactory.newLatLng(ll);
                        mBaiduMap.animateMapStatus(uu);
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                                .location(ll));
                    }

                }
            } else {
                // Other modes centre once on the first device fix and leave the map free
                // afterwards.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);
                }
            }
            jwd.setLongitude(location.getLongitude() + "");
            jwd.setLatitude(location.getLatitude() + "");
            // Clearing before saving keeps one row, the newest fix, which initBaidu reads on the
            // next creation.
            db.deleteAll(Jwd.class);
            db.save(jwd);
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    public void setMarker(LatLng point) {
        // 将地图清空，保留你的布局
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        // Clearing removes every overlay, so only the newest marker is shown.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(option);
    }

    /**
     * 反地址查询
     *
     * @param lon 经度
     * @param lat 纬度
     */
    public void faqiShouSuo(String lon, String lat) {
        // A non-numeric lat or lon string makes Float.valueOf throw NumberFormatException.
        LatLng ptCenter = new LatLng(Float.valueOf(lat), Float.valueOf(lon));
        // 反Geo搜索
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(ptCenter));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On failure the not-found text is set but the address layout's visibility is left as it
        // was.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            addTxt.setText(("抱歉，未能找到结果"));
        } else {
            // The address row becomes visible only after a successful lookup.
            showAddressLayout.setVisibility(View.VISIBLE);
            addTxt.setText(result.getAddress());
        }
    }
}
