/*
 * Adapter that draws an ordered list of stops as a numbered timeline, marking the stop at
 * currentPosition in blue and bold and the rest in grey. The position to mark is supplied together
 * with the data through addAllData(list, currentPosition).
 */
package com.valdanix.xmzy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valdanix.common.base.CnBaseAdapter;
import com.valdanix.xmzy.R;
import com.valdanix.xmzy.model.TransInfo;

import java.util.List;

public class CollectPointInfoAdapter extends CnBaseAdapter<TransInfo, CollectPointInfoAdapter.TransInfoViewHolder> {

    public CollectPointInfoAdapter(Context context) {
        super(context);
    }

    /**
     * Defaults to 0, so the first row is marked until addAllData supplies another position; a
     * value outside the list marks no row.
     */
    private int currentPosition;

    public void addAllData(List<TransInfo> list, int currentPosition) {
        this.currentPosition = currentPosition;
        // Stored before the base call so any redraw it causes already uses the new position.
        super.addAllData(list);
    }

    @Override
    public int getLayout() {
        return R.layout.adapter_trant_info_item;
    }

    @Override
    public TransInfoViewHolder getViewHolder(View view) {
        return new TransInfoViewHolder(view);
    }

    @Override
    public void initData(int position, TransInfoViewHolder vh) {
        TransInfo info = getItem(position);
        // Hides the connector above the first row and below the last, so the line starts and ends
        // at the end stops; a single row hides both.
        vh.tv_top_line.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        vh.tv_bottom_line.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        // Numbers are 1-based: position 0 shows 1.
        vh.tv_index.setText(String.valueOf(position + 1));
        vh.tv_index.setBackgroundResource
                (currentPosition == position ? R.drawable.circle_s_blue
                        : R.drawable.circle_s_grey);
        vh.tv_index.setTextColor(getResColorById
                (currentPosition == position ? R.color.blue
                        : R.color.text_color_333));
        vh.tv_trans_name.setTextColor(getResColorById
                (currentPosition == position ? R.color.blue
                        : R.color.text_color_333));
        vh.tv_trans_name.setText(info.cpName);
        vh.tv_trans_time.setText(info.time);
        vh.tv_trans_name.getPaint().setFakeBoldText(currentPosition == position);

    }

    static class TransInfoViewHolder {

        View tv_top_line;
        View tv_bottom_line;
        TextView tv_index;
        TextView tv_trans_name;
        TextView tv_trans_time;

        TransInfoViewHolder(View view) {
            tv_top_line = view.findViewById(R.id.tv_top_line);
            tv_bottom_line = view.findViewById(R.id.tv_bottom_line);
            tv_index = view.findViewById(R.id.tv_index);
            tv_trans_name = view.findViewById(R.id.tv_trans_name);
            tv_trans_time = view.findViewById(R.id.tv_trans_time);
        }
    }
}
