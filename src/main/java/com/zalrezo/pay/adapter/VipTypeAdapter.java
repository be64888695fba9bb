/*
 * Binds VIP privilege types into grid cells, each with the type name and an image loaded by
 * ImageLoader. getCount shows no more than the first five types.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.model.response.VipPTypeListResult;
import com.zalrezo.pay.util.ImageLoaderOptions;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *@Description VIP特权类型列表适配器（最多显示5项）
 */
public class VipTypeAdapter extends BaseAdapter{
	
	private Context context;
	private List<VipPTypeListResult> vipTypes;
	
	public VipTypeAdapter(Context context, List<VipPTypeListResult> vipTypes) {
		this.context = context;
		this.vipTypes = vipTypes;
	}

	@Override
	public int getCount() {
		// Caps the count at five, so eight types give 5 and positions 0 to 4 are shown; a null
		// list gives 0.
		if (vipTypes != null) {
			if (vipTypes.size() > 5)
				return 5;
			else 
				return vipTypes.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Assumes a non-null list and a position within it.
		return vipTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VipTypeViewHolder holder;
		if (convertView == null) {
			// Cells are inflated by layout name through ReflectResource, and their two widgets
			// cached in the holder that recycled cells get back from the tag.
			convertView = ReflectResource.getInstance(context).getLayoutView("kp_gridview_item_layout");
			holder = new VipTypeViewHolder();
			holder.nameText = (TextView) ReflectResource.getInstance(context).getWidgetView(convertView, "text_item");
			holder.iconView = (ImageView) ReflectResource.getInstance(context).getWidgetView(convertView, "image_item");
			convertView.setTag(holder);
		} else {
			holder = (VipTypeViewHolder) convertView.getTag();
		}
		holder.nameText.setText(vipTypes.get(position).getPTypeName());
		// Called on every bind with the cell's own ImageView, so a recycled cell loads the image
		// for its current type.
		ImageLoader.getInstance().displayImage(vipTypes.get(position).getPTypeImg(), holder.iconView, ImageLoaderOptions.getListOptions(context));
		
		return convertView;
	}
	
	class VipTypeViewHolder {
		public TextView nameText;
		public ImageView iconView;
	}

}
