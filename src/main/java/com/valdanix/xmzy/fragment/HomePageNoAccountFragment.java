/*
 * For a user without an account, shows the collection vehicles near the device in a list, with a
 * header card for the first vehicle, and the nearest collection point. Everything after view
 * creation is driven by EventBus: a LocationChangeEvent stores the position, shows the host's
 * loading view and sends two update requests. A CarArriveEvent for anonymous users fills the
 * adapter, and the adapter's refresh callback redraws the header from its first item. A
 * NearestInfoEvent fills the nearest-point line, and a CarArriveFinishEvent hides the loading
 * view. The refresh icon starts BaiduLocationService again.
 */
package com.valdanix.xmzy.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.DateUtils;
import com.valdanix.xmzy.R;
import com.valdanix.xmzy.activity.CollectMapBoardActivity;
import com.valdanix.xmzy.activity.CollectPointInfoActivity;
import com.valdanix.xmzy.activity.base.BaseActivity;
import com.valdanix.xmzy.adapter.CarCollectAdapter;
import com.valdanix.xmzy.eventbus.CarArriveEvent;
import com.valdanix.xmzy.eventbus.CarArriveFinishEvent;
import com.valdanix.xmzy.eventbus.LocationChangeEvent;
import com.valdanix.xmzy.eventbus.NearestInfoEvent;
import com.valdanix.xmzy.model.CarCollectInfo;
import com.valdanix.xmzy.model.NearCollectPointInfo;
import com.valdanix.xmzy.service.UpdateServiceRequest;
import com.valdanix.xmzy.service.map.BaiduLocationService;
import com.valdanix.xmzy.util.Constants;
import com.valdanix.xmzy.util.ProjectUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 未登录，显示附近车辆信息
 *
 */
public class HomePageNoAccountFragment extends Fragment implements View.OnClickListener{

    private ListView lv_car_collect_list;

    private TextView tv_arrive_station,
            tv_arrive_num,
            tv_arrive_time,
            tv_collect_road,
            tv_collect_car_code,
            tv_guess_time,
            tv_distance,
            tv_none_text,
            tv_near_collect_name,
            tv_near_collect_distance;

    private View ll_collect_base_info_layout,ll_collect_base_info_layout_top;

