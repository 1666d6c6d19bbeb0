/*
 * Shows one member's trades, one per row, with shop name, amount, time and status. It uses the
 * same row layout as TradeDetailListViewAdapter, but puts the shop name in the title where that
 * adapter puts the card number.
 */
package com.selratra.vcardsupplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.http.data.memberTrades.MemberTradesChildEntity;

import java.util.ArrayList;

/**
 * 会员详情：会员交易记录列表适配器
 * 
 */
public class MemberDetailListViewAdapter extends BaseListAdapter<MemberTradesChildEntity> {

	public MemberDetailListViewAdapter(Context context, ArrayList<MemberTradesChildEntity> list) {
		super(context);
		setList(list);
	}

	/**
	 * 更新界面，刷新数据
	 */
	public void updateView(ArrayList<MemberTradesChildEntity> list) {
		// Same as setList: the list is copied and the view redrawn.
		setList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// A new row is inflated only when nothing can be recycled. The holder kept in the tag
		// saves repeating the four lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_trade_record_item, null, false);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MemberTradesChildEntity item = getItem(position);

		viewHolder.tv_title.setText(item.getShopName());
		// partnerFee is shown as sent, with ￥ in front.
		viewHolder.tv_money.setText("￥" + item.getPartnerFee());
		viewHolder.tv_time.setText(item.getTradeTime());
		viewHolder.tv_status.setText(item.getStatus());

		return convertView;
	}

	class ViewHolder {
		TextView tv_title, tv_money, tv_time, tv_status;
	}
}
