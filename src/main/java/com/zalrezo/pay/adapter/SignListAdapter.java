/*
 * Shows sign-in days as list rows, each with a day label, the points it awards, a bag icon and a
 * signed mark. The bag is grey once a day is signed and yellow otherwise. findLastCompletedIndex
 * picks one row, the signed day just before the first unsigned one, which gets its own color, a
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

public class SignListAdapter extends BaseAdapter {

	public SignListAdapter(Context context, List<UserSignInfoBean> signInfos) {
		this.context = context;
		this.signInfos = signInfos;
	}

	private Context context;
	List<UserSignInfoBean> signInfos;

	// 查找第一个已签到且下一项未签到的索引
	private int findLastCompletedIndex() {
		// Scans adjacent pairs and returns the first i where item i is signed and item i+1 is not;
		// flags 1,0,1,0 give 0, and flags 1,1,1, flags 0,0,0 or a one-item list give -1, so no row
		// is highlighted.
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
	 * A null list yields zero rows.
	 */
	public int getCount() {
		if (signInfos != null) {
			return signInfos.size();
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		// Returns null only for a null list; an empty list or any position outside the list throws
		// from get.
		if (signInfos != null) {
			return signInfos.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SignListViewHolder holder;

		if (convertView == null) {
			convertView = ReflectResource.getInstance(context).getLayoutView("sign_in_item_layout");
			holder = new SignListViewHolder();
			holder.dayText = (TextView) ReflectResource.getInstance(context).getWidgetView(convertView, "kp_sign_date_tv");
			holder.signedIcon = (ImageView) ReflectResource.getInstance(context).getWidgetView(convertView, "kp_sign_in_iv");
			holder.creditText = (TextView) ReflectResource.getInstance(context).getWidgetView(convertView, "kp_sign_credit_tv");
			holder.bagIcon = (ImageView) ReflectResource.getInstance(context).getWidgetView(convertView, "kp_sign_iv");
			holder.itemLayout = (LinearLayout) ReflectResource.getInstance(context).getWidgetView(convertView, "kp_sign_item_ly");
			convertView.setTag(holder);
		} else {
			holder = (SignListViewHolder) convertView.getTag();
		}

		final UserSignInfoBean signInfo = signInfos.get(position);
		// 最后一个特殊显示
		if ((position + 1) == signInfos.size()) {
			// The label is completeDay plus one, and the last row adds a plus sign; completeDay 6
			// on the last of seven rows reads 第7+天.
			holder.dayText.setText("第" + (signInfo.getCompleteDay() + 1) + "+天");
		} else {
			holder.dayText.setText("第" + (signInfo.getCompleteDay() + 1) + "天");
		}

		// Shows the points the day awards, e.g. integral 10 reads +10积分.
		holder.creditText.setText("+" + signInfo.getIntegral() + "积分");
		
		//找到最后一个签到的索引
		int lastCompletedIndex = findLastCompletedIndex();

		// 已签到显示标记
		if (signInfo.getComplete() == 1) {
			// Grey bag and a visible mark for a signed day; an unsigned day gets a yellow bag with
			// the mark gone.
			holder.signedIcon.setVisibility(View.VISIBLE);
			holder.bagIcon.setBackground(ReflectResource.getInstance(context).getDrawable("kp_sign_icon_bag_grey"));
		} else {
			holder.signedIcon.setVisibility(View.GONE);
			holder.bagIcon.setBackground(ReflectResource.getInstance(context).getDrawable("kp_sign_icon_bag_yellow"));
		}

		// Odd rows get a tint and even rows none, and the today mark is cleared, so a recycled row
		// never keeps an old tint or mark.
		holder.itemLayout.setBackgroundColor(position % 2 != 0 ? 0xffe3ecf3 : 0);
		holder.signedIcon.setBackground(null);
		
		// The today row overrides the tint and the grey bag set above; it is always a signed item,
		// so its mark is visible and carries the today image as its background.
		if (position == lastCompletedIndex) {
			holder.itemLayout.setBackgroundColor(0xffafdfe6);
			holder.bagIcon.setBackground(ReflectResource.getInstance(context).getDrawable("kp_sign_icon_bag_yellow"));
			holder.signedIcon.setBackground(ReflectResource.getInstance(context).getDrawable("kp_sign_text_today_icon"));
		}

		return convertView;
	}

	class SignListViewHolder {
		public TextView dayText;
		public TextView creditText;
		public ImageView signedIcon;
		public ImageView bagIcon;
		public LinearLayout itemLayout;
	}
}
