/*
 * Minimal BaseAdapter whose count, items and ids come from a caller-supplied list kept by
 * reference; subclasses supply getView, and changes to that list show after notifyDataSetChanged.
 */
package com.valdanix.common.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 简单列表适配器，使用方实现getView
 *
 * @param <T> 数据类型
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;

    public ArrayAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
