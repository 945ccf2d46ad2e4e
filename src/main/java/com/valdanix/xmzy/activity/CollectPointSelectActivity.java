/*
 * Lists the current user's bookmarked collection points, kept in a local database table keyed by
 * userId and refreshed from the server. onCreate first shows the stored rows, then requests the
 * server list. The success handler replaces the matching stored rows, and writing the search text
 * back into the box re-runs the local query through the text watcher. Typing filters the stored
 * rows, while the search button sends the trimmed text to the server. Removing a bookmark asks for
 * confirmation, calls the server, deletes the local row and posts a CollectRefreshEvent; each item
 * can also open a location screen for its coordinates.
 */
package com.valdanix.xmzy.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.google.gson.reflect.TypeToken;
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class CollectPointSelectActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_search;
    private ImageButton ib_search;
    /**
     * Raw box text as of its last change, null until the first edit; initLocalRecord filters by
     * it.
     */
    String lastEditText;

    private GeoCoder mSearch; //检索模块，地理编码Reverse Geo Code
    private LinearLayout search_hint;
    /**
     * Trimmed text captured when the search button is pressed; null or empty requests the full
     * list.
     */
    private String searchText;

    private SelectCollectPointAdapter mSelectCollectPointAdapter;

    @Override
    public int getContentViewById() {
        return R.layout.activity_collect_point_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initLocalRecord();
        // 初始化搜索模块
        mSearch = GeoCoder.newInstance();
        reqGetCollectPointList();
    }

    @Override
    protected void initActionBar(CnActionBar actionBar) {
        super.initActionBar(actionBar);

        actionBar.setTitle("收藏点");
        actionBar.setRightText("新增");
        actionBar.setListener(new CnBaseActivity.DefaultActionBarListener() {
            @Override
            public void clickRight(View v) {
                super.clickRight(v);
                startActivityForResult(FindCollectPointActivity.class, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads from the local table, whatever the request code; nothing is
        // fetched from the server here.
        if (resultCode == RESULT_OK) {
            initLocalRecord();
        }

    }

    private void initView() {

        mSelectCollectPointAdapter = new SelectCollectPointAdapter(mContext, true);
        mSelectCollectPointAdapter.setCollectListener(new CollectListener() {
            @Override
            public void saveDataChanged() {

            }

            @Override
            public void changeDataStatus(final int position) {
                final CollectPointInfo info = mSelectCollectPointAdapter.getItem(position);
                // Only an item whose isSelected is false leads to the unbookmark question.
                if (!info.isSelected) {
                    mAlertDialog = CnDialogFactory.createSimpleDialog(mContext,
                            "是否取消收藏 " + mSelectCollectPointAdapter.getItem(position).cpName + " 收集点",
                            new OnDialogClickListener() {
                                @Override
                                public void onConfirmClick(String edit) {
                                    // reqCancelCollectPoint looks the item up again by position,
                                    // so the position must still point at the same row when the
                                    // user confirms.
                                    reqCancelCollectPoint(position);
                                }
                            });
                    mAlertDialog.setCanceledOnTouchOutside(false);
                    // Whether the user confirms or cancels, dismissing flips the item back to
                    // selected and redraws; a confirmed removal drops it once the request succeeds
                    // and the list is reloaded.
                    mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            info.isSelected = true;
                            mSelectCollectPointAdapter.notifyDataSetChanged();
                        }
                    });
                }


            }
        });

        ListView lv_collect_point_select_view = findViewById(R.id.lv_collect_point_select_view);
        lv_collect_point_select_view.setAdapter(mSelectCollectPointAdapter);

        mSelectCollectPointAdapter.setGoMapListener(new SelectCollectPointAdapter.OnItemClickListener() {
            @Override
            public void onClick(final CollectPointInfo item) {
                CnDialogFactory.createSimpleDialog(CollectPointSelectActivity.this, "是否要去" + item.cpName + "收集点？", new OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(String edit) {
                        // Both coordinates are boxed Doubles, so putExtra resolves to the
                        // Serializable overload and the target screen has to read them as
                        // Serializable extras.
                        Double longitudeDone = item.getLongitudeDone();
                        Double latitudeDone = item.getLatitudeDone();
                        Intent intent = new Intent(CollectPointSelectActivity.this, CollectPointLocation.class);
                        intent.putExtra("longitudeDone", longitudeDone);
                        intent.putExtra("latitudeDone", latitudeDone);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancelClick() {
                        super.onCancelClick();
                    }
                }).setCanceledOnTouchOutside(false);

            }
        });

        et_search = findViewById(R.id.et_search);
        search_hint = findViewById(R.id.search_hint);
        ib_search = findViewById(R.id.ib_search);
        ib_search.setOnClickListener(this);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Like initLocalRecord, these queries list only this user's rows. An empty box
                    // lists all of them.
                    // Kept for every term, so a reload in initLocalRecord follows the box.
                    lastEditText = s.toString();
                    if (s.length() == 0) {
                        List<CollectPointInfo> all = Application.getDbManager().selector(CollectPointInfo.class).where("userId", "=", SharePreferUtil.getUserId(mContext)).findAll();
                        mSelectCollectPointAdapter.addAllData(all);
                        mSelectCollectPointAdapter.notifyDataSetChanged();
                    } else {
                        // The typed text goes into the LIKE pattern as it is, so % or _ in it act
                        // as wildcards.
                        List<CollectPointInfo> all = Application.getDbManager().selector(CollectPointInfo.class).where("userId", "=", SharePreferUtil.getUserId(mContext)).and("cpName", "like", "%" + s.toString() + "%").findAll();
                        mSelectCollectPointAdapter.addAllData(all);
                        mSelectCollectPointAdapter.notifyDataSetChanged();
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });

        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint shows only when the box has lost focus and is empty; gaining focus
                // always hides it.
                if (!hasFocus) {
                    if (et_search.getText().toString().length() <=0 ) {
                        search_hint.setVisibility(View.VISIBLE);
                    }else {
                        search_hint.setVisibility(View.GONE);
                    }
                } else {
                    search_hint.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initLocalRecord() {

        List<CollectPointInfo> list = null;
        try {
            // First the user's rows, then every row whose name contains lastEditText for any user;
            // retainAll keeps those present in both, comparing with CollectPointInfo's equals.
            list = Application.getDbManager().selector(CollectPointInfo.class).
                    where("userId", "=", SharePreferUtil.getUserId(mContext)).findAll();
            List<CollectPointInfo> all = Application.getDbManager().selector(CollectPointInfo.class).where("cpName", "like", "%" + lastEditText + "%").findAll();
            // If the name query finds nothing, list keeps all the user's rows, so a filter "abc"
            // with no match shows the full list, not an empty one. Before any edit lastEditText is
            // null, and concatenation makes the pattern "%null%".
            if (all != null && all.size() > 0) {
                all.retainAll(list);
                list.clear();
                list.addAll(all);
            }
            if (list != null) {
                Iterator<CollectPointInfo> iterator = list.iterator();
                while (iterator.hasNext()) {
                    CollectPointInfo next = iterator.next();
                    // Every stored row is shown as bookmarked.
                    next.isSelected = true;
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        mSelectCollectPointAdapter.addAllData(list);
    }

    private void reqCancelCollectPoint(int position) {
        final CollectPointInfo info = mSelectCollectPointAdapter.getItem(position);
        Map<String, Object> params = new HashMap<>();
        // The server receives the staff id as userId, while the local delete below uses getUserId;
        // these are read from different preference values.
        params.put("userId", SharePreferUtil.getStaffId(mContext));
        params.put("tenantCode", Constants.TenantCode);
        params.put("tenantId", Constants.TenantId);
        params.put("cpIds", info.cpId);

        HttpSecondUtil.post(Constants.CANCEL_REMARK, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // The row is removed for this cpId and user only after the server call
                    // succeeds; a DbException is logged and the reload still runs.
                    Application.getDbManager().delete(CollectPointInfo.class,
                            WhereBuilder.b("cpId", "=", info.cpId)
                                    .and("userId", "=", SharePreferUtil.getUserId(mContext)));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                initLocalRecord();
                // Subscribers to CollectRefreshEvent on the default bus receive it, so other
                // screens can reload their bookmark data.
                EventBus.getDefault().post(new CollectRefreshEvent());

                VorToast.showShort(mContext, "取消收集点成功！");
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();
        // Uses screen coordinates on both sides: getRawX/getRawY and getGlobalVisibleRect.
        if (v != null && v instanceof EditText) {
            Rect outRect = new Rect();
            v.getGlobalVisibleRect(outRect);
            // 点击输入框以外区域时取消焦点并隐藏软键盘
            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                // clearFocus fires the focus listener above, which shows the hint if the box is
                // empty.
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        // The event is always passed on, so the tap outside still reaches its target after the
        // keyboard is hidden.
        return super.dispatchTouchEvent(event);
    }

    private void reqGetCollectPointList() {

        Map<String, Object> params = new HashMap<>();
        // Both branches send the same four fields; a non-empty searchText adds cpName to ask for a
        // name-filtered list.
        if (TextUtils.isEmpty(searchText)) {
            params.put("userId", SharePreferUtil.getStaffId(mContext));
            params.put("tenantCode", Constants.TenantCode);
            params.put("tenantId", Constants.TenantId);
            params.put("isRemark", "1");
        } else {
            params.put("userId", SharePreferUtil.getStaffId(mContext));
            params.put("tenantCode", Constants.TenantCode);
            params.put("tenantId", Constants.TenantId);
            params.put("isRemark", "1");
            params.put("cpName", searchText);
        }


        HttpSecondUtil.post(Constants.GET_COLLECT_LIST_INFO, params, new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);

                List<CollectPointInfo> list = JsonUtils.fromJson(
                        jsonObject.optString("data"), new TypeToken<List<CollectPointInfo>>() {
                        });
                mSelectCollectPointAdapter.addAllData(list);

                if (list != null && list.size() > 0) {
                    // Each item is marked selected and tagged with getUserId, so the saved rows
                    // match the userId queries used for local reads.
                    for (CollectPointInfo info : list) {
                        info.isSelected = true;
                        info.userId = SharePreferUtil.getUserId(mContext);
                    }
                }

                //删除数据库数据
                try {
                    // The user's rows are deleted before saving, so the table mirrors the last
                    // answer. An empty answer leaves no rows, and a name search replaces only the
                    // stored points whose names match.
                    WhereBuilder where = WhereBuilder.b("userId", "=", SharePreferUtil.getUserId(mContext));
                    if (!TextUtils.isEmpty(searchText)) {
                        where.and("cpName", "like", "%" + searchText + "%");
                    }
                    Application.getDbManager().delete(CollectPointInfo.class, where);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (list != null && list.size() > 0) {
                    try {
                        Application.getDbManager().saveOrUpdate(list);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onStart() {
                super.onStart();
                showRequestView("加载中，请稍等...");
            }

            @Override
            public void onFinished() {
                super.onFinished();
                hideRequestView();
                // setText fires afterTextChanged, which replaces the server list in the adapter
                // with stored rows filtered by searchText; a null searchText gives an empty box
                // and the full stored list.
                et_search.setText(searchText);
            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                // The box is reset here too, so the local filter follows searchText even when the
                // request fails.
                et_search.setText(searchText);
                showToast("刷新失败" + error);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The GeoCoder is released before super.onDestroy().
        mSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == ib_search) {
            // Trimmed here, while the text watcher filters by the untrimmed text.
            searchText = et_search.getText().toString().trim();
            reqGetCollectPointList();
        }
    }
}
