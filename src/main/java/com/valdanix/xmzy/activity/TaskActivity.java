/*
 * Hosts a three-tab main screen: a radio group picks which of three fragments appears in a shared
 * container, each created on first use while the others are hidden. Fragments are tagged with
 * their simple class names and the tab index is saved. After recreation, initSavedState therefore
 * reattaches the existing fragments instead of adding duplicates, and the same tab is shown again.
 * Two background services and a time-tick receiver follow the activity's lifetime: they are
 * started in onCreate, restarted in onResume if no longer running, and stopped and unregistered in
 * onDestroy.
 */
package com.valdanix.xmzy.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.valdanix.xmzy.R;
import com.valdanix.xmzy.activity.base.BaseActivity;
import com.valdanix.xmzy.fragment.CollectStatisticsContentFragment;
import com.valdanix.xmzy.fragment.HomePageContentFragment;
import com.valdanix.xmzy.fragment.MyContentFragment;
import com.valdanix.xmzy.listener.TimeChangedReceiver;
import com.valdanix.xmzy.service.TimeService;
import com.valdanix.xmzy.service.VehicleDataUpdateService;
import com.valdanix.xmzy.util.Utils;

public class TaskActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioButton collectStatistics;
    private RadioButton homePage;
    private RadioButton my;
    private RadioGroup rgNavigation;

    private FragmentManager fragmentManager;
    private HomePageContentFragment homePageFragment;
    private CollectStatisticsContentFragment statisticsFragment;
    private MyContentFragment myFragment;

    /**
     * Index of the visible tab: 0 home, 1 statistics, 2 settings. It is written to the saved state
     * and read back in initSavedState.
     */
    private int mPosition = 0;
    /**
     * Time of the last back press that showed the exit hint; 0 means no press yet.
     */
    private long firstTime = 0;

    /**
     * Registered in startService and unregistered in stopService; the null check there covers an
     * activity destroyed before registration.
     */
    private TimeChangedReceiver mTimeChangedReceiver;

    @Override
    public int getContentViewById() {
        return R.layout.activity_task;
    }

    /**
     * Must run first in onCreate because setTabSelection depends on fragmentManager. It looks up
     * fragments by the same tags that setTabSelection uses when adding them. A tag that is not
     * found leaves its field null, and that tab is then created fresh when selected.
     */
    protected void initSavedState(Bundle savedInstanceState) {
        fragmentManager = getFragmentManager();

        if (savedInstanceState != null) {
            mPosition = savedInstanceState.getInt("position");
            homePageFragment = (HomePageContentFragment) fragmentManager.findFragmentByTag(HomePageContentFragment.class.getSimpleName());
            statisticsFragment = (CollectStatisticsContentFragment) fragmentManager.findFragmentByTag(CollectStatisticsContentFragment.class.getSimpleName());
            myFragment = (MyContentFragment) fragmentManager.findFragmentByTag(MyContentFragment.class.getSimpleName());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: saved state and views must be ready before the listener is attached and
        // initData selects a tab.
        initSavedState(savedInstanceState);
        initView();
        monitor();
        initData();
        startService();
    }

    /**
     * 开启服务
     */
    private void startService() {
        startService(new Intent(this, VehicleDataUpdateService.class));
        startService(new Intent(this, TimeService.class));

        mTimeChangedReceiver = new TimeChangedReceiver("Application");
        // ACTION_TIME_TICK is delivered only to receivers registered in code, never to manifest
        // receivers. That is why it is registered here; it arrives once a minute.
        registerReceiver(mTimeChangedReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    /**
     * 停止服务
     */
    private void stopService() {
        stopService(new Intent(this, VehicleDataUpdateService.class));
        stopService(new Intent(this, TimeService.class));

        if (mTimeChangedReceiver != null) {
            unregisterReceiver(mTimeChangedReceiver);
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one right after onCreate has already started
        // both services; the running check avoids reissuing those starts.
        resumeService();
        super.onResume();
    }

    /**
     * 重启服务
     */
    private void resumeService() {
        // Services are matched by literal class-name strings, which do not follow a rename or move
        // of the service classes.
        if (!Utils.isServiceRunning(this, "com.valdanix.xmzy.service.VehicleDataUpdateService")) {
            startService(new Intent(this, VehicleDataUpdateService.class));
        }

        if (!Utils.isServiceRunning(this, "com.valdanix.xmzy.service.TimeService")) {
            startService(new Intent(this, TimeService.class));
        }
    }

    private void initView() {
        collectStatistics = findViewById(R.id.collectStatistics);
        homePage = findViewById(R.id.homePage);
        my = findViewById(R.id.my);
        rgNavigation = findViewById(R.id.rgNavigation);
    }

    private void monitor() {
        rgNavigation.setOnCheckedChangeListener(this);
    }

    private void initData() {
        mActionBar.setVisibility(View.GONE);
        // Shows the tab restored from saved state, or tab 0 on a fresh start.
        setTabSelection(mPosition);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (homePage.getId() == checkedId) {
            mActionBar.setVisibility(View.GONE);//默认不显示初始界面除了我
            setTabSelection(0);
        } else if (collectStatistics.getId() == checkedId) {
            setTabSelection(1);
            mActionBar.setTitle("分类收集统计");
            mActionBar.setVisibility(View.GONE);
        } else if (my.getId() == checkedId) {
            setTabSelection(2);
            mActionBar.setTitle("设置");
            mActionBar.setLeftBtnVisibility(false);
            mActionBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据传入的索引参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示首页，1表示分类收集统计，2表示我的。
     */
    private void setTabSelection(int index) {
        // Each switch is one transaction that hides every created fragment and then adds or shows
        // the chosen one. An index outside 0 to 2 hides everything, shows nothing, and is still
        // stored in mPosition.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (homePageFragment == null) {
                    homePageFragment = new HomePageContentFragment();
                    // The tag lets initSavedState find this fragment again after recreation.
                    transaction.add(R.id.taskContent, homePageFragment, HomePageContentFragment.class.getSimpleName());
                } else {
                    transaction.show(homePageFragment);
                }
                break;
            case 1:
                if (statisticsFragment == null) {
                    statisticsFragment = new CollectStatisticsContentFragment();
                    transaction.add(R.id.taskContent, statisticsFragment, CollectStatisticsContentFragment.class.getSimpleName());
                } else {
                    transaction.show(statisticsFragment);
                }
                break;
            case 2:
                if (myFragment == null) {
                    myFragment = new MyContentFragment();
                    transaction.add(R.id.taskContent, myFragment, MyContentFragment.class.getSimpleName());
                } else {
                    transaction.show(myFragment);
                }
                break;
            default:
                break;

        }
        // Unlike commit, this goes through even after the state has been saved, but such a change
        // may be missing when the activity is restored.
        transaction.commitAllowingStateLoss();
        mPosition = index;
    }

    /**
     * A null field means that tab has not been created yet, so there is nothing to hide.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homePageFragment != null) {
            transaction.hide(homePageFragment);
        }

        if (statisticsFragment != null) {
            transaction.hide(statisticsFragment);
        }

        if (myFragment != null) {
            transaction.hide(myFragment);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("position", mPosition);
        super.onSaveInstanceState(outState);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean status;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(TaskActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                    status = true;
                } else {
                    exitApp();

                    status = super.onKeyDown(keyCode, event);
                }

                break;

            default:
                status = super.onKeyDown(keyCode, event);
                break;
        }

        return status;

    }

    @Override
    protected void onDestroy() {
        // Stops the services and unregisters the receiver before the base teardown.
        stopService();
        super.onDestroy();
    }
}
