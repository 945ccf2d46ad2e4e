/*
 * Shows tree rows whose selection and expand state live in a shared tree data manager, in either
 * single-select mode with a radio control or multi-select mode with a check box. Clicks change
 * state in the manager only; the checked marks are read back from it each time a row is bound.
 */
package com.valdanix.common.manager.tree.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.valdanix.common.library.R;
import com.valdanix.common.manager.tree.data.ITreeDataManager;
import com.valdanix.common.manager.tree.entity.TreeBaseInfoImpl;
import com.valdanix.common.util.DensityUtils;
import com.valdanix.common.util.ViewMeasureUtils;

/**
 * <p>
 * Description:简单的树形适配器，由{@link SimpleTreeViewHolder}控制显示
 */
public class SimpleTreeAdapter extends TreeBaseAdapter<SimpleTreeViewHolder> {

   public boolean isSingleSelect;

    /**
     * 设置选择类型
     *
     * @param isSingleSelect true 单选/false 多选
     */
    public void setSelectType(boolean isSingleSelect) {
        // The flag drives which control is shown in initData, and the manager gets the same mode
        // so its selection rules match; the refresh redraws rows in the new mode.
        this.isSingleSelect = isSingleSelect;
        getTreeDataManager().setSelectStyle(isSingleSelect);
        notifyDataSetChanged();
    }

    public SimpleTreeAdapter(Context context, ITreeDataManager treeDataManager, boolean isSingleSelect) {
        super(context, treeDataManager);
        // Calling setSelectType here runs notifyDataSetChanged during construction, after the base
        // constructor has stored the manager.
        setSelectType(isSingleSelect);
    }
    public SimpleTreeAdapter(Context context, ITreeDataManager treeDataManager) {
        // Defaults to single-select.
        this(context, treeDataManager, true);
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_people_base_tree_item;
    }

    @Override
    public SimpleTreeViewHolder getViewHolder(View convertView) {
        return new SimpleTreeViewHolder(convertView);
    }

    @Override
    public void initData(final int position, SimpleTreeViewHolder holder) {
        final TreeBaseInfoImpl info = getItem(position);
        // A head image of 0 falls back to the entry's default image.
        holder.iv_type.setBackgroundResource(info.getHeadImg() == 0 ? info.getDefaultHeadImg() : info.getHeadImg());
        holder.tv_name.setText(info.getName());

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.view_line.getLayoutParams();
        // Indents each level by 40dp, e.g. level 2 gets an 80dp left margin after conversion to
        // pixels.
        layoutParams.setMargins(DensityUtils.dp2px(mContext, info.getLevel() * 40), 0, 0, 0);
        holder.view_line.setLayoutParams(layoutParams);

        ViewMeasureUtils.initViewVisibilityWithGone(holder.cn_check_box, !isSingleSelect);
        ViewMeasureUtils.initViewVisibilityWithGone(holder.cn_radio_bottom, isSingleSelect);
        holder.ll_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an entry whose isLeft is true, a row click toggles selection; for any other
                // it toggles expand state at this position.
                if (info.isLeft()) {
                    getTreeDataManager().changedSelectedStatusById(info.id);
                } else {
                    getTreeDataManager().changeDataExpandStatus(position);
                }
            }
        });
        // The select area always toggles selection, whatever the entry type.
        holder.ll_select_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTreeDataManager().changedSelectedStatusById(info.id);
            }
        });

        // Both controls take the same state; only the one for the current mode is visible.
        holder.cn_radio_bottom.setChecked(getTreeDataManager().isSelectedById(info.id));
        holder.cn_check_box.setChecked(getTreeDataManager().isSelectedById(info.id));
    }
}
