package com.zalrezo.pay.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the platform's list adapters. The rows live in list or in items, as each subclass
 * chooses; count, item and getItems read whichever of the two is set.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;
	protected List<T> items;

	public BaseListAdapter(Context context) {
		this.context = context;
	}

	public BaseListAdapter(Context context, List<T> list) {
		this(context);
		this.list = list;
	}

	public List<T> getItems() {
		// items wins when both are set.
		return items != null ? items : list;
	}

	/**
	 * A null list counts as empty.
	 */
	@Override
	public int getCount() {
		return getItems() == null ? 0 : getItems().size();
	}

	@Override
	public T getItem(int position) {
		// Unlike getCount, this has no null check: it needs a set list and a position below
		// getCount.
		return getItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change when rows move.
		return position;
	}
}
