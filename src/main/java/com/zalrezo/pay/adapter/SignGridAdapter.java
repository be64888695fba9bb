/*
 * Shows sign-in days as grid cells, each with a day label, the points it awards, a bag icon and a
 * signed mark. The bag is grey once a day is signed and yellow otherwise. findLastCompletedIndex
 * picks one cell, the signed day just before the first unsigned one, which gets its own color, a
 * yellow bag and a today image.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.pay.model.response.UCSignInfoResult.UserSignInfoBean;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.List;

/**
 * Grid adapter over sign-in records; the list is read on every call, not copied.
 */
public class SignGridAdapter extends BaseAdapter {

	public SignGridAdapter(Context context, List<UserSignInfoBean> signInfos) {
		this.context = context;
		this.signInfos = signInfos;
	}

	private Context context;

	List<UserSignInfoBean> signInfos;
	
	// 查找第一个已签到且下一项未签到的索引
	private int findLastCompletedIndex() {
		// Scans adjacent pairs and returns the first i where item i is signed and item i+1 is not;
		// flags 1,1,0,0 give 1, flags 0,1,0 give 1, and flags 1,1,1, flags 0,0,0 or a one-item
		// list give -1, so no cell is highlighted.
		if (signInfos.size() > 1) {
			for (int i = 0; i < signInfos.size() - 1; i++) {
				if (signInfos.get(i).getComplete() == 1 && signInfos.get(i + 1).getComplete() == 0) {
					return i;
				}
			}
		}
		return -1; // 没找到符合条件的索引
	}

	/**
	 * A null list yields zero cells.
	 */
	public int getCount() {
		if (signInfos != null) {
			return signInfos.size();
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise a position outside the list throws.
		if (signInfos != null && signInfos.size() > 0) {
			return signInfos.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SignGridViewHolder holder;

		if (convertView == null) {
			convertView = ReflectResource.getInstance(context).getLayoutView("kp_sign_grid_item");
			holder = new SignGridViewHolder();
			holder.dayText = (TextView) ReflectResource.getInstance(context).getWidgetView(convertView, "kp_sign_data_tv");
			holder.bagIcon = (ImageView) ReflectResource.getInstance(context).getWidgetView(convertView, "kp_sign_data_iv");
			holder.valueText = (TextView) ReflectResource.getInstance(context).getWidgetView(convertView, "kp_sign_value_tv");
			holder.signedIcon = (ImageView) ReflectResource.getInstance(context).getWidgetView(convertView, "kp_is_sign_iv");
			holder.itemLayout = (LinearLayout) ReflectResource.getInstance(context).getWidgetView(convertView, "kp_sign_item_ly");
			convertView.setTag(holder);
		} else {
			holder = (SignGridViewHolder) convertView.getTag();
		}

		final UserSignInfoBean userSign = signInfos.get(position);
		// 最后一个特殊显示
		if ((position + 1) == signInfos.size()) {
			// The label is completeDay plus one, and the last cell adds a plus sign; completeDay 6
			// on the last of seven cells reads 第7+天.
			holder.dayText.setText("第" + (userSign.getCompleteDay() + 1) + "+天");
		} else {
			holder.dayText.setText("第" + (userSign.getCompleteDay() + 1) + "天");
		}
		holder.valueText.setText("+" + userSign.getIntegral() + "积分");
		
		//找到最后一个签到的索引
		int lastCompletedIndex = findLastCompletedIndex();
				
		// The highlighted index comes from a full scan of the list on every bind, so it follows
		// changes to the list without any cached state.
		if (userSign.getComplete() == 1) {
			holder.signedIcon.setVisibility(View.VISIBLE);
			holder.bagIcon.setBackground(ReflectResource.getInstance(context).getDrawable("kp_sign_icon_bag_grey"));
		} else {
			holder.signedIcon.setVisibility(View.GONE);
			holder.bagIcon.setBackground(ReflectResource.getInstance(context).getDrawable("kp_sign_icon_bag_yellow"));
		}
		
		// Odd cells get a tint and even cells none, and the today mark is cleared, so a recycled cell
		// never keeps an old tint or mark.
		holder.itemLayout.setBackgroundColor(position % 2 != 0 ? 0xffe3ecf3 : 0);
		holder.signedIcon.setBackground(null);
		
		// The today cell overrides the tint and the grey bag set above; it is always a signed
		// item, so its mark is visible and now carries the today image as its background.
		if (position == lastCompletedIndex) {
			holder.itemLayout.setBackgroundColor(0xffafdfe6);
			holder.bagIcon.setBackground(ReflectResource.getInstance(context).getDrawable("kp_sign_icon_bag_yellow"));
			holder.signedIcon.setBackground(ReflectResource.getInstance(context).getDrawable("kp_sign_text_today_icon"));
		}

		return convertView;
	}

	class SignGridViewHolder {
		public TextView dayText;
		public ImageView bagIcon;
		public TextView valueText;
		public ImageView signedIcon;
		public LinearLayout itemLayout;
	}
}
