/*
 * Lets the user pick a meeting place by panning a map. Each time the camera stops, the point under
 * the screen centre is reverse-geocoded, and the returned address becomes the current choice. The
 * choice starts as the location cached in MyApplication, so confirming without moving sends that
 * one. Confirm posts the chosen LocationBean on the default EventBus under the tag
 * "select_yue_address" and closes the screen. The activity forwards its lifecycle calls to the
 * MapView, which receives onCreate before its map is fetched.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixtenix.delicacy.R;
import com.ixtenix.delicacy.base.MyApplication;
import com.ixtenix.delicacy.bean.LocationBean;
import com.base.frame.BaseActivity;
import com.base.frame.utils.ToastUtil;

import org.simple.eventbus.EventBus;

/**
 * 选择约吃地点
 */
public class SelectLocationActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {
    private Button bt_location;
    private TextView tv_title, tv_right, tv_location;

    private MapView mapView;
    private AMap aMap;
    private LatLng myLatLng;// 当前位置
    private LatLng certerLatLng;// 屏幕中心点位置

    /**
     * Created in setUpMap after the camera listener is registered; the listener uses it whenever a
     * camera move finishes.
     */
    GeocodeSearch geocoderSearch;

    /**
     * The place that confirm sends; it is null only when no location was cached and no reverse
     * geocode has returned an address yet.
     */
    private LocationBean seLocation;

    public static void startMe(Context context) {
        Intent intent = new Intent(context, SelectLocationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        initViews();
        // Must follow initViews, which finds mapView, and precede initMap, which fetches the map
        // from it.
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    private void initViews() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择约吃地点");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("确定");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);

        bt_location = (Button) findViewById(R.id.bt_location);
        bt_location.setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.map);
        tv_location = (TextView) findViewById(R.id.tv_location);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.bt_location:
                // Does nothing when no location was cached, because myLatLng then stays null.
                if (myLatLng != null) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(myLatLng);
                    aMap.moveCamera(cameraUpdate);
                }
                break;
            case R.id.tv_right:
                if (seLocation == null) {
                    ToastUtil.showToast("请移动地图选择约吧地点");
                } else {
                    EventBus.getDefault().post(seLocation,"select_yue_address");
                    finish();
                }
                break;
        }
    }

    private void initMap() {
        seLocation = MyApplication.locationBean;
        if (seLocation != null) {
            // 经纬度以乘以 100000 后的整数保存
            double lat = (seLocation.getLat() + 0.0) / 100000;
            double lng = (seLocation.getLng() + 0.0) / 100000;
            myLatLng = new LatLng(lat, lng);
        }
        // The map is fetched and configured only while aMap is still null, so this setup happens
        // once.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Alpha 0 makes both the border and the fill of the accuracy circle fully transparent.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 180));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 不显示默认的定位按钮
        aMap.getUiSettings().setScaleControlsEnabled(false);// 不显示比例尺
        aMap.setMyLocationEnabled(false);// 不可触发定位并显示定位样式
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));// 初始化放大级别
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {// 地图移动结束会调用该方法
                // Stored so onRegeocodeSearched can convert the centre back into scaled integers
                // when the address arrives.
                certerLatLng = cameraPosition.target;
                LatLonPoint llp = new LatLonPoint(certerLatLng.latitude, certerLatLng.longitude);
                // 第一个参数表示一个Latlng(经纬度)，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                RegeocodeQuery query = new RegeocodeQuery(llp, 200, GeocodeSearch.AMAP);
                geocoderSearch.getFromLocationAsyn(query);
            }

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }
        });
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // Centres on the cached location; when there is none, only the zoom level of 18 has been
        // applied.
        if (myLatLng != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(myLatLng);
            aMap.moveCamera(cameraUpdate);// 移动到当前位置
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // 逆地理编码失败时没有结果
        if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
            return;
        }
        String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
        String city = regeocodeResult.getRegeocodeAddress().getCity();
        tv_location.setText(address);
        // The cast truncates toward zero; for example, latitude 31.234567 becomes 3123456, the
        // same scaled-integer form that initMap divides back.
        seLocation = new LocationBean((int) (certerLatLng.latitude * 100000), (int) (certerLatLng.longitude * 100000), address, city);
    }
}
