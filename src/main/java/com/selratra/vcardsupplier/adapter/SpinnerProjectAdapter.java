package com.selratra.vcardsupplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;

import java.util.ArrayList;

/**
 * 项目下拉列表适配器
 * 
 */
public class SpinnerProjectAdapter extends BaseListAdapter<String> {

	/**
	 * 项目选择监听，pos为列表位置（含头部）
	 */
	public interface IChildOnItemSelectListener {
		void onChildItemClick(int pos);
	}

	Context mContext;
	/** 选中项目名称 */
	String selectName;

	public SpinnerProjectAdapter(Context context, ArrayList<String> list) {
		super(context);
		this.mContext = context;
		setList(list);
	}

	/**
	 * 设置选中项目
	 * 
	 * @param name
	 *            ：项目名称
	 */
	public void setPositionFromPop(String name) {
		selectName = name;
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

		String item = getItem(position);

		viewHolder.tv_sp.setText(item);
		viewHolder.tv_sp.setTextColor(mContext.getResources().getColor(
				selectName != null && selectName.equals(item) ? R.color.drop_down_selected : R.color.drop_down_unselected));

		return convertView;
	}

	class ViewHolder {
		TextView tv_sp;
	}
}
