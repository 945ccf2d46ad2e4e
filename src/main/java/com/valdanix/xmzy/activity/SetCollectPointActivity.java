/*
 * Lists the collection points the current user has already collected, sending isRemark 1 through
 * the listener's constructor and paging them into collectPointData via the pull-to-refresh layout.
 * Pull-down reloads the page the page field points at, and pull-up raises that field and fetches
 * the next page. The request callback trims or appends the shared list, then rebinds
 * SetCollectPointAdapter. isFirstRefresh and page are shared by the listener and the callback, and
 * the callback undoes the page increment when a load-more is empty or fails.
 */
package com.valdanix.xmzy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.valdanix.common.util.VorToast;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.xmzy.R;
import com.valdanix.xmzy.activity.base.BaseActivity;
import com.valdanix.xmzy.adapter.SetCollectPointAdapter;
import com.valdanix.xmzy.model.CollectPointInfo;
import com.valdanix.xmzy.pullableview.PullToRefreshLayout;
import com.valdanix.xmzy.util.Constants;
import com.valdanix.xmzy.util.SharePreferUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetCollectPointActivity extends BaseActivity {

    private PullToRefreshLayout ptrl;
    /**
     * Passing 1 here sets isRemark to the collected value; there is no setIsReMark call on this
     * screen.
     */
    MyListener refreshListener = new MyListener(1);
    /**
     * True until the first response with rows is appended; until then a refresh neither trims the
     * list nor accepts an empty result.
     */
    private boolean isFirstRefresh = true;

    private ListView lv_CollectPointList;
    /**
     * The list handed to the adapter at construction and again through setData after each
     * response; responses change it in place.
     */
    private ArrayList<CollectPointInfo.DataBean> collectPointData = new ArrayList<>();
    private SetCollectPointAdapter mSetCollectPointAdapter = new SetCollectPointAdapter(this, collectPointData);

    /**
     * The 1-based page most recently requested; refresh asks for it again, and load-more moves to
     * the next one.
     */
    private int page = 1;
    /**
     * Page size sent as rows; it also sets how many entries a refresh keeps ahead of the reloaded
     * page.
     */
    private int rows = 20;
    @Override
    public int getContentViewById() {
        return R.layout.activity_set_collect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("已收藏收集点");
        ptrl = findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(refreshListener);

        lv_CollectPointList = findViewById(R.id.lv_CollectPointList);
        lv_CollectPointList.setAdapter(mSetCollectPointAdapter);
        // A new instance starts with an empty list, so opening the screen always starts a refresh.
        if (collectPointData.size() <= 0) {
            ptrl.autoRefresh();
        }
        /**
         * 显示所有未收藏的收集点
         */
        Button btn_showNoColl = findViewById(R.id.btn_showNoColl);
        btn_showNoColl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the not-collected screen, whose own button leads back here.
                Intent intent = new Intent(SetCollectPointActivity.this, NoColl_CollectPointActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    private class MyListener implements PullToRefreshLayout.OnRefreshListener {
        int isReMark;

        public MyListener() {
        }

        public MyListener(int isReMark) {
            this.isReMark = isReMark;
        }

        public void setIsReMark(int isReMark) {
            this.isReMark = isReMark;
        }

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // The current page is sent as is, so a pull-down after two load-mores reloads page 3
            // rather than page 1.
            reqGetCollectPointList(isReMark, page, rows, pullToRefreshLayout, Type.TYPE_REFRESH);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // The page is advanced before the request is sent; an empty page or onFailed steps it
            // back.
            page++;
            reqGetCollectPointList(isReMark, page, rows, pullToRefreshLayout, Type.TYPE_LOADMORE);
        }
    }

    // 上拉加载、下拉刷新的枚举
    enum Type {
        TYPE_REFRESH, TYPE_LOADMORE;
    }

    // 获取收集点数据
    private void reqGetCollectPointList(int isRemark, int page, int rows, final PullToRefreshLayout pullToRefreshLayout, final Type type) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", SharePreferUtil.getStaffId(mContext));//userId 当前用户Id
        params.put("tenantCode", Constants.TenantCode);
        params.put("tenantId", Constants.TenantId);
        params.put("isRemark", isRemark + "");//是否已收藏，1：已收藏，0：未收藏
        params.put("page", page);
        params.put("rows", rows);
        HttpSecondUtil.post(Constants.GET_COLLECT_LIST_INFO, params, new MyRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                CollectPointInfo collectPointInfo = new Gson().fromJson(jsonObject.toString(), CollectPointInfo.class);
                // A null data list, or an empty one on the first refresh, leaves collectPointData
                // untouched, but the adapter is still rebound and notified below.
                if (collectPointInfo.getData() != null) {
                    // Only an empty response to the very first refresh is skipped; rows, any
                    // load-more, or any later refresh go on.
                    if (collectPointInfo.getData().size() > 0 || Type.TYPE_LOADMORE == type || !isFirstRefresh) {
                        if (Type.TYPE_REFRESH == type) {
                            // With rows 20 and page 2, everything from index 20 on is removed and
                            // page 2 is appended again, so the first page stays as it was.
                            if (!isFirstRefresh) {
                                // Only the rows of the requested page are replaced.
                                while (collectPointData.size() > (page - 1) * rows) {
                                    collectPointData.remove(collectPointData.size() - 1);
                                }
                            }
                        } else if (Type.TYPE_LOADMORE == type) {
                            // An empty load-more lowers the page again and returns without
                            // notifying the adapter.
                            if (collectPointInfo.getData().size() <= 0) {
                                SetCollectPointActivity.this.page--;
                                // If the page reaches 0, it goes back to 1 and a toast is shown
                                // instead of refreshing.
                                if (SetCollectPointActivity.this.page == 0) {
                                    VorToast.showShort(SetCollectPointActivity.this, "服务器暂时没有数据！！");
                                    SetCollectPointActivity.this.page = 1;
                                    return;
                                }
                                // Otherwise a refresh is started with the lowered page; an empty
                                // page 3 drops back to 2, and page 2 is reloaded.
                                ptrl.autoRefresh();
                                return;
                            }
                        }

                        // Once cleared, later refreshes always trim, so an empty later refresh
                        // just removes that page's rows.
                        if (isFirstRefresh) {
                            isFirstRefresh = !isFirstRefresh;
                        }
                        collectPointData.addAll(collectPointInfo.getData());
                    }
                }
                // Reached for every response that does not return early, even when the list did
                // not change.
                mSetCollectPointAdapter.setData(collectPointData);
                mSetCollectPointAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code, String error) {
                if (Type.TYPE_REFRESH == type) {
                    // A failed load-more lowers the page, so the next pull-up requests the same
                    // page again.
                    pullToRefreshLayout.refreshFinish(1);
                } else {
                    pullToRefreshLayout.loadmoreFinish(1);
                    SetCollectPointActivity.this.page--;
                }
                super.onFailed(code, error);
            }

            @Override
            public void onFinished() {
                // Closes the pull that started this request, passing PullToRefreshLayout.SUCCEED.
                if (Type.TYPE_REFRESH == type) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                super.onFinished();
            }
        });
    }
}
