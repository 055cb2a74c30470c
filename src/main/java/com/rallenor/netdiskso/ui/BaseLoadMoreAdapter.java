/*
 * Gives subclasses a RecyclerView adapter that always adds one footer row after their data. The
 * footer's text follows the load state set through setLoadState. Binding the footer asks the
 * subclass for the next page when more results may follow. Subclasses supply the count, types,
 * holders and binding of their own rows, and they must call setLoadState after every load.
 */
package com.rallenor.netdiskso.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Adds a footer row after the data rows that shows the load state. While more results may
 * follow, binding the footer asks for them once per state.
 */
public abstract class BaseLoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Subclass view types must not use -1, or their rows would be built as footers.
	 */
	private static final int TYPE_FOOTER = -1;

	private Context context;
	/* 0 loading, 1 has results, 2 nothing found */
	private int loadState = 0;
	private boolean hasMore = false;
	/**
	 * Set when the footer has asked for more; setLoadState clears it, so each new state can ask
	 * once.
	 */
	private boolean loadMoreRequested = false;

	public BaseLoadMoreAdapter(Context context) {
		this.context = context;
	}

	protected abstract int getDataCount();

	protected abstract int getItemType(int position);

	protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

	protected abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

	protected abstract void onLoadMore();

	public void setLoadState(int loadState, boolean hasMore) {
		this.loadState = loadState;
		this.hasMore = hasMore;
		loadMoreRequested = false;
		// Rebinding everything also rebinds the footer, which may then ask for the next page.
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// There is always one extra row; with 0 data rows the count is 1 and the footer sits at
		// position 0.
		return getDataCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The footer is the position just past the data, e.g. position 10 when there are 10 data
		// rows.
		return position == getDataCount() ? TYPE_FOOTER : getItemType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType != TYPE_FOOTER) {
			return createItemViewHolder(parent, viewType);
		}
		TextView footer = new TextView(context);
		footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		footer.setGravity(Gravity.CENTER);
		// 16dp in pixels; a density of 2.0 gives 32 px of padding on every side.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		footer.setPadding(padding, padding, padding, padding);
		// An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
		return new RecyclerView.ViewHolder(footer) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder.getItemViewType() != TYPE_FOOTER) {
			bindItemViewHolder(holder, position);
			return;
		}
		TextView footer = (TextView) holder.itemView;
		// hasMore takes precedence, so a state of 1 or 2 still shows the loading text while more
		// may follow.
		if (loadState == 0 || hasMore) {
			footer.setText("正在加载…");
		} else if (loadState == 1) {
			footer.setText("没有更多了");
		} else {
			footer.setText("没有找到相关结果");
		}
		// The flag keeps repeated binds of the footer within one state from calling onLoadMore
		// again.
		if (hasMore && !loadMoreRequested) {
			loadMoreRequested = true;
			onLoadMore();
		}
	}
}
