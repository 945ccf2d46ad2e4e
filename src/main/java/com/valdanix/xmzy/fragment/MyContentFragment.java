/*
 * Implements the "我的" settings page, where each row opens a dialog that writes a preference
 * through SharePreferUtil, or navigates to notices, collection-point selection, login or app exit.
 * The arrival reminder is chosen in two steps. The first list picks an ArriveNoticeMode and keeps
 * its id in currentNoticeMode. Station and mileage modes then open a second list whose pick saves
 * the key and level, while time mode opens a numeric entry dialog. Every saved reminder change
 * sends NOTICE_MODE_CHANGED_ACTION and redraws the prompt through initNoticePrompt. Option lists
 * are filled once and read by position.
 */
package com.valdanix.xmzy.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.common.base.ArrayAdapter;
import com.valdanix.common.factory.CnDialogFactory;
import com.valdanix.common.manager.NoticeManager;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.util.VorToast;
import com.valdanix.common.view.dialog.OnDialogClickListener;
import com.valdanix.xmzy.R;
import com.valdanix.xmzy.activity.CollectPointSelectActivity;
import com.valdanix.xmzy.activity.LoginActivity;
import com.valdanix.xmzy.activity.NoticeInfoActivity;
import com.valdanix.xmzy.activity.base.BaseActivity;
import com.valdanix.xmzy.model.ArriveNoticeMode;
import com.valdanix.xmzy.model.ArriveNoticeModeMileage;
import com.valdanix.xmzy.model.ArriveNoticeModeStation;
import com.valdanix.xmzy.model.NoticeMode;
import com.valdanix.xmzy.util.SharePreferUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的界面的内容
 */
public class MyContentFragment extends Fragment implements View.OnClickListener {

    private LinearLayout mSetCollect, mDataRefresh, mSetNotice, mSetNoticeMode, mSignout, mExit;
    private TextView mDataRefreshFrequency;
    /**
     * Sent after each saved arrival-reminder change, from both the list path and the time-entry
     * path, once key and value are both stored.
     */
    public static final String NOTICE_MODE_CHANGED_ACTION = "notice_mode_changed_action"; // 到站提醒方式更改后发出的广播
    private View view;

