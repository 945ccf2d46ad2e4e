/*
 * Shows one day's collection statistics: two summary rates at the top and a list of collection
 * records below, filtered by an operation-status label. The date text in tvDate drives both server
 * calls. requeClassCountRate fills the rate texts, and requeClassCountList refills collDatas,
 * filters it by queryType, sorts it and notifies the adapter. A date pick, the refresh button, a
 * broadcast and a CollectRefreshEvent all re-run both requests, and a type pick re-runs only the
 * list request. Broadcast- and event-driven reloads pass false, so no loading view appears.
 */
package com.valdanix.xmzy.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdanix.common.base.ArrayAdapter;
import com.valdanix.common.factory.CnDialogFactory;
import com.valdanix.common.util.ConvertUtil;
import com.valdanix.common.util.SharePreferUtil;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.util.VorToast;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.http.HttpCallback;
import com.valdanix.http.HttpRequest;
import com.valdanix.http.RequestInterface;
import com.valdanix.xmzy.R;
import com.valdanix.xmzy.activity.base.BaseActivity;
import com.valdanix.xmzy.adapter.CollectCountAdapter;
import com.valdanix.xmzy.eventbus.CollectRefreshEvent;
import com.valdanix.xmzy.model.ClassCount;
import com.valdanix.xmzy.model.CollCountInfo;
import com.valdanix.xmzy.model.OpStatusEnum;
import com.valdanix.xmzy.service.DataChangedAction;
import com.valdanix.xmzy.util.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 描述：收集统计
 */
