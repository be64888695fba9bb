/*
 * Shows game messages as rows with a title, a reformatted time and an opened or closed icon, and
 * lets the user open or delete each one. getView binds a row and stores its position in the row's
 * holder, and the two shared listeners read that holder back through the view tag to find the
 * message. A tap marks the message read in the store, sends a count-change broadcast only if it
 * was unread, refreshes the list and opens the message's url in a web dialog. A long press asks
 * for confirmation, then deletes the message from the store and from the in-memory list. Both
 * listeners stop early when there is no login result.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.data.GameMsgStore;
import com.zalrezo.pay.dialog.common.ConfirmDialog;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.model.kpresponse.GameMsgInfo;
import com.zalrezo.pay.service.PushMsgService;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class NewsAdapter extends BaseListAdapter<GameMsgInfo> {

	/**
	 * Raw message times are fourteen digits, from year down to seconds; they are parsed with this
	 * pattern and shown in the display pattern below, which drops the seconds.
	 */
	SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The holder's position is the one written by the last getView for this row view, so
            // it names the message the row currently shows.
            NewsViewHolder holder = (NewsViewHolder) v.getTag();
            int index = holder.position;
            if(UserUtil.getLoginResult() == null)
                return;
            
            GameMsgInfo info = list.get(index);
            
            GameMsgStore store = new GameMsgStore(context);
            // The store is marked read on every tap, but the broadcast below goes out only on a
            // real unread-to-read change, so an already read message never triggers a count
            // change.
            store.markAsRead(UserUtil.getLoginResult().getOpenid(), info.getGameMsg().getMid());
            if(info.getIsRead() != 1) {
                PushMsgService.sendCountChangeBroadcast(context);
            }
            // Setting the in-memory flag and refreshing switches the row to the opened icon
            // without reloading from the store.
            info.setIsRead(1);
            NewsAdapter.this.notifyDataSetChanged();
            DialogManager.getInstance().showAdvertWebDialog(context, info.getGameMsg().getUrl(), info.getGameMsg().getMtitle());
        }
    };
    
    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        
        @Override
        public boolean onLongClick(View v) {
            NewsViewHolder holder = (NewsViewHolder) v.getTag();
            int index = holder.position;
            if(UserUtil.getLoginResult() == null)
                return true;
            
            // Kept final so the confirm callback deletes this same object; removing by object
            // rather than by index still finds it if positions shift before the user confirms.
            final GameMsgInfo info = list.get(index);
            
            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                
                @Override
                public void onConfirm(boolean flag) {
                    if(flag) {
                        GameMsgStore.getInstance(context).deleteMessage(UserUtil.getLoginResult().getOpenid(), info.getGameMsg().getMid());
                        list.remove(info);
                        NewsAdapter.this.notifyDataSetChanged();
                    }
                    
                }
            });
            confirmDialog.customShow();
            
            // Returning true consumes the long press, also when there is no login result, so the
            // tap listener does not fire after it.
            return true;
        }
    };
    
	public NewsAdapter(Context context, List<GameMsgInfo> list) {
		super(context);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder holder;

		if (convertView == null) {
			// New row views are inflated by layout name through ReflectResource, and their widgets
			// are looked up once and kept in the holder; recycled views get the holder back from
			// the tag.
			convertView = ReflectResource.getInstance(this.context).getLayoutView("kp_item_news");
			holder = new NewsViewHolder();
			holder.iconView = (ImageView) ReflectResource.getInstance(this.context).getWidgetView(convertView, "kp_privilege_img1");
			holder.titleText = (TextView) ReflectResource.getInstance(this.context).getWidgetView(convertView, "kp_privilege_h1");
			holder.dateText = (TextView) ReflectResource.getInstance(this.context).getWidgetView(convertView, "kp_privilege_date");
			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag();
		}

		final GameMsgInfo msgInfo = list.get(position);
		holder.titleText.setText(msgInfo.getGameMsg().getMtitle());
		
		// A time that does not match the fourteen-digit pattern throws ParseException and is shown
		// as the raw string.
		try {
            holder.dateText.setText(displayDateFormat.format(inputDateFormat.parse(msgInfo.getGameMsg().getMtime())));
        } catch (ParseException e) {
            holder.dateText.setText(msgInfo.getGameMsg().getMtime());
        }
		if(msgInfo.getIsRead() == 1) {
		    holder.iconView.setBackground(ReflectResource.getInstance(this.context).getDrawable("kp_file_open"));  
        } else {
            holder.iconView.setBackground(ReflectResource.getInstance(this.context).getDrawable("kp_file_close"));  
        }

		// Written on every bind, recycled views included, because the listeners take the position
		// from the holder, not from a closure.
		holder.position = position;
        // The same two listener objects serve every row.
        convertView.setOnClickListener(itemClickListener);
        convertView.setOnLongClickListener(itemLongClickListener);
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
	    super.notifyDataSetChanged();
	}
    
    public static class NewsViewHolder {
		ImageView iconView;
		TextView titleText;
		TextView dateText;
		int position;
	}

}
