/*
 * Base adapter that reads its rows from a tree data manager instead of its own list, using the
 * manager's sorted data for counts and items. Refreshing asks the manager to re-sort first so
 * positions match what is drawn.
 */
package com.valdanix.common.manager.tree.adapter;

import android.content.Context;

import com.valdanix.common.base.CnBaseAdapter;
import com.valdanix.common.manager.tree.data.ITreeDataManager;
import com.valdanix.common.manager.tree.entity.TreeBaseInfoImpl;

/**
 * <p>
 * Description:树形图管理的基类
 */
public abstract class TreeBaseAdapter<T extends TreeBaseViewHolder> extends CnBaseAdapter<TreeBaseInfoImpl, T> {
    private ITreeDataManager mTreeDataManager;

    protected ITreeDataManager getTreeDataManager() {
        return mTreeDataManager;
    }


    public TreeBaseAdapter(Context mContext, ITreeDataManager treeDataManager) {
        super(mContext);
        this.mTreeDataManager = treeDataManager;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mTreeDataManager != null) {
            // Sorting must happen before the base refresh, or getCount and getItem would read
            // stale sorted data.
            mTreeDataManager.sortBaseData();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no manager the list is empty and getItem returns null.
        return mTreeDataManager != null ? mTreeDataManager.getDataCount() : 0;
    }

    @Override
    public TreeBaseInfoImpl getItem(int position) {
        return mTreeDataManager != null ? (TreeBaseInfoImpl) mTreeDataManager.getSortTreeData().get(position) : null;
    }

}
