/*
 * Loads VehicleInfo rows from the app database in initView, which onCreate calls after setting the
 * title, and binds them to the list one time.
 */
package com.valdanix.xmzy.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.valdanix.xmzy.Application;
import com.valdanix.xmzy.R;
import com.valdanix.xmzy.activity.base.BaseActivity;
import com.valdanix.xmzy.adapter.NoticeInfoAdapter;
import com.valdanix.xmzy.model.VehicleInfo;

import org.xutils.ex.DbException;

import java.util.List;

/**
 * Screen titled 消息通知 that binds the stored arrival notices, newest first, to NoticeInfoAdapter
 * once in initView. Nothing here reloads the list afterwards.
 */
public class NoticeInfoActivity extends BaseActivity {
    private ListView mNoticeInfoLv;
    List<VehicleInfo> vehicleInfos;

    @Override
    public int getContentViewById() {
        return R.layout.activity_notice_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("消息通知");
        initView();
    }

    private void initView() {
        mNoticeInfoLv = findViewById(R.id.noticeInfo_lv);
        try {
            // orderBy with true sorts by id descending. A DbException prints its trace and leaves
            // vehicleInfos null, and that null is still passed to the adapter.
            vehicleInfos = Application.getDbManager().selector(VehicleInfo.class).orderBy("id", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        mNoticeInfoLv.setAdapter(new NoticeInfoAdapter(this, vehicleInfos));
    }
}
