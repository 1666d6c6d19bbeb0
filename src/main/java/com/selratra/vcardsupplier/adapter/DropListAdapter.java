/*
 * Base for single-text drop-down rows. Subclasses supply each row's text and whether it is
 * selected, and getView colours the selected row differently from the others.
 */
package com.selratra.vcardsupplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;

/**
 * 下拉列表适配器基类：每行一个文字（drop_list_item），选中行用选中颜色
 * 
 */
public abstract class DropListAdapter<T> extends BaseListAdapter<T> {

	Context mContext;

	public DropListAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	/** 行的文字 */
	protected abstract String getText(T item);

	/** 该行是否选中 */
	protected abstract boolean isSelected(int position, T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled without a holder, so tv_sp is looked up on every call.
			convertView = mInflater.inflate(R.layout.drop_list_item, null, false);
		}
		TextView tv_sp = (TextView) convertView.findViewById(R.id.tv_sp);

		T item = getItem(position);

		tv_sp.setText(getText(item));
		// Colour is worked out on every bind, so after notifyDataSetChanged a recycled row never
		// keeps a stale highlight.
		tv_sp.setTextColor(mContext.getResources().getColor(
				isSelected(position, item) ? R.color.drop_down_selected : R.color.drop_down_unselected));

		return convertView;
	}
}
