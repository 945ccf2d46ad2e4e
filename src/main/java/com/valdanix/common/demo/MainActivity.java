/*
 * Shows the device clock corrected by a stored network time offset, refreshed once per second.
 * onCreate starts a NetTimeCheckManager and starts a self-reposting Runnable on a Handler.
 * onDestroy stops the check and removes that Runnable. The other lifecycle overrides only call
 * super.
 */
package com.valdanix.common.demo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.valdanix.common.base.CnBaseActivity;
import com.valdanix.common.library.R;
import com.valdanix.common.manager.NetTimeCheckManager;
import com.valdanix.common.util.DateUtils;
import com.valdanix.common.util.SharePreferUtil;

public class MainActivity extends CnBaseActivity {

	Handler handler;

	private NetTimeCheckManager mNetTimeCheckManager;

	@Override
	public int getContentViewById() {
		return R.layout.activity_main;
	}

	private TextView tv_time_format;


	/**
	 * Each run adds the offset from SharePreferUtil to the current device millis, formats the sum
	 * with dateFormatYMDHMS, then reposts itself after 1000 ms, so the text ticks every second
	 * until the callback is removed.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			tv_time_format.setText(DateUtils.formatTimeByMillisecond(DateUtils.getCurrTimeMillis() +
					SharePreferUtil.getNetWorkDifferenceValue(mContext) , DateUtils.dateFormatYMDHMS));
			handler.postDelayed(run, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNetTimeCheckManager = new NetTimeCheckManager();
		mNetTimeCheckManager.initContext(mContext);
		mNetTimeCheckManager.startCheckTime();

		tv_time_format = findViewById(R.id.tv_time_format);
		handler = new Handler();
		// post rather than postDelayed, so the first time shows at once instead of a second later.
		handler.post(run);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mNetTimeCheckManager.stopCheckTime();
		// Removing the callback ends the repost loop; without it the Runnable would keep firing
		// after destroy and keep writing to this activity's view.
		handler.removeCallbacks(run);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}


}
