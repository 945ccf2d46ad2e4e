/*
 * Shows car-arrival information for a set of collection point ids, and has a search box that opens
 * SearchCollectPointActivity with the trimmed filter text. A CollectQueryEvent from EventBus
 * stores the ids and runs a query at once with a loading view; a Timer repeats the same query
 * every minute without one. Each query posts the ids and the current location from Application to
 * GET_CAR_ARRIVE_BY_IDS. The parsed list goes into CarCollectAdapter on the UI thread, and a
 * non-empty result is also passed to UpdateServiceRequest.checkShowNotice. onDestroy stops the
 * timer, tears down the adapter and unregisters from EventBus.
 */
package com.valdanix.xmzy.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.valdanix.common.util.JsonUtils;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.xmzy.Application;
import com.valdanix.xmzy.R;
import com.valdanix.xmzy.activity.CollectPointInfoActivity;
import com.valdanix.xmzy.activity.SearchCollectPointActivity;
import com.valdanix.xmzy.activity.base.BaseActivity;
import com.valdanix.xmzy.adapter.CarCollectAdapter;
import com.valdanix.xmzy.eventbus.CollectQueryEvent;
import com.valdanix.xmzy.model.CarCollectInfo;
import com.valdanix.xmzy.service.UpdateServiceRequest;
import com.valdanix.xmzy.util.Constants;
import com.valdanix.xmzy.util.KeyboardUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class CollectQueryFragment extends Fragment {
    private EditText et_filter;
    private ImageView iv_search;
    private ListView lv_CollectList;
    private CarCollectAdapter mCarCollectAdapter;
    /**
     * The last ids string received by event. While it is null or empty, every query returns early,
     * timed ones included.
     */
    private String ids;

    /**
     * 定时查询执行器
     */
    private Timer mTimer = new Timer();
    /**
     * run executes on the Timer's own background thread, not the main thread.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            getInfoByIds(false);
        }
    };

    private void startTimer() {
        // The first run is immediate, then one every 60,000 ms. Runs before any ids arrive return
        // early. A TimerTask is scheduled once only, so a view rebuilt before onDestroy keeps it.
        if (mTimerTask.scheduledExecutionTime() == 0) mTimer.schedule(mTimerTask, 0, 60 * 1000);
    }

    /**
     * Timer.cancel drops all scheduled tasks, and a cancelled Timer cannot schedule again, so this
     * belongs only in onDestroy.
     */
    private void stopTimer() {
        mTimer.cancel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_collect_query, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // These lookups happen before onActivityCreated, so lv_CollectList is set by the time
        // initLv uses it.
        et_filter = view.findViewById(R.id.et_filter);
        iv_search = view.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
        lv_CollectList = view.findViewById(R.id.lv_CollectList);

    }

    private void doSearch() {
        // An empty filter is passed on as is; no check is made here.
        String filter = et_filter.getText().toString().trim();
        // The keyboard is hidden before the search screen opens.
        KeyboardUtils.hideKeyboard(et_filter);
        SearchCollectPointActivity.start(getActivity(), filter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLv must come before startTimer, because query responses are written into
        // mCarCollectAdapter. A view rebuilt before onDestroy finds this already registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        initLv();
        startTimer();
    }

    private void initLv() {
        mCarCollectAdapter = new CarCollectAdapter(getActivity());
        lv_CollectList.setAdapter(mCarCollectAdapter);
        mCarCollectAdapter.setListener(new CarCollectAdapter.DataRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLocation(int position) {
                Intent intent = new Intent(getActivity(), CollectPointInfoActivity.class);
                // The extra holds the id that the adapter returns for the tapped position.
                intent.putExtra(Constants.Intend_Model, mCarCollectAdapter.getItemIdByPosition(position));
                startActivity(intent);
            }
        });
    }

    /**
     * With no threadMode given, EventBus uses its default and calls this on the thread that posted
     * the event.
     */
    @Subscribe
    public void onReceiveEvent(CollectQueryEvent event) {
        // Replacing ids also changes what later timer runs query.
        ids = event.ids;
        getInfoByIds(true);
    }

    private void getInfoByIds(final boolean show) {
        // Every attempt is logged, including those that return early.
        Log.e("vortexLog", "执行查询" + ids);
        if (ids == null || TextUtils.equals("", ids)) return;
        final LatLng currentLatlng = Application.getCurrentLatlng();
        // With no known location the query is skipped; the timer tries again a minute later.
        if (null == currentLatlng) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("tenantId", Constants.TenantId);
        params.put("cpIds", ids);
        params.put("longitude", currentLatlng.longitude);
        params.put("latitude", currentLatlng.latitude);
        HttpSecondUtil.post(Constants.GET_CAR_ARRIVE_BY_IDS, params, new RequestCallBack() {
            @Override
            public void onStart() {
                // show is true only for event-driven queries; timer queries refresh the list
                // silently.
                if (show) {
                    // Views are touched only on the UI thread, since this query may start from an
                    // EventBus poster thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseActivity) getActivity()).showRequestView("加载中，请稍等...");
                        }
                    });
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                // list may be null. It goes to the adapter anyway, but the notice check runs only
                // for a non-empty list. An answer that comes after the fragment left its activity
                // is dropped.
                if (getActivity() == null) return;
                // The "data" field is read as a string and parsed by Gson into a list of
                // CarCollectInfo.
                final List<CarCollectInfo> list = JsonUtils.fromJson(result.optString("data"), new TypeToken<List<CarCollectInfo>>() {
                });
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCarCollectAdapter.addAllData(list);
                        if (list != null && list.size() > 0) {
                            UpdateServiceRequest.checkShowNotice(list, getActivity());
                        }
                    }
                });

            }

            @Override
            public void onFinished() {
                // The loading view is hidden only when this query showed it and the fragment still
                // has an activity.
                if (show && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseActivity) getActivity()).hideRequestView();
                        }
                    });
                }
            }
        });

    }


    @Override
    public void onDestroy() {
        // The timer is stopped first so no new query starts during teardown; unregistering keeps
        // events from reaching a destroyed fragment.
        stopTimer();
        mCarCollectAdapter.onDestroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
