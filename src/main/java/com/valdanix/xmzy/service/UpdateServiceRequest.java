/*
 * Builds and sends the background refresh requests for vehicle and collection-point data, then
 * hands each result on through EventBus events or broadcast Intents. reqGetAllData is the single
 * entry point for a full refresh. It checks network and login, then fires four independent
 * asynchronous requests and one local broadcast. Results can arrive in any order, and no state is
 * shared between them. The only shared input is the staff id in preferences, which selects between
 * guest and user parameters. Vehicle results also pass through checkShowNotice, which picks
 * stations by the preferred notice mode and hands each one to sendArriveNotice to notify and store
 * it.
 */
package com.valdanix.xmzy.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.valdanix.common.manager.NoticeManager;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.JsonUtils;
import com.valdanix.common.util.NetUtils;
import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.common.util.StringUtils;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.http.HttpCallback;
import com.valdanix.http.HttpRequest;
import com.valdanix.xmzy.Application;
import com.valdanix.xmzy.eventbus.CarArriveEvent;
import com.valdanix.xmzy.eventbus.CarArriveFinishEvent;
import com.valdanix.xmzy.eventbus.NearestInfoEvent;
import com.valdanix.xmzy.model.ArriveNoticeMode;
import com.valdanix.xmzy.model.CarCollectEInfo;
import com.valdanix.xmzy.model.CarCollectInfo;
import com.valdanix.xmzy.model.KeepTimeCollectInfo;
import com.valdanix.xmzy.model.NearCollectPointInfo;
import com.valdanix.xmzy.model.VehicleInfo;
import com.valdanix.xmzy.util.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class UpdateServiceRequest {

    /**
     * 查询所有数据
     *
     * @param context
     */
    public static void reqGetAllData(Context context) {
        // Both conditions are required: a connection and a non-empty staff id. Otherwise nothing
        // is requested and only the state is logged.
        if (NetUtils.isConnected(context) && !StringUtils.isEmpty(SharePreferUtil.getStaffId(context))) {
            //网络正常且已登录
            VorLog.i("查询所有数据");

            // Each call returns right away and its result comes back through its own callback. A
            // failure in one does not stop the others.
            reqGetCollectPointInfo(context);
            reqGetWillArriveInfo(context);
            reqGetKeepTimeCollectList(context);
            reqGetKeepTimeECollectList(context);

            // This step sends no network request. It only broadcasts the collect-count action so
            // that registered receivers can refresh their counts.
            reqGetCollCountListInfo(context);
        } else {
            VorLog.i("查询所有数据失败,网络状态:" + NetUtils.isConnected(context) + " 登陆用户Id:" + SharePreferUtil.getStaffId(context));
        }

    }

    /**
     * 通知收藏点个数变化
     *
     * @param context
     */
    private static void reqGetCollCountListInfo(Context context) {
        context.sendBroadcast(new Intent(DataChangedAction.DATA_CHANGED_COLLECT_COUNT_SUCCESS_ACTION));

    }

    /**
     * 查询是否是游客登陆
     *
     * @param context
     * @return
     */
    private static boolean isNotUserLogin(Context context) {
        // An empty or null staff id counts as a guest session.
        return StringUtils.isEmptyWithNull(SharePreferUtil.getStaffId(context));
    }

    /**
     * 查询收集点车辆信息
     *
     * @param context
     */
    public static void reqGetCollectPointInfo(final Context context) {
        Map<String, Object> params = new HashMap<>();
        // Captured as final so the async callback can put the guest flag into CarArriveEvent.
        final boolean notUserLogin = isNotUserLogin(context);
        if (notUserLogin) {
            //游客登陆
            LatLng currentLatlng = Application.getCurrentLatlng();
            // A guest with no location fix returns here before any request, so neither
            // CarArriveEvent nor CarArriveFinishEvent is posted.
            if (currentLatlng == null) {
                return;
            }
            params.put("longitude", currentLatlng.longitude);
            params.put("latitude", currentLatlng.latitude);
            // Guests query by position with maxDistance 1000, while logged-in users query by
            // userId instead.
            params.put("maxDistance", 1000);
        } else {
            params.put("userId", SharePreferUtil.getStaffId(context));
        }
        params.put("tenantCode", Constants.TenantCode);
        params.put("tenantId", Constants.TenantId);
        params.put("coordType", "bd09");

        HttpRequest.getInstance().postNoParameters(null, Constants.GET_CAR_LIST_INFO, params, new HttpCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                List<CarCollectInfo> list = JsonUtils.fromJson(result.optString("data"), new TypeToken<List<CarCollectInfo>>() {
                });

                // CarArriveEvent is posted even when the parsed list is null or empty. Notices are
                // checked only for a non-empty list, and CarArriveFinishEvent follows in both
                // cases.
                EventBus.getDefault().post(new CarArriveEvent(list, notUserLogin));
                if (list != null && list.size() > 0){
                    //到点提醒
                    checkShowNotice(list, context);
                }
                //车辆到站更新动画结束
                EventBus.getDefault().post(new CarArriveFinishEvent());
            }

            @Override
            public void onFail(String error) {
                //车辆到站更新动画结束
                EventBus.getDefault().post(new CarArriveFinishEvent());
                // The fail path still posts CarArriveFinishEvent, so the arrival animation ends
                // whether the request succeeds or not.
                Log.e("vortexLog", "error:" + error);
            }
        });
    }

    /**
     * 判断是否有车站，车到达 显示提醒
     * @param list
     * @param context
     */
    public static void checkShowNotice(List<CarCollectInfo> list,Context context){
        // The stored mode decides which field of each item is compared, and noticeModeValue is the
        // threshold for that field.
        ArriveNoticeMode arriveNoticeMode = ArriveNoticeMode.getValueById(com.valdanix.xmzy.util.SharePreferUtil.getNoticeMode(context));
        int noticeModeValue = com.valdanix.xmzy.util.SharePreferUtil.getNoticeModeValue(context);
        // Each mode starts count at its own base (0, 100 or 300), and ++count gives every matching
        // item its own notification id. For example, three matches in Time mode get ids 101, 102
        // and 103.
        int count = 0;
        switch (arriveNoticeMode) {
            case StationNumber:
                count = 0;
                for (CarCollectInfo info : list) {
                    // Only an exact match notifies. With a threshold of 3, a station 3 stops away
                    // gets a notice, while stations 2 or 4 away do not. The name gets the 收集点
                    // suffix unless it already contains it.
                    if (info.stationNum > 0) {
                        if (info.stationNum == noticeModeValue) {
                            StringBuilder sb = new StringBuilder(info.cpName);
                            if (!info.cpName.contains("收集点")) {
                                sb.append("收集点");
                            }
                            sb.append(" 还有").append(info.stationNum).append("站到达");
                            sendArriveNotice(context, ++count, info, sb.toString());
                        }
                    }
                }
                break;
            case Time:
                count = 100;
                for (CarCollectInfo info : list) {
                    //距离预计到达的分钟数
                    double minutes = (info.preArriveTime - DateUtils.getCurrTimeMillis()) / 60000.0;
                    // A predicted time that is now or already past produces no notice.
                    if (minutes <= 0){

                    }else if (minutes <= noticeModeValue){
                        sendArriveNotice(context, ++count, info, info.cpName +" 还有" + ConvertUtil.reserveDecimalsFormat(minutes,2)+ "分钟到达");
                    }
                }
                break;
            case Mileage:
                count = 300;
                for (CarCollectInfo info : list) {
                    // Any distance at or under the threshold is notified. Below 0.01 the text says
                    // 即将到达 instead of a number. For example, 250.456 with a threshold of 300 is
                    // shown through reserveDecimalsFormat with 2 decimals.
                    if (info.distance <= noticeModeValue){
                        if (info.distance < 0.01){
                            sendArriveNotice(context, ++count, info, info.cpName +" 即将到达");
                        }else {
                            sendArriveNotice(context, ++count, info, info.cpName + " 还有" + ConvertUtil.reserveDecimalsFormat(info.distance, 2) + "米到达");
                        }
                    }
                }
                break;
            // Any other mode sends no notices.
            default:

                break;
        }
    }

    /**
     * 发出到站提醒，并把它保存为消息通知
     */
    private static void sendArriveNotice(Context context, int id, CarCollectInfo info, String content) {
        // The notification is shown first, then saved as a VehicleInfo with car code, text and
        // current time. A database failure is only printed, and the notification stays shown.
        NoticeManager.getInstance().sendNotice(context, id, "到站提醒", content, null);
        VehicleInfo vehicleInfo = new VehicleInfo();
        vehicleInfo.carCode = info.carCode;
        vehicleInfo.content = content;
        vehicleInfo.noticeTime = DateUtils.getCurrTimeMillis();
        try {
            Application.getDbManager().save(vehicleInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 附近收集点信息
     *
     * @param context
     */
    public static void reqGetWillArriveInfo(final Context context) {
        LatLng latLng = Application.getCurrentLatlng();
        // Without a location fix no request is made, for logged-in users as well as guests.
        if (latLng == null) {
            VorLog.i("无定位信息");
            return;
        }

        Map<String, Object> params = new HashMap<>();

        // userId is sent only for a logged-in user. Guests send just tenant and position.
        if (!isNotUserLogin(context)) {
            params.put("userId", SharePreferUtil.getStaffId(context));
        }
        params.put("tenantCode", Constants.TenantCode);
        params.put("tenantId", Constants.TenantId);
        params.put("latitudeDone", latLng.latitude);
        params.put("longitudeDone", latLng.longitude);

        HttpSecondUtil.post(Constants.GET_NEAR_COLLECT_POINT_INFO, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                NearCollectPointInfo nearCollectPointInfo = JsonUtils.fromJson(jsonObject.optString("data"),new TypeToken<NearCollectPointInfo>() {});

                // A null parse is only logged, and no NearestInfoEvent is posted. No onFail
                // override is given here.
                if (nearCollectPointInfo != null) {
                    //有附近收集点信息
                    EventBus.getDefault().post(new NearestInfoEvent( nearCollectPointInfo));
                }else {
                    VorLog.i("查不到附近收集点信息");
                }

            }
        });
    }

    /**
     * 查询实时收运信息
     */
    public static void reqGetKeepTimeCollectList(final Context context) {
        final String transId = com.valdanix.xmzy.util.SharePreferUtil.getKeepTimeCollectTransId(context);
        VorLog.i("查询实时收运信息 transId：" + transId);
        // An empty stored transId means no live collection is being tracked, so no request is
        // sent.
        if (StringUtils.isEmpty(transId)) {
            return;
        }
        //查询实时收运信息有tranId，查
        Map<String, Object> params = new HashMap<>();
        params.put("transId", transId);
        params.put("tenantId", Constants.TenantId);

        HttpSecondUtil.post(Constants.GET_KEEP_TIME_COLLECT_LIST, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);

                KeepTimeCollectInfo keepTimeCollectInfo = JsonUtils.fromJson(jsonObject.optString("data"), new TypeToken<KeepTimeCollectInfo>() {
                });
                if (keepTimeCollectInfo != null){
                    // The result is tagged with the transId used for the query before it is sent
                    // on.
                    keepTimeCollectInfo.transId = transId;
                    // The broadcast action is the transId itself, so only receivers registered for
                    // that exact string get the result.
                    Intent intent = new Intent(transId);
                    intent.putExtra(Constants.Intend_Model,keepTimeCollectInfo);
                    context.sendBroadcast(intent);
                }
            }
        });

    }

    /**
     * 查询电子看板实时收运信息
     *
     * @param context
     */
    private static void reqGetKeepTimeECollectList(final Context context) {
        // This follows the same pattern as reqGetKeepTimeCollectList but uses a separate
        // preference key, URL and model. The transId is not copied into the result.
        final String transId = com.valdanix.xmzy.util.SharePreferUtil.getKeepTimeECollectTransId(context);
        VorLog.i("查询电子看板收运信息 transId：" + transId);
        if (StringUtils.isEmpty(transId)) {
            return;
        }
        //查询实时收运信息有tranId，查
        Map<String, Object> params = new HashMap<>();
        params.put("transId", transId);
        params.put("tenantId", Constants.TenantId);

        HttpSecondUtil.post(Constants.GET_KEEP_TIME_COLLECT_E_LIST, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                CarCollectEInfo carCollectEInfo = JsonUtils.fromJson(jsonObject.optString("data"), new TypeToken<CarCollectEInfo>() {
                });
                if (carCollectEInfo != null){
                    Intent intent = new Intent(transId);
                    intent.putExtra(Constants.Intend_Model,carCollectEInfo);
                    context.sendBroadcast(intent);
                }
            }
        });
    }

}
