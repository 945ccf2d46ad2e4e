/*
 * Shows a list of collection points, each with a name, an address and a follow checkbox that
 * starts ticked when isRemark is "1". Ticking the box posts ADD_REMARK, and on success the bean's
 * isRemark becomes "1". Unticking opens a confirm dialog: confirming posts CANCEL_REMARK and on
 * success removes the row from mData and redraws, while cancelling reticks the box. The shared
 * dialogCancelStatus flag makes the listener skip the add request that this retick would otherwise
 * send. Both requests show and hide a loading view through the context, so the context must be a
 * BaseActivity.
 */
package com.valdanix.xmzy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valdanix.common.factory.CnDialogFactory;
import com.valdanix.common.util.VorToast;
import com.valdanix.common.view.dialog.OnDialogClickListener;
import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.xmzy.R;
import com.valdanix.xmzy.activity.base.BaseActivity;
import com.valdanix.xmzy.model.CollectPointInfo;
import com.valdanix.xmzy.util.Constants;
import com.valdanix.xmzy.util.SharePreferUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SetCollectPointAdapter extends BaseAdapter{

    /**
     * Backing list, where null counts as zero rows. A successful cancel removes items from this
     * same list object, so a caller holding the list sees the removal too.
     */
    List<CollectPointInfo.DataBean> mData;
    Context mContext;

    /**
     * Holds only the listener made by the latest getView call; each row keeps its own instance
     * through its checkbox.
     */
    MyCheckedChangeListener listener = null;
    /**
     * Only the dialog's cancel button sets this to true; the next checked event or a confirm sets
     * it back to false.
     */
    boolean dialogCancelStatus = false; //判断是否点击dialog取消了，如果点击了则不执行网络请求

    public SetCollectPointAdapter(Context context, List<CollectPointInfo.DataBean> data) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public CollectPointInfo.DataBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when a row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_item_setcollect, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The views are reset before they are filled, so a recycled row never shows the previous
        // row's text or tick.
        holder.cleanViews();
        CollectPointInfo.DataBean info = getItem(position);
        holder.mTvCollectName.setText(info.getCpName());
        holder.mCollectPointAddress.setText(info.getAddress());
        // Only the exact value "1" ticks the box; null, empty or other values leave it unticked
        // from cleanViews.
        if (!TextUtils.isEmpty(info.getIsRemark())) {
            if (info.getIsRemark().equals("1")) {
                holder.mIsMark.setChecked(true);
            }
        }

        // The listener is attached after the tick is set, so restoring the displayed state sends
        // no request.
        listener = new MyCheckedChangeListener(info);
        holder.mIsMark.setOnCheckedChangeListener(listener);

        return convertView;
    }

    /**
     * No notifyDataSetChanged here; the caller must refresh the list view itself.
     */
    public void setData(ArrayList<CollectPointInfo.DataBean> data){
        mData = data;
    }

    class ViewHolder {
        CheckBox mIsMark;
        TextView mTvCollectName;
        TextView mCollectPointAddress;
        View view;

        ViewHolder(View view) {
            this.view = view;
            mIsMark = view.findViewById(R.id.isMark);
            mTvCollectName = view.findViewById(R.id.tv_collect_name);
            mCollectPointAddress = view.findViewById(R.id.collectPointAddress);
        }

        public void cleanViews() {
            // The listener is removed before setChecked(false). Otherwise unticking a recycled box
            // would fire the old row's listener and open a cancel dialog for that row.
            mIsMark.setOnCheckedChangeListener(null);
            mTvCollectName.setText("");
            mCollectPointAddress.setText("");
            mIsMark.setChecked(false);
        }

    }

    /**
     * 关注收集点
     * @param info
     */
    private void reqSaveCollectPoint(final CollectPointInfo.DataBean info){
        Map<String, Object> params = new HashMap<>();
        params.put("userId", SharePreferUtil.getStaffId(mContext));
        params.put("tenantCode", Constants.TenantCode);
        params.put("tenantId", Constants.TenantId);
        // cpIds carries the single id of this row.
        params.put("cpIds", info.getCpId());


        HttpSecondUtil.post(Constants.ADD_REMARK, params, new RequestCallBack(){
            @Override
            public void onStart() {
                super.onStart();
                ((BaseActivity)mContext).showRequestView("加载中，请稍等...");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // Marked followed, so the box stays ticked when the row is drawn again.
                info.setIsRemark("1");
                VorToast.showShort(mContext, "关注收集点成功！");
            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                VorToast.showShort(mContext, error);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                ((BaseActivity)mContext).hideRequestView();
            }
        });

    }

    /**
     * 取消关注收集点
     * @param info
     */
    private void reqCancelSaveCollectPoint(final CollectPointInfo.DataBean info){
        Map<String, Object> params = new HashMap<>();
        params.put("userId", SharePreferUtil.getStaffId(mContext));
        params.put("tenantCode", Constants.TenantCode);
        params.put("tenantId", Constants.TenantId);
        params.put("cpIds", info.getCpId());

        HttpSecondUtil.post(Constants.CANCEL_REMARK, params, new RequestCallBack(){
            @Override
            public void onStart() {
                super.onStart();
                ((BaseActivity)mContext).showRequestView("加载中，请稍等...");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // List.remove(Object) drops the first element equal to info, then
                // notifyDataSetChanged redraws without it.
                mData.remove(info);
                notifyDataSetChanged();
                VorToast.showShort(mContext, "取消收集点成功！");
            }

            @Override
            public void onFailed(int code, String error) {
                super.onFailed(code, error);
                VorToast.showShort(mContext, error);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                ((BaseActivity)mContext).hideRequestView();
            }
        });

    }

    class MyCheckedChangeListener implements CheckBox.OnCheckedChangeListener{

        CollectPointInfo.DataBean info;

        MyCheckedChangeListener(CollectPointInfo.DataBean info){
            this.info = info;
        }

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
            // Trace: the user unticks, so the dialog opens. On cancel the flag is set,
            // setChecked(true) calls back here with isChecked true, the flag is cleared, and no
            // add request is sent.
            if (isChecked) {
                if (!dialogCancelStatus){
                    reqSaveCollectPoint(info);
                } else {
                    // 取消对话框后恢复勾选只跳过这一次请求
                    dialogCancelStatus = false;
                }
            } else {
                CnDialogFactory.createSimpleDialog(mContext, "确定取消:" + info.getCpName() + "收集点吗？", new OnDialogClickListener(){
                    @Override
                    public void onConfirmClick(String content) {
                        super.onConfirmClick(content);
                        // Clears any leftover flag so the next real tick sends its request.
                        dialogCancelStatus = false;
                        reqCancelSaveCollectPoint(info);
                    }

                    @Override
                    public void onCancelClick() {
                        super.onCancelClick();
                        // The flag must be set before setChecked, because CompoundButton calls the
                        // listener synchronously inside setChecked when the state changes.
                        dialogCancelStatus = true;
                        buttonView.setChecked(true);
                    }
                });
            }
        }
    }
}