public class CollectStatisticsContentFragment extends Fragment implements View.OnClickListener, RequestInterface {
    private ImageView iv_dateDialog;
    private ImageView refresh;
    private TextView tvDate;
    private TextView collectRecordType;
    private ListView lvCollectList;
    private TextView mCollectRatePercent;
    private TextView mCollectRate;
    private TextView mOnTimeRatePercent;
    private TextView mOnTimeRate;
    private View view;
    private ChangeNotice changeNotice;
    /**
     * Status labels offered in the type dialog, filled in initDate in the order all, wait, on
     * time, early, late, missed; dialog positions index straight into this list.
     */
    ArrayList<String> crtype = new ArrayList<>();
    CollectCountAdapter adapter = null;
    /**
     * Holds a display label, not a key, because the list filter compares it with each record's
     * getOpStatusStr text.
     */
    private String queryType;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList collDatas = new ArrayList();//收集列表数据集合

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_c_s_content, null);
        // initView must run first, because initDate and monitor both use the views it looks up.
        initView();
        initDate();
        monitor();
        return view;
    }

    private void initDate() {
        //初始化日期控件
        Calendar ca = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so index 1 is shown as 02; month and day are zero-padded
        // to two digits.
        tvDate.setText(String.format(Locale.getDefault(), "%d/%02d/%02d", ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DAY_OF_MONTH)));
        //初始化统计信息
        requeClassCountRate(true);
        requeClassCountList(true);
        //初始化收集记录列表类型
        crtype.clear();
        crtype.add(OpStatusEnum.getValueByKey(OpStatusEnum.ALL.key));
        crtype.add(OpStatusEnum.getValueByKey(OpStatusEnum.WAIT.key));
        crtype.add(OpStatusEnum.getValueByKey(OpStatusEnum.ON_TIME.key));
        crtype.add(OpStatusEnum.getValueByKey(OpStatusEnum.EARLY.key));
        crtype.add(OpStatusEnum.getValueByKey(OpStatusEnum.LATE.key));
        crtype.add(OpStatusEnum.getValueByKey(OpStatusEnum.MISSED.key));
        collectRecordType.setText(OpStatusEnum.getValueByKey(OpStatusEnum.ALL.key));
        queryType = OpStatusEnum.getValueByKey(OpStatusEnum.ALL.key);

        //初始化收集列表
        adapter = new CollectCountAdapter(getActivity(), collDatas);
        // The adapter keeps the collDatas instance, which the list callback mutates before calling
        // notifyDataSetChanged.
        lvCollectList.setAdapter(adapter);

        //初始化广播
        // A view rebuilt before onDestroy first releases the receiver registered before.
        if (changeNotice != null) getActivity().unregisterReceiver(changeNotice);
        // Listens only for the collect-count action, and onDestroy unregisters this same instance.
        changeNotice = new ChangeNotice();
        getActivity().registerReceiver(changeNotice, new IntentFilter(DataChangedAction.DATA_CHANGED_COLLECT_COUNT_SUCCESS_ACTION));
    }

    /**
     * 获取列表信息
     */
    private void requeClassCountList(boolean isDefault) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", SharePreferUtil.getStaffId(getActivity()));//用户编码
        // The slashes shown in tvDate are swapped for dashes, the same conversion the rate request
        // uses.
        params.put("queryDate", tvDate.getText().toString().trim().replaceAll("/", "-"));//查询日期（格式：2017-02-20）
        params.put("tenantCode", Constants.TenantCode);
        params.put("tenantId", Constants.TenantId);
        VorLog.e("开始访问收集统计信息列表");
        // true shows the loading view for user actions; the hide calls in both callbacks run
        // either way.
        if (isDefault)
            ((BaseActivity) getActivity()).showRequestView("加载中，请稍等...");
        HttpRequest.getInstance().postNoParameters(this, Constants.COLLECT_COUNT_LIST, params, new HttpCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                ((BaseActivity) getActivity()).hideRequestView();
                // Cleared before the result check, so a response with a non-zero result leaves the
                // list empty rather than stale.
                collDatas.clear();
                CollCountInfo collCountInfo = new Gson().fromJson(result.toString(), CollCountInfo.class);
                List<CollCountInfo.DataBean> data = collCountInfo.getData();
                //手动筛选数据
                if (collCountInfo.getResult() == 0 && !queryType.equals(OpStatusEnum.getValueByKey(OpStatusEnum.ALL.key))) {
                    // Filtering runs only on a zero result with a type other than all, and the
                    // list is narrowed in place.
                    for (int i = 0; i < data.size(); i++) {
                        if (!data.get(i).getOpStatusStr().equals(queryType)) {
                            data.remove(i);
                            // After a removal, i is reset so the increment restarts the scan at
                            // index 0. For example, with [A, B, A] and query A, B is removed at i
                            // = 1 and scanning resumes from the first item.
                            i = -1;
                        }
                    }
                }
                // Only result 0 fills the list; data from any other result is discarded.
                if (collCountInfo.getResult() == 0) {
                    collDatas.addAll(data);
                }
                // collDatas is never null here; sorting needs its elements to be mutually
                // comparable.
                if (collDatas != null && collDatas.size() > 0) {
                    Collections.sort(collDatas);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String error) {
                ((BaseActivity) getActivity()).hideRequestView();
            }

        });
    }

    /**
     * 获取上部分顶部信息
     */
    private void requeClassCountRate(boolean isDefault) {

        // Same user, date and tenant parameters as the list request, so both views describe the
        // same day.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", SharePreferUtil.getStaffId(getActivity()));
        params.put("queryDate", tvDate.getText().toString().trim().replaceAll("/", "-"));
        params.put("tenantCode", Constants.TenantCode);
        params.put("tenantId", Constants.TenantId);
        HttpSecondUtil.post(Constants.CLASS_COUNT, params, new RequestCallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                // Failures are reported only as a toast; this request never shows the loading
                // view.
                VorToast.showShort(getActivity(), error);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                VorLog.e(jsonObject.toString());
                ClassCount classCount = new Gson().fromJson(jsonObject.toString(), ClassCount.class);
                // A non-zero result returns early, leaving the previous rate texts on screen.
                if (classCount.getResult() != 0) {
                    return;
                }
                mCollectRate.setText("今日收集率:(" + classCount.getData().getCollectStr() + ")"); //已收总数
                // "NaN" becomes "0%". Any other value is treated as a fraction, stripped of "%",
                // multiplied by 100 and formatted with 2 decimals. For example, 0.5 is scaled to
                // 50 before "%" is appended; only the exact text "0%" skips parsing.
                String percent = classCount.getData().getCollectPer().replaceAll("NaN", "0%");
                if (!percent.equals("0%")) {
                    percent = ConvertUtil.reserveDecimalsFormat(new Double(percent.replace("%", "")) * 100, 2).doubleValue() + "%";
                }
                mCollectRatePercent.setText(percent);
                // The on-time fraction goes through the same NaN and scaling steps as the collect
                // rate.
                percent = classCount.getData().getOnTimePer().replaceAll("NaN", "0%");
                if (!percent.equals("0%")) {
                    percent = ConvertUtil.reserveDecimalsFormat(new Double(percent.replace("%", "")) * 100, 2).doubleValue() + "%";
                }
                mOnTimeRate.setText("今日准点率:(" + classCount.getData().getOntimeStr() + ")"); //准点总数
                mOnTimeRatePercent.setText(percent);

            }

            @Override
            public void onFinished() {
                super.onFinished();

            }
        });
    }

    private void monitor() {
        // The calendar icon and the date text both open the same picker.
        iv_dateDialog.setOnClickListener(this);
        refresh.setOnClickListener(this);
        collectRecordType.setOnClickListener(this);
        tvDate.setOnClickListener(this);
    }

    private void initView() {
        iv_dateDialog = view.findViewById(R.id.dateDialog);
        refresh = view.findViewById(R.id.refresh);
        tvDate = view.findViewById(R.id.tv_date);
        collectRecordType = view.findViewById(R.id.collectRecordType);
        lvCollectList = view.findViewById(R.id.lv_CollectList);
        mCollectRatePercent = view.findViewById(R.id.collectRatePercent);
        mCollectRate = view.findViewById(R.id.collectRate);
        mOnTimeRatePercent = view.findViewById(R.id.onTimeRatePercent);
        mOnTimeRate = view.findViewById(R.id.onTimeRate);
    }

    @Override
    public void onClick(View v) {
        // Dispatch compares view identity against the fields set in initView.
        if (iv_dateDialog == v) {
            //标签日期
            showDateDialog();
        } else if (refresh == v) {
            //刷新监听
            requeClassCountRate(true);
            requeClassCountList(true);
        } else if (collectRecordType == v) {
            //收集记录类型点击
            showTypePopu();
        } else if (tvDate == v) {
            //日期点击
            showDateDialog();
        }
    }

    /**
     * Builds a one-column list of crtype labels inside a custom dialog; the click listener below
     * applies the choice.
     */
    private void showTypePopu() {
        View view = View.inflate(getActivity(), R.layout.dialog_coll_count_type, null);
        final ListView typeList = view.findViewById(R.id.typeList);
        typeList.setAdapter(new ArrayAdapter<String>(getActivity(), crtype) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = View.inflate(getActivity(), R.layout.dialog_item_text, null);
                TextView typeText = view.findViewById(R.id.typeText);
                typeText.setText(crtype.get(position));
                return view;
            }
        });
        // Kept final so the item listener can dismiss it after a pick.
        final AlertDialog customDialog = CnDialogFactory.createCustomDialog(getActivity(), "请选择您要查看的类型", "", view, null);
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                collectRecordType.setText(crtype.get(position));
                // queryType must be set before the request, because the list callback filters on
                // it when the response arrives.
                queryType = crtype.get(position);
                // Only the list is reloaded; the rate summary does not depend on the chosen type.
                requeClassCountList(true);
                customDialog.dismiss();
            }
        });
    }

    /**
     * 显示日期选择dialog
     */
    private void showDateDialog() {
        Calendar ca = Calendar.getInstance();
        // The picker always opens on today, not on the date currently shown.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, hence the +1, matching the format used in
                // initDate.
                tvDate.setText(String.format(Locale.getDefault(), "%d/%02d/%02d", year, month + 1, dayOfMonth));
                requeClassCountRate(true);
                requeClassCountList(true);
            }
        }, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
        // Capping at the current time keeps future dates from being picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy; the two calls must stay paired. A view
        // rebuilt before onDestroy finds it already registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * Default thread mode delivers on the posting thread; false reloads both parts without the
     * loading view.
     */
    @Subscribe
    public void onReceiveEvent(CollectRefreshEvent event) {
        VorLog.i("收运记录:收藏点刷新，重新请求");
        requeClassCountRate(false);
        requeClassCountList(false);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated.
        EventBus.getDefault().unregister(this);
        // Releases the receiver created in initDate.
        getActivity().unregisterReceiver(changeNotice);
        super.onDestroy();
    }

    class ChangeNotice extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the collect-count action triggers a silent reload of both parts.
            if (intent.getAction().equals(DataChangedAction.DATA_CHANGED_COLLECT_COUNT_SUCCESS_ACTION)) {
                requeClassCountRate(false);
                requeClassCountList(false);
            }
        }
    }

    @Override
    public boolean judgeExist() {
        // Reports whether this fragment is still attached to its activity.
        return isAdded();
    }
}
