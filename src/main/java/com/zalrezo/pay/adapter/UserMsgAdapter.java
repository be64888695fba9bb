package com.zalrezo.pay.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.pay.model.response.UserMsgResult;
import com.zalrezo.pay.net.svc.AccountSvc;
import com.zalrezo.pay.net.svc.ZQuerySvcCallback;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message list in which tapping a row toggles its detail. Tapping an unread message (status 0)
 * also lowers the unread count and reports the read state to the server.
 */
public class UserMsgAdapter extends BaseListAdapter<UserMsgResult> {


	private Map<Integer, Boolean> isOpenDict;

	public UserMsgAdapter(Context mContext, List<UserMsgResult> list) {
		super(mContext);
		this.items = list;
		initIsOpenDict();
	}


    /**
     * 将所有条目重置为未点开
     */
    public void initIsOpenDict() {
        isOpenDict = new HashMap<Integer, Boolean>();
        for (int i = 0; i < items.size(); i++) {
            isOpenDict.put(i, false);
        }
    }


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MsgViewHolder holder;

		if (convertView == null) {
			convertView = ReflectResource.getInstance(context).getLayoutView("pay_msg_item_layout");
			holder = new MsgViewHolder();
			LinearLayout closeLayout = (LinearLayout) ReflectResource.getInstance(context).getWidgetView(convertView, "beltato_close_layout");
			holder.openLayout = (LinearLayout) ReflectResource.getInstance(context).getWidgetView(convertView, "beltato_open_layout");
			holder.contentView = (TextView) ReflectResource.getInstance(context).getWidgetView(convertView, "beltato_msg_content_tv");
			holder.iconView = (TextView) ReflectResource.getInstance(context).getWidgetView(convertView, "beltato_msg_icon_tv");
			holder.timeView = (TextView) ReflectResource.getInstance(context).getWidgetView(convertView, "beltato_msg_time_tv");
			holder.titleView = (TextView) ReflectResource.getInstance(context).getWidgetView(convertView, "beltato_msg_title_tv");
			convertView.setTag(holder);
		} else {
			holder = (MsgViewHolder) convertView.getTag();
		}
		
		UserMsgResult msgResult = items.get(position);
		holder.titleView.setText(msgResult.getMtitle());
		holder.timeView.setText(msgResult.getMtime());
		holder.contentView.setText(msgResult.getMcontent());
		
		// Colours start from the read status. For an expanded row, applyExpandedStyle then sets
		// the read look.
		bindStatusColors(holder, items.get(position).getMstatus());

        Boolean isOpen = isOpenDict.get(position);
        if (isOpen) {
            holder.openLayout.setVisibility(View.VISIBLE);
        } else {
            holder.openLayout.setVisibility(View.GONE);
        }

		// The listener captures this holder and the final position, so it is replaced on every
		// bind and always matches the item now shown.
		convertView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Boolean isOpen = isOpenDict.get(position);
                if (isOpen) {
                    holder.openLayout.setVisibility(View.GONE);
                    isOpenDict.put(position, false);
                } else {
                    holder.openLayout.setVisibility(View.VISIBLE);
                    isOpenDict.put(position, true);
                }
                // Styling runs after the map update, so an expanded row shows the read icon and
                // colours at once.
                applyExpandedStyle(holder, position);
				UserMsgResult result = items.get(position);
				
				// The status only becomes 1 in onSuccess, and the count drops there, once: further
				// taps before it and a failed request leave the count as it is.
				if (result.getMstatus() == 0) {
					// 调用修改消息状态接口
					AccountSvc.queryMsgInfo(context,
							result.getMid(),position,  new ZQuerySvcCallback(context){

								@Override
								public void onSuccess() {
									// 改变未读消息数
									if (UserMsgAdapter.this.getItems().get(position).getMstatus() == 0)
										sendMsgCountBroadcast(UserUtil.getMsgCount() - 1);
									// Changes only the model. The row keeps its current look until
									// it is bound again.
									UserMsgAdapter.this.getItems().get(position).setMstatus(1);
								}
					});
				}
			}
		});
		
		return convertView;// 设置数据view
	}
	
	 
	 // 刷新数据的时候，重置数据  
    @Override  
    public void notifyDataSetChanged() {  
        // As in the help list, any refresh collapses all rows. The map is rebuilt from
        // items.size() after the base refresh.
        super.notifyDataSetChanged();  
        // 重置数据  
        initIsOpenDict();  
    }

	/**
	 * A status of 0 means unread and gets the "close" resources. Every other value counts as read.
	 */
	public void bindStatusColors(MsgViewHolder holder, int status){
		if(status == 0){//为0是消息还未读过
			holder.iconView.setBackgroundDrawable(ReflectResource.getInstance(context).getDrawable("pay_ico_msg"));
			holder.timeView.setTextColor( ReflectResource.getInstance(context).getColor("kp_pay_msg_close"));
			holder.titleView.setTextColor( ReflectResource.getInstance(context).getColor("kp_pay_msg_close"));

		}else{
			holder.iconView.setBackgroundDrawable(ReflectResource.getInstance(context).getDrawable("pay_ico_msg_open"));
			holder.timeView.setTextColor( ReflectResource.getInstance(context).getColor("kp_pay_msg_open"));
			holder.titleView.setTextColor( ReflectResource.getInstance(context).getColor("kp_pay_msg_open"));
		}

	}

	/**
	 * Only changes the look for an expanded row. On collapse it leaves the read look in place, so
	 * an unread message does not return to its unread style.
	 */
	public void applyExpandedStyle(MsgViewHolder holder, int position) {
        Boolean isOpen = isOpenDict.get(position);
        if (isOpen) {
		holder.iconView.setBackgroundDrawable(ReflectResource.getInstance(context).getDrawable("pay_ico_msg_open"));
		holder.timeView.setTextColor( ReflectResource.getInstance(context).getColor("kp_pay_msg_open"));
		holder.titleView.setTextColor( ReflectResource.getInstance(context).getColor("kp_pay_msg_open"));
        }
	}
	
	/**
	 * Stores the new count through UserUtil, then broadcasts it with the action
	 * "com.zalrezo.pay.service.msg" under the extra "msg_count_broadcast". Nothing here stops the
	 * count from going below zero.
	 */
	private void sendMsgCountBroadcast(int count){
		UserUtil.setMsgCount(count);
		Intent intent = new Intent();
		intent.setAction("com.zalrezo.pay.service.msg");
		intent.putExtra("msg_count_broadcast", count);
		context.sendBroadcast(intent);
	}


    public static class MsgViewHolder {
        TextView iconView;
        TextView timeView;
        TextView titleView;
        TextView contentView;
        LinearLayout openLayout;
    }
}
