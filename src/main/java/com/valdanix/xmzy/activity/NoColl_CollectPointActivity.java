/*
 * Lists the collection points the current user has not collected, loading them page by page into
 * collectPointData through a pull-to-refresh layout. MyListener turns each pull-down or pull-up
 * into a reqGetCollectPointList call that sends isRemark 0 with the shared page and rows fields.
 * The callback then trims or appends collectPointData and rebinds SetCollectPointAdapter. The page
 * field is shared: the listener raises it on load-more, and the callback lowers it again when a
 * load-more comes back empty or fails.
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

public class NoColl_CollectPointActivity extends BaseActivity {

    private PullToRefreshLayout ptrl;
    MyListener refreshListener = new MyListener();
    /**
     * Stays true until a response with rows has been appended. While it is true, a refresh trims
     * nothing and an empty result is not accepted.
     */
    private boolean isFirstRefresh = true;

    private ListView lv_CollectPointList;
    /**
     * The same list object is given to the adapter at construction and passed again through
     * setData after every response; each response edits it in place.
     */
    private ArrayList<CollectPointInfo.DataBean> collectPointData = new ArrayList<>();
    private SetCollectPointAdapter mSetCollectPointAdapter = new SetCollectPointAdapter(this, collectPointData);

    /**
     * The 1-based number of the last page requested. A refresh asks for this page again, and
     * load-more asks for the next one.
     */
    private int page = 1;
    /**
     * Page size sent as rows; it is also the unit used to trim collectPointData before a refresh
     * re-adds a page.
     */
    private int rows = 20;

    @Override
    public int getContentViewById() {
        return R.layout.activity_no_coll__collect_point;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("未收藏收集点");
        ptrl = findViewById(R.id.refresh_view);
        // 0 is sent as isRemark, which the request comment maps to points not yet collected.
        refreshListener.setIsReMark(0);
        ptrl.setOnRefreshListener(refreshListener);

        lv_CollectPointList = findViewById(R.id.lv_CollectPointList);
        lv_CollectPointList.setAdapter(mSetCollectPointAdapter);
        // The list is empty on a new instance, so a refresh is started as soon as the screen
        // opens.
        if (collectPointData.size() <= 0) {
            ptrl.autoRefresh();
        }
        /**
         * 显示所有已收藏的收集点
         */
        Button btn_showColl = findViewById(R.id.btn_showColl);
        btn_showColl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the collected-points screen, which has a matching button that opens this
                // one.
                Intent intent = new Intent(NoColl_CollectPointActivity.this, SetCollectPointActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Keeps only the isRemark value; page and rows are read from the activity at the moment each
     * pull fires.
     */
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
            // Refresh sends the current page unchanged, so after a load-more it reloads the last
            // loaded page, not page 1.
            reqGetCollectPointList(isReMark, page, rows, pullToRefreshLayout, Type.TYPE_REFRESH);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // The page is advanced before the request is sent. An empty page (the step-back
            // branch in onSuccess) or a failure lowers it again.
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
                    // Passes when rows arrived, on any load-more, or on any refresh after the
                    // first accepted one. Only an empty first refresh falls through.
                    if (collectPointInfo.getData().size() > 0 || Type.TYPE_LOADMORE == type || !isFirstRefresh) {
                        if (Type.TYPE_REFRESH == type) {
                            // With rows 20 and page 3, entries from index 40 on are dropped, which
                            // keeps pages 1 and 2, and page 3 is appended fresh. On the first
                            // refresh the list holds no fetched rows yet, so nothing needs
                            // trimming.
                            if (!isFirstRefresh) {
                                // Only the rows of the requested page are replaced.
                                while (collectPointData.size() > (page - 1) * rows) {
                                    collectPointData.remove(collectPointData.size() - 1);
                                }
                            }
                        } else if (Type.TYPE_LOADMORE == type && collectPointInfo.getData().size() <= 0) {
                            NoColl_CollectPointActivity.this.page--;
                            // If the page reaches 0, it is reset to 1 and only a toast is shown.
                            if (NoColl_CollectPointActivity.this.page == 0) {
                                VorToast.showShort(NoColl_CollectPointActivity.this, "服务器暂时没有数据！！");
                                NoColl_CollectPointActivity.this.page = 1;
                                return;
                            }
                            // Otherwise a refresh is started with the page already lowered. For
                            // example, an empty page 2 drops back to 1, and page 1 is fetched
                            // again.
                            ptrl.autoRefresh();
                            return;
                        }

                        // After this the flag stays false, so a later empty refresh still passes
                        // the check above and just removes the trimmed page's rows.
                        if (isFirstRefresh) {
                            isFirstRefresh = !isFirstRefresh;
                        }
                        collectPointData.addAll(collectPointInfo.getData());
                    }
                }
                // Runs for every response that reaches this point, including ones that changed
                // nothing.
                mSetCollectPointAdapter.setData(collectPointData);
                mSetCollectPointAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code, String error) {
                // A failed load-more also lowers the page, so the next pull-up asks for the same
                // page again.
                if (Type.TYPE_REFRESH == type) {
                    pullToRefreshLayout.refreshFinish(1);
                } else {
                    pullToRefreshLayout.loadmoreFinish(1);
                    NoColl_CollectPointActivity.this.page--;
                }
                super.onFailed(code, error);
            }

            @Override
            public void onFinished() {
                // Closes whichever pull started this request, passing PullToRefreshLayout.SUCCEED.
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
