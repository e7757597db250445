/*
 * Wraps whatever adapter is set in a private FooterAdapter, which lists the adapter's items first
 * and the footer views after them, so the grid sees one combined list. setAdapter unregisters the
 * old wrapper's observer from the previous adapter and builds a new wrapper, which registers on
 * the new one. Changes in the user adapter reach the grid through that observer, and footer
 * changes notify the wrapper directly. When the XML gives no positive numColumns, the grid gets
 * two columns.
 */
package com.almetor.platform.widget.grid;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Two-column picture grid ("waterfall" list) with footer views. Footers are shown as the last
 * cells after the adapter's items; positions of the adapter's items are unchanged, and
 * getAdapter().getItem() of a footer cell is null.
 */
public class StaggeredGridView extends GridView {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final ArrayList<View> footers = new ArrayList<View>();
	private ListAdapter userAdapter;
	private FooterAdapter footerAdapter;

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A missing numColumns attribute reads as the default 0, so it falls back to 2 columns,
		// while numColumns="3" keeps 3.
		if (attrs == null || attrs.getAttributeIntValue(ANDROID_NS, "numColumns", 0) <= 0) {
			setNumColumns(2);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (footerAdapter != null && userAdapter != null) {
			// Without this the old adapter would keep notifying a wrapper the grid no longer uses.
			userAdapter.unregisterDataSetObserver(footerAdapter.observer);
		}
		// This must come before the wrapper is built, because the FooterAdapter constructor reads
		// userAdapter to register its observer.
		userAdapter = adapter;
		footerAdapter = new FooterAdapter();
		super.setAdapter(footerAdapter);
	}

	public void addFooterView(View v) {
		footers.add(v);
		// Before any setAdapter call there is no wrapper, so the footer is only stored and is
		// counted once an adapter is set.
		if (footerAdapter != null) {
			footerAdapter.notifyDataSetChanged();
		}
	}

	public boolean removeFooterView(View v) {
		// Removal goes by equals, and a view that is not present returns false without any notify.
		boolean removed = footers.remove(v);
		if (removed && footerAdapter != null) {
			footerAdapter.notifyDataSetChanged();
		}
		return removed;
	}

	public int getFooterViewsCount() {
		return footers.size();
	}

	/** The adapter's items followed by the footer cells. */
	private class FooterAdapter extends BaseAdapter {
		/**
		 * Forwards the user adapter's changes and invalidations to the grid watching this wrapper.
		 */
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		FooterAdapter() {
			if (userAdapter != null) {
				userAdapter.registerDataSetObserver(observer);
			}
		}

		private int itemCount() {
			// A null user adapter counts as 0 items, so the grid shows only the footers.
			return userAdapter == null ? 0 : userAdapter.getCount();
		}

		@Override
		public int getCount() {
			// For example, 10 items and 2 footers give 12 cells, and positions 10 and 11 are the
			// footers.
			return itemCount() + footers.size();
		}

		@Override
		public Object getItem(int position) {
			return position < itemCount() ? userAdapter.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position < itemCount() ? userAdapter.getItemId(position) : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// False because footer cells report isEnabled false.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position < itemCount() && userAdapter.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			// Footers add no view type of their own, and at least 1 is returned for the grid's
			// recycler.
			return userAdapter == null ? 1 : Math.max(1, userAdapter.getViewTypeCount());
		}

		@Override
		public int getItemViewType(int position) {
			// IGNORE_ITEM_VIEW_TYPE keeps footer views out of view recycling, so they are never
			// handed to the user adapter as convertView.
			return position < itemCount() ? userAdapter.getItemViewType(position)
					: IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < itemCount()) {
				return userAdapter.getView(position, convertView, parent);
			}
			// With 10 items, position 11 maps to footers.get(1); convertView is ignored and the
			// stored footer instance is returned.
			return footers.get(position - itemCount());
		}
	}
}
