/*
 * Adapter for notification rows: each message's title, push time and content go into three text
 * views. The row layout is set in the constructor, so TradeListViewAdapter reuses this getView
 * with its own layout.
 */
package com.selratra.vcardsupplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.http.data.message.MessageList;

import java.util.ArrayList;

/**
 * 结算通知列表适配器
 * 
 */
public class BalanceListViewAdapter extends BaseListAdapter<MessageList> {

	/** 行布局：结算通知和交易通知的行只有布局不同 */
	private int mItemLayout;

	public BalanceListViewAdapter(Context context, ArrayList<MessageList> list) {
		this(context, list, R.layout.balance_message_item);
	}

	protected BalanceListViewAdapter(Context context, ArrayList<MessageList> list, int itemLayout) {
		super(context);
		// Any layout passed in must contain tv_msg_title, tv_msg_time and tv_msg_content, or
		// binding a row will fail.
		mItemLayout = itemLayout;
		setList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// A new row is inflated only when no recycled view exists. The holder is then kept in the
		// tag so later calls skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(mItemLayout, null, false);
			viewHolder.tv_msg_title = (TextView) convertView.findViewById(R.id.tv_msg_title);
			viewHolder.tv_msg_time = (TextView) convertView.findViewById(R.id.tv_msg_time);
			viewHolder.tv_msg_content = (TextView) convertView.findViewById(R.id.tv_msg_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// getItem reads from the adapter's own copy of the list.
		MessageList item = getItem(position);

		viewHolder.tv_msg_title.setText(item.getTitle());
		viewHolder.tv_msg_time.setText(item.getPushTime());
		viewHolder.tv_msg_content.setText(item.getContent());

		return convertView;
	}

	class ViewHolder {
		TextView tv_msg_title, tv_msg_time, tv_msg_content;
	}
}
