/*
 * Drop-down rows for activities, showing each activity's name. Selection is tracked by position
 * alone, and SpinnerExercisePopWindow sets it.
 */
package com.selratra.vcardsupplier.adapter;

import android.content.Context;

import com.selratra.vcardsupplier.http.data.activityWithDraw.ActivityWithDrawChildEntity;

import java.util.ArrayList;

/**
 * 活动结算：活动下拉列表适配器
 * 
 */
public class SpinnerExerciseAdapter extends DropListAdapter<ActivityWithDrawChildEntity> {

	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	/** 选中项 */
	int selectPos = 0;

	public SpinnerExerciseAdapter(Context context, ArrayList<ActivityWithDrawChildEntity> list) {
		super(context);
		setList(list);
	}

	/**
	 * 设置选中项
	 */
	public void setSelectPosition(int pos) {
		selectPos = pos;
		notifyDataSetChanged();
	}

	@Override
	protected String getText(ActivityWithDrawChildEntity item) {
		return item.getName();
	}

	@Override
	protected boolean isSelected(int position, ActivityWithDrawChildEntity item) {
		// Only the position is compared, so after the list is replaced the highlight stays on the
		// same index even if a different activity is there now.
		return position == selectPos;
	}
}
