/*
 * Searches collection points by name, lets the user pick several, and hands their ids back through
 * EventBus. The query comes from the "data" extra or from the search button.
 * reqGetCollectPointList loads results in pages of 20 into CollectSearchPointAdapter through the
 * pull-to-refresh list, and pageNo and isEnd track how far paging has reached. Selection changes
 * reported by the adapter toggle the action bar's right text, and tapping it posts a
 * CollectQueryEvent with the comma-joined ids and closes the screen.
 */
package com.valdanix.xmzy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.util.JsonUtils;
import com.valdanix.common.view.CnActionBar;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.xmzy.R;
import com.valdanix.xmzy.activity.base.BaseActivity;
import com.valdanix.xmzy.adapter.CollectSearchPointAdapter;
import com.valdanix.xmzy.eventbus.CollectQueryEvent;
import com.valdanix.xmzy.listener.CollectListener;
import com.valdanix.xmzy.model.CollectSearchInfo;
import com.valdanix.xmzy.util.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SearchCollectPointActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_search;// 搜索内容
	private ImageButton ib_search;// 搜索放大镜
	private LinearLayout search_hint;// 搜索提示

	private PullToRefreshListView ptflv_collect_point_view;
	private CollectSearchPointAdapter mCollectSearchPointAdapter;
	/**
	 * The last page number stored from a successful response. Pages are 0-based here, so every
	 * refresh asks for page 0.
	 */
	private int pageNo = 0;
	/**
	 * Set when a response has no data object or a row count other than 20; while it is set,
	 * pull-up sends no request.
	 */
	private boolean isEnd = false;
	/**
	 * Sent as cpName on every request; only the intent extra and the search button change it.
	 */
	private String searchText = "";

	/**
	 * Starts the screen with text that initIntent puts into the field and uses as the first query.
	 */
	public static void start(Context context, String data) {
		Intent starter = new Intent(context, SearchCollectPointActivity.class);
		starter.putExtra("data", data);
		context.startActivity(starter);
	}

	@Override
	public int getContentViewById() {
		return R.layout.activity_find_collect_point;
	}

	private void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null when the extra is absent, so searchText can become null
			// and is then sent as cpName.
			searchText = intent.getStringExtra("data");
			if (searchText != null && !TextUtils.equals(searchText, "")) {
				et_search.setText(searchText);
				search_hint.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because initIntent writes into et_search and search_hint.
		initView();
		initIntent();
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
				List<CollectSearchInfo> list = mCollectSearchPointAdapter.getAllSaveData();
				if (list.size() == 0) {
					showToast("请选择收集点");
				} else {
					// Joins the selected ids with commas and drops the trailing one; ids 3 and 7
					// give "3,7". The list is non-empty here, so deleteCharAt always has a comma
					// to remove.
					StringBuilder sb = new StringBuilder();
					for (CollectSearchInfo item : list) {
						sb.append(item.id).append(",");
					}
					EventBus.getDefault().post(new CollectQueryEvent(sb.deleteCharAt(sb.length() - 1).toString()));
					finish();
				}
			}
		});
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		et_search = findViewById(R.id.et_search);
		search_hint = findViewById(R.id.search_hint);
		ib_search = findViewById(R.id.ib_search);
		ib_search.setOnClickListener(this);
		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// The hint appears only when the field loses focus while empty.
				if (!hasFocus && et_search.getText().toString().length() <= 0) {
					search_hint.setVisibility(View.VISIBLE);
				} else {
					search_hint.setVisibility(View.GONE);
				}
			}
		});

		ptflv_collect_point_view = findViewById(R.id.ptflv_collect_point_view);
		mCollectSearchPointAdapter = new CollectSearchPointAdapter(mContext);
		ptflv_collect_point_view.setAdapter(mCollectSearchPointAdapter);
		// BOTH enables pull-down, which reloads page 0, and pull-up, which asks for the next page.
		ptflv_collect_point_view.setMode(PullToRefreshBase.Mode.BOTH);
		ptflv_collect_point_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				reqGetCollectPointList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isEnd) {
					showToast("没有更多收集点了");
					// No request is sent; the pull indicator is closed 100 ms later through a
					// Handler.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							ptflv_collect_point_view.onRefreshComplete();
						}
					}, 100);

				} else {
					reqGetCollectPointList(false);
				}
			}
		});
		mCollectSearchPointAdapter.setCollectListener(new CollectListener() {
			@Override
			public void saveDataChanged() {
				// The right button reads 添加 while at least one point is selected and is blank
				// otherwise; clickRight acts on the same selection.
				mActionBar.setRightText(mCollectSearchPointAdapter.getAllSaveData().size() > 0 ? "添加" : "");
			}

			@Override
			public void changeDataStatus(int position) {
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View v = getCurrentFocus();
		// A touch outside the focused EditText's visible bounds clears its focus and hides the
		// keyboard. The event is still passed on through the normal dispatch.
		if (v != null && v instanceof EditText) {
			Rect outRect = new Rect();
			v.getGlobalVisibleRect(outRect);
			if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				v.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void reqGetCollectPointList(boolean isRefresh) {
		// A refresh always asks for page 0, and load-more asks for the last loaded page plus one.
		// A failed load-more leaves the field unchanged, so the same page is asked for again.
		int requestPageNo = isRefresh ? 0 : pageNo + 1;
		Map<String, Object> params = new HashMap<>();
		params.put("cpName", searchText);// 收集点名称
		params.put("page", requestPageNo);
		params.put("rows", 20);
		params.put("tenantId", Constants.TenantId);
		HttpSecondUtil.post(Constants.GET_COLLECT_LIST, params, new RequestCallBack() {
			@Override
			public void onStart() {
				super.onStart();
				showRequestView("加载中，请稍等...");
			}

			@Override
			public void onFailed(int code, String error) {
				super.onFailed(code, error);
				// Puts the query back into the field after a failure, as onFinished does.
				et_search.setText(searchText);
			}

			@Override
			public void onSuccess(JSONObject jsonObject) {
				JSONObject data = jsonObject.optJSONObject("data");
				// A missing data object empties the list and ends paging, on refresh and load-more
				// alike; pageNo keeps its old value.
				if (data == null) {
					mCollectSearchPointAdapter.clearData();
					isEnd = true;
				} else {
					// pageNo moves forward only here, so a response without data does not count as
					// a loaded page.
					pageNo = requestPageNo;
					List<CollectSearchInfo> collectPointInfo = JsonUtils.fromJson(data.optString("rows"), new TypeToken<List<CollectSearchInfo>>() {
					});
					// A full page of 20 keeps paging open; 13 rows, none, or any count other than
					// 20 ends it.
					isEnd = collectPointInfo == null || collectPointInfo.size() == 0 || collectPointInfo.size() != 20;
					// Empty results leave the adapter unchanged, so a pull-down refresh that finds
					// nothing keeps the earlier rows. The second argument is true only for
					// load-more.
					if (collectPointInfo != null && collectPointInfo.size() != 0) {
						mCollectSearchPointAdapter.addAllData(collectPointInfo, !isRefresh);
					}
				}
			}

			@Override
			public void onFinished() {
				super.onFinished();
				hideRequestView();
				ptflv_collect_point_view.onRefreshComplete();
				// Restores the query into the field, which onClick emptied when it started the
				// search.
				et_search.setText(searchText);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == ib_search) {
			// The trimmed text becomes the new query for this and later requests; the list is
			// cleared and the field emptied until onFinished writes the query back.
			searchText = et_search.getText().toString().trim();
			reqGetCollectPointList(true);
			mCollectSearchPointAdapter.clearData();
			et_search.setText("");
		}
	}
}
