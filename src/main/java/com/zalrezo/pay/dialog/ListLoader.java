package com.zalrezo.pay.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.zalrezo.pay.manager.UserRequestManager;
import com.zalrezo.pay.manager.ViewFactory;
import com.beltato.supersdk.request.PayRequestBuilder;

import java.util.Arrays;
import java.util.function.Function;

/**
 * Fills a centre's lists, with ViewFactory's overlays over them: loading while the platform is
 * asked, empty when there are no rows, failed when the request fails. A tap on empty or failed
 * runs reload. Only the latest load's answer is shown.
 */
final class ListLoader {

	private final Context context;
	private final View[] views;
	private final View loading, empty, failed;
	/**
	 * The number of the latest load or show. An answer carrying an older number is ignored.
	 */
	private int sequence;

	/**
	 * @param contents the lists that take turns in one FrameLayout, the overlays' parent
	 */
	ListLoader(Context context, final Runnable reload, View... contents) {
		this.context = context;
		View.OnClickListener retry = v -> reload.run();
		// All overlays hang off contents[0], so at least one content is required. With none, this
		// line throws ArrayIndexOutOfBoundsException.
		loading = ViewFactory.createLoadingView(context, contents[0]);
		empty = ViewFactory.createEmptyView(context, contents[0], retry);
		failed = ViewFactory.createLoadFailedView(context, contents[0], retry);
		// The contents come first and the three overlays after them. With two contents that makes
		// five views, and showOnly keeps exactly one of them visible.
		views = Arrays.copyOf(contents, contents.length + 3);
		views[contents.length] = loading;
		views[contents.length + 1] = empty;
		views[contents.length + 2] = failed;
	}

	/**
	 * Asks path for a T and shows the adapter that adapterOf makes of it in content.
	 */
	<T> void load(final AbsListView content, String path, Class<T> type, final Function<T, ListAdapter> adapterOf) {
		final int n = ++sequence;
		showOnly(loading);
		UserRequestManager.getInstance().query(context, path, null, type, new PayRequestBuilder.ResponseCallback<T>() {
			@Override
			public void onSuccess(T data, String msg) {
				if (n == sequence) {
					// Null data shows the empty overlay without calling adapterOf.
					show(content, data == null ? null : adapterOf.apply(data));
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				if (n == sequence) {
					showOnly(failed);
				}
			}
		});
	}

	/** Shows content with adapter, or the empty overlay when it has no rows. */
	void show(AbsListView content, ListAdapter adapter) {
		// Bumping the sequence here makes a pending load's answer stale, so it cannot replace what
		// show set.
		sequence++;
		content.setAdapter(adapter);
		// A null or empty adapter hides the content behind the empty overlay.
		showOnly(adapter == null || adapter.isEmpty() ? empty : content);
	}

	private void showOnly(View shown) {
		for (View view : views) {
			view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
		}
	}
}