    /**
     * Last position from a LocationChangeEvent, readable through the class. It is null before the
     * first event and again after onDestroy.
     */
    public static LatLng mLocationLatLng;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_homepagecontent,null);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, so handlers can fire as soon as the views
        // exist; a view rebuilt before onDestroy finds it already registered. The null call shows
        // the "no nearby point" placeholder until a NearestInfoEvent arrives.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        initNearCollect(null);
    }


    /**
     * Created in initData during onCreateView and released in onDestroyView, so it is only valid
     * while the view exists.
     */
    private CarCollectAdapter mCarCollectAdapter;

    private void initData(){
        mCarCollectAdapter = new CarCollectAdapter(getActivity());
        lv_car_collect_list.setAdapter(mCarCollectAdapter);

        mCarCollectAdapter.setListener(new CarCollectAdapter.DataRefreshListener() {
            @Override
            public void onRefresh() {
                // The header card always mirrors the adapter's first item. Null hides both info
                // layouts and shows tv_none_text instead.
                refreshHeadView(mCarCollectAdapter.getFirstCollect());
            }

            @Override
            public void onLocation(int position) {
                Intent intent = new Intent(getActivity(), CollectPointInfoActivity.class);
                // The detail screen gets the adapter's item id for the tapped row, not the row
                // position.
                intent.putExtra(Constants.Intend_Model,mCarCollectAdapter.getItemIdByPosition(position));
                startActivity(intent);
            }
        });
    }

    private void refreshHeadView(CarCollectInfo info){
        // The three visibility toggles are kept in step so exactly one of "card" or "empty text"
        // is visible.
        ll_collect_base_info_layout.setVisibility(info == null ? View.GONE : View.VISIBLE);
        ll_collect_base_info_layout_top.setVisibility(info == null ? View.GONE : View.VISIBLE);
        tv_none_text.setVisibility(info == null ? View.VISIBLE : View.GONE);
        if(info != null){
            tv_arrive_num.setText(String.valueOf(info.stationNum));
            tv_arrive_time.setText( DateUtils.formatTimeByMillisecond(info.preArriveTime,DateUtils.dateFormatHM));
            tv_collect_road.setText(ConvertUtil.convertDefaultString(info.routeName));
            tv_collect_car_code.setText(ConvertUtil.convertDefaultString(info.carCode));
            tv_arrive_station.setText("即将到达："+ ConvertUtil.convertDefaultString(info.cpName));
            // The arrival time is described relative to the current clock, wrapped as "预计" +
            // description + "后到达".
            tv_guess_time.setText("预计"+ ProjectUtil.formatDateStr2Desc(info.preArriveTime, DateUtils.getCurrTimeMillis())+"后到达");
            tv_distance.setText(ProjectUtil.formatDistanceStr2Desc(info.distance));
        }
    }

    private void initView(View view) {
        lv_car_collect_list = view.findViewById(R.id.lv_car_collect_list);
        tv_arrive_station = view.findViewById(R.id.tv_arrive_station);
        tv_arrive_num = view.findViewById(R.id.tv_arrive_num);
        tv_arrive_time = view.findViewById(R.id.tv_arrive_time);
        tv_collect_road = view.findViewById(R.id.tv_collect_road);
        tv_collect_car_code = view.findViewById(R.id.tv_collect_car_code);
        tv_guess_time = view.findViewById(R.id.tv_guess_time);
        tv_distance = view.findViewById(R.id.tv_distance);
        tv_none_text = view.findViewById(R.id.tv_none_text);
        tv_near_collect_name = view.findViewById(R.id.tv_near_collect_name);
        tv_near_collect_distance = view.findViewById(R.id.tv_near_collect_distance);
        ll_collect_base_info_layout = view.findViewById(R.id.ll_collect_base_info_layout);
        ll_collect_base_info_layout_top = view.findViewById(R.id.ll_collect_base_info_layout_top);

        view.findViewById(R.id.tv_to_e_board).setOnClickListener(this);
        view.findViewById(R.id.iv_refresh).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_to_e_board:
                // The board opens only when the list has a first item; it receives that item's
                // transId. A tap on an empty list does nothing.
                CarCollectInfo info = mCarCollectAdapter.getFirstCollect();
                if(info != null){
                    Intent intent = new Intent(getActivity(),CollectMapBoardActivity.class);
                    intent.putExtra(Constants.Intend_Model,info.transId);
                    startActivity(intent);
                }
                break;
            case R.id.iv_refresh:
                // Only restarts location; any reload happens in the LocationChangeEvent handler.
                getActivity().startService(new Intent(getActivity(), BaiduLocationService.class));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is released before super so it no longer refreshes views that are being torn
        // down.
        mCarCollectAdapter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The static position is cleared with the fragment so a later instance does not start from
        // a stale location.
        mLocationLatLng = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initNearCollect(NearCollectPointInfo info){
        if(info == null){
            tv_near_collect_name.setText("");
            tv_near_collect_distance.setText("暂无附近收集点信息");
        }else{
            tv_near_collect_name.setText(ConvertUtil.convertDefaultString(info.cpInfo));
            tv_near_collect_distance.setText("("+ProjectUtil.formatDistanceStr2Desc(info.distance)+")");
        }
    }

    private void showRequestView(){
        if(getActivity() instanceof BaseActivity){
            ((BaseActivity)getActivity()).showRequestView("加载中，请稍等...");
        }
    }

    @Subscribe
    public void onReceiveEvent(CarArriveFinishEvent event){
        // Ends the loading view that the location handler shows; it does nothing if the host is
        // not a BaseActivity.
        if(getActivity() instanceof BaseActivity){
            ((BaseActivity)getActivity()).hideRequestView();
        }
    }

    /**
     * Main-thread delivery is needed because the handler shows a view on the host. Both requests
     * go out on every location change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(LocationChangeEvent event){
        mLocationLatLng = event.mLatLng;
        showRequestView();
        UpdateServiceRequest.reqGetWillArriveInfo(getActivity());
        UpdateServiceRequest.reqGetCollectPointInfo(getActivity());
    }

    @Subscribe
    public void onReceiveEvent(CarArriveEvent event){
        // Events for logged-in users are ignored, so this list only ever holds results for the
        // no-account case.
        if(!event.hasAccount){
            mCarCollectAdapter.addAllData(event.mList);
        }
    }

    @Subscribe
    public void onReceiveEvent(NearestInfoEvent event){
        // A null info resets the line to the "暂无附近收集点信息" placeholder.
        initNearCollect(event.info);
    }

}
