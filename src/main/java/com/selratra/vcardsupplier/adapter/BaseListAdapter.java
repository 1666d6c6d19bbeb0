/*
 * Keeps one private copy of the items for a list adapter and answers count, item and id from it.
 * Subclasses add only getView.
 */
package com.selratra.vcardsupplier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，子类只需实现getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;

	private List<T> mList = new ArrayList<T>();

	public BaseListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 替换数据并刷新界面；传入的列表被复制，调用方之后改动它不影响本适配器
	 * 
	 * @param list
	 *            ：界面数据，可为null
	 */
	public void setList(List<T> list) {
		// A new list is made even for null, so the adapter is never left holding null and shows
		// zero rows.
		mList = new ArrayList<T>();
		if (list != null) {
			mList.addAll(list);
		}
		// Called on every replacement, so any setList call redraws the list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids do not stay attached to an item after the list changes.
		return position;
	}
}
