/*
 * Lists collection points from the server one page at a time, lets the user filter them by name,
 * and marks the points picked in the adapter through a second request. The pull-to-refresh
 * callbacks, the search button and reqGetCollectPointList share the paging state (pageNo, isEnd)
 * and the active filter searchText. A pull down or a search reloads page 1, and a pull up asks for
 * the next page unless the last page was short. Saving posts the selected IDs, stores those points
 * locally, removes them from the list and posts a CollectRefreshEvent.
 */
package com.valdanix.xmzy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.factory.CnDialogFactory;
import com.valdanix.common.util.JsonUtils;
import com.valdanix.common.util.VorToast;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.view.dialog.OnDialogClickListener;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.xmzy.Application;
import com.valdanix.xmzy.R;
import com.valdanix.xmzy.activity.base.BaseActivity;
import com.valdanix.xmzy.adapter.SelectCollectPointAdapter;
import com.valdanix.xmzy.eventbus.CollectRefreshEvent;
import com.valdanix.xmzy.listener.CollectListener;
import com.valdanix.xmzy.model.CollectPointInfo;
import com.valdanix.xmzy.util.Constants;
import com.valdanix.xmzy.util.SharePreferUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class FindCollectPointActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_search;
    private LinearLayout search_hint;
    private ImageButton ib_search;
    private PullToRefreshListView ptflv_collect_point_view;

    private SelectCollectPointAdapter mSelectCollectPointAdapter;
    ArrayList<String> addCollPointList = new ArrayList<>();
    /**
     * Last page loaded successfully, starting at 1. It advances only in onSuccess, so a failed
     * pull-up asks for the same page again next time.
     */
    private int pageNo = 1;
    /**
     * Recomputed after each successful load; while true, a pull-up sends no request.
     */
    private boolean isEnd = false;
    /**
     * Filter used by every list request; empty means no cpName parameter is sent. Only the search
     * button changes it.
     */
    private String searchText = "";

    @Override
    public int getContentViewById() {
        return R.layout.activity_find_collect_point;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        reqGetCollectPointList(true);
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("收集点");
        actionBar.setListener(new CnBaseActivity.DefaultActionBarListener() {
            @Override
            public void clickRight(View v) {
                super.clickRight(v);
                // With nothing selected the right action only shows a toast; otherwise it sends
                // the current selection to reqSaveCollectPoint.
                List<CollectPointInfo> list = mSelectCollectPointAdapter.getAllSaveData();
                if (list.size() == 0) {
                    showToast("请选择保存的收集点");
                } else {
                    reqSaveCollectPoint(mSelectCollectPointAdapter.getAllSaveData());
                }
            }
        });
    }

    private void initView() {
        et_search = findViewById(R.id.et_search);
        search_hint = findViewById(R.id.search_hint);
        ib_search = findViewById(R.id.ib_search);
        ib_search.setOnClickListener(this);
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint overlay shows only when the field has lost focus and is empty; gaining
                // focus or holding text hides it.
                if (!hasFocus && et_search.getText().toString().length() <= 0) {
                    search_hint.setVisibility(View.VISIBLE);
                } else {
                    search_hint.setVisibility(View.GONE);
                }
            }
        });

        ptflv_collect_point_view = findViewById(R.id.ptflv_collect_point_view);

        mSelectCollectPointAdapter = new SelectCollectPointAdapter(mContext, false);
        mSelectCollectPointAdapter.setGoMapListener(new SelectCollectPointAdapter.OnItemClickListener() {
            @Override
            public void onClick(final CollectPointInfo item) {
                // Confirming opens CollectPointLocation, passing the point's coordinates as the
                // longitudeDone and latitudeDone extras; cancelling just closes the dialog.
                CnDialogFactory.createSimpleDialog(FindCollectPointActivity.this, "是否要去" + item.cpName + "收集点？", new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(String edit) {
                        Double longitude = item.getLongitudeDone();
                        Double latitude = item.getLatitudeDone();
                        Intent intent = new Intent(FindCollectPointActivity.this, CollectPointLocation.class);
                        intent.putExtra("longitudeDone", longitude);
                        intent.putExtra("latitudeDone", latitude);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancelClick() {
                        super.onCancelClick();
                    }
                });
            }
        });
        ptflv_collect_point_view.setAdapter(mSelectCollectPointAdapter);
        ptflv_collect_point_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // BOTH enables the pull-down gesture, which reloads page 1, and the pull-up gesture, which
        // loads the next page.
        ptflv_collect_point_view.setMode(PullToRefreshBase.Mode.BOTH);
        ptflv_collect_point_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                reqGetCollectPointList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

                // At the end of the list no request runs, so nothing else would close the pull
                // indicator; it is closed 100 ms later from a Handler rather than inside this
                // callback.
                if (isEnd) {
                    showToast("没有更多收集点了");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ptflv_collect_point_view.onRefreshComplete();
                        }
                    }, 100);
                } else {
                    reqGetCollectPointList(false);
                }
            }
        });
        mSelectCollectPointAdapter.setCollectListener(new CollectListener() {
            @Override
            public void saveDataChanged() {
                // The right action shows its add label only while at least one point is selected,
                // and is blank otherwise.
                mActionBar.setRightText(mSelectCollectPointAdapter.getAllSaveData().size() > 0 ? "添加" : "");
            }

            @Override
            public void changeDataStatus(int position) {
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the focused EditText's on-screen rectangle clears its focus, which lets
        // the focus listener restore the hint, and hides the keyboard. The event is still
        // dispatched normally afterwards.
        View v = getCurrentFocus();
        if (v != null && v instanceof EditText) {
            Rect outRect = new Rect();
            v.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                v.clearFocus();
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 获取收集点列表信息
     */
    private void reqGetCollectPointList(boolean isRefresh) {
        // A refresh always asks for page 1; a pull-up asks for one past the last loaded page, e.g.
        // pageNo 3 gives page 4.
        int selectPageNo = isRefresh ? 1 : pageNo + 1;
        Map<String, Object> params = new HashMap<>();
        // The two branches differ only in cpName, which is added for a non-empty filter. The page
        // size of 20 is the same number the isEnd check compares against.
        if (TextUtils.isEmpty(searchText)) {
            params.put("userId", SharePreferUtil.getStaffId(mContext));
            params.put("tenantCode", Constants.TenantCode);
            params.put("tenantId", Constants.TenantId);
            params.put("isRemark", "0");
            params.put("page", selectPageNo);
            params.put("rows", 20);
        } else {
            params.put("userId", SharePreferUtil.getStaffId(mContext));
            params.put("tenantCode", Constants.TenantCode);
            params.put("tenantId", Constants.TenantId);
            params.put("cpName", searchText);
            params.put("isRemark", "0");
            params.put("page", selectPageNo);
            params.put("rows", 20);
        }
        HttpSecondUtil.post(Constants.GET_COLLECT_LIST_INFO, params,
                new RequestCallBack() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showRequestView("加载中，请稍等...");
                    }

                    @Override
                    public void onFailed(int status, String info) {
                        super.onFailed(status, info);
                        // Puts the filter text back in the box, because the search button empties
                        // the box before the response arrives.
                        et_search.setText(searchText);
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);

                        pageNo = selectPageNo;
                        List<CollectPointInfo> collectPointInfo = JsonUtils.fromJson(response.optString("data"),
                                new TypeToken<List<CollectPointInfo>>() {
                                });
                        // A page counts as the last when it is null, empty or not exactly 20 rows.
                        // For example, 20 rows keeps paging open and 13 rows ends it.
                        isEnd = collectPointInfo == null
                                || collectPointInfo.size() == 0
                                || collectPointInfo.size() != 20;
                        // An empty refresh still empties the list below.
                        if (!isRefresh && (collectPointInfo == null || collectPointInfo.size() == 0)) {
                            return;
                        }
                        // The second argument is false for a refresh and true for a pull-up, so
                        // page 1 results and later pages reach the adapter differently.
                        mSelectCollectPointAdapter.addAllData(collectPointInfo, !isRefresh);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        hideRequestView();
                        // Runs after success or failure, so the loading view and pull indicator
                        // close either way. It also refills the search box with the active filter.
                        ptflv_collect_point_view.onRefreshComplete();
                        et_search.setText(searchText);
                    }
                });
    }

    /**
     * 收藏收集点
     */
    private void reqSaveCollectPoint(final List<CollectPointInfo> allData) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", SharePreferUtil.getStaffId(mContext));
        params.put("tenantCode", Constants.TenantCode);
        params.put("tenantId", Constants.TenantId);
        // Joins the selected cpId values with commas and no trailing comma, e.g. IDs 3, 7 and 9
        // become "3,7,9".
        StringBuilder cpid = new StringBuilder();
        for (int i = 0; i < allData.size(); i++) {
            cpid.append(allData.get(i).cpId);
            if (i != allData.size() - 1) {
                cpid.append(",");
            }
        }
        params.put("cpIds", cpid.toString());
        HttpSecondUtil.post(Constants.ADD_REMARK, params,
                new MyRequestCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // Each saved point gets the stored user id before being written to the
                        // local database.
                        for (CollectPointInfo info : allData) {
                            info.userId = SharePreferUtil.getUserId(mContext);
                        }
                        // A database failure is only printed; the result code, list removal, event
                        // and toast still follow.
                        try {
                            Application.getDbManager().saveOrUpdate(allData);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // Lets a caller that started this screen for a result know that points
                        // were saved.
                        setResult(Activity.RESULT_OK);
                        mSelectCollectPointAdapter.removeData(allData);
                        EventBus.getDefault().post(new CollectRefreshEvent());
                        VorToast.showShort(mContext, "收藏收集点成功！");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view == ib_search) {
            // The trimmed text is stored in searchText before the request is built, and only then
            // are the list and the box cleared. The request callbacks later put searchText back in
            // the box, so the filter stays visible.
            searchText = et_search.getText().toString().trim();
            reqGetCollectPointList(true);
            mSelectCollectPointAdapter.clearData();
            et_search.setText("");
        }
    }
}
