package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.pay.model.response.UserHelpResult;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮助列表Adapter
 */
public class UserHelpAdapter extends BaseListAdapter<UserHelpResult> implements View.OnClickListener {


    /**
     * Per-row view cache stored as the row view's tag. The position field is rewritten on every
     * bind, so the shared click listener knows which item a recycled row currently shows.
     */
    public static class HelpViewHolder {
        TextView iconView;
        TextView titleView;
        TextView contentView;
        LinearLayout openLayout;
        int position; // 记录当前索引
    }

    // 记录header点击的时候的状态
    private Map<Integer, Boolean> isOpenDict;

    /**
     * The adapter keeps the caller's list rather than a copy, and builds the open-state map from
     * its current size.
     */
    public UserHelpAdapter(Context context, List<UserHelpResult> list) {
        super(context);
        this.items = list;
        initIsOpenDict();
    }

    /** 根据是否点开 更改字体颜色 */
    public void updateTextColor(HelpViewHolder viewHolder) {
        // Unboxes the stored flag. A position with no entry, such as a row added to the list
        // without a notifyDataSetChanged call, throws a NullPointerException here.
        Boolean isOpen = isOpenDict.get(viewHolder.position);
        if (isOpen) {
            viewHolder.titleView.setTextColor(ReflectResource.getInstance(context).getColor("kp_pay_msg_close"));
        } else {
            viewHolder.titleView.setTextColor(ReflectResource.getInstance(context).getColor("kp_pay_msg_open"));
        }
    }

    /**
     * 将所有条目重置为未点开
     */
    public void initIsOpenDict() {
        // Keys run from 0 to items.size() - 1, all false. Calling this empties every expanded
        // state.
        isOpenDict = new HashMap<Integer, Boolean>();
        for (int i = 0; i < items.size(); i++) {
            isOpenDict.put(i, false);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HelpViewHolder viewHolder;

        if (convertView == null) {
            convertView = ReflectResource.getInstance(context).getLayoutView("pay_help_item_layout");
            viewHolder = new HelpViewHolder();
            LinearLayout closeLayout = (LinearLayout) ReflectResource.getInstance(context).getWidgetView(convertView, "beltato_help_close_layout");
            viewHolder.openLayout = (LinearLayout) ReflectResource.getInstance(context).getWidgetView(convertView, "beltato_help_open_layout");
            viewHolder.contentView = (TextView) ReflectResource.getInstance(context).getWidgetView(convertView, "beltato_help_content_tv");
            viewHolder.titleView = (TextView) ReflectResource.getInstance(context).getWidgetView(convertView, "beltato_help_title_tv");
            viewHolder.iconView = (TextView) ReflectResource.getInstance(context).getWidgetView(convertView, "beltato_help_icon_tv");
            viewHolder.position = position;
            convertView.setTag(viewHolder);
            // One listener, this adapter, serves every row, so it relies on the tag's position
            // rather than a captured index.
            convertView.setOnClickListener(this);
        } else {
            viewHolder = (HelpViewHolder) convertView.getTag();
            // 复用的view要更新为当前索引
            viewHolder.position = position;
        }

        UserHelpResult msgResult = items.get(position);
        viewHolder.titleView.setText(msgResult.getTitle());
        viewHolder.contentView.setText(msgResult.getContent());

        // The state comes from the map, not the recycled view, so a reused row never keeps the
        // expanded look of the item it showed before.
        Boolean isOpen = isOpenDict.get(position);
        if (isOpen) {
            viewHolder.openLayout.setVisibility(View.VISIBLE);
            viewHolder.iconView.setBackgroundDrawable(ReflectResource.getInstance(context).getDrawable("pay_icon_up"));
            viewHolder.titleView.setTextColor(ReflectResource.getInstance(context).getColor("kp_pay_msg_close"));
        } else {
            viewHolder.openLayout.setVisibility(View.GONE);
            viewHolder.iconView.setBackgroundDrawable(ReflectResource.getInstance(context).getDrawable("pay_icon_down"));
            viewHolder.titleView.setTextColor(ReflectResource.getInstance(context).getColor("kp_pay_msg_open"));
        }

        return convertView;
    }

    // 刷新数据的时候，重置数据
    @Override
    public void notifyDataSetChanged() {
        // The map is rebuilt after the base refresh, so any data change collapses every row. With
        // 3 items it becomes {0:false, 1:false, 2:false}.
        super.notifyDataSetChanged();
        // 重置数据
        initIsOpenDict();
    }

    @Override
    public void onClick(View v) {
        // 1.取出来索引
        // 2.根据索引更改字典状态
        HelpViewHolder viewHolder = (HelpViewHolder) v.getTag();
        int position = viewHolder.position;
        Boolean isOpen = isOpenDict.get(position);
        if (isOpen) {
            viewHolder.openLayout.setVisibility(View.GONE);
            viewHolder.iconView.setBackgroundDrawable(ReflectResource.getInstance(context).getDrawable("pay_icon_down"));
            isOpenDict.put(position, false);
        } else {
            viewHolder.openLayout.setVisibility(View.VISIBLE);
            viewHolder.iconView.setBackgroundDrawable(ReflectResource.getInstance(context).getDrawable("pay_icon_up"));
            isOpenDict.put(position, true);
        }
        // Runs after the map update, so the title colour follows the new state.
        updateTextColor(viewHolder);
    }
}