    private TextView tv_noticeMode, tv_arriveNoticeMode;
    /**
     * Labels for the notice-mode dialog. A row's position also selects the ring and vibrate flags
     * in showNoticeMode.
     */
    private List<String> noticeMode = new ArrayList<>();
    private List<String> arriveNoticeMode = new ArrayList<>();// 到达提醒方式数据
    private List<String> arr_no_mode_stationNum = new ArrayList<>();
    private List<String> arr_no_mode_mileage = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        VorLog.e("MyContentFragment->onCreateView");
        view = View.inflate(getActivity(), R.layout.fragment_mycontent, null);
        initView(view);
        addListData();
        return view;
    }

    /**
     * Fills the lists once; a view rebuilt before onDestroy keeps them. The dialog adapters read
     * these lists by position.
     */
    private void addListData() {
        // The check on noticeMode stands for all four lists because they are filled together in
        // one pass.
        if (!noticeMode.isEmpty()) return;
        noticeMode.addAll(NoticeMode.getValues());
        arriveNoticeMode.addAll(ArriveNoticeMode.getValues());
        arr_no_mode_mileage.addAll(ArriveNoticeModeMileage.getValues());
        arr_no_mode_stationNum.addAll(ArriveNoticeModeStation.getValues());
    }


    private void initView(View view) {
        mSetCollect = view.findViewById(R.id.setCollect);
        mSetCollect.setOnClickListener(MyContentFragment.this);
        mDataRefresh = view.findViewById(R.id.dataRefresh);
        mDataRefresh.setOnClickListener(MyContentFragment.this);
        mSetNotice = view.findViewById(R.id.setNotice);
        mSetNotice.setOnClickListener(MyContentFragment.this);
        mSetNoticeMode = view.findViewById(R.id.setNoticeMode);
        mSetNoticeMode.setOnClickListener(MyContentFragment.this);
        mSignout = view.findViewById(R.id.signout);
        mSignout.setOnClickListener(MyContentFragment.this);
        mExit = view.findViewById(R.id.exit);
        mExit.setOnClickListener(MyContentFragment.this);
        view.findViewById(R.id.messageNotice).setOnClickListener(MyContentFragment.this);
        mDataRefreshFrequency = view.findViewById(R.id.dataRefreshFrequency);// 刷新频率的提示
        tv_noticeMode = view.findViewById(R.id.noticeMode);
        tv_arriveNoticeMode = view.findViewById(R.id.tv_arriveNoticeMode);
        tv_arriveNoticeMode.setSelected(true);
        initNoticePrompt();
    }

    // 设置到站提醒方式中各个提醒方式的显示
    private void initNoticePrompt() {
        // The mode is dereferenced without a null check, so getValueById must return a mode for
        // whatever id is stored.
        ArriveNoticeMode mode = ArriveNoticeMode.getValueById(SharePreferUtil.getNoticeMode(getActivity()));
        int value = SharePreferUtil.getNoticeModeValue(getActivity());
        String prompt = mode.content + "--";
        // With mode.content as the base, StationNumber with value 3 appends "--距离3站", Mileage with
        // 500 appends "--距离小于500米", and Time with 10 appends "--10分钟". Any other mode leaves just
        // content followed by "--".
        switch (mode) {
            case StationNumber:
                prompt += "距离" + value + "站";
                break;
            case Mileage:
                prompt += "距离小于" + value + "米";
                break;
            case Time:
                prompt += value + "分钟";
                break;
        }
        tv_arriveNoticeMode.setText(prompt);
    }

    /**
     * Written by the first-step click and read later by the second-step click and the time
     * dialog's confirm, so it must be set before either of those runs.
     */
    String currentNoticeMode; // 临时保存用户选中的到站提醒方式id

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 消息通知
             */
            case R.id.messageNotice:
                ((BaseActivity) getActivity()).startActivity(NoticeInfoActivity.class);
                break;
            /**
             * 设置收藏
             */
            case R.id.setCollect:
                getActivity().startActivity(new Intent(getActivity(), CollectPointSelectActivity.class));
                break;
            /**
             * 数据刷新
             */
            case R.id.dataRefresh:
                setDataRefreshFrequency("请修改刷新频率", null);
                break;
            /**
             * 到站提醒设置
             */
            case R.id.setNotice:
                showArriveNoticeMode();
                break;
            /**
             * 消息提醒方式
             */
            case R.id.setNoticeMode:
                showNoticeMode();
                break;
            /**
             * 注销
             */
            case R.id.signout:
                // Auto-login is turned off before LoginActivity opens. The extra under "Activity"
                // names this fragment as the caller.
                com.valdanix.common.util.SharePreferUtil.saveAutoLogin(getActivity(), false);
                ((BaseActivity) getActivity()).startActivity(LoginActivity.class, "Activity", MyContentFragment.class.getSimpleName());
                break;
            case R.id.exit:
                ((BaseActivity) getActivity()).exitApp();
                break;
        }
    }

    // 显示设置到站提醒的提醒方式界面
    private void showArriveNoticeMode() {
        View view = View.inflate(getActivity(), R.layout.dialog_arrive_notice, null);
        final ListView arriveNoticeTypeList = view.findViewById(R.id.arriveNoticeTypeList);
        // The first-step list shows the arriveNoticeMode labels. Their order must match
        // ArriveNoticeMode.getEnumByPosition, which maps a tapped row back to a mode.
        arriveNoticeTypeList.setAdapter(new ArrayAdapter<String>(getActivity(), arriveNoticeMode) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = View.inflate(getActivity(), R.layout.dialog_item_text, null);
                TextView typeText = view.findViewById(R.id.typeText);
                typeText.setText(arriveNoticeMode.get(position));
                return view;
            }
        });
        // Kept final so the second-step and time dialogs can dismiss it after a save. Its confirm
        // handler adds nothing to the base behaviour.
        final AlertDialog arriveNotice = CnDialogFactory.createDialogByView(getActivity(), "请选择到站提醒方式", "", "取消", view, new OnDialogClickListener() {
            @Override
            public void onConfirmClick(String edit) {
                super.onConfirmClick(edit);
            }

        });
        arriveNoticeTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) { // 点击事件
                // A fresh content view is built for the second step. Its ListView shadows the
                // outer one, so the adapters below fill the new dialog, not the open one.
                View contentView = View.inflate(getActivity(), R.layout.dialog_arrive_notice, null);

                final ListView arriveNoticeTypeList = contentView.findViewById(R.id.arriveNoticeTypeList);
                // Example: tapping row 0 gives getEnumByPosition(0), and that mode's id is
                // remembered for the follow-up dialog.
                ArriveNoticeMode mode = ArriveNoticeMode.getEnumByPosition(position);
                currentNoticeMode = mode.id;
                switch (mode) {
                    case StationNumber:
                        arriveNoticeTypeList.setAdapter(new ArrayAdapter<String>(getActivity(), ArriveNoticeModeStation.getValues()) {
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View view = View.inflate(getActivity(), R.layout.dialog_item_text, null);
                                TextView typeText = view.findViewById(R.id.typeText);
                                // The label comes from the enum at that position, not from the
                                // list handed to the adapter, so both must have the same order and
                                // length.
                                typeText.setText(ArriveNoticeModeStation.getEnumByPosition(position).content);
                                return view;
                            }
                        });
                        break;
                    case Mileage:
                        arriveNoticeTypeList.setAdapter(new ArrayAdapter<String>(getActivity(), ArriveNoticeModeMileage.getValues()) {
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View view = View.inflate(getActivity(), R.layout.dialog_item_text, null);
                                TextView typeText = view.findViewById(R.id.typeText);
                                typeText.setText(ArriveNoticeModeMileage.getEnumByPosition(position).content);
                                return view;
                            }
                        });
                        break;
                    case Time:
                        // The first dialog is passed along so the time dialog can close it after
                        // confirming.
                        setArriveNoticeFrequency("请设置提醒时间", "请设置提醒时间 单位/分钟", arriveNotice);
                        return; // 这里之所以return 是因为提醒时间模式不需要显示选择点击的提醒方式窗口，而是直接弹出设置提醒时间窗口
                }
                // Built only for the station and mileage modes, since the Time branch returned
                // above.
                final AlertDialog itemDialog = CnDialogFactory.createDialogByView(getActivity(), "请选择到站提醒方式", "", "取消", contentView, new OnDialogClickListener() {
                    @Override
                    public void onCancelClick() {
                        super.onCancelClick();
                    }
                });
                arriveNoticeTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Any mode other than StationNumber is treated as mileage, which holds
                        // because Time never reaches this handler. Example: StationNumber with row
                        // 1 saves ArriveNoticeModeStation.getEnumByPosition(1).level.
                        ArriveNoticeMode mode = ArriveNoticeMode.getValueById(currentNoticeMode);
                        SharePreferUtil.saveNoticeModeKey(getActivity(), currentNoticeMode); // 保存提醒方式
                        SharePreferUtil.saveNoticeModeValue(getActivity(), mode == ArriveNoticeMode.StationNumber ? ArriveNoticeModeStation.getEnumByPosition(position).level : ArriveNoticeModeMileage.getEnumByPosition(position).level); // 保存提醒方式对应的值
                        // The broadcast follows both writes so receivers see the new key and value
                        // together.
                        getActivity().sendBroadcast(new Intent(NOTICE_MODE_CHANGED_ACTION));
                        // Both dialogs are closed before the prompt is rebuilt from the freshly
                        // saved preferences.
                        arriveNotice.dismiss();
                        itemDialog.dismiss();
                        // 更新选择后右侧提醒方式的提示字符串的内容
                        initNoticePrompt();
                    }
                });
            }
        });

    }

    // 显示提醒方式
    private void showNoticeMode() {
        View view = View.inflate(getActivity(), R.layout.dialog_notice_mode, null);
        ListView typeList = view.findViewById(R.id.modeList);
        typeList.setAdapter(new ArrayAdapter<String>(getActivity(), noticeMode) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                View view = View.inflate(getActivity(),
                        R.layout.dialog_item_text, null);
                TextView typeText = view.findViewById(R.id.typeText);
                typeText.setText(noticeMode.get(position));
                return view;
            }
        });
        final AlertDialog customDialog = CnDialogFactory.createCustomDialog(
                getActivity(), "请选择提醒方式", "", view, null);
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                tv_noticeMode.setText(noticeMode.get(position));
                // The chosen label is stored as text, while the switch below turns the position
                // into ring and vibrate flags.
                SharePreferUtil.saveRemindNotice(getActivity(),
                        noticeMode.get(position));
                // The mapping is 0 for ring and vibrate, 1 for vibrate only, 2 for ring only, and
                // any other position for neither. It relies on NoticeMode.getValues keeping this
                // order.
                switch (position) {
                    case 0:
                        // 响铃+震动
                        SharePreferUtil.saveShakeStatus(getActivity(), true);
                        SharePreferUtil.saveRingingStatus(getActivity(), true);
                        break;
                    case 1:
                        // 震动
                        SharePreferUtil.saveRingingStatus(getActivity(), false);
                        SharePreferUtil.saveShakeStatus(getActivity(), true);
                        break;
                    case 2:
                        // 响铃
                        SharePreferUtil.saveRingingStatus(getActivity(), true);
                        SharePreferUtil.saveShakeStatus(getActivity(), false);
                        break;
                    default:
                        SharePreferUtil.saveShakeStatus(getActivity(), false);
                        SharePreferUtil.saveRingingStatus(getActivity(), false);
                        break;
                }
                // Called after both flags are written, so the manager is reconfigured with the new
                // pair.
                NoticeManager.getInstance().initConfig(getActivity());
                customDialog.dismiss();
            }
        });
    }

    /**
     * 设置数据刷新频率
     */
    private void setDataRefreshFrequency(String title, final String hint) {
        View view = View.inflate(getActivity(), R.layout.dialog_datarefresh,
                null);
        final EditText refreshFrequency = view
                .findViewById(R.id.refreshFrequency);
        // This dialog has no confirm check other than integer parsing, so any whole number,
        // including zero or a negative, is stored.
        CnDialogFactory.createDialogByView(getActivity(), title, "确认", "取消",
                view, new OnDialogClickListener() {

                    @Override
                    public void onConfirmClick(String edit) {
                        if (!TextUtils.isEmpty(hint)) {
                            refreshFrequency.setHint(hint);
                        }
                        // Integer.valueOf throws on empty or non-integer text such as "1.5". That
                        // path shows a toast and returns before super.onConfirmClick, so nothing
                        // is saved.
                        try {
                            SharePreferUtil.saveKeepTime(getActivity(),
                                    Integer.valueOf(refreshFrequency.getText()
                                            .toString().trim()));
                        } catch (Exception e) {
                            VorToast.showShort(getActivity(), "您输入的值有误，请输入整数");
                            return;
                        }
                        // The label is read back from storage, not taken from the input; for
                        // example, input " 5 " shows "5分钟".
                        mDataRefreshFrequency.setText(SharePreferUtil
                                .getKeepTime(getActivity()) + "分钟");
                        super.onConfirmClick(edit);
                    }

                });
    }

    /**
     * 设置到站提醒时间
     */
    private void setArriveNoticeFrequency(String title, final String hint, final AlertDialog arriveNotice) {
        View view = View.inflate(getActivity(), R.layout.dialog_datarefresh,
                null);
        final EditText refreshFrequency = view
                .findViewById(R.id.refreshFrequency);
        CnDialogFactory.createDialogByView(getActivity(), title, "确认", "取消",
                view, new OnDialogClickListener() {

                    @Override
                    public void onConfirmClick(String edit) {
                        String timeStr = refreshFrequency.getText().toString().trim();
                        try {
                            // Key and value are saved only when parsing succeeds. Bad input only
                            // shows a toast, and the steps below still run, so the prompt redraws
                            // with the old setting.
                            int time = Integer.parseInt(timeStr);
                            SharePreferUtil.saveNoticeModeKey(getActivity(), currentNoticeMode); // 保存提醒方式
                            SharePreferUtil.saveNoticeModeValue(getActivity(), time); // 保存提醒方式对应的值
                            getActivity().sendBroadcast(new Intent(NOTICE_MODE_CHANGED_ACTION));
                        } catch (Exception e) {
                            VorToast.showShort(getActivity(), "只能输入数字");
                        }
                        // 收键盘
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(refreshFrequency.getWindowToken(), 0);
                        arriveNotice.dismiss(); // 对话框消失
                        initNoticePrompt(); // 重新设置到站提醒提示信息
                        super.onConfirmClick(edit);
                    }
                });
    }

}
