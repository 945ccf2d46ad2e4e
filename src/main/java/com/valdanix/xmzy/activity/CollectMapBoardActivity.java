/*
 * Shows one collection vehicle's live position and arrival details for a transport id on a Baidu
 * map. onCreate reads the id and optional collection points from the intent and adds a marker for
 * each point. It then fetches the vehicle info over HTTP and also listens for broadcasts whose
 * action is that id. Both paths store the result in mCarCollectEInfo and call initDataView, which
 * fills the panel, draws the route polyline, and moves the car marker and camera. mLineList is
 * shared by the polyline and the camera bounds.
 */
package com.valdanix.xmzy.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.gson.reflect.TypeToken;
import com.valdanix.common.factory.CnDialogFactory;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.DensityUtils;
import com.valdanix.common.util.JsonUtils;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.view.dialog.OnDialogClickListener;
import com.valdanix.http.HttpCallback;
import com.valdanix.http.HttpRequest;
import com.valdanix.xmzy.R;
import com.valdanix.xmzy.activity.base.BaseActivity;
import com.valdanix.xmzy.model.CarCollectEInfo;
import com.valdanix.xmzy.model.TransInfo;
import com.valdanix.xmzy.util.Constants;
import com.valdanix.xmzy.util.ProjectUtil;
import com.valdanix.xmzy.util.SharePreferUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述：查看收运车的位置及到站信息
 */
