/*
 * Base list adapter that owns its data list and recycles row views with a holder stored in each
 * row's tag. getView inflates getLayout() and calls getViewHolder only for new rows, then always
 * calls initData to fill the row for its position. Data changes go through addAllData, removeData
 * and clearData, each of which refreshes the list.
 */
package com.valdanix.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：行布局getLayout()，ViewHolder保存在行的tag里，由initData填充
 *
 * @param <T>  数据类型
 * @param <VH> ViewHolder类型
 */
public abstract class CnBaseAdapter<T, VH> extends BaseAdapter {

    protected Context mContext;
    /**
     * Owned by the adapter; addAllData copies elements in, so later changes to the caller's list
     * are not seen.
     */
    private final List<T> mData = new ArrayList<>();

    public CnBaseAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 行布局id
     */
    public abstract int getLayout();

    /**
     * 由行视图创建ViewHolder
     */
    public abstract VH getViewHolder(View view);

    /**
     * 填充一行
     */
    public abstract void initData(int position, VH vh);

    /**
     * 当前数据（同一个列表，可直接排序）
     */
    public List<T> getData() {
        // Changes made directly through this list appear only after notifyDataSetChanged.
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * @return 该位置的数据，超出范围时为null
     */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH vh;
        if (convertView == null) {
            // attachToRoot is false because the list view adds the row itself; the parent is
            // passed only to supply layout params.
            convertView = LayoutInflater.from(mContext).inflate(getLayout(), parent, false);
            vh = getViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            // The cast holds because every recycled row came from the branch above and carries a
            // holder from getViewHolder.
            vh = (VH) convertView.getTag();
        }
        initData(position, vh);
        return convertView;
    }

    /**
     * 用list替换全部数据并刷新，null视为空
     */
    public void addAllData(List<T> list) {
        addAllData(list, false);
    }

    /**
     * 加入数据并刷新
     *
     * @param isAppend true 追加到末尾/false 替换全部数据
     */
    public void addAllData(List<T> list, boolean isAppend) {
        // Example: with data [a, b] and list [c], appending gives [a, b, c] and replacing gives
        // [c]; a null list with isAppend false just empties the data.
        if (!isAppend) {
            mData.clear();
        }
        if (list != null) {
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 删除一项（按equals）并刷新
     */
    public void removeData(T item) {
        mData.remove(item);
        notifyDataSetChanged();
    }

    /**
     * 清空数据并刷新
     */
    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取颜色值
     *
     * @param resId 颜色资源id
     */
    public int getResColorById(int resId) {
        return mContext.getResources().getColor(resId);
    }
}
