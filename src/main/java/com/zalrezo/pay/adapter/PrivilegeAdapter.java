/*
 * Binds VIP privilege entries into list rows, each showing an image loaded by ImageLoader, the
 * privilege name, its description and a level title. The list goes to the base class constructor
 * rather than being assigned here.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.model.response.NewUCUserInfoResult;
import com.zalrezo.pay.util.ImageLoaderOptions;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *@Description VIP特权列表适配器
 */
public class PrivilegeAdapter extends BaseListAdapter<NewUCUserInfoResult.PrivilegeListBean> {
	
	public PrivilegeAdapter(Context context, List<NewUCUserInfoResult.PrivilegeListBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PrivilegeViewHolder holder;
		if (convertView == null) {
			// Row views are inflated by layout name through ReflectResource, and their four
			// widgets cached in the holder that recycled views get back from the tag.
			convertView = ReflectResource.getInstance(context).getLayoutView("kp_viplist_item_layout");
			holder = new PrivilegeViewHolder();
			holder.iconView = (ImageView) ReflectResource.getInstance(context).getWidgetView(convertView, "kp_privilege_iv");
			holder.titleText = (TextView) ReflectResource.getInstance(context).getWidgetView(convertView, "kp_privilege_title_tv");
			holder.levelText = (TextView) ReflectResource.getInstance(context).getWidgetView(convertView, "kp_vip_level_tv");
			holder.contentText = (TextView) ReflectResource.getInstance(context).getWidgetView(convertView, "kp_vip_conten_tv");
			convertView.setTag(holder);
		} else {
			holder = (PrivilegeViewHolder) convertView.getTag();
		}
		
		final NewUCUserInfoResult.PrivilegeListBean priviResult = list.get(position);
		// Called on every bind with the row's own ImageView, so a recycled row loads the image for
		// its current entry, using the shared list display options.
		ImageLoader.getInstance().displayImage(priviResult.getPImg(), holder.iconView, ImageLoaderOptions.getListOptions(context));
		holder.titleText.setText(priviResult.getPName());		
		holder.contentText.setText(priviResult.getPDesc());
		holder.levelText.setText(priviResult.getTitle());
		
		return convertView;
	}
	
	class PrivilegeViewHolder {
		ImageView iconView;
		TextView titleText;
		TextView levelText;
		TextView contentText;
	}

}