public class CollectMapBoardActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_collect_road; //路线名称
    private TextView tv_arrive_collect_name; //当前到达站
    private TextView tv_collect_car_code; //车牌号
    private TextView tv_save_station; //站点名称
    private TextView tv_arrive_time; //预计到站时间
    private TextView tv_distance; //距离
    private TextView tv_guess_time; //预计到站时间
    private TextView tv_arrive_num; //预计多少站
    private ImageView iv_move_img; //展开
    private LinearLayout ll_info_layout;
    private MapView tv_collect_map;
    private BaiduMap mBaiduMap;
    private Marker mCarMarker;
    /**
     * First point of the last route that parsed to two or more points; used as the car position
     * when the reported coordinates are zero.
     */
    private LatLng mFirstPosition;
    /**
     * True until the first initDataView call, which alone sets the route and station name texts
     * and draws the route unconditionally.
     */
    private boolean isFirst = true;
    private CarCollectEInfo mCarCollectEInfo;
    private String mTransId;
    /**
     * Parsed route points; setMapCenter also appends each car position here, so the camera bounds
     * cover both the route and the car.
     */
    private List<LatLng> mLineList;
    private Polyline mPolyline;
    /**
     * One icon shared by every collection point marker; recycled in onDestroy.
     */
    private BitmapDescriptor collectBD = BitmapDescriptorFactory.fromResource(R.mipmap.ic_collect_location);
    private ObjectAnimator enterAnimator, exitAnimator;
    /**
     * True while the info panel is on screen; it is flipped only when a slide animation ends.
     */
    private boolean isExpand = true;
    /**
     * Route string last passed to drawMapLine; compared on each update to skip redrawing an
     * unchanged route.
     */
    private String mMapPath;
    private DataRefreshReceiver mDataRefreshReceiver;

    @Override
    public int getContentViewById() {
        return R.layout.activity_collect_map_board;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because it sets mBaiduMap, which initBaiduMarker and
        // addCollectMarkers use.
        initView();
        initBaiduMarker();
        mTransId = getIntent().getStringExtra(Constants.Intend_Model);
        ArrayList<TransInfo> transList = (ArrayList<TransInfo>) getIntent().getSerializableExtra("transList");
        if (transList != null) {
            addCollectMarkers(transList);
        }
        // With no transport id nothing is requested and no receiver is registered, so onDestroy's
        // null check skips unregistering.
        if (StringUtils.isEmpty(mTransId)) {
            showToast("数据异常");
            finish();
        } else {
            reqKeepTimeCollectEInfo();
            mDataRefreshReceiver = new DataRefreshReceiver();
            // The filter action is the transport id itself, so only broadcasts sent with that id
            // as their action reach this screen.
            registerReceiver(mDataRefreshReceiver, new IntentFilter(mTransId));
        }
    }

    /**
     * 百度地图标记点击事件
     */
    private void initBaiduMarker() {
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only collection point markers are given an extra bundle, so a tap on the car
                // marker shows nothing.
                Bundle bundle = marker.getExtraInfo();
                if (bundle != null) {
                    TransInfo data = (TransInfo) bundle.getSerializable("data");
                    if (data != null) {
                        showInfoWindow(marker.getPosition(), data.cpName);
                    }
                }
                // Returning true marks the tap as handled by this listener.
                return true;
            }
        });
    }

    /**
     * 显示info框
     */
    private void showInfoWindow(LatLng latLng, String name) {
        View view = View.inflate(mContext, R.layout.activity_map_info, null);
        TextView tv_name = view.findViewById(R.id.name);
        tv_name.setText(name);
        // The window is anchored at the marker position and shifted by -40 on the y axis.
        mBaiduMap.showInfoWindow(new InfoWindow(view, latLng, -40));
    }

    private void initView() {
        tv_collect_road = findViewById(R.id.tv_collect_road);
        tv_arrive_collect_name = findViewById(R.id.tv_arrive_collect_name);
        tv_collect_car_code = findViewById(R.id.tv_collect_car_code);
        tv_save_station = findViewById(R.id.tv_save_station);
        tv_arrive_time = findViewById(R.id.tv_arrive_time);
        tv_distance = findViewById(R.id.tv_distance);
        tv_guess_time = findViewById(R.id.tv_guess_time);
        tv_arrive_num = findViewById(R.id.tv_arrive_num);
        iv_move_img = findViewById(R.id.iv_move_img);
        ll_info_layout = findViewById(R.id.ll_info_layout);
        tv_collect_map = findViewById(R.id.tv_collect_map);
        mBaiduMap = tv_collect_map.getMap();
        mActionBar.setVisibility(View.GONE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.iv_refresh_view).setOnClickListener(this);
        findViewById(R.id.iv_move_img).setOnClickListener(this);
    }

    /**
     * Synchronized because both the HTTP callback and the broadcast receiver call it to update the
     * same fields and overlays.
     */
    private synchronized void initDataView() {
        if (isFirst) {
            tv_collect_road.setText(ConvertUtil.convertDefaultString(mCarCollectEInfo.routeName));
            tv_save_station.setText(ConvertUtil.convertDefaultString(mCarCollectEInfo.cpName));
            drawMapLine(mCarCollectEInfo.path);
            isFirst = false;
        } else {
            // On later updates an empty path removes the route line. A non-empty path is redrawn
            // only if it differs from mMapPath, so receiving the same path twice draws it once.
            if (StringUtils.isEmpty(mCarCollectEInfo.path)) {
                if (mPolyline != null) {
                    mPolyline.remove();
                }
                mPolyline = null;
            } else {
                if (StringUtils.isEmpty(mMapPath)) {
                    drawMapLine(mCarCollectEInfo.path);
                } else if (!mMapPath.equals(mCarCollectEInfo.path)) {
                    drawMapLine(mCarCollectEInfo.path);
                }
            }
        }
        tv_collect_car_code.setText(ConvertUtil.convertDefaultString(mCarCollectEInfo.carCode));
        tv_arrive_collect_name.setText("当前到达站：" + ConvertUtil.convertDefaultString(mCarCollectEInfo.currCpName));
        // A negative station count hides the arrival-time and station-count rows; a count of zero
        // keeps them visible and shows 0.
        if (mCarCollectEInfo.stationNum < 0) {
            ((ViewGroup) tv_guess_time.getParent()).setVisibility(View.GONE);
            ((ViewGroup) tv_arrive_num.getParent()).setVisibility(View.GONE);
        } else {
            ((ViewGroup) tv_guess_time.getParent()).setVisibility(View.VISIBLE);
            ((ViewGroup) tv_arrive_num.getParent()).setVisibility(View.VISIBLE);
            tv_arrive_num.setText(String.valueOf(mCarCollectEInfo.stationNum));
        }
        tv_arrive_time.setText(DateUtils.formatTimeByMillisecond(mCarCollectEInfo.preArriveTime, DateUtils.dateFormatHM));
        tv_guess_time.setText(ProjectUtil.formatDateStr2Desc(mCarCollectEInfo.preArriveTime, DateUtils.getCurrTimeMillis()));
        tv_distance.setText(ProjectUtil.formatDistanceStr2Desc(mCarCollectEInfo.distance));
        // The car goes to the reported position when both coordinates are non-zero; otherwise it
        // goes to the route's first point if one was parsed.
        if (mCarCollectEInfo.longitude != 0 && mCarCollectEInfo.latitude != 0) {
            setCarMarker(mCarCollectEInfo.gpsDirection, mCarCollectEInfo.longitude, mCarCollectEInfo.latitude);
            setMapCenter(mCarCollectEInfo.longitude, mCarCollectEInfo.latitude);
        } else if (mFirstPosition != null) {
            setCarMarker(mCarCollectEInfo.gpsDirection, mFirstPosition.longitude, mFirstPosition.latitude);
            setMapCenter(mFirstPosition.longitude, mFirstPosition.latitude);
        } else {
            setCarMarker(mCarCollectEInfo.gpsDirection, mCarCollectEInfo.longitude, mCarCollectEInfo.latitude);
            setMapCenter(mCarCollectEInfo.longitude, mCarCollectEInfo.latitude);
        }
        // With zero or fewer stations left, the arrival prompt is requested.
        if (mCarCollectEInfo.stationNum <= 0) {
            showArriveStationPrompt();
        }
    }

    private synchronized void showArriveStationPrompt() {
        // The dialog is built only while mAlertDialog is null. Its message is fixed at that moment
        // with the current cpName and carCode, and is not rebuilt on later updates.
        if (mAlertDialog == null) {
            mAlertDialog = CnDialogFactory.createSimpleConfirmDialog(mContext, "到站提醒", "我知道了", "收集点 " + mCarCollectEInfo.cpName + " 已被 " + mCarCollectEInfo.carCode + "收运", new OnDialogClickListener() {
                @Override
                public void onConfirmClick(String edit) {
                    super.onConfirmClick(edit);
                }
            });
            mAlertDialog.setCancelable(false);
            mAlertDialog.setCanceledOnTouchOutside(false);
        }
    }

    private void releaseBd() {
        if (collectBD != null) {
            collectBD.recycle();
        }
    }


    /**
     * Adds one marker for each item that has a location and stores the item under "data" in the
     * marker's bundle, so the click listener can read its cpName. Items without a location are
     * skipped, and no marker is added while mBaiduMap is null.
     */
    public void addCollectMarkers(List<TransInfo> list) {
        if (list != null) {
            for (TransInfo item : list) {
                LatLng location = item.getLocation();
                if (location != null) {
                    OverlayOptions option = new MarkerOptions().position(location).icon(collectBD);
                    if (mBaiduMap != null) {
                        Marker marker = (Marker) mBaiduMap.addOverlay(option);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", item);
                        marker.setExtraInfo(bundle);
                    }
                }
            }

        }
    }

    /**
     * Creates the car marker on the first call and afterwards only moves it, so the screen keeps a
     * single car marker.
     */
    private synchronized Marker setCarMarker(float rotate, double longitude, double latitude) {
        if (mCarMarker == null) {
            LatLng point = new LatLng(latitude, longitude);
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.ic_car_marker);
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
            //在地图上添加Marker，并显示
            mCarMarker = (Marker) mBaiduMap.addOverlay(option);
        }
        mCarMarker.setPosition(new LatLng(latitude, longitude));
        return mCarMarker;
    }

    /**
     * Appends the car position to mLineList. When the list then holds two or more points, the
     * camera fits the bounds of all of them; with no parsed route, or only this one point, it pans
     * to the car.
     */
    private void setMapCenter(double longitude, double latitude) {
        LatLng cenPt = new LatLng(latitude, longitude);
        if (mLineList != null) {
            mLineList.add(cenPt);
            if (mLineList.size() >= 2) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng location : mLineList) {
                    if (location != null) {
                        builder.include(location);
                    }
                }
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
            } else {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(cenPt));
            }
        } else {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(cenPt));
        }
    }

    /**
     * Parses semicolon-separated "longitude,latitude" pairs into mLineList, replacing its
     * contents. For example, "118.1,24.5;118.2,24.6" yields LatLng(24.5, 118.1) and LatLng(24.6,
     * 118.2). Entries without exactly two comma parts are skipped, and unparsable numbers are
     * logged and skipped.
     */
    private void drawMapLine(String path) {
        mMapPath = path;
        if (mLineList == null) {
            mLineList = new ArrayList<>();
        } else {
            mLineList.clear();
        }
        if (!StringUtils.isEmpty(path)) {
            String[] pathStrList = path.split(";");
            for (String s : pathStrList) {
                String[] pathList = s.split(",");
                if (pathList.length == 2) {
                    try {
                        mLineList.add(new LatLng(Double.parseDouble(pathList[1]), Double.parseDouble(pathList[0])));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // A line needs two or more points. In that case the first point becomes mFirstPosition,
        // and the polyline is created once or given the new points; otherwise a toast reports that
        // there is no route and the existing polyline is left as it is.
        if (mLineList.size() > 1) {
            mFirstPosition = mLineList.get(0);
            if (mPolyline == null) {
                //添加折线
                OverlayOptions ooPolyline = new PolylineOptions().width(10).points(mLineList);
                mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
            } else {
                mPolyline.setPoints(mLineList);
            }
        } else {
            showToast("无任务路线");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_move_img:
                expandAnimator();
                break;
            case R.id.iv_refresh_view:
                reqKeepTimeCollectEInfo();
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Slides ll_info_layout 280dp along x: out from 0 when expanded, back to 0 when collapsed.
     * Each animator is built on first use and reused afterwards.
     */
    private synchronized void expandAnimator() {
        if (isExpand) {
            if (exitAnimator == null) {
                exitAnimator = ObjectAnimator.ofFloat(ll_info_layout, "translationX", 0.0f, DensityUtils.dp2px(mContext, 280));
                exitAnimator.setDuration(500);
                exitAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The button stays disabled for the 500 ms run, so a second tap cannot
                        // start the opposite slide before isExpand flips.
                        iv_move_img.setEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        iv_move_img.setEnabled(true);
                        iv_move_img.setImageResource(R.mipmap.ic_move_left);
                        isExpand = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            exitAnimator.start();
        } else {
            if (enterAnimator == null) {
                enterAnimator = ObjectAnimator.ofFloat(ll_info_layout, "translationX", DensityUtils.dp2px(mContext, 280), 0f);
                enterAnimator.setDuration(500);
                enterAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        iv_move_img.setEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        iv_move_img.setEnabled(true);
                        iv_move_img.setImageResource(R.mipmap.ic_move_right);
                        isExpand = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            enterAnimator.start();
        }
    }

    /**
     * 功能描述：  获取收运车到站详情
     */
    private void reqKeepTimeCollectEInfo() {
        // Sends the transport id and tenant id; the loading view shown here is hidden in both the
        // success and the failure callback.
        Map<String, Object> params = new HashMap<>();
        params.put("transId", mTransId);
        params.put("tenantId", Constants.TenantId);
        showRequestView("加载中，请稍等...");
        HttpRequest.getInstance().postNoParameters(this, Constants.GET_KEEP_TIME_COLLECT_E_LIST, params, new HttpCallback() {

            @Override
            public void onSuccess(JSONObject result) {
                hideRequestView();
                // The response's "data" field is parsed into CarCollectEInfo and replaces the
                // previous info before the panel and map refresh.
                mCarCollectEInfo = JsonUtils.fromJson(result.optString("data"), new TypeToken<CarCollectEInfo>() {
                });
                initDataView();
            }

            @Override
            public void onFail(String error) {
                hideRequestView();
                showToast(error);
            }
        });
    }

    /**
     * Receives pushed updates for the current transport; an extra that is missing or is not a
     * CarCollectEInfo is ignored.
     */
    private class DataRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Serializable object = intent.getSerializableExtra(Constants.Intend_Model);
            if (object != null && object instanceof CarCollectEInfo) {
                mCarCollectEInfo = (CarCollectEInfo) object;
                initDataView();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The transport id is saved on every resume and overwritten in onDestroy, so the stored
        // value follows this screen while it exists.
        SharePreferUtil.saveKeepTimeECollectTransId(mContext, mTransId);
        if (tv_collect_map != null) {
            // The MapView needs the activity's resume, pause and destroy calls forwarded to it.
            tv_collect_map.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tv_collect_map != null) {
            tv_collect_map.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown recycles the shared icon, overwrites the stored transport id, unregisters the
        // receiver only if onCreate registered it, then destroys the map view.
        releaseBd();
        SharePreferUtil.saveKeepTimeECollectTransId(mContext, "");
        if (mDataRefreshReceiver != null) {
            unregisterReceiver(mDataRefreshReceiver);
        }
        if (tv_collect_map != null) {
            tv_collect_map.onDestroy();
        }
        super.onDestroy();
    }

}
