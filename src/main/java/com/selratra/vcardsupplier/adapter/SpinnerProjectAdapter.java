/*
 * Drop-down rows of plain name strings. A row is highlighted when its text equals the selected
 * name.
 */
package com.selratra.vcardsupplier.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 项目下拉列表适配器
 * 
 */
public class SpinnerProjectAdapter extends DropListAdapter<String> {

	/**
	 * 项目选择监听，pos为列表位置（含头部）
	 */
	public interface IChildOnItemSelectListener {
		void onChildItemClick(int pos);
	}

	/** 选中项目名称 */
	String selectName;

	public SpinnerProjectAdapter(Context context, ArrayList<String> list) {
		super(context);
		setList(list);
	}

	/**
	 * 设置选中项目
	 * 
	 * @param name
	 *            ：项目名称
	 */
	public void setPositionFromPop(String name) {
		// A null name highlights no row.
		selectName = name;
		notifyDataSetChanged();
	}

	@Override
	protected String getText(String item) {
		return item;
	}

	@Override
	protected boolean isSelected(int position, String item) {
		// Compared by text, so two identical names are both highlighted.
		return selectName != null && selectName.equals(item);
	}
}
