/*
 * Base class for a menu page hosted by an Activity. The constructor inflates the layout named by
 * the subclass's getViewContent, and the host then attaches the result obtained from getView.
 * onCreate, onDestroy and onActivityResult are empty hooks that subclasses override. showToast
 * posts to the UI thread and reuses one Toast.
 */
package com.valdanix.common.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.valdanix.common.listener.IActivityOperationCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class CnBaseMenuPage {

    /**
     * 宿主activity
     */
    protected  Activity mContext;
    /**
     * 回调接口
     */
    protected IActivityOperationCallback mOperationCallback;
    /**
     * 是否显示
     */
    protected boolean isShow = true;
    /**
     * 菜单页面
     */
    private View mMenuView;

    public CnBaseMenuPage(Activity context, IActivityOperationCallback mActivityOperationCallback) {
        super();
        this.mContext = context;
        // getViewContent runs inside the superclass constructor, so subclass fields are not yet
        // initialized and mOperationCallback is still null at that point.
        mMenuView = View.inflate(mContext, getViewContent(), null);
        this.mOperationCallback = mActivityOperationCallback;
    }

    /***
     * 是否显示界面
     *
     * @param isShow 是否显示
     */
    public void setShowStatus(boolean isShow) {
        this.isShow = isShow;
    }

    /**
     * 获取界面布局id
     */
    public abstract int getViewContent();

    /**
     * 获取view
     */
    public View getView() {
        return mMenuView;
    }

    /**
     * 根据获取的参数获取请求的参数
     *
     * @param key  键值交替排列
     */
    protected Map<String, Object> getRequestMap(Object... key) {
        Map<String, Object> request_map = new HashMap<String, Object>();
        int key_length = key.length;
        // Arguments are read as key, value pairs; an odd trailing argument is dropped, so ("id",
        // 5, "x") gives {id=5}, and a repeated key keeps its last value.
        for(int i = 0 ; i < key_length/2; i ++){
            request_map.put(key[2*i].toString(), key[2*i+1]);
        }
        return request_map;
    }

    /**
     * 创建页面调用获取数据等
     */
    public void onCreate() {

    }

    /**
     * acitivty的OnDestroy
     */
    public void onDestroy() {

    }

    /**
     * acitivty的OnActivityResult
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private Toast mToast;
    public void showToast(final String mString) {
        
    	try {
    		mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The Toast is created once on the UI thread; later calls only change its
					// text, so a new message replaces the shown one instead of queueing.
					if(null == mToast){
			            mToast =  Toast.makeText(mContext, mString, Toast.LENGTH_SHORT);
			        }
			        mToast.setText(mString);
			        mToast.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

    }
}
