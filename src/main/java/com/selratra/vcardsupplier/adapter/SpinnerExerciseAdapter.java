package com.selratra.vcardsupplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.http.data.activityWithDraw.ActivityWithDrawChildEntity;

import java.util.ArrayList;

/**
 * 活动结算：活动下拉列表适配器
 * 
 */
public class SpinnerExerciseAdapter extends BaseListAdapter<ActivityWithDrawChildEntity> {

	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	Context mContext;
	/** 选中项 */
	int selectPos = 0;

	public SpinnerExerciseAdapter(Context context, ArrayList<ActivityWithDrawChildEntity> list) {
		super(context);
		this.mContext = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.drop_list_item, null, false);
			viewHolder.tv_sp = (TextView) convertView.findViewById(R.id.tv_sp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_sp.setText(getItem(position).getName());
		viewHolder.tv_sp.setTextColor(mContext.getResources().getColor(
				position == selectPos ? R.color.drop_down_selected : R.color.drop_down_unselected));

		return convertView;
	}

	class ViewHolder {
		TextView tv_sp;
	}
}
