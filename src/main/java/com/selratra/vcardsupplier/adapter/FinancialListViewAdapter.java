/*
 * Shows financial settlement records, one per row, with time, money and status. Data is replaced
 * through updateView or the constructor, both of which copy the list.
 */
package com.selratra.vcardsupplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.http.data.merchantRecord.MerchantRecordChildEntity;

import java.util.ArrayList;

/**
 * 财务结算记录列表适配器
 * 
 */
public class FinancialListViewAdapter extends BaseListAdapter<MerchantRecordChildEntity> {

	public FinancialListViewAdapter(Context context, ArrayList<MerchantRecordChildEntity> list) {
		super(context);
		setList(list);
	}

	/**
	 * 更新界面，刷新数据
	 */
	public void updateView(ArrayList<MerchantRecordChildEntity> list) {
		// Same as setList: the list is copied and the view redrawn.
		setList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// A new row is inflated only when nothing can be recycled. The holder kept in the tag
		// saves repeating the three lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_financial_item, null, false);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MerchantRecordChildEntity item = getItem(position);

		viewHolder.tv_time.setText(item.getTime());
		// The money is shown exactly as sent, with ￥ in front: "12.50" is displayed as "￥12.50".
		viewHolder.tv_money.setText("￥" + item.getMoney());
		viewHolder.tv_status.setText(item.getStatus());

		return convertView;
	}

	class ViewHolder {
		TextView tv_time, tv_money, tv_status;
	}
}
